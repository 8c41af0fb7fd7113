package adapters;

import u4.g_2;

/**
 * Failure callback paired with the reference barcode download.
 */
public class BarcodeFailureListener implements g_2 {
   public final RowClickListener listener;
    public BarcodeFailureListener(RowClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onFailure(Exception exception) {
        // download failures are ignored
    }
}
