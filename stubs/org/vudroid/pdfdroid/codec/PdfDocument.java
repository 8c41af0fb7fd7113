// Stand-in for the VuDroid PDF codec's document (native MuPDF; not served), over Android's PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;

public class PdfDocument {
    public PdfRenderer renderer;

    public PdfDocument(PdfRenderer renderer) {
        this.renderer = renderer;
    }

    public PdfPage getPage(int pageIndex) {
        return new PdfPage(this.renderer.openPage(pageIndex));
    }

    public void recycle() {
        this.renderer.close();
    }
}
