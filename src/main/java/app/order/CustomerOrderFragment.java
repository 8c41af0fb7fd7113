/*
 * Runs one screen for collecting a customer's order. An item code can be typed, entered with Enter
 * or read by a camera scan; it is looked up in the local database, which shows the price,
 * description and per-branch stock, and a quantity then adds a line to the order. Adding a line
 * creates the order on first use, stores the transaction, reloads every line and rebuilds the
 * total per currency. Opening with a fileId argument shows that order; otherwise the customer and
 * branch arguments are kept and a matching exported order is searched for in the background.
 * Database work runs on the thread-pool executor and results reach the views through
 * runOnUiThread, so order, fileId, orderItems and fromBranch are set from background threads,
 * while price, priceCurrency and lookupCode are set on the UI thread by a lookup and read by the
 * add path.
 */
package app.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.ScanBarcodeActivity;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters.OrderDetailsAdapter;
import app.data.ItemCategory;
import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.OrderHeader;
import app.model2.PricingRecord;
import app.model2.TransactionType;

/**
 * Holds the screen's views and the state shared between lookup, adding and loading. Views are
 * bound in onCreateView, so the other methods assume it has run.
 */
public class CustomerOrderFragment extends Fragment {

    public TextInputEditText itemDescEdit,priceEdit,oldQtyEdit;
    public EditText newQtyEdit,totalAmountEdit,branchBalanceEdit,fromBranchEdit;
    public EditText barcodeEdit;
    public ImageButton scanButton;
    public ImageButton addOrderButton;
    public ImageButton printButton;
    public TextInputLayout priceLayout;
    public ImageButton searchButton;
    public RecyclerView recyclerView;

    public OrderDetailsAdapter adapter;

    /**
     * Name a new order is created under and the action bar title. It comes from the arguments and
     * is replaced by the stored order's name when loadOrder finds one.
     */
    public String customerName;
    /**
     * Id of the order being shown. It is set from the arguments, by the background match, or by
     * addOrderItem when it creates the order, and is read by every later reload and add.
     */
    public String fileId;

    /**
     * Customer name as passed in the arguments; it stays null when the key is absent, and
     * customerName is then null too.
     */
    public String pendingCustomerName;
    public boolean cameraScanEnabled = false;

    /**
     * Branch id from the arguments; it is passed as both branch arguments to getOrCreateOrder when
     * the first line creates the order.
     */
    public String fromBranchId;
    /**
     * Branch label used to filter lines and prices and to pick the order-quantity row. When it is
     * empty, it is derived from the order's from-branch id before lines are read.
     */
    public String fromBranch;
    /**
     * Stays null until an order is loaded or created; addOrderItem uses null to decide whether to
     * create one.
     */
    public OrderHeader order;
    /**
     * Replaced with a freshly read list after every load or add and handed to a new adapter.
     */
    public List<PricingRecord> orderItems;


    /**
     * Sale price of the last found item, narrowed to float; it is 0 until a lookup succeeds.
     */
    public float price;
    public String priceCurrency;
    /**
     * The item code of the last successful lookup, whose price and currency these are; a line is
     * added under it, not under what the barcode field says since.
     */
    public String lookupCode;

    /**
     * Opens the scanner screen with request code 617; the result comes back to onActivityResult,
     * which checks that same code.
     */
    public void startBarcodeScan() {
        Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
        startActivityForResult(intent, 617);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request is handled here; anything else goes to the
        // parent, so other requests still reach their handlers.
        if (requestCode == 617 && resultCode == CommonStatusCodes.SUCCESS) {
            if (data != null) {
                Barcode barcode = data.getParcelableExtra("barcode");
                if(barcode != null){
                    // The scanned value is written into the code field first, so the lookup reads
                    // the same text the user sees; a blank value starts no lookup.
                    barcodeEdit.setText(barcode.displayValue);
                    if(!TextUtils.isEmpty(barcodeEdit.getText().toString())){
                        new InventoryLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,barcodeEdit.getText().toString());
                    }
                }
            } else {
                barcodeEdit.setText("no barcode found");
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Binds the views and wires the ways to start a lookup or add a line. It then reads the
     * arguments to open an existing order or prepare a new one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_order_layout, container, false);
        // These start empty, with price 0 and a blank currency, until a lookup or load fills them.
        orderItems = new ArrayList<>();
        price=0;

        priceCurrency="";
        printButton = view.findViewById(R.id.btn_print);

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        scanButton = view.findViewById(R.id.btn_scanBarcode);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBarcodeScan();
            }
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The scan button shows only when the CAMERA_BARCODE preference is on; it defaults to off,
        // which leaves typed or hardware-scanner entry.
        cameraScanEnabled = preferences.getBoolean("CAMERA_BARCODE", false);

