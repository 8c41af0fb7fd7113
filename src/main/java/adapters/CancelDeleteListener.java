/*
 * Handles the No button of the delete confirmation dialog by only closing the dialog, so the order
 * and the list stay unchanged.
 */
package adapters;

import android.content.DialogInterface;

// Cancel delete listener
public class CancelDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;

    public CancelDeleteListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
