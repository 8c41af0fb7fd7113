package adapters;

import android.os.AsyncTask;

// Background task to delete the order data
public class DeleteOrderTask extends AsyncTask<Void, Void, Void> {
    public final ConfirmDeleteListener confirm;

    public DeleteOrderTask(ConfirmDeleteListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Delete the order's data in the repository on the background thread
        confirm.listener.adapter.orderRepository.clearTenantData(confirm.uuid);

        // Run the UI update on the UI thread
        int pos = confirm.listener.position;
        // The row is removed only after clearTenantData returns. The removal runs on the UI thread
        // because the adapter list and the notify must change there.
        confirm.listener.adapter.activity.runOnUiThread(new RemoveOrderRunnable(this, pos));

        return null;
    }
}
