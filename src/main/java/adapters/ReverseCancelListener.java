/*
 * Negative button of the reverse confirmation: it only dismisses the dialog, so nothing is
 * recorded and the row stays as it was.
 */
package adapters;

import android.content.DialogInterface;

class ReverseCancelListener implements DialogInterface.OnClickListener {
    final ReverseClickListener clickListener;

    ReverseCancelListener(ReverseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
