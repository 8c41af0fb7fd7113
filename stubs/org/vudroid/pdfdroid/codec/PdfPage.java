// Stand-in for the VuDroid PDF codec's page (native MuPDF; not served), over Android's PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

public class PdfPage {
    public PdfRenderer.Page page;

    public PdfPage(PdfRenderer.Page page) {
        this.page = page;
    }

    public int getWidth() {
        return this.page.getWidth();
    }

    public int getHeight() {
        return this.page.getHeight();
    }

    /**
     * Renders the part of the page that region gives (fractions of the page) into a width x height
     * bitmap.
     */
    public Bitmap renderBitmap(int width, int height, RectF region) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-region.left * getWidth(), -region.top * getHeight());
        matrix.postScale(width / (getWidth() * (region.right - region.left)), height / (getHeight() * (region.bottom - region.top)));
        this.page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        return bitmap;
    }

    public void recycle() {
        this.page.close();
    }
}
