/*
 * Pulls inventory changed since the newest locally stored update time for the tenant and, when any
 * rows come back, replaces the local inventory with them. A failure is logged and returned as the
 * message, and onPostExecute does nothing with it.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.Date;
import java.util.List;

import app.model2.DateFormats;
import app.order.AppState;

public class SyncInventoryTask extends AsyncTask<Void, String, String> {

    @Override
    public String doInBackground(Void... arg0) {
        try {
            Date lastSyncDate = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db
                    .inventoryDao()
                    .getLastUpdated(AppState.tenantId);
            // When the table has no update time, an empty string is sent instead of a formatted
            // date.
            String strLastSyncdate = "";
            if(lastSyncDate!=null)
                strLastSyncdate= DateFormats.formatDateTime(lastSyncDate);
            List<Inventory> inventories = AppState
                    .getServiceLib(AppState.mainActivity.getApplicationContext()).FetchInventory(strLastSyncdate);
            // A null or empty answer leaves the local inventory as it is.
            if (inventories != null && inventories.size() != 0) {
                // Save latest inventory
                AppState
                        .getDatabase(AppState.mainActivity.getApplicationContext()).db
                        .inventoryDao().replaceInventory(inventories);
            }
        }
        catch (Exception e) {
            AppState.logException(e);
            return e.getMessage();
        }
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute(final String success) {

    }
}
