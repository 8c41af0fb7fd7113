/*
 * Drives one printer. It chooses a transport from the address text, runs one of several
 * challenge-response checks against the device, collects a job as a list of command byte arrays,
 * and sends that list. Calls go in this order: the constructor reads per-model settings keyed by
 * the name, then open, verifyPrint, startPage (which creates the buffer and may create a page
 * image), any number of addText calls, and finally flush. flush encodes the page, appends an end
 * command and hands the buffer to a transfer task. The static verified flag is shared by every
 * session in the process.
 */
package printer2;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.protocol.DownloadTask;
import app.protocol.HandshakeTask;
import app.protocol.ReceiveTask;
import app.protocol.TransferTask;

import printer.ThermalImage;

import transfer.TransportMode;

import command.LabelEncoder;

import rego.printlib.printdeviceorganizer.interacion.SerialPort;

import transport.BluetoothTransport;
import transport.CardChannel;
import transport.EthernetTransport;
import transport.UsbTransport;

import util.HexUtil;
import util.PrinterConfigReader;

public class PrinterSession {
    /**
     * Holds the model name given to the constructor; it is the config section key and the encoder
     * selector, not the connection string passed to open.
     */
    public String address;
    public boolean firstPage;
    /**
     * Set by startPage; when true, flush appends the labelend command.
     */
    public boolean hasLabel;
    /**
     * Null until startPage creates it, so startPage must run before addText.
     */
    public ArrayList<byte[]> buffer;
    public TransferTask serializer;
    public PrintConfig config;
    public CardChannel transport;
    /**
     * Static, so once any session passes a check, verifyPrint skips the device check for all later
     * sessions.
     */
    public static boolean verified;
    public int mode;
    public LabelEncoder encoder;
    /**
     * Set by open only when its argument contains ';'; verifyV3 reads parts[0].
     */
    public String[] parts;
    /**
     * The last ';'-separated field of the open argument, read as a hex key by the V3 to V5 checks.
     */
    public String lastParam;
    public ThermalImage page;

    /**
     * Per-model settings, read from PT_CONFIG using the enclosing session's address as the
     * section.
     */
    public class PrintConfig {
        public int pageWidth;
        public String pageMode;
        public String paper;
        public String interfaceName;
        public String graphic;
        public String check;
        public String stretch;

        public PrintConfig() {
            PrinterConfigReader connection = new PrinterConfigReader();
            connection.load(PrinterConfigReader.ConfigType.PT_CONFIG);
            // Integer.parseInt throws NumberFormatException if pagewidth is absent or not numeric,
            // which aborts session construction.
            this.pageWidth = Integer.parseInt(connection.getValue(PrinterSession.this.address, "pagewidth"));
            this.pageMode = connection.getValue(PrinterSession.this.address, "pagemode");
            this.paper = connection.getValue(PrinterSession.this.address, "paper");
            this.interfaceName = connection.getValue(PrinterSession.this.address, "interface");
            this.graphic = connection.getValue(PrinterSession.this.address, "praphic");
            this.check = connection.getValue(PrinterSession.this.address, "check");
            this.stretch = connection.getValue(PrinterSession.this.address, "stretch");
        }

        public boolean hasInterface(String intfc) {
            // A substring match, so a value such as "bluetooth,usb" enables both interfaces;
            // hasGraphic and hasCheck match the same way.
            return this.interfaceName.contains(intfc);
        }

        public boolean hasGraphic(String graphic) {
            return this.graphic.contains(graphic);
        }

        public boolean hasCheck(String check) {
            return this.check.contains(check);
        }
    }

    public PrinterSession(String name) {
        this.mode = 2;
        this.firstPage = false;
        this.hasLabel = false;
        this.serializer = null;
        this.lastParam = null;
        this.address = name;
        this.transport = null;
        this.encoder = new LabelEncoder();
        // Must come after address is assigned, because PrintConfig reads
        // PrinterSession.this.address; built earlier, it would look up a null section.
        this.config = new PrintConfig();
        this.buffer = null;
    }

    public int closeTransport() {
        int rc = 0;
        if (this.transport != null) {
            // The field is cleared after closing, so a second call does nothing and returns 0.
            rc = this.transport.close();
            this.transport = null;
        }
        return rc;
    }

