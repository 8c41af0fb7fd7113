/*
 * Handles the order dialog's confirm button. It checks that branches are selected and that the
 * quantity field is usable. It then reads the barcode, quantity, name and price and starts a
 * SaveOrdersTask on the thread pool. The task reads this listener's fields, so the fragment,
 * adapter and dialog held here are the ones the save updates when it finishes.
 */
package app.order;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.ArrayList;
import java.util.List;

import adapters.InventoryAdapter;

public class ConfirmClickListener implements View.OnClickListener{
    public final SearchItemsFragment fragment;
    public final EditText quantityEdit;
    public final EditText nameEdit;
    public final EditText priceEdit;
    public final InventoryAdapter adapter;
    public final AlertDialog dialog;

    public ConfirmClickListener(SearchItemsFragment fragment, EditText quantityEdit, EditText nameEdit, EditText priceEdit, InventoryAdapter adapter, AlertDialog dialog) {
        this.fragment = fragment;
        this.quantityEdit = quantityEdit;
        this.nameEdit = nameEdit;
        this.priceEdit = priceEdit;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // A null or empty branch selection shows a toast and nothing is saved.
        if(fragment.getSelectedBranches()==null || fragment.getSelectedBranches().size()==0){
            Toast.makeText(AppState.mainActivity.getApplicationContext(), "Please select branches", Toast.LENGTH_SHORT).show();

        }
        else if (fragment.getSelectedBranches() != null) {
            if (quantityEdit.getText() == null || TextUtils.isEmpty(quantityEdit.getText().toString())) {
                Toast.makeText(view.getContext(), "Insert Quantity or Press Cancel", Toast.LENGTH_SHORT).show();
                return;
            }

            // A quantity equal to the barcode text is rejected with a vibration and a toast. For
            // example, barcode 12345 scanned into the quantity field would otherwise order 12345
            // units.
            if(quantityEdit.getText().toString().equals( fragment.getBarcodeEditText().getText().toString())){
                Vibrator vibrator = (Vibrator)fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(400);
                Toast.makeText(fragment.getContext(),"Quantiy is equal to barcode!", Toast.LENGTH_SHORT).show();
                return ;
            }
            // The limit counts characters, not digits. "12345" passes, while "123456" and "1234.5"
            // have six characters and are rejected.
            if (quantityEdit.getText().toString().length()>5) {
                Vibrator vibrator = (Vibrator)fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(400);
                Toast.makeText(fragment.getContext(),"Cannot input more than 5 digits in Quantity!", Toast.LENGTH_SHORT).show();
                return ;
            }

            String code = fragment.getBarcodeEditText().getText().toString();
            // The quantity stays text here. SaveOrdersTask parses it, and a non-numeric entry
            // fails there and is shown as an error toast.
            String quantity = quantityEdit.getText().toString();
            String name = nameEdit.getText().toString();
            double price = 0.0F;
            // An empty price field saves as 0. Otherwise parseNumber decides, and a null result
            // ends the click with no save.
            if (TextUtils.isEmpty(priceEdit.getText())) {
                price = 0.0F;
            } else {
                Double parsed = AppState.parseNumber(view.getContext(), priceEdit.getText().toString());
                if (parsed == null) return;
                price = parsed;

            }

            //Save
            List<Inventory> results = new ArrayList<>();
            // The results list starts empty. SaveOrdersTask fills it with the inventory rows it
            // creates, and ApplyResultsRunnable appends them to the adapter.
            SaveOrdersTask task = new SaveOrdersTask(this,code,quantity,name,price,results);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }



    }

}
