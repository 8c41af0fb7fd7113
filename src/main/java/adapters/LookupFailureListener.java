/*
 * Failure callback for the lookup download, also called directly by the row click when the temp
 * file cannot be created; it closes the progress dialog and toasts the exception message.
 */
package adapters;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

import app.order.AppState;

public class LookupFailureListener implements OnFailureListener {
    public final RowClickListener listener;
    public LookupFailureListener(RowClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onFailure(Exception exception) {
        // closes the non-cancellable dialog the row click opened
        if (listener.adapter.progressDialog.isShowing()) {
            listener.adapter.progressDialog.dismiss();
        }
        Toast.makeText(AppState.mainActivity, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
