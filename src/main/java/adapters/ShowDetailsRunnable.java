/*
 * Runs on the UI thread after LoadDetailsTask has fetched the lines. It gives the popup's
 * RecyclerView a vertical layout and an OrderDetailsAdapter2 over those lines, then shows the
 * dialog that DetailsClickListener built.
 */
package adapters;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.model2.ContactRecord;

// Runnable to show details on the UI thread
public class ShowDetailsRunnable implements Runnable {
    public final LoadDetailsTask task;
    public final List<ContactRecord> items;

    public ShowDetailsRunnable(LoadDetailsTask task, List<ContactRecord> items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(task.details.adapter.activity.getApplicationContext());
        task.recyclerView.setLayoutManager(layoutManager);
        task.recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the activity, the shared dialog, the order and the loaded lines.
        OrderDetailsAdapter2 orderDetailsAdapter = new OrderDetailsAdapter2(task.details.adapter.activity, task.details.adapter.alertDialog, task.details.order, items);
        task.recyclerView.setAdapter(orderDetailsAdapter);

        // The dialog is shown only after the adapter is set, so it opens with its rows in place.
        task.details.adapter.alertDialog.show();
    }
}
