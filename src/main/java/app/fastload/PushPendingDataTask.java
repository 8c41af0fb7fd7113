/*
 * All three pending lists for AppState.tenantId are queried before any upload starts, so rows
 * written during the upload are left for the next run. Each item is sent with its own call, and
 * the task reports no result.
 */
package app.fastload;

import android.os.AsyncTask;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.io.IOException;
import java.util.List;

import app.model2.OrderHeader;
import app.model2.StockTransaction;
import app.order.AppState;

/**
 * Sends the current user's unsent orders, transactions and inventory rows to the service, in that
 * order. ServiceLib marks each row sent when the service answers true; the others wait for a later run.
 */
public class PushPendingDataTask extends AsyncTask<Void, String, String> {

    @Override
    public String doInBackground(Void... arg0) {
        List<OrderHeader> orders = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db
                .syncEventDao()
                .findByTenant(AppState.tenantId);
        List<StockTransaction> fileTransactions = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db
                .transactionDao()
                .findUnsentByTenant(AppState.tenantId);
        List<Inventory> inventories = AppState
                .getDatabase(AppState.mainActivity.getApplicationContext()).db
                .inventoryDao().getInventoryByTenant(AppState.tenantId);
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                // An IOException on one item is printed and the loop moves on, so one failed send
                // does not stop the rest; any other exception type is not caught and ends the
                // task.
                try {
                    AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddOrder(orders.get(i));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (fileTransactions != null && fileTransactions.size() > 0) {
            for (int i = 0; i < fileTransactions.size(); i++) {
                try {
                    AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddTransaction(fileTransactions.get(i));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (inventories != null && inventories.size() > 0) {
            for (int i = 0; i < inventories.size(); i++) {
                try {
                    AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddInventory(inventories.get(i));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The result is always null and there is no onPostExecute override, so callers learn
        // nothing of success or failure.
        return null;
    }
}
