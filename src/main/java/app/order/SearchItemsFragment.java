/*
 * Screen for looking up stock by barcode and entering orders for branches. SearchTask loads the
 * inventory rows and product codes for a barcode and hands them to the shared InventoryAdapter;
 * when nothing is found, it opens the order dialog. showNewOrderDialog fills that dialog from the
 * adapter's rows, collects branch choices into selectedBranches and wires up ConfirmClickListener,
 * whose save reads this fragment through its getters. The fragment arguments choose the mode:
 * stepping through a given barcode list, searching one given barcode at once, or free entry.
 */
package app.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import adapters.InventoryAdapter;
import app.data.OrderType;
import app.model2.OrderTypeMapper;
import app.model2.ProductRecord;

public class SearchItemsFragment extends Fragment {

    public RecyclerView recyclerView;
    public InventoryAdapter adapter;
    /**
     * These are the rows from the last search. The adapter holds the same list object, so clearing
     * it in place also empties what is shown.
     */
    public List<Inventory> inventories = null;
    /**
     * Branch names that already have rows for the current barcode. SaveOrdersTask adds a name each
     * time it creates a row, so a later save does not create that row twice.
     */
    public List<String> departmentNames = null;

    public EditText barcodeEditText;
    public TextInputEditText itemDescEditText,priceEditText;
    public TextInputLayout priceLayout;
    public OrderType orderType;
    public Button f2Button;

    public ImageButton searchButton,backBarcodeButton,nextBarcodeButton;

    /**
     * Source branch name from the arguments, where empty means none. When set, it is left out of
     * the branch choices and used as the prefix of order keys.
     */
    public String fromBranch="";
    public String fromBranchId,toBranchId;
    /**
     * Barcode list from the arguments, used only in barcode mode. barcodeIndex points at the entry
     * currently in the field.
     */
    public String[] checkBarcodes=null;
    public int barcodeIndex=0;
    public boolean barcodeMode = false,ctrlButtons=false;

    /**
     * Branch names the next save applies to. The list is replaced each time the dialog opens and
     * again when the branch picker is submitted.
     */
    public List<String> selectedBranches = new ArrayList<>();
    /**
     * Stops a second order dialog from opening. It is set after the dialog is shown and cleared by
     * its cancel button, Back or a touch outside, or by ApplyResultsRunnable after a save.
     */
    public boolean dialogShowing = false;

    public SearchItemsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public List<String> getSelectedBranches() {
        return selectedBranches;
    }

    public EditText getBarcodeEditText() {
        return barcodeEditText;
    }

    public String getFromBranch() {
        return fromBranch;
    }

    public String getFromBranchId() {
        return fromBranchId;
    }

    public String getToBranchId() {
        return toBranchId;
    }

