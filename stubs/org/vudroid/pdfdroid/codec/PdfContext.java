// Stand-in for the VuDroid PDF codec (native MuPDF; not served): opens the document with Android's
// own PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PdfContext {
    public PdfDocument openDocument(String fileName) throws IOException {
        return new PdfDocument(new PdfRenderer(ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY)));
    }

    /**
     * The context holds nothing; each document frees its own renderer.
     */
    public void recycle() {
    }
}
