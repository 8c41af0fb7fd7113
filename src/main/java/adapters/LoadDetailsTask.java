/*
 * Loads the detail lines of one order off the UI thread and then hands them to the UI thread for
 * display.
 */
package adapters;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model2.ContactRecord;

public class LoadDetailsTask extends AsyncTask<Void, Void, Void> {
    public final DetailsClickListener details;
    public final RecyclerView recyclerView;

    public LoadDetailsTask(DetailsClickListener details, RecyclerView recyclerView) {
        this.details = details;
        this.recyclerView = recyclerView;
    }

    @Override
    public Void doInBackground(Void... voids) {
        List<ContactRecord> items = details.adapter.orderRepository.getBranchTransactions(details.order.getUuid());
        // The list is passed to ShowDetailsRunnable on the UI thread, because the popup's
        // RecyclerView and dialog may only be touched there.
        details.adapter.activity.runOnUiThread(new ShowDetailsRunnable(this, items));
        return null;
    }
}
