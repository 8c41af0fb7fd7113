package printer;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A label page's dots as the 24-dot graphics (mode 1) the label printers take. */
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
}
