// Stand-in for the printer SDK's command encoder (not served): builds the ESC/POS command bytes for a
// named command format. Formats: labelstartascii, labelstartpage, labelend, align, scale, barcode.
package command;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LabelEncoder {

    /**
     * Returns null for a format it does not know.
     */
    public byte[] encode(String model, String format, Integer[] params, String text, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (format.equals("labelstartascii")) {
            // ESC @: initialize
            out.write(new byte[]{0x1B, 0x40}, 0, 2);
        } else if (format.equals("labelstartpage")) {
            // RG-MLP80A gives gap, height, mode, width; the others width, height.
            int width = params.length == 4 ? params[3] : params[0];
            int height = params[1];
            // ESC L: page mode; ESC W: print area at 0,0 of width x height
            out.write(new byte[]{0x1B, 0x4C, 0x1B, 0x57, 0, 0, 0, 0,
                    (byte) (width % 256), (byte) (width / 256), (byte) (height % 256), (byte) (height / 256)}, 0, 12);
        } else if (format.equals("labelend")) {
            // FF: print the page and feed to the next label
            out.write(0x0C);
        } else if (format.equals("align")) {
            // ESC a n
            out.write(new byte[]{0x1B, 0x61, (byte) params[0].intValue()}, 0, 3);
        } else if (format.equals("scale")) {
            // GS ! n: the same magnification across and down, 1 = normal
            int n = Math.max(params[0] - 1, 0);
            out.write(new byte[]{0x1D, 0x21, (byte) (n << 4 | n)}, 0, 3);
        } else if (format.equals("barcode")) {
            // params: type, module width, height, text position. GS H, GS w, GS h, then GS k m n data.
            byte[] data = text.getBytes(charset == null ? StandardCharsets.US_ASCII : Charset.forName(charset));
            if (params[0] == 73) {
                // CODE128 data starts with its code set, here B
                byte[] coded = new byte[data.length + 2];
                coded[0] = '{';
                coded[1] = 'B';
                System.arraycopy(data, 0, coded, 2, data.length);
                data = coded;
            }
            out.write(new byte[]{0x1D, 0x48, (byte) params[3].intValue(), 0x1D, 0x77, (byte) params[1].intValue(),
                    0x1D, 0x68, (byte) params[2].intValue(), 0x1D, 0x6B, (byte) params[0].intValue(), (byte) data.length}, 0, 13);
            out.write(data, 0, data.length);
        } else {
            return null;
        }
        return out.toByteArray();
    }
}