    public void setToBranchId(String toBranchId) {
        this.toBranchId = toBranchId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public List<String> getDepartmentNames() {
        return departmentNames;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }



    /**
     * Moves the adapter's highlighted row by offset, stopping at the ends for offsets of -1 and 1.
     * With three rows and row 2 selected, 1 returns unchanged. With no selection (-1), 1 selects
     * row 0 and -1 returns. Errors are logged and shown as a toast.
     */
    public void moveSelection (int offset){

        try{
            if (adapter == null)
                return;
            if(offset==-1 && (adapter.selectedPosition)<=0)
                return;
            else if (offset == 1 && (adapter.selectedPosition) == adapter.inventories.size() - 1)
                return;
            if(adapter.selectedPosition<adapter.inventories.size()){
                adapter.selectedPosition = adapter.selectedPosition+offset;
                adapter.notifyDataSetChanged();

            }

        }
        catch (Exception ex){
            Log.d("NEW_ORDER_TAG",ex.toString());
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties the text fields and the shared lists in place, then leaves the barcode field empty
     * and focused for the next entry.
     */
    public void clearSearch(){

        if (itemDescEditText != null)
            itemDescEditText.setText("");
        if (priceEditText != null)
            priceEditText.setText("");
        if (inventories != null)
            inventories.clear();
        if (departmentNames != null)
            departmentNames.clear();

        // Only an adapter that already has a list is touched. Because the lists were cleared in
        // place, it gets the same now-empty lists back and is redrawn.
        if(adapter!=null && adapter.inventories!=null){

            adapter.inventories = inventories;
            adapter.names = departmentNames;
            adapter.notifyDataSetChanged();
        }
        if(barcodeEditText!=null){
            barcodeEditText.selectAll();
            barcodeEditText.setText("");
            barcodeEditText.requestFocus();
        }
    }

    /**
     * Builds and shows the order dialog. With isNew, every offered branch starts selected;
     * otherwise only the branch of the highlighted row does. It returns without a dialog if one is
     * already open, if loaded claims lack either needed permission, or if no branches are known.
     * Errors are logged and shown as a toast.
     */
    public void showNewOrderDialog(InventoryAdapter inventoryAdapter,boolean isNew){

        try {

                if(dialogShowing)
                    return;

            // The permission checks apply only once claims are loaded. With claims null, both
            // checks pass.
            if(AppState.claims !=null && !AppState.claims.contains("canAddTransactions")){
                return ;
            }
            if(AppState.claims !=null && !(AppState.claims.contains("canInsertNewInventory"))){
                return ;
            }

                View dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.new_order, null);



                    // Starting from an empty list keeps branches chosen in an earlier dialog out
                    // of this save.
                    selectedBranches = new ArrayList<>();


                EditText orderQty,goname,goid,price,depstk;
                orderQty = dialogView.findViewById(R.id.editOrderQTY);
                goname = dialogView.findViewById(R.id.editGONAME);
                goid = dialogView.findViewById(R.id.editGOID);
                price = dialogView.findViewById(R.id.editPrice);
                depstk = dialogView.findViewById(R.id.editDeptsk);
                Button selectBranches = dialogView.findViewById(R.id.select_branches);
                // Ids the picker opens with already checked. They match the MultiSelectModel ids
                // built below.
                ArrayList<Integer> preSelectedList =  new ArrayList<>();
                ArrayList<MultiSelectModel> models = new ArrayList<>();
                // Without branches no dialog is built, and dialogShowing stays false.
                if(AppState.branchModels==null ||AppState.branchModels.size()==0) {
                    Toast.makeText(AppState.mainActivity.getApplicationContext(), "No branches exists!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ids are the 1-based index into AppState.branchModels, so they stay fixed when
                // fromBranch is skipped. With three branches and the second being fromBranch, the
                // ids are 1 and 3.
                for(int i=0;i<AppState.branchModels.size();i++){
                    if(!TextUtils.isEmpty(fromBranch) && fromBranch.equals(AppState.branchModels.get(i).getName())){

                    }
                    else
                        models.add(new   MultiSelectModel(i+1,AppState.branchModels.get(i).getName()));
                }
                // The names are added as well as the ids, so pressing confirm without opening the
                // picker saves to every branch except fromBranch.
                if(isNew){
                        for(int i=0;i<models.size();i++){
                            preSelectedList.add(models.get(i).getId());
                            selectedBranches.add(models.get(i).getName());
                        }
                }
                else if (inventoryAdapter.inventories != null && inventoryAdapter.inventories.size() > 0 && inventoryAdapter.selectedPosition >= 0) {

                    for(int i=0;i<models.size();i++){
                        if (models.get(i).getName().equals(inventoryAdapter.inventories.get(inventoryAdapter.selectedPosition).getDEPSTK())) {
                            preSelectedList.add(models.get(i).getId());
                            selectedBranches.add(models.get(i).getName());
                            break;
                        }
                    }

                }

                // The picker requires at least one choice and allows up to all offered branches.
                // Submitting replaces selectedBranches with the chosen names, which
                // ConfirmClickListener reads on confirm. Cancelling keeps the earlier selection.
                selectBranches.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            new MultiSelectDialog()
                                    .title(getResources().getString(R.string.multi_select_branches)) //setting title for dialog
                                    .titleSize(25)
                                    .positiveText("Done")
                                    .negativeText("Cancel")
                                    .setMinSelectionLimit(1)
                                    .setMaxSelectionLimit(models.size())
                                    .preSelectIDsList(preSelectedList) //List of ids that you need to be selected
                                    .multiSelectList(models) // the multi select model list with ids and name
                                    .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                        @Override
                                        public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                selectedBranches = selectedNames;

                                        }
                                        @Override
                                        public void onCancel() {
                                        }
                                    })
                                    .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                if(inventoryAdapter.inventories!=null && inventoryAdapter.inventories.size()>0) {
                    goname.setText(inventoryAdapter.inventories.get(0).getGONAME());
                    goname.setFocusable(false);
                }

                // The shown text is what gets saved, so it keeps every decimal.
                if(inventoryAdapter.inventories!=null && inventoryAdapter.inventories.size()>0) {
                    price.setText(String.valueOf(inventoryAdapter.inventories.get(0).getSALEPRICE()));
                    price.setFocusable(false);
                }

                // The DEPSTK field is display only. It shows "ALL" for a new order, otherwise the
                // first selected branch.
                depstk.setEnabled(false);
                if(isNew)
                    depstk.setText("ALL");
                else{
                    if(selectedBranches!=null && selectedBranches.size()>0)
                        depstk.setText(selectedBranches.get(0));
                }

                // When the search found rows, the name, price and GOID come from the first row and
                // are locked. Otherwise they are editable, and GOID starts as the typed barcode.
                if (inventoryAdapter.inventories != null && inventoryAdapter.inventories.size() > 0) {
                    Inventory inventory=  inventoryAdapter.inventories.get(0);
                    goname.setText(inventory.getGONAME());
                    goname.setEnabled(false);

                    price.setText(String.valueOf(inventory.getSALEPRICE()));
                    price.setEnabled(false);

                    goid.setText(inventory.getGOID());
                    goid.setEnabled(false);
                }
                else {
                    goid.setEnabled(true);
                    goid.setText(barcodeEditText.getText().toString());
                    price.setEnabled(true);

                    goname.setEnabled(true);


                }

                final AlertDialog dialog = new AlertDialog
                        .Builder(getContext())
                        .create();

                dialog.setView(dialogView);

                // Confirm gets the quantity, name and price fields plus this dialog. The saved
                // code is read from the fragment's barcode field, not from the GOID field.
                dialogView.findViewById(R.id.btn_yes).setOnClickListener(new ConfirmClickListener(this,orderQty,goname,price,inventoryAdapter,dialog));

                dialogView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        dialogShowing = false;
                    }
                });
                // Back or a touch outside closes the dialog as Cancel does.
                dialog.setOnCancelListener(d -> dialogShowing = false);

