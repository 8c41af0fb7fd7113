/*
 * Replaces the active machine's local orders and transactions with the service's copy.
 * doInBackground reads the active machine, fetches its orders with their nested transactions, and
 * maps each order into an OrderHeader and each transaction into a StockTransaction, keeping the
 * service IDs as local UUIDs. It then clears that machine's local orders and transactions and
 * writes the mapped ones. When the service returns nothing, the local rows are still cleared.
 * Exceptions are logged and their message returned, but onPostExecute ignores the result.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.quavero.stockmanager.Services.Entities.OrdersEx;
import com.quavero.stockmanager.Services.Entities.TransactionsEx;

import java.util.ArrayList;
import java.util.List;

import app.data.FileStatusParser;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.OrderTypeMapper;
import app.model2.ProductRecord;
import app.model2.StockTransaction;
import app.model2.TransactionTypeMapper;
import app.order.AppState;

// Fetch orders from server and load into local db
public class UploadOrdersTask extends AsyncTask<Object, String, String> {

    public UploadOrdersTask(){
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(Object... arg0) {
        try {
            // With no active machine, the task returns null without calling the service or
            // changing the database.
            ProductRecord record = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getActiveMachine(
                    AppState.mainActivity);
            if (record == null) {
                return null;
            } else {

                List<OrdersEx> orders = AppState
                        .getServiceLib(AppState.mainActivity.getApplicationContext())
                        .FetchOrders(record.getCode());
                // A null or empty answer goes to the else branch, which clears the machine's local
                // orders without writing any.
                if (orders != null && orders.size() != 0) {
                    List<OrderHeader> orderHeaders = new ArrayList<>();
                    List<StockTransaction> transactions = new ArrayList<>();
                    if (orders.size() > 0) {
                        for (int i = 0; i < orders.size(); i++) {
                            OrdersEx ordersEx = orders.get(i);
                            // CreationDate is parsed with DateFormats.parseDateTime, the order
                            // type with OrderTypeMapper and the status with FileStatusParser;
                            // fields OrdersEx does not carry are passed as empty strings.
                            OrderHeader orderHeader = new OrderHeader(
                                    ordersEx.Name,
                                    "",
                                    DateFormats.parseDateTime(ordersEx.CreationDate),
                                    OrderTypeMapper.fromCode(ordersEx.OrderType),//type
                                    FileStatusParser.parse(ordersEx.OrderStatus),
                                    ordersEx.CreatedByUserId,
                                    "",
                                    ordersEx.ModifiedByUserId,
                                    "",
                                    ordersEx.MachineId,
                                    ordersEx.TenantId,
                                    true,
                                    ordersEx.fromBranchId,
                                    ordersEx.toBranchId);
                            // Setting the UUID to the service ID gives the stored order the same
                            // identifier it has on the service.
                            orderHeader.setUuid(ordersEx.ID);

                            // Transactions from all orders are collected into one flat list, each
                            // keeping its own OrderId link; for example, two orders with 3 and 2
                            // transactions give 2 headers and 5 transactions.
                            List<TransactionsEx> transactionsEx = ordersEx.Transactions;
                            if (transactionsEx != null && transactionsEx.size() > 0) {
                                for (int j = 0; j < ordersEx.Transactions.size(); j++) {
                                    TransactionsEx transactionEx = ordersEx.Transactions.get(j);
                                    // SalePrice and TotalPrice are cast to float, which can round
                                    // values that need more precision than a float holds.
                                    StockTransaction transaction = new StockTransaction(
                                            transactionEx.Barcode,
                                            transactionEx.Quantity,
                                            transactionEx.OrderId,
                                            DateFormats.parseDateTime(transactionEx.CreationDate),
                                            transactionEx.PriceMethod,
                                            (float) transactionEx.SalePrice,
                                            (float) transactionEx.TotalPrice,
                                            transactionEx.CreatedByUserId,
                                            "",
                                            transactionEx.MachineId,
                                            transactionEx.Reversed,
                                            TransactionTypeMapper.fromCode(transactionEx.TransactionType),
                                            transactionEx.TenantId,
                                            true,
                                            "",
                                            "");
                                    transaction.setUuid(transactionEx.ID);
                                    transactions.add(transaction);
                                }
                            }
                            orderHeaders.add(orderHeader);
                        }
                    }
                    // The machine's orders and transactions are deleted before the new ones are
                    // written, so the tables end up holding only the service's set; these are four
                    // separate calls, so an exception partway through leaves the rows already
                    // changed and returns its message.
                    AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext())
                            .clearOrders(record.getCode());
                    AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext())
                            .deleteTransactions(record.getCode());
                    AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext())
                            .updateOrders(orderHeaders);
                    AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext())
                            .updateTransactions(transactions);
                    // "SUCCESS" means orders were written; "Success" in the else branch means the
                    // service had none and only clearing ran.
                    return "SUCCESS";
                } else {
                    // Delete all orders found in local db
                    AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext())
                            .clearOrders(record.getCode());
                    AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext())
                            .deleteTransactions(record.getCode());
                    return "Success";
                }
            }
        } catch (Exception ex) {
            // The exception is logged before its message becomes the result, because onPostExecute
            // does nothing with the returned string.
            AppState.logException(ex);
            return ex.getMessage();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute(final String success) {

    }
}
