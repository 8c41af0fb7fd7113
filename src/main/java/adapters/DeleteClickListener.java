/*
 * Asks the user to confirm deleting one order row. The adapter, order and position are captured
 * when the row is bound. The Yes button gets a ConfirmDeleteListener that carries this object and
 * the order uuid. The later delete steps reach the repository, the activity and the row position
 * through this object.
 */
package adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quavero.stockmanager.R;

import app.model2.OrderHeader;

// Click listener for "Delete" button
public class DeleteClickListener implements View.OnClickListener {
    public final OrdersAdapter adapter;
    public final OrderHeader order;
    /**
     * Position as of the last bind; the removal step passes it to orders.remove after the delete
     * finishes.
     */
    public final int position;

    public DeleteClickListener(OrdersAdapter adapter, OrderHeader order, int position) {
        this.adapter = adapter;
        this.order = order;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String fileId = this.order.getUuid();
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(R.string.deletion_Alert);
        builder.setMessage(R.string.delete_confirm);
        builder.setPositiveButton(R.string.alert_yes, new ConfirmDeleteListener(this, fileId));
        builder.setNegativeButton(R.string.alert_no, new CancelDeleteListener(this));
        builder.show();
    }
}
