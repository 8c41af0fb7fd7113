/*
 * Performs the reverse off the UI thread. It finds the active machine, records a transaction
 * carrying the negated quantity of the tapped row, passes the original to finishTransaction, and
 * builds the new row for display. The three outcomes shown post NotRegisteredToast,
 * ReverseErrorToast or ReverseDoneUpdate to the UI thread, and each of these closes the progress
 * dialog opened by ReverseConfirmListener.
 */
package adapters;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.order.AppState;

import app.model2.ContactRecord;
import app.model2.DateFormats;
import app.model2.ProductRecord;
import app.model2.TransactionType;

import app.data.ItemCategory;

class ReverseTask extends AsyncTask<Void, Void, Void> {
    final DialogInterface dialog;
    final ReverseConfirmListener confirmListener;

    ReverseTask(ReverseConfirmListener confirmListener, DialogInterface dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }

    @Override
    public Void doInBackground(Void... params) {
        OrderDetailsAdapter2 adapter = confirmListener.clickListener.adapter;
        ProductRecord machine = adapter.db.getActiveMachine(adapter.activity);
        // With no machine, nothing is written to the repository before the toast.
        if (machine == null) {
            adapter.activity.runOnUiThread(new NotRegisteredToast(this));
            return null;
        }

        TransactionType trxType;

        // city carries the quantity shown after "QTY:"; negating it makes the reverse offset the
        // original, so 5 is recorded as -5.
        double quantity = Double.parseDouble(confirmListener.clickListener.item.city);
        double finalQuantity = quantity * -1;
        try {
            adapter.db.addTransaction(
                    confirmListener.clickListener.item.address,
                    adapter.orderContext.getUuid(),
                    finalQuantity,
                    ItemCategory.Unknown.getCode(),
                    0.0F, 0.0F,
                    AppState.userSession.getUserId(),
                    AppState.userSession.getUserName(),
                    machine.getCode(),
                    false,
                    trxType = TransactionType.Reverse,
                    "");
        } catch (final Exception e) {
            // On failure, finishTransaction is skipped and no row is added. ReverseErrorToast closes
            // the progress dialog.
            e.printStackTrace();
            adapter.activity.runOnUiThread(new ReverseErrorToast(this, e));
            return null;
        }

        // Reached only after addTransaction succeeded; the tapped row's firstName identifies the
        // transaction passed here along with the current user.
        adapter.db.finishTransaction(confirmListener.clickListener.item.firstName, AppState.userSession.getUserId(), AppState.userSession.getUserName());

        ContactRecord item = new ContactRecord();
        // The int cast truncates toward zero, so -5.0 shows as "-5" and -2.5 shows as "-2".
        item.city = String.valueOf((int) finalQuantity);
        item.lastName = confirmListener.clickListener.item.lastName;
        item.address = confirmListener.clickListener.item.address;
        item.birthDate = DateFormats.now();
        item.phone = confirmListener.clickListener.item.phone;
        item.email = confirmListener.clickListener.item.email;
        item.verified = false;
        // Reverse priority with verified false makes the adapter hide this row's cancel button and
        // draw its quantity in red.
        item.priority = trxType.getCode();

        adapter.activity.runOnUiThread(new ReverseDoneUpdate(this, item));

        return null;
    }
}
