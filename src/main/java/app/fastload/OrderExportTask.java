/*
 * Exports the active machine's pending orders in the background with a progress dialog showing.
 * onPreExecute shows the dialog. doInBackground walks each pending order: it posts the order if it
 * is not yet sent online, posts its unsent transactions, then calls the database's exportOrder.
 * Any failure stops the loop, is stored in exception, and its message is returned. onPostExecute
 * dismisses the dialog, passes the result and exception to the optional callback, and toasts the
 * result. The callback must be set before execute for it to be called.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.model2.OrderHeader;
import app.model2.ProductRecord;
import app.model2.StockTransaction;
import app.order.AppState;

import java.io.IOException;
import java.util.List;

public class OrderExportTask extends AsyncTask<String, String, String> {

    /**
     * Built when the task is constructed, from the activity held in AppState.
     */
    public final ProgressDialog progressDialog = new ProgressDialog(AppState.mainActivity);
    /**
     * Set on each caught failure before its message is returned; it stays null when a plain status
     * string such as "Invalid machine" is returned.
     */
    public Exception exception;
    public ExportCallback callback = null;

    @Override
    public String doInBackground(String... params) {
        try {

            ProductRecord product = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getActiveMachine(AppState.mainActivity);

            // Without an active machine there is no code to look up pending orders.
            if (product == null) {
                return "Invalid machine";
            }

            final List<OrderHeader> orders = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getPendingOrders(product.getCode());

            if (orders == null || orders.size() == 0) {
                return "No Orders To Export!";
            }

            for (OrderHeader order : orders) {

                String orderId = order.getUuid();

                // An IOException from AddOrder stops the whole export, so later orders are not
                // attempted.
                if (!order.isSentOnline()) {
                    try {
                        AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddOrder(order);
                    } catch (IOException e) {
                        e.printStackTrace();
                        this.exception = e;
                        return e.getMessage();
                    }
                }

                List<StockTransaction> transactions = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getTransactions(orderId);

                // An order without transactions is skipped and stays unexported; the export goes
                // on with the next order.
                if (transactions == null || transactions.size() == 0) {
                    continue;
                }

                // Only transactions still unsent for the current tenant and this order are posted.
                List<StockTransaction> storeTransList =
                        AppState.getDatabase(AppState.mainActivity.getApplicationContext())
                                .db.transactionDao().findUnsentByTenantAndOrder(AppState.tenantId, orderId);

                if (storeTransList != null && storeTransList.size() > 0) {
                    for (int i = 0; i < storeTransList.size(); i++) {
                        try {
                            boolean result =
                                    AppState.getServiceLib(AppState.mainActivity.getApplicationContext())
                                            .AddTransaction(storeTransList.get(i));

                            // A false result throws a plain Exception that the IOException handler
                            // does not catch, so the outer handler records it and returns "Failed
                            // to send transaction online".
                            if (!result) {
                                throw new Exception("Failed to send transaction online");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.exception = e;
                            return e.getMessage();
                        }
                    }
                }

                String result = AppState.getDatabase(AppState.mainActivity.getApplicationContext())
                        .exportOrder(order, AppState.userSession.getUserId(), AppState.userSession.getUserName());

                // Any result other than exactly "success" becomes the exception message and ends
                // the loop before later orders.
                if (!result.equals("success")) {
                    throw new Exception(result);
                }
            }

            // Reached only when every order was either skipped or exported without error.
            return "SUCCESS";
        } catch (Exception e) {
            this.exception = e;
            return e.getMessage();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onPostExecute(String result) {

        try {

            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            // The same string that is toasted is passed, together with exception, which is null on
            // success.
            if (callback != null) {
                callback.onResult(result, this.exception);
            }

            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(AppState.mainActivity.getApplicationContext(), result, 0).show();

        } catch (Exception e) {
            Toast.makeText(AppState.mainActivity.getApplicationContext(), e.getMessage(), 0).show();
        }
    }

    @Override
    public void onPreExecute() {
        this.progressDialog.setMessage("Exporting order...");
        this.progressDialog.show();
    }
}
