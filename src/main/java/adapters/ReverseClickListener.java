/*
 * Starts the reverse flow for one row. A tap on the row's cancel button shows a yes/no alert. Yes
 * is wired to ReverseConfirmListener and no to ReverseCancelListener, and both hold this listener
 * so later steps can reach the adapter and the tapped item.
 */
package adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quavero.stockmanager.R;

import app.order.AppState;

import app.model2.ContactRecord;

class ReverseClickListener implements View.OnClickListener {
    final OrderDetailsAdapter2 adapter;
    final ContactRecord item;

    ReverseClickListener(OrderDetailsAdapter2 adapter, ContactRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder;
        // The alert is built on AppState.mainActivity, not on the adapter's activity field.
        builder = new AlertDialog.Builder(AppState.mainActivity);

        builder.setTitle(R.string.reverseTrx_Alert);
        builder.setMessage(R.string.reverseTrx_confirm);

        builder.setPositiveButton(R.string.alert_yes, new ReverseConfirmListener(this));
        builder.setNegativeButton(R.string.alert_no, new ReverseCancelListener(this));

        builder.show();

    }
}