                // Display the dialog
                dialog.show();
                dialogShowing = true;

                orderQty.requestFocus();



        }
        catch (Exception ex){

            Log.d("NEW_ORDER_TAG",ex.toString());
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In barcode mode, steps back one entry and searches it, staying at the first entry. At index
     * 0 the index stays 0 and entry 0 is searched again; onCreateView relies on this to load the
     * first barcode. The search runs on AsyncTask's default serial executor.
     */
    public void previousBarcode(){

        try{
            if(!barcodeMode )
                return ;
            if(checkBarcodes !=null && checkBarcodes.length>0) {
                if (barcodeIndex > 0) {
                    barcodeIndex--;
                }
                barcodeEditText.setText(checkBarcodes[barcodeIndex]);
                new SearchTask().execute(barcodeEditText.getText().toString());
            }
        }
        catch (Exception ex){

            Log.d("ERROR on Back barcode",ex.toString());
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * In barcode mode, steps forward one entry and searches it, staying at the last entry. With
     * three barcodes at index 2, entry 2 is searched again.
     */
    public void nextBarcode() {
        try{
            if(!barcodeMode )
                return ;
            if (checkBarcodes != null && checkBarcodes.length > 0) {

                if (barcodeIndex < checkBarcodes.length - 1) {
                    barcodeIndex++;
                }

                barcodeEditText.setText(checkBarcodes[barcodeIndex]);
                new SearchTask().execute(barcodeEditText.getText().toString());
            }
        }
        catch (Exception ex){

            Log.d("ERROR on Next barcode",ex.toString());
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_search_items, container, false);
        itemDescEditText = view.findViewById(R.id.textITEMDESC);
        priceEditText = view.findViewById(R.id.txtPRICE);
        priceLayout = view.findViewById(R.id.txtPRICELayout);
        // The CTRL_BUTTONS preference, false by default, decides whether the F2 button is shown.
        ctrlButtons = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("CTRL_BUTTONS", false);

        f2Button = view.findViewById(R.id.btn_f2);
        // F2 opens the dialog as a new order, but only when a barcode has been entered.
        f2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!TextUtils.isEmpty(barcodeEditText.getText().toString())) {
                    showNewOrderDialog(adapter,true);
                }

            }
        });

        if(ctrlButtons){
            f2Button.setVisibility(View.VISIBLE);
        }
        else {
            f2Button.setVisibility(View.GONE);
        }


        searchButton = view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty barcode field starts no search.
                if(!TextUtils.isEmpty(barcodeEditText.getText().toString())) {
                    SearchTask task = new  SearchTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,barcodeEditText.getText().toString());
                }

            }
        });

        backBarcodeButton = view.findViewById(R.id.btn_BackBarcode);
        backBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousBarcode();
            }
        });

        nextBarcodeButton = view.findViewById(R.id.btn_nextBarcode);
        nextBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextBarcode();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        // The click handlers above read this field only when clicked, after this assignment. The
        // argument handling below also uses it.
        barcodeEditText = view.findViewById(R.id.editSearchByBarcode);
        barcodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter or D-pad center on key down starts a search. The key is consumed even when
                // the field is empty, and other keys and key-up events pass through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)||(keyCode==KeyEvent.KEYCODE_ENTER))) {

                    if(!TextUtils.isEmpty(barcodeEditText.getText().toString())) {
                        SearchTask task = new  SearchTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,barcodeEditText.getText().toString());
                    }
                    return true;
                }
                return false;

            }
        });

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        barcodeEditText.requestFocus();
       barcodeEditText.selectAll();

        Bundle bundle = this.getArguments();
        if (bundle != null) {

            if(bundle.containsKey("fromBranch")){
                fromBranch = bundle.getString("fromBranch");
                ((MainActivity) getActivity()).setActionBarTitle(fromBranch + "-AUTOMATIC");
            }
            if(bundle.containsKey("fromBranchId")) {
                fromBranchId = bundle.getString("fromBranchId");
            }
            if(bundle.containsKey("toBranchId")) {
                toBranchId = bundle.getString("toBranchId");
            }
            if(bundle.containsKey("orderType")){
                orderType = OrderTypeMapper.fromName(bundle.getString("orderType"));
            }
            // Barcode list mode. With barcodeIndex at 0, previousBarcode loads and searches the
            // first entry, and the search button is hidden in favour of back and next.
            if (bundle.containsKey("checkBarcodes")) {

                checkBarcodes = bundle.getStringArray("checkBarcodes");
                barcodeMode = true;
                previousBarcode();

                nextBarcodeButton.setVisibility(View.VISIBLE);
                backBarcodeButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
            }
            else if (bundle.containsKey("viewOrderBarcode")) {

                barcodeEditText.setText(bundle.getString("viewOrderBarcode"));
                barcodeMode = false;

                nextBarcodeButton.setVisibility(View.GONE);
                backBarcodeButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                // Runs the search for the given barcode at once, through the same handler as a
                // tap.
                searchButton.callOnClick();
            }
            else{
                barcodeMode = false;

                nextBarcodeButton.setVisibility(View.GONE);
                backBarcodeButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
            }
        }

        // Searches started above finish on the UI thread after this method returns, so the adapter
        // exists by the time their onPostExecute uses it.
        adapter = new InventoryAdapter(this.getActivity(),inventories,departmentNames);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Looks up the rows and product codes for a barcode for the active machine in the background,
     * with a progress dialog shown meanwhile.
     */
    public class SearchTask extends AsyncTask<String, String, List<Inventory>> {



        /**
         * The progress dialog is made when the task is constructed, so the task must be created
         * while the fragment has an activity.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Searching...");
            progressDialog.show();
        }

        @Override
        public List<Inventory> doInBackground(String... strings) {

            String barcode = strings[0];

            // A null machine record returns null, which onPostExecute treats as no data found.
            ProductRecord machine = AppState.getDatabase(getContext()).getActiveMachine(getActivity());
            if(machine == null)
              return null;

            // Both lists are stored in the fragment's fields from the background thread;
            // onPostExecute then hands them to the adapter.
            inventories = AppState.getDatabase(getContext()).getInventoryWithOrders(barcode,machine.getCode());
            departmentNames = AppState.getDatabase(getContext()).getProductCodes(barcode,machine.getCode());



            return inventories;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(List<Inventory> inventoryList) {

            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // The screen was left while searching.
            if (getActivity() == null)
                return;

            // On a hit, the description comes from the first row. Prices are shown only with the
            // canViewPrices claim.
            if(inventoryList !=null && inventoryList.size()>0 ){
                itemDescEditText.setText(inventoryList.get(0).getGONAME().toString());
                if(AppState.claims !=null && AppState.claims.contains("canViewPrices")) {

                    // The pattern groups thousands and keeps up to three decimals, using the
                    // default locale's symbols. In an English locale, 1234.5 shows as 1,234.5, and
                    // 2.34567 is rounded to 2.346.
                    String strFormat = "##,###.###";
                    String localizedPrice = new DecimalFormat(strFormat).format(inventoryList.get(0).getSALEPRICE());
                    priceEditText.setText(localizedPrice);

                    //Wholesale
                    String localizedWholesalePrice = new DecimalFormat(strFormat).format(inventoryList.get(0).getWHOLESALEPRICE());
                    priceLayout.setHint("W: "+localizedWholesalePrice);
                }
                else{
                    priceEditText.setText("View_Denied");
                }

                inventories =inventoryList;

                adapter.inventories = inventories;
                adapter.names = departmentNames;
                // Resetting to -1 clears the highlight. A later moveSelection(1) then selects row
                // 0.
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();


                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(barcodeEditText.getWindowToken(), 0);
            }
            else {
                // On a miss, the lists are cleared in place and the adapter emptied. The order
                // dialog then opens as new, with GOID taken from the barcode field. A null result,
                // as when no machine record exists, ends up here too.
                Toast.makeText(getActivity(), "DATA NOT FOUND", Toast.LENGTH_SHORT).show();
                if (inventoryList != null)
                    inventoryList.clear();
                if (inventories != null)
                    inventories.clear();
                if (departmentNames != null)
                    departmentNames.clear();

                adapter.inventories = inventories;
                adapter.names = departmentNames;
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(barcodeEditText.getWindowToken(), 0);
                showNewOrderDialog(adapter,true);
            }
            recyclerView.requestFocus();

        }
    }
}
