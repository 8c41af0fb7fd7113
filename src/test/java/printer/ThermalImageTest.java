package printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import transport.BluetoothTransport;
import transport.CardChannel;

/** A label page's dots in the encodings the label printers take. */
@RunWith(RobolectricTestRunner.class)
public class ThermalImageTest {

    @Test
    public void eachBandSendsItsColumnsTopDotFirstUpToTheLastInkedColumn() {
        // 40 x 30 dots become a 48 x 48 page: two bands of 24 dots.
        ThermalImage page = ThermalImage.getInstance(40, 30, 1, 1);
        page.bitmap.eraseColor(Color.WHITE);
        page.bitmap.setPixel(2, 0, Color.BLACK);
        page.bitmap.setPixel(2, 23, Color.BLACK);
        page.bitmap.setPixel(5, 8, Color.DKGRAY);
        page.bitmap.setPixel(7, 9, Color.LTGRAY);
        page.bitmap.setPixel(0, 24, Color.BLACK);

        byte[] expected = {
                0x1B, 0x2A, 33, 6, 0,
                0, 0, 0, 0, 0, 0, (byte) 0x80, 0, 0x01, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0, 0x0A,
                0x1B, 0x2A, 33, 1, 0,
                (byte) 0x80, 0, 0, 0x0A,
                0x1B, 0x32, 0, 0, 0};
        assertArrayEquals(expected, page.encode(1));
    }

    /** A page, white but for the given black dots. */
    static ThermalImage page(int width, int height, int... blackXY) {
        ThermalImage page = new ThermalImage(width, height, 1, 1);
        page.bitmap.eraseColor(Color.WHITE);
        for (int i = 0; i < blackXY.length; i += 2) {
            page.bitmap.setPixel(blackXY[i], blackXY[i + 1], Color.BLACK);
        }
        return page;
    }

    @Test
    public void aBlankBandBetweenContentStillFeedsItsLine() {
        ThermalImage page = page(8, 72, 0, 0, 0, 48);
        assertArrayEquals(new byte[]{0x1B, 0x2A, 33, 1, 0, (byte) 0x80, 0, 0, 0x0A, 0x0A,
                0x1B, 0x2A, 33, 1, 0, (byte) 0x80, 0, 0, 0x0A, 0x1B, 0x32, 0, 0, 0}, page.encode(1));
        // 8-dot bands: one LF for each of the five blank bands between and the two below.
        assertArrayEquals(new byte[]{0x1B, 0x2A, 1, 1, 0, (byte) 0x80, 0x0A, 0x0A, 0x0A, 0x0A, 0x0A, 0x0A,
                0x1B, 0x2A, 1, 1, 0, (byte) 0x80, 0x0A, 0x0A, 0x0A, 0x1B, 0x32, 0, 0, 0}, page.encode(2));
    }

    @Test
    public void rasterBlocksSendAllTwentyFourRowsOfEveryBandAtTheImagesWidth() {
        byte[] out = page(24, 48, 0, 23, 9, 24).encode(5);

        // After the 53-byte head: ESC . of 24 rows of 24 dots, 3 bytes a row, then the move to the next band.
        byte[] raster = {0x1B, 0x2E, 0, 0x0A, 0x0A, 0x18, 24, 0};
        assertArrayEquals(raster, Arrays.copyOfRange(out, 53, 61));
        assertEquals((byte) 0x80, out[61 + 23 * 3]);
        assertArrayEquals(raster, Arrays.copyOfRange(out, 144, 152));
        assertEquals(0x40, out[152 + 1]);
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x1D}, Arrays.copyOfRange(out, 224, 228));
    }

    @Test
    public void aScaledPageOfPartBytesIsEncodedInWholeBytes() {
        // 24 black dots stretched to 36: five bytes a row, the last four dots blank.
        ThermalImage page = new ThermalImage(24, 8, 1.5f, 1);
        page.bitmap.eraseColor(Color.BLACK);
        assertEquals("5 8 0 0 " + "FFFFFFFFF0".repeat(8) + " \r\n", new String(page.encode(0)));
    }

    @Test
    public void monochromeRowsKeepTheirOwnDotsAndCropToTheirContent() {
        // 10 dots wide: two bytes a row. Green is light, blue dark.
        ThermalImage page = page(10, 3, 9, 0, 0, 1);
        page.bitmap.setPixel(1, 0, Color.GREEN);
        page.bitmap.setPixel(2, 0, Color.BLUE);
        assertArrayEquals(new byte[]{0x15, 1, 0x16, 2, 0x20, 0x40, 0x15, 1, 0x16, 1, (byte) 0x80}, page.encodeMonochrome(7));
        // Cropped: 2 bytes by 2 rows at 0,0, the blank last row dropped.
        byte[] cropped = page.encodeMonochrome(9);
        assertEquals("2 2 0 0 ", new String(cropped, 0, 8));
        assertArrayEquals(new byte[]{0x20, 0x40, (byte) 0x80, 0}, Arrays.copyOfRange(cropped, 8, cropped.length));
    }

    @Test
    public void pdfBandsGoOutTwentyFourLinesAtATimeUpToThePagesLastLines() {
        CardChannel printer = new BluetoothTransport();
        printer.open("00:11:22:33:44:66");
        CardChannel.SENT.get(printer.address).reset();
        // A blank page sends nothing.
        ThermalImage page = page(8, 50);
        page.hasMoreBands = true;
        page.printBands(5, printer, 0);
        assertEquals(0, CardChannel.SENT.get(printer.address).size());

        // Three bands: the first after the full 61-byte head, the next with the short head at their
        // lines, 24 and 49 (one blank line skipped); the last, one line, filled up with blank lines.
        page.bitmap = page(8, 50, 0, 0, 0, 24, 0, 49).bitmap;
        page.hasMoreBands = true;
        page.printBands(5, printer, 0);
        byte[] sent = CardChannel.SENT.get(printer.address).toByteArray();
        assertEquals(61 + 24 + 2 * (19 + 24), sent.length);
        assertEquals((byte) 0x80, sent[61]);
        byte[] band = {0x1B, 0x28, 0x56, 2, 0, 24, 0, 0x1B, 0x24, 0, 0, 0x1B, 0x2E, 0, 0x0A, 0x0A, 0x18, 8, 0, (byte) 0x80};
        assertArrayEquals(band, Arrays.copyOfRange(sent, 85, 105));
        band[5] = 49;
        assertArrayEquals(band, Arrays.copyOfRange(sent, 128, 148));
    }
}
