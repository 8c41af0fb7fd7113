/*
 * Runs in the background to set the clicked row's notification to PROCESSED in the repository,
 * keeping its body. It then asks the main activity to refresh the badge and the notification
 * fragment to reload.
 */
package adapters;

import android.os.AsyncTask;

import app.model2.NotificationStatus;

import app.order.AppState;

public class MarkProcessedTask extends AsyncTask<Void, Void, Void> {
    public final RowClickListener listener;

    public MarkProcessedTask(RowClickListener listener){
        this.listener = listener;
    }
    @Override
    public Void doInBackground(Void... voids) {
        listener.adapter.repository.updateItemStatus(listener.item.getReference(),
                NotificationStatus.PROCESSED,  listener.item.getBody());

        AppState.mainActivity.refreshNotificationBadge();
        AppState.notificationFragment.loadNotifications();
        return null;
    }
}
