/*
 * Yes button of the reverse confirmation. While the order is still Collecting, it shows the
 * adapter's shared progress dialog and starts ReverseTask; otherwise it only closes the dialog.
 */
package adapters;

import android.content.DialogInterface;

import app.data.OrderStatus;

class ReverseConfirmListener implements DialogInterface.OnClickListener {
    final ReverseClickListener clickListener;

    ReverseConfirmListener(ReverseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other status, Exported included, skips the reverse. The alert is passed to the task
        // so ReverseDoneUpdate can dismiss it after a successful reverse.
        if (clickListener.adapter.orderContext.getStatus() == OrderStatus.Collecting) {
            clickListener.adapter.getProgressDialog().setMessage("Cancelling Transaction...");
            clickListener.adapter.getProgressDialog().show();
            // Cannot be dismissed by the user, so it stays until the task's result closes it.
            clickListener.adapter.getProgressDialog().setCancelable(false);
            clickListener.adapter.getProgressDialog().setCanceledOnTouchOutside(false);

            new ReverseTask(this, dialog).execute();
        } else {
            dialog.dismiss();
        }
    }
}
