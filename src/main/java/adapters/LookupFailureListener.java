package adapters;

import u4.g_2;

/**
 * Failure callback paired with the lookup download.
 */
public class LookupFailureListener implements g_2 {
    public final RowClickListener listener;
    public LookupFailureListener(RowClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onFailure(Exception exception) {
        // download failures are ignored
    }
}