    public int open(String param) {
        // "COM1;AB12" opens "COM1" and keeps "AB12" as lastParam; with "a;b;c" lastParam is "c".
        // Without ';', both fields keep their earlier values.
        if (param.contains(";")) {
            this.parts = param.split(";");
            param = this.parts[0];
            this.lastParam = this.parts[this.parts.length - 1];
        }
        // A transport is created only if the config lists that interface; otherwise it stays null
        // and the method returns 0.
        switch (detectInterface(param)) {
            case 0:
                if (this.config.hasInterface("bluetooth")) {
                    this.transport = new BluetoothTransport();
                    break;
                }
                break;
            case 1:
                if (this.config.hasInterface("ethernet")) {
                    this.transport = new EthernetTransport();
                    break;
                }
                break;
            case 2:
                if (this.config.hasInterface("usb")) {
                    this.transport = new UsbTransport();
                    break;
                }
                break;
            case 3:
                if (this.config.hasInterface("serial")) {
                    this.transport = new SerialPort();
                    break;
                }
                break;
            default:
                this.transport = null;
                break;
        }
        if (this.transport == null) {
            return 0;
        }
        return this.transport.open(param);
    }

    public final int detectInterface(String address) {
        if (address.contains("/dev") || address.contains("/DEV")) {
            return 3;
        }
        if (address.contains("usb") || address.contains("USB")) {
            return 2;
        }
        int dotcount = 0;
        int colcount = 0;
        for (int i = 0; i < address.length(); i++) {
            if (address.charAt(i) == '.') {
                dotcount++;
            }
            if (address.charAt(i) == ':') {
                colcount++;
            }
        }
        if (dotcount == 3 && colcount == 1) {
            return 1;
        }
        return 0;
    }

    public int read(byte[] status, int offset, int bytesToRead) {
        // Requires open to have created a transport.
        return this.transport.read(status, offset, bytesToRead);
    }