        if(cameraScanEnabled){
            scanButton.setVisibility(View.VISIBLE);
        }else{
            scanButton.setVisibility(View.GONE);
        }



        itemDescEdit = view.findViewById(R.id.textITEMDESC);
        priceEdit = view.findViewById(R.id.txtPRICE);
        priceLayout = view.findViewById(R.id.txtPRICELayout);
        totalAmountEdit = view.findViewById(R.id.txtTotalAmount);
        branchBalanceEdit =  view.findViewById(R.id.branchBalancestxt);
        oldQtyEdit  = view.findViewById(R.id.txtOldQTY);
        fromBranchEdit = view.findViewById(R.id.fromBranchTxt);

        searchButton = view.findViewById(R.id.btn_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code field starts no lookup.
                if(!TextUtils.isEmpty(barcodeEdit.getText().toString())){
                    new InventoryLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,barcodeEdit.getText().toString());
                }
            }
        });

        addOrderButton = view.findViewById(R.id.btn_add_order);
        addOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Add item to order.

                if(TextUtils.isEmpty(newQtyEdit.getText().toString())){
                    return;
                }

                // A quantity equal to the code text is refused, which catches a barcode scanned
                // into the quantity field. For example, code 4006381 with quantity 4006381
                // vibrates, shows a toast and puts the cursor back in the quantity field.
                if(newQtyEdit.getText().toString().equals(barcodeEdit.getText().toString())){
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(800);
                    Toast.makeText(getContext(),"Quantiy is equal to barcode!",Toast.LENGTH_SHORT).show();
                    // The refocus waits 300 ms, letting the toast and the current event finish
                    // before the keyboard is requested again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);
                            newQtyEdit.requestFocus();
                        }
                    }, 300);
                    return;
                }

                // Quantities longer than five characters are refused; "12345" passes and "123456"
                // does not. The check counts characters, so "12.50" is five and passes.
                if(newQtyEdit.getText().toString().length()>5){
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(800);
                    Toast.makeText(getContext(),"Cannot input more than 5 digits in Quantity!",Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);
                            newQtyEdit.requestFocus();
                        }
                    }, 300);
                    return;
                }

                // A null from parseNumber means the text could not be read as a number, and
                // nothing is added.
                Double quantity = AppState.parseNumber(getContext(), newQtyEdit.getText().toString());
                if (quantity == null) return;
                // The line uses the code, price and currency of the last successful lookup, not
                // the current text of the code field.
                String code = lookupCode;
                addOrderItem(quantity,code,price,priceCurrency);
            }
        });


        barcodeEdit = view.findViewById(R.id.editSearchByBarcode);

        // Enter or D-pad centre on the code field starts a lookup. Only ACTION_DOWN is handled so
        // one key press does not run it twice, and returning true consumes the key.
        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_ENTER)||
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                   )) {
                    if(!TextUtils.isEmpty(barcodeEdit.getText().toString())){
                        new InventoryLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,barcodeEdit.getText().toString());
                    }
                    return true;
                }


                // Other keys return false so typing still reaches the field.
                return false;
            }
        });

        newQtyEdit = view.findViewById(R.id.txtNewQty);

        // Enter in the quantity field applies the same checks as the add button and then adds the
        // line. Every Enter is consumed, even on an empty field, while other keys pass through.
        newQtyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_ENTER)||
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                )) {
                    if(TextUtils.isEmpty(newQtyEdit.getText().toString())){
                        return true;
                    }
                    if(newQtyEdit.getText().toString().equals(barcodeEdit.getText().toString())){
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(800);
                        Toast.makeText(getContext(),"Quantity is equal to barcode!",Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                newQtyEdit.requestFocus();
                            }
                        }, 300);
                        return true;
                    }

                    if(newQtyEdit.getText().toString().length()>5){
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(800);
                        Toast.makeText(getContext(),"Cannot input more than 5 digits in Quantity!",Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                newQtyEdit.requestFocus();
                            }
                        }, 300);
                        return true;
                    }


                    Double quantity = AppState.parseNumber(getContext(), newQtyEdit.getText().toString());
                    if (quantity == null) return true;
                    String code = lookupCode;
                    addOrderItem(quantity,code,price,priceCurrency);
                    return true;
                }


                return false;
            }
        });

        //New order, edit order
        Bundle args = getArguments();

        // With no arguments nothing is loaded, and the screen waits for the first line, which
        // creates the order.
        if(args!=null){
            // A fileId opens that order directly; the branch and customer arguments are then not
            // read here.
            if(args.containsKey("fileId")){
                fileId  = args.getString("fileId");
                loadOrder(fileId);

            }else{
                if(args.containsKey("fromBranch")){
                    fromBranch = args.getString("fromBranch");
                }
                if(args.containsKey("fromBranchId")){
                    fromBranchId = args.getString("fromBranchId");
                }
                if(args.containsKey("customerName")){
                    pendingCustomerName = args.getString("customerName");
                }
                // This is set on the UI thread before the search starts, so the title and the
                // background match both use the passed name.
                customerName=pendingCustomerName;
                ((MainActivity)getActivity()).setActionBarTitle(customerName);
                // The match runs off the UI thread. A found id makes later adds go into that
                // order, while no match leaves order null so the first add creates one.
                new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {

                            // The match needs the customer name, exported status, customer-order
                            // type, machine code and tenant id. It may find nothing, and
                            // loadOrder returns early on an empty id.
                            fileId = AppState.getDatabase(getContext()).db.syncEventDao()
                                    .findOrderId(customerName,
                                            OrderStatus.Exported.getCode(),
                                            OrderType.Customer_Order,
                                            AppState.activeMachine.getCode(),
                                            AppState.tenantId);
                            // AsyncTask tasks must be started from the UI thread, so loadOrder,
                            // which starts one, is posted there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadOrder(fileId);
                                }
                            });
                            return null;
                        }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // A viewOrderBarcode argument prefills the code field without starting a lookup.
            if(args.containsKey("viewOrderBarcode")){
                barcodeEdit.setText(args.getString("viewOrderBarcode"));
            }
        }

        // Focus and selection go to the code field so the next scan or typing replaces its text;
        // quantity stays disabled until a lookup succeeds.
        barcodeEdit.requestFocus();
        barcodeEdit.selectAll();
        newQtyEdit.setEnabled(false);

        recyclerView = view.findViewById(R.id.recycler_view);

        // No adapter is set here; loadOrder and addOrderItem set a new one each time they finish.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    /**
     * Loads the order and its lines, builds the totals per currency and updates the UI. A null or
     * empty fileId does nothing. Exceptions are printed and shown as a toast.
     */
    public final void loadOrder(final String fileId){
        // Runs on the thread-pool executor so database reads stay off the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    if(TextUtils.isEmpty(fileId)){
                        return null;
                    }
                    order = AppState.getDatabase(
                            getContext()).getOrder(fileId);
                    // The stored order's name replaces customerName.
                    customerName = order.getName();

                    // A branch label already set from the arguments is kept; otherwise it is
                    // looked up from the order's from-branch id.
                    if(TextUtils.isEmpty(fromBranch)){
                        fromBranch = AppState.findBranchByCode(order.getFromBranchId()).getLabel();
                    }

                    orderItems = AppState.getDatabase(
                            getContext()).getTransactionsByItem(fileId,fromBranch);
                    // total per currency
                    Map<String, Double> totalAmount = new HashMap<String,Double>();
                    // Each line adds cost times weight to the sum for its currency, with a null
                    // currency kept under the empty key. For example, lines of 2.5 x 4 and 1.25 x
                    // 2 in one currency give 12.5.
                    for (int i = 0; i < orderItems.size(); i++) {
                        String currency = orderItems.get(i).currency==null?"":orderItems.get(i).currency;
                        Double value = 0.0;
                        if(totalAmount.containsKey(currency)){
                            value = totalAmount.get(currency);
                            // Removing and putting again replaces the running sum for that key.
                            totalAmount.remove(currency);
                        }

                        value = value + orderItems.get(i).cost*orderItems.get(i).weight;
                        totalAmount.put(currency,
                                value);
                    }
                    StringBuilder amount = new StringBuilder();
                    // Sums are joined with ", ". HashMap gives no fixed order, so with two
                    // currencies either may come first.
                    for (Map.Entry<String, Double> entry : totalAmount.entrySet())
                    {
                        if(amount.length()!=0){
                            amount.append(", ");
                        }
                        // The pattern groups by three digits and keeps up to three decimals, so
                        // 12345.6789 shows as "12,345.679", followed by a space and the currency.
                        amount.append(new DecimalFormat("##,###.###").format(entry.getValue())+" "+entry.getKey());
                    }

                    String finalAmount = amount.toString();

                    // Views may only be touched on the UI thread, so the adapter, total, title and
                    // branch field are set there in one runnable.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // set adapter
                            adapter = new OrderDetailsAdapter(orderItems);
                            recyclerView.setAdapter(adapter);
                            totalAmountEdit.setText(finalAmount);
                            ((MainActivity)getActivity()).setActionBarTitle(order.getName());
                            fromBranchEdit.setText(AppState.findBranchByCode(order.getFromBranchId()).getLabel());
                        }
                    });

                } catch (Exception e) {
                    // Any exception from the reads or the totals is printed, and its message is
                    // shown as a toast on the UI thread.
                    e.printStackTrace();
                    getActivity().runOnUiThread(() -> Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show());
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds one line of the given quantity, price and currency to the current order, creating the
     * order first when none is loaded. It then reloads all lines, rebuilds the per-currency totals
     * as loadOrder does, and clears the inputs. The work runs on the thread-pool executor; a
     * failure is printed and shown as a toast, and leaves the inputs as they were.
     */
    public final void addOrderItem(final double quantity,
                              final String code,
                              final float price,
                              final String priceCurrency){


        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    String itemId;
                    // The item code is resolved to the id the transaction is stored under.
                    itemId = AppState.getDatabase(
                            getActivity()).resolveBranchId(code);


                    // The first line of a new order creates it with Collecting status, under
                    // customerName and the current user and machine, with fromBranchId as both
                    // branch arguments. The returned id becomes fileId, and the order is read back
                    // so later steps can use its branch.
                    if(order==null){
                        fileId = AppState.getDatabase(
                                getContext()).
                                getOrCreateOrder(customerName,
                                        OrderType.Customer_Order,
                                        OrderStatus.Collecting,
                                        AppState.userSession.getUserId(),
                                        AppState.userSession.getUserName(),
                                        AppState.activeMachine.getCode(),
                                        fromBranchId,fromBranchId);
                        order = AppState.getDatabase(getContext()).getOrder(fileId);

                    }


                    // The line carries category Unknown, a second price of 0, transaction type
                    // Normal and a false flag, along with the user and machine.
                    AppState.getDatabase(
                            getContext()).
                            addTransaction(itemId,
                                    fileId,
                                    quantity, ItemCategory.Unknown.getCode(),
                                    price, 0.0F,
                                    AppState.userSession.getUserId(),
                                    AppState.userSession.getUserName(),
                                    AppState.activeMachine.getCode(),
                                    false, TransactionType.Normal,
                                    priceCurrency);

                    if(TextUtils.isEmpty(fromBranch)){
                        fromBranch = AppState.findBranchByCode(order.getFromBranchId()).getLabel();
                    }

                    // All lines are read again rather than appended, so the list and totals
                    // reflect what is stored.
                    orderItems = AppState.getDatabase(
                            getContext()).getTransactionsByItem(fileId,fromBranch);

                    // total per currency
                    Map<String, Double> totalAmount = new HashMap<String,Double>();
                    // Same grouping as in loadOrder: cost times weight is summed per currency,
                    // with a null currency under the empty key.
                    for (int i = 0; i < orderItems.size(); i++) {
                        String currency = orderItems.get(i).currency==null?"":orderItems.get(i).currency;
                        Double value = 0.0;
                        if(totalAmount.containsKey(currency)){
                            value = totalAmount.get(currency);
                            totalAmount.remove(currency);
                        }

                        value = value + orderItems.get(i).cost*orderItems.get(i).weight;
                        totalAmount.put(currency,
                                value);
                    }
                    StringBuilder amount = new StringBuilder();
                    for (Map.Entry<String, Double> entry : totalAmount.entrySet())
                    {
                        if(amount.length()!=0){
                            amount.append(", ");
                        }
                        amount.append(new DecimalFormat("##,###.###").format(entry.getValue())+" "+entry.getKey());
                    }

                    String finalAmount = amount.toString();


                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // set adapter
                            adapter = new OrderDetailsAdapter(orderItems);
                            recyclerView.setAdapter(adapter);
                            totalAmountEdit.setText(finalAmount);
                            // Inputs are cleared only after a successful add, so a failed add
                            // keeps the entered code and quantity for another try.
                            clearInputs();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets the item fields, disables quantity and the add button until the next lookup, and
     * after 300 ms returns focus and the keyboard to the code field. The last lookup's price,
     * currency and code are left in place.
     */
    public void clearInputs(){
        newQtyEdit.setText("");
        itemDescEdit.setText("");
        oldQtyEdit.setText("");
        newQtyEdit.setEnabled(false);
        addOrderButton.setEnabled(false);
        branchBalanceEdit.setText("");
        priceEdit.setText("");
        barcodeEdit.setText("");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(barcodeEdit, InputMethodManager.SHOW_IMPLICIT);
                barcodeEdit.requestFocus();
            }
        }, 300);
    }

    /**
     * Looks up one item code, given as the first parameter. It builds the per-branch balance text,
     * reads the price rows for fromBranch and shows the order quantity for that branch. It then
     * fills the item fields and enables the quantity input. An empty price result clears the
     * inputs and shows a not-found toast instead.
     */
    public class InventoryLookupTask extends AsyncTask<String, String, List<Inventory>> {
        /**
         * Created with the task, so a task must be constructed while the fragment has an activity;
         * it is shown before the search and dismissed afterwards.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * Built in the background and shown in the balance field on the UI thread.
         */
        public String branchBalances;

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Searching...");
            progressDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(List<Inventory> result) {
            // Runs whether or not the item was found, closing the dialog shown in onPreExecute.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public List<Inventory> doInBackground(String... params) {
            String itemCode = params[0];

            // Reset for each run, so balances from a previous code are not carried over.
            branchBalances = "";

            List<Inventory> balance = AppState.getDatabase(getActivity()).getInventoryWithOrders(itemCode,
                    AppState.activeMachine.getCode());
            if(balance!=null && balance.size()>0) {
                for (int i = 0; i < balance.size(); i++) {
                    // Each row adds "branch:balance||", so rows A with 10 and B with 3.25 give
                    // "A:10||B:3.25||", trailing separator included.
                    branchBalances = branchBalances
                            + balance.get(i).getDEPSTK()
                            + ":"
                            + new DecimalFormat("##,###.###").format(balance.get(i).getBal())
                            + "||";

                }
            }

            // Price rows are limited to fromBranch; when there are none, nothing further is
            // filled.
            List<Inventory> priceList = AppState.getDatabase(getActivity()).getInventoryByBranch(itemCode,
                    fromBranch);
            if(priceList==null || priceList.size()==0){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearInputs();
                        Toast.makeText(getActivity(),"DATA NOT FOUND",Toast.LENGTH_SHORT).show();
                    }
                });
                // Returning null still reaches onPostExecute, which closes the dialog.
                return null;
            }


            // Balances are read again to find the row for fromBranch; only the first match is
            // used.
            List<Inventory> orderBalance = AppState.getDatabase(
                    getContext()).getInventoryWithOrders(itemCode,
                    AppState.activeMachine.getCode());
            for (int i = 0; i < orderBalance.size(); i++) {

                Inventory stockTake = orderBalance.get(i);
                if(stockTake.getDEPSTK().equals(fromBranch)){
                    // The order quantity is rounded to a whole number for display; for example,
                    // 2.5 shows as 3.
                    String qty = String.valueOf(Math.round(stockTake.getOrderQTY()));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            oldQtyEdit.setText(qty);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                    newQtyEdit.requestFocus();
                                }
                            }, 300);

                        }
                    });
                    break;
                }

            }

            // Item fields are filled on the main activity's UI thread; the first price row
            // supplies the price, currency, name and wholesale hint.
            AppState.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (priceList!=null&&priceList.size() > 0) {
                        Inventory item = priceList.get(0);
                        price  = (float)item.getSALEPRICE();
                        priceCurrency = item.getPriceCurrency();
                        // lookupCode is set together with price and currency, so the add path uses
                        // a matching set.
                        lookupCode = itemCode;

                        itemDescEdit.setText(item.getGONAME().toString());
                        String salePrice =new DecimalFormat("##,###.###").format(item.getSALEPRICE());
                        priceEdit.setText(salePrice);

                        String wholeSalePrice=new DecimalFormat("##,###.###").format(item.getWHOLESALEPRICE());
                        // The price field ends up showing the formatted sale price followed by a
                        // space and the price currency.
                        priceEdit.setText(salePrice+" "+item.getPriceCurrency());
                        // The wholesale price is shown as the field hint, prefixed with "W: ".
                        priceLayout.setHint("W: "+wholeSalePrice);

                        branchBalanceEdit.setText(branchBalances);

                        // Quantity and add are enabled only here, after a price is known.
                        newQtyEdit.setEnabled(true);
                        addOrderButton.setEnabled(true);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                newQtyEdit.requestFocus();
                            }
                        }, 300);

                    } else {

                        Toast.makeText(getActivity(), "DATA NOT FOUND", Toast.LENGTH_SHORT).show();
                        priceList.clear();
                        InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(barcodeEdit.getWindowToken(), 0);

                    }

                }
            });


            // The list is returned to onPostExecute, which only closes the dialog.
            return priceList;
        }
    }

}
