/*
 * Handles the Yes button of the delete confirmation dialog: it starts a DeleteOrderTask, which
 * reads the order uuid and the row position through this object, then closes the dialog at once
 * without waiting for the task.
 */
package adapters;

import android.content.DialogInterface;

// Confirm delete listener
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;
    public final String uuid;

    public ConfirmDeleteListener(DeleteClickListener listener, String uuid) {
        this.listener = listener;
        this.uuid = uuid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeleteOrderTask(this).execute();
        dialog.dismiss();
    }
}
