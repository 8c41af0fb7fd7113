package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Set;

import app.protocol.ReceiveTask;

import printer.ThermalImage;

import printer2.PrinterSession;

import transfer.TransportMode;

/**
 * Label printing over the printer SDK: printer2.PrinterManager opens printers and keeps them by
 * handle, PrinterSession queues commands and sends them, and a label page is a ThermalImage. Calls
 * on a handle that names no open printer return 0.
 */
public class LabelPrinter {
    public printer2.PrinterManager printers = new printer2.PrinterManager();

    /**
     * Interface 0 lists the paired Bluetooth devices as "name,address"; other interfaces list none.
     */
    public ArrayList<String> listDevices(int interfaceType) {
        ArrayList<String> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (interfaceType == 0 && adapter != null) {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    devices.add(device.getName() + "," + device.getAddress());
                }
            }
        }
        return devices;
    }

    /**
     * Returns the printer's handle, or 0 when it cannot be opened or fails the genuine-device check.
     */
    public int connect(String model, String address, int timeout) {
        return this.printers.addPrinter(model, address, timeout);
    }

    /**
     * A label with a height is a raster page to draw on; height 0 starts a command page.
     */
    public int setPage(int handle, boolean isLabel, int width, int height) {
        PrinterSession session = this.printers.findPrinter(handle);
        if (session == null) {
            return 0;
        }
        return session.startPage(isLabel, width, height, 0, 0);
    }

    /**
     * Draws one line with its top at y on a raster page, or queues the text on a command page.
     */
    public int drawText(int handle, int x, int y, String text, int size) {
        PrinterSession session = this.printers.findPrinter(handle);
        if (session == null) {
            return 0;
        }
        ThermalImage page = this.printers.getPageByHandle(handle);
        if (page == null) {
            return session.addText(null, null, text, "UTF-8");
        }
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        page.canvas.drawText(text.replace("\r", "").replace("\n", ""), x, y + size, paint);
        return 1;
    }

    public int print(int handle, int mode) {
        PrinterSession session = this.printers.findPrinter(handle);
        if (session == null) {
            return 0;
        }
        TransportMode option = TransportMode.TM_NONE;
        for (TransportMode m : TransportMode.values()) {
            if (m.getValue() == mode) {
                option = m;
            }
        }
        return session.flush(option);
    }

    /**
     * Whitens the raster page.
     */
    public int clearPage(int handle) {
        if (this.printers.findPrinter(handle) == null) {
            return 0;
        }
        ThermalImage page = this.printers.getPageByHandle(handle);
        if (page != null) {
            page.fillWhite(page.width, page.height);
        }
        return 1;
    }

    public int setAlignment(int handle, int alignment) {
        PrinterSession session = this.printers.findPrinter(handle);
        if (session == null) {
            return 0;
        }
        return session.addText("align", new Integer[]{alignment}, null, null);
    }

    public int setScale(int handle, int scale) {
        PrinterSession session = this.printers.findPrinter(handle);
        if (session == null) {
            return 0;
        }
        return session.addText("scale", new Integer[]{scale}, null, null);
    }

    public int printBarcode(int handle, int type, int width, int height, int textPosition, String data) {
        PrinterSession session = this.printers.findPrinter(handle);
        if (session == null) {
            return 0;
        }
        return session.addText("barcode", new Integer[]{type, width, height, textPosition}, data, "US-ASCII");
    }

    /**
     * Sends raw bytes at once, with the transfer mode passed on as ThermalImage.printBands does.
     */
    public int sendCommand(int handle, byte[] command, int mode) {
        PrinterSession session = this.printers.findPrinter(handle);
        if (session == null) {
            return 0;
        }
        ArrayList<byte[]> packets = new ArrayList<>();
        packets.add(command);
        return new ReceiveTask(session.transport, packets).execute(mode);
    }
}