    public final boolean verifyV1() {
        ChallengeCodec V1 = new ChallengeCodec();
        boolean result = true;
        byte[] challenge = V1.createChallenge();
        byte[] data = new byte[8];
        byte[] expect = new byte[8];
        try {
            // Writes the challenge, waits 100 ms for the reply, and accepts only a read of exactly
            // 8 bytes.
            this.transport.write(challenge, 0, challenge.length);
            Thread.sleep(100);
            if (this.transport.read(data, data.length) == 8) {
                V1.decode(data, expect);
                boolean verify = true;
                for (int i = 0; i < 4; i++) {
                    // The first four challenge bytes must appear reversed at the end of the
                    // decoded reply: challenge[0] against expect[7], down to challenge[3] against
                    // expect[4]. Every pair is compared before the result is set.
                    if (V1.challenge[i] != expect[7 - i]) {
                        verify = false;
                    }
                }
                result = verify;
            } else {
                result = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
            result = false;
        }
        return result;
    }

    public final boolean verifyV2() {
        ChallengeCodec v2 = new ChallengeCodec();
        byte[] challenge = v2.createChallengeV2();
        byte[] data = new byte[16];
        byte[] reset = new byte[256];
        byte[] mac = new byte[8];
        byte[] expect = new byte[8];
        Log.d("REGOLIB", "GetPrinterV2");
        try {
            // Reads pending input into a 256-byte scratch array first, so stale bytes are not
            // taken as the reply.
            this.transport.drain(reset);
            this.transport.write(challenge, 0, challenge.length);
            Log.d("REGOLIB", HexUtil.bytesToHex(challenge, challenge.length));
            Thread.sleep(100);
            // Only the first 8 bytes of the 16-byte array are requested, and a short read fails.
            if (this.transport.read(data, 8) < 8) {
                return false;
            }
            v2.decode(data, mac);
            // The reply is decoded twice, first into mac and then into expect, before the same
            // reversed four-byte comparison used in verifyV1.
            v2.decode(mac, expect);
            for (int i = 0; i < 4; i++) {
                if (v2.challenge[i] != expect[7 - i]) {
                    return false;
                }
            }
            return true;
        } catch (InterruptedException e) {
            Log.e("REGOLIB", e.getMessage());
            return false;
        } catch (IndexOutOfBoundsException e2) {
            Log.e("REGOLIB", e2.getMessage());
            return false;
        }
    }

    public final boolean verifyV3(String param) {
        ChallengeCodec V3 = new ChallengeCodec();
        byte[] challenge = new byte[]{27, 118};
        byte[] data = new byte[48];
        byte[] expect = new byte[9];
        // Fails when no key follows the ';'. For "abc;", split drops the trailing empty field, so
        // lastParam equals parts[0] and endsWith is true. A non-null param means open split the
        // address, so parts is set here.
        if (param == null || param.endsWith(this.parts[0])) {
            return false;
        }
        byte[] key = HexUtil.hexToBytes(param);
        try {
            this.transport.write(challenge, 0, challenge.length);
            Thread.sleep(100);
            // Requires the full 48-byte reply; any shorter read fails the check.
            if (this.transport.read(data, data.length) == data.length) {
                V3.encode(key, expect);
                // response bytes 38..46 must match the 9 expected bytes
                for (int i = data.length - 1; i > data.length - 10; i -= 1) {
                    // data[38+k] pairs with expect[k], so the order is kept; the last reply byte,
                    // at index 47, is outside the comparison.
                    if (data[i - 1] != expect[i - 39]) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
            return false;
        }
        return true;
    }

    public final boolean verifyV4(String param) {
        ChallengeCodec v4 = new ChallengeCodec();
        boolean result = true;
        byte[] challenge = new byte[]{27, 64, 29, -128, 1};
        byte[] data = new byte[17];
        byte[] expect = new byte[12];
        // Rejects a missing or empty key before anything is sent to the device.
        if (param == null || param.equals("")) {
            return false;
        }
        byte[] key = HexUtil.hexToBytes(param);
        try {
            this.transport.write(challenge, 0, challenge.length);
            Thread.sleep(100);
            if (this.transport.read(data, data.length) == data.length) {
                v4.encode(key, expect);
                boolean ret = true;
                // Only the first 12 of the 17 reply bytes are compared, and every one is checked
                // rather than stopping at the first mismatch.
                for (int i = 0; i < expect.length; i++) {
                    if (data[i] != expect[i]) {
                        ret = false;
                    }
                }
                result = ret;
            } else {
                result = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
            result = false;
        }
        return result;
    }

    public final boolean verifyV5() {
        ChallengeCodec v5 = new ChallengeCodec();
        boolean result = true;
        byte[] challenge = new byte[]{27, 64, 29, -128, 1};
        byte[] data = new byte[17];
        byte[] expect = new byte[12];
        // Same exchange as verifyV4, but the key comes from lastParam instead of an argument.
        if (this.lastParam == null || this.lastParam.equals("")) {
            return false;
        }
        byte[] key = HexUtil.hexToBytes(this.lastParam);
        try {
            this.transport.write(challenge, 0, challenge.length);
            Thread.sleep(100);
            if (this.transport.read(data, data.length) == data.length) {
                v5.encode(key, expect);
                boolean ret = true;
                for (int i = 0; i < expect.length; i++) {
                    if (data[i] != expect[i]) {
                        ret = false;
                    }
                }
                result = ret;
            } else {
                result = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
            result = false;
        }
        return result;
    }

    public int addText(String formatName, Integer[] params, String text, String charset) {
        if (this.transport == null) {
            return 0;
        }
        // With a format name, the encoder builds a command for this model and the method returns 0
        // when none exists. Without one, the text is added as raw bytes in the given charset, and
        // an unsupported charset also returns 0.
        if (formatName != null) {
            byte[] cmd = this.encoder.encode(address, formatName, params, text, charset);
            if (cmd != null) {
                this.buffer.add(cmd);
                return 1;
            }
        } else {
            try {
                this.buffer.add(text.getBytes(charset));
                return 1;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int flush(TransportMode option) {
        // Returns 0 unless startPage has created a buffer and the transport is open and connected.
        if (this.buffer == null || this.transport == null || !this.transport.isConnected()) {
            return 0;
        }
        if (this.page != null) {
            byte[] data;
            int mode = 1;
            // The first match in the order v1, v2 through v7, then v9 wins, with 1 as the default.
            // A graphic setting of "v3,v5" gives 3, and one that contains "v1" stays at 1.
            if (!this.config.hasGraphic("v1")) {
                if (!this.config.hasGraphic("v2")) {
                    if (!this.config.hasGraphic("v3")) {
                        if (!this.config.hasGraphic("v4")) {
                            if (!this.config.hasGraphic("v5")) {
                                if (!this.config.hasGraphic("v6")) {
                                    if (!this.config.hasGraphic("v7")) {
                                        if (this.config.hasGraphic("v9")) {
                                            mode = 9;
                                        }
                                    } else {
                                        mode = 7;
                                    }
                                } else {
                                    mode = 6;
                                }
                            } else {
                                mode = 5;
                            }
                        } else {
                            mode = 4;
                        }
                    } else {
                        mode = 3;
                    }
                } else {
                    mode = 2;
                }
            }
            // When firstPage is set, the plain encoding is used whatever the mode, and the flag is
            // cleared.
            if (this.firstPage) {
                data = this.page.encode(mode);
                this.firstPage = false;
            } else if (mode == 5) {
                // Mode 5 streams the page in bands directly over the transport, so nothing is
                // added to the buffer.
                this.page.printBands(mode, this.transport, option.getValue());
                data = null;
            } else if (mode == 7 || mode == 9) {
                data = this.page.encodeMonochrome(mode);
            } else {
                data = this.page.encode(mode);
            }
            if (data != null) {
                this.buffer.add(data);
            }
        }
        // The end command is built every time but appended only for pages that startPage marked as
        // labels.
        byte[] cmd = this.encoder.encode(address, "labelend", null, null, null);
        if (this.hasLabel && cmd != null) {
            this.buffer.add(cmd);
        }
        boolean result = false;
        // TM_DT_V1 sends with DownloadTask and TM_DT_V2 with HandshakeTask; any other option uses
        // ReceiveTask.
        switch (option) {
            case TM_DT_V1:
                this.serializer = new DownloadTask(this.transport, this.buffer);
                break;
            case TM_DT_V2:
                this.serializer = new HandshakeTask(this.transport, this.buffer);
                break;
            default:
                this.serializer = new ReceiveTask(this.transport, this.buffer);
                break;
        }
        if (this.serializer.execute(0) != 0) {
            result = true;
        }
        // Returns 1 when execute reports a nonzero result, otherwise 0.
        return !result ? 0 : 1;
    }

    public int startPage(boolean isLabel, int width, int height, int gap, int mode) {
        Integer[] param;
        // Clears any previous page so flush will not encode it again; the buffer is created once
        // and reused by later pages.
        this.page = null;
        if (this.buffer == null) {
            this.buffer = new ArrayList<>();
        }
        // A height of 0 sends the ASCII start command and clears hasLabel, so flush will not
        // append labelend.
        if (height == 0) {
            this.hasLabel = false;
            byte[] cmd = this.encoder.encode(address, "labelstartascii", null, null, null);
            if (cmd != null) {
                this.buffer.add(cmd);
            }
        } else if (isLabel) {
            this.hasLabel = true;
            byte[] cmd = this.encoder.encode(address, "labelstartascii", null, null, null);
            if (cmd != null) {
                this.buffer.add(cmd);
            }
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            // stretch must hold two comma-separated numbers: "1.5,2" scales by 1.5 and 2.0, while
            // a single value throws on parts[1].
            if (this.config.stretch != null) {
                String[] parts = this.config.stretch.split(",");
                scaleX = Float.parseFloat(parts[0]);
                scaleY = Float.parseFloat(parts[1]);
            }
            this.page = ThermalImage.getInstance(width, height, scaleX, scaleY);
        } else {
            this.hasLabel = true;
            // One named model takes four parameters in the order gap, height, mode, width; every
            // other model takes width and height.
            if (address.equalsIgnoreCase("RG-MLP80A")) {
                param = new Integer[4];
                param[0] = Integer.valueOf(gap);
                param[1] = Integer.valueOf(height);
                param[2] = Integer.valueOf(mode);
                param[3] = Integer.valueOf(width);
            } else {
                param = new Integer[2];
                param[0] = Integer.valueOf(width);
                param[1] = Integer.valueOf(height);
            }
            byte[] cmd = this.encoder.encode(address, "labelstartpage", param, null, null);
            if (cmd != null) {
                this.buffer.add(cmd);
            }
        }
        return 1;
    }

    public boolean verifyPrint() {
        if (!verified) {
            Log.d("REGOLIB", "verifyPrint");
            // Runs the first check the config lists, trying v1 through v5 and then vn. "vn" passes
            // without contacting the device. If none is listed, verified stays false and
            // addPrinter rejects the session.
            if (this.config.hasCheck("v1")) {
                Log.d("REGOLIB", "verifyPrint5");
                verified = verifyV1();
            } else if (this.config.hasCheck("v2")) {
                Log.d("REGOLIB", "verifyPrint2");
                verified = verifyV2();
            } else if (this.config.hasCheck("v3")) {
                Log.d("REGOLIB", "verifyPrint3");
                verified = verifyV3(this.lastParam);
            } else if (this.config.hasCheck("v4")) {
                Log.d("REGOLIB", "verifyPrint4");
                verified = verifyV4(this.lastParam);
            } else if (this.config.hasCheck("v5")) {
                Log.d("REGOLIB", "verifyPrint5");
                verified = verifyV5();
            } else if (this.config.hasCheck("vn")) {
                Log.d("REGOLIB", "verifyPrintn");
                verified = true;
            }
        }
        return verified;
    }
}
