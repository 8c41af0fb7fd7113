/*
 * Saves an order entry in the background for every selected branch. It resolves the entered code
 * to a main barcode. For each branch it then gets or creates a collecting order and adds a stock
 * transaction for the quantity. When the branch has no row yet, it also creates a local inventory
 * row. The outcome goes back to the UI thread in one of three ways: ApplyResultsRunnable on
 * success, EmptyBarcodeToast when no barcode resolves, or ErrorToastRunnable on any exception.
 */
package app.order;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.ItemCategory;
import app.data.OrderStatus;
import app.model2.DateFormats;
import app.model2.StockTransaction;
import app.model2.TransactionType;

public class SaveOrdersTask extends AsyncTask<Void, Void, Void> {

    public final ConfirmClickListener listener;
    public final String code;
    public final String quantity;
    public final String name;
    public final double price;
    public final List results;

    public SaveOrdersTask(ConfirmClickListener listener, String code, String quantity, String name, double price, List results) {
        this.listener = listener;
        this.code = code;
        this.quantity = quantity;
        this.name = name;
        this.price = price;
        this.results = results;
    }

    @Override
    public Void doInBackground(Void... voids) {


        try {
            //look up the main barcode
            String barcode = AppState.getDatabase(listener.fragment.getContext()).resolveBranchId(code);
            // A null or empty result stops the save before any order or transaction is written.
            if (TextUtils.isEmpty(barcode)) {
                listener.fragment.getActivity().runOnUiThread(new EmptyBarcodeToast(this));

                return null;
            }
            // A non-numeric quantity throws here, before anything is written, and ends in the
            // catch below.
            double qty = Double.parseDouble(quantity);

            Map<String, StockTransaction> arrStockTransactions = new HashMap();


            //create an order number and a transaction for each selected branch
            for (int i = 0; i < listener.fragment.getSelectedBranches().size(); i++) {

                String dept = listener.fragment.getSelectedBranches().get(i);
                // With a source branch set, orders are keyed as source_destination, for example
                // "A_B". Without one, the destination name alone is used.
                if (!TextUtils.isEmpty(listener.fragment.getFromBranch())) {
                    dept = listener.fragment.getFromBranch() + "_" + listener.fragment.getSelectedBranches().get(i);
                }

                // The destination id is set on the fragment each time through the loop, so the
                // getToBranchId call just below passes this branch's id.
                listener.fragment.setToBranchId(AppState.findBranchByName(listener.fragment.getSelectedBranches().get(i)).getCode());
                String orderNo = AppState.getDatabase(listener.fragment.getContext()).getOrCreateOrder(dept,listener.fragment.getOrderType(), OrderStatus.Collecting,AppState.userSession.getUserId(),AppState.userSession.getUserName(),AppState.activeMachine.getCode(),listener.fragment.getFromBranchId(),listener.fragment.getToBranchId());
                StockTransaction transaction = AppState.getDatabase(listener.fragment.getContext()).addTransaction(barcode,orderNo,qty, ItemCategory.Unknown.getCode(),0.0f,0.0f,AppState.userSession.getUserId(),AppState.userSession.getUserName(),AppState.activeMachine.getCode(),false, TransactionType.Normal,"");
                // Entries are keyed by transaction code and branch name. ApplyResultsRunnable
                // looks them up by a row's GOID and DEPSTK, so an entry is applied only when the
                // transaction code matches the row's GOID.
                arrStockTransactions.put(transaction.getCode() + "_" + listener.fragment.getSelectedBranches().get(i), transaction);


                // When no search has filled departmentNames it is null, and no rows are created.
                // Otherwise a branch not yet listed gets a stored row with id barcode-branch, for
                // example "123-B", and order quantity qty. The branch name is then added to the
                // list, so a repeated name creates only one row.
                if (listener.fragment.getDepartmentNames() != null && !listener.fragment.getDepartmentNames().contains(listener.fragment.getSelectedBranches().get(i))) {
                    Inventory inventory = new Inventory(barcode.concat("-").concat(listener.fragment.getSelectedBranches().get(i)), barcode, listener.fragment.getSelectedBranches().get(i), name, price, 0, 0, 0, 0, qty, AppState.tenantId, DateFormats.now(), AppState.userSession.getUserId(),false,"");
                    AppState.getDatabase(listener.fragment.getContext()).addInventory(inventory);
                    results.add(inventory);
                    listener.fragment.getDepartmentNames().add(listener.fragment.getSelectedBranches().get(i));
                }
            }


            // Every branch is handled before the UI is touched, so the adapter is updated once
            // with the full map.
            listener.fragment.getActivity().runOnUiThread(new ApplyResultsRunnable(this,qty,arrStockTransactions));



            return null;

        } catch (Exception e) {
            // A failure partway through the loop keeps the orders and transactions already written
            // for earlier branches, and no UI update is posted.
            e.printStackTrace();
            // With the screen left there is no activity to show the error on.
            if (listener.fragment.getActivity() != null)
                listener.fragment.getActivity().runOnUiThread(new ErrorToastRunnable(this,e));
            return null;
        }
    }
}
