/*
 * Runs on the UI thread after a save. It adds the saved quantity to the rows already shown and
 * appends the inventory rows the save created. For each selected branch, the first displayed row
 * whose DEPSTK matches gets qty added to its order quantity. The transaction map is keyed by GOID
 * and DEPSTK, and a matching entry's reference is stored on the row. Rows in the task's results
 * are tagged the same way and appended. The list is then redrawn, the order dialog is closed, and
 * the fragment's dialog flag is cleared so the next dialog may open.
 */
package app.order;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.ArrayList;
import java.util.Map;

import app.model2.StockTransaction;

public class ApplyResultsRunnable implements Runnable {

    public final SaveOrdersTask saveTask;
    public final double qty;
    /**
     * Values are StockTransaction objects built by SaveOrdersTask; an entry is used only when its
     * key matches a row's GOID and DEPSTK joined by an underscore.
     */
    public final Map trxMap;

    public ApplyResultsRunnable(SaveOrdersTask saveTask, double qty, Map trxMap) {
        this.saveTask = saveTask;
        this.qty = qty;
        this.trxMap = trxMap;
    }

    @Override
    public void run() {
        if (saveTask.listener.adapter.inventories != null) {
            for (int i = 0; i < saveTask.listener.fragment.getSelectedBranches().size(); i++) {
                for (int y = 0; y < saveTask.listener.adapter.inventories.size(); y++) {
                    // Only the first row whose DEPSTK equals the branch name is updated.
                    if (saveTask.listener.fragment.getSelectedBranches().get(i).equals(saveTask.listener.adapter.inventories.get(y).getDEPSTK())) {
                        saveTask.listener.adapter.inventories.get(y).setOrderQTY((saveTask.listener.adapter.inventories.get(y).getOrderQTY()) + qty);

                        if (trxMap != null && !trxMap.isEmpty()) {
                            StockTransaction stockTransaction = (StockTransaction) trxMap.get(saveTask.listener.adapter.inventories.get(y).getGOID() + "_" + saveTask.listener.adapter.inventories.get(y).getDEPSTK());
                            if (stockTransaction != null) {
                                saveTask.listener.adapter.inventories.get(y).setLatestTrxInfo(stockTransaction.getRef());
                            }

                        }


                        // The break stops a second row with the same DEPSTK from getting the
                        // quantity too, so each branch adds qty once. For example, an order
                        // quantity of 2 with qty 3 becomes 5.
                        break;
                    }
                }
            }
        } else {
            // With no list yet there are no rows to update, but the new rows added below still
            // need a list to go into.
            saveTask.listener.adapter.inventories = new ArrayList<>();
        }

        // Rows in results are new for their branch, so they already carry qty as their order
        // quantity and only need the transaction reference.
        for (int i = 0; i < saveTask.results.size(); i++) {
            if (trxMap != null && !trxMap.isEmpty()) {

                StockTransaction transaction = (StockTransaction) trxMap.get(((Inventory) saveTask.results.get(i)).getGOID() + "_" + ((Inventory) saveTask.results.get(i)).getDEPSTK());
                if (transaction != null) {
                    ((Inventory) saveTask.results.get(i)).setLatestTrxInfo(transaction.getRef());
                }
            }


            saveTask.listener.adapter.inventories.add((Inventory) saveTask.results.get(i));
        }


        // Closing the dialog and clearing the flag happen only here, so a save that fails or stops
        // early leaves the dialog open.
        saveTask.listener.adapter.notifyDataSetChanged();
        saveTask.listener.dialog.dismiss();
        saveTask.listener.fragment.setDialogShowing(false);
        trxMap.clear();

    }
}
