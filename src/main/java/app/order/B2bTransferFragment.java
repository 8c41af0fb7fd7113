/*
 * A fragment screen that records stock moving from one branch to another. The user scans or types
 * a barcode, and a background search fills in the item's description and price, plus the rounded
 * balance/in/out figures for the source and destination branches. A quantity entered after that is
 * stored as a transaction on a B2B order. The order's identity lives in fileId, header and
 * reference. These come either from a "fileId" argument or from a lookup keyed on the built
 * reference, and loadByFileId then fills in header and the item list. Database work runs on
 * AsyncTask's thread pool, and each result is handed back to the UI thread with runOnUiThread.
 */
package app.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.ArrayList;
import java.util.List;

import adapters.CustomerOrderDetailsAdapter;
import app.data.ItemCategory;
import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.ContactRecord;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.TransactionType;

import org.json.JSONException;

/**
 * All inputs are bound in onCreateView, so the listeners and background tasks below need the view
 * to exist and the fragment to be attached to an activity.
 */
public class B2bTransferFragment extends Fragment {

    /**
     * Set by SearchTask to true when the barcode has a row in the source branch but none in the
     * destination branch. addItem then creates the destination inventory row before recording the
     * transaction. It starts as false in onCreateView.
     */
    private Boolean newItemFlag;
    /**
     * Stays null until loadByFileId reads an order. While it is null, addItem calls
     * getOrCreateOrder and stores only the returned id in fileId, so header itself remains null.
     */
    private OrderHeader header;
    /**
     * Id of the order whose transactions are listed. It can come from the arguments, from the
     * background findOrderId lookup, or from getOrCreateOrder in addItem.
     */
    private String fileId;

    private TextInputEditText priceEdit;
    private TextInputEditText balanceEdit;
    private TextInputEditText toBalanceEdit;
    private TextInputEditText oldQtyEdit;
    private TextInputEditText itemDescEdit;
    private TextInputEditText fromBranchEdit, toBranchEdit;

    private EditText barcodeEdit;

    private ImageButton addButton;
    private ImageButton searchButton;
    private TextInputEditText newQtyEdit;

    private TextInputLayout qtyLayout;

    private RecyclerView recyclerView;
    private CustomerOrderDetailsAdapter adapter;
    private List<ContactRecord> items;
    /**
     * The branch labels are what the inventory queries and DEPSTK comparisons use. The ids are
     * only passed to getOrCreateOrder.
     */
    private String fromBranch, fromBranchId;
    private String toBranch, toBranchId;
    /**
     * Built as "B2B_" + fromBranch + "_" + toBranch. For example, labels "A" and "B" give
     * "B2B_A_B". A loaded order replaces it with the header's name.
     */
    private String reference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.b2b_search_layout, container, false);

        itemDescEdit = rootView.findViewById(R.id.textITEMDESC);
        priceEdit = rootView.findViewById(R.id.txtPRICE);
        fromBranchEdit = rootView.findViewById(R.id.fromBranchTxt);
        balanceEdit = rootView.findViewById(R.id.txtBal);
        toBranchEdit = rootView.findViewById(R.id.toBranchTxt);
        toBalanceEdit = rootView.findViewById(R.id.to_txtBal);
        oldQtyEdit = rootView.findViewById(R.id.txtOldQTY);
        newQtyEdit = rootView.findViewById(R.id.txtNewQty);
        qtyLayout = rootView.findViewById(R.id.txtQtyLayout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // No search has run yet, so an add before any search skips creating inventory.
        newItemFlag = false;

        addButton = rootView.findViewById(R.id.btn_add_order);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing happens unless both the quantity and the barcode text are non-empty. An
                // empty field is ignored without a message.
                if (!TextUtils.isEmpty(newQtyEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(barcodeEdit.getText().toString())) {

                        // Guards against a scan landing in the quantity field. When the two texts
                        // match exactly, the phone vibrates, a toast is shown, and the quantity
                        // field gets the keyboard and focus back after 300 ms, without adding
                        // anything.
                        if (newQtyEdit.getText().toString().equals(barcodeEdit.getText().toString())) {
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(800);
                            Toast.makeText(getContext(), "Quantiy is equal to barcode!", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    final InputMethodManager inputMethodManager =
                                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);

                                    newQtyEdit.requestFocus();
                                }
                            }, 300);
                        } else if (newQtyEdit.getText().toString().length() > 5) {
                            // The limit counts characters, not value. "99999" passes, while
                            // "123456" is refused. A decimal such as "12.50" also counts its
                            // point.
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(800);
                            Toast.makeText(getContext(), "Cannot input more than 5 digits in Quantity!", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    final InputMethodManager inputMethodManager =
                                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);

                                    newQtyEdit.requestFocus();
                                }
                            }, 300);
                        } else {
                            // When parseNumber yields null, the click ends without adding.
                            // Otherwise the parsed value and the raw barcode text go to addItem.
                            Double qty = AppState.parseNumber(getContext(), newQtyEdit.getText().toString());
                            if (qty == null) return;
                            addItem(qty, barcodeEdit.getText().toString());
                        }
                    }
                }

            }
        });


        // A non-empty barcode starts a SearchTask. The thread-pool executor lets repeated searches
        // run side by side instead of queueing behind one another.
        searchButton = rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(barcodeEdit.getText().toString())) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barcodeEdit.getText().toString());
                }
            }
        });

        // This field is assigned after the add and search listeners that read it are set up. Those
        // listeners only read it on a click, which comes after onCreateView returns.
        barcodeEdit = rootView.findViewById(R.id.editSearchByBarcode);
        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down of Enter or D-pad center starts a search. That key-down is
                // consumed even when the barcode is empty. Other keys and key-up return false, so
                // the field still handles them itself.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (!TextUtils.isEmpty(barcodeEdit.getText().toString())) {
                        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barcodeEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });


        // Enter in the quantity field applies the same checks as the add button: equal-to-barcode,
        // more than 5 characters, and unparseable. The only difference is that the barcode
        // emptiness is tested first.
        newQtyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (!TextUtils.isEmpty(barcodeEdit.getText().toString())) {
                        if (!TextUtils.isEmpty(newQtyEdit.getText().toString())) {
                            if (newQtyEdit.getText().toString().equals(barcodeEdit.getText().toString())) {
                                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(800);
                                Toast.makeText(getContext(), "Quantiy is equal to barcode!", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        final InputMethodManager inputMethodManager =
                                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputMethodManager.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);

                                        newQtyEdit.requestFocus();
                                    }
                                }, 300);
                                // Consuming the key keeps Enter from reaching the field while the
                                // rejected quantity is refocused.
                                return true;
                            } else if (newQtyEdit.getText().toString().length() > 5) {
                                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(800);
                                Toast.makeText(getContext(), "Cannot input more than 5 digits in Quantity!", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        final InputMethodManager inputMethodManager =
                                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputMethodManager.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);

                                        newQtyEdit.requestFocus();
                                    }
                                }, 300);
                                return true;
                            } else {
                                Double qty = AppState.parseNumber(getContext(), newQtyEdit.getText().toString());
                                // An unparseable quantity still consumes the key, so nothing else
                                // reacts to that Enter.
                                if (qty == null) return true;
                                addItem(qty, barcodeEdit.getText().toString());
                            }
                        }
                    }
                    // Every Enter key-down is consumed here, including when either field is empty.
                    return true;
                }
                return false;
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts empty. loadByFileId and addItem replace the whole list, and each time they
        // replace the adapter too.
        items = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            // With a "fileId" argument, the order is loaded directly and the branch arguments are
            // not read. The branch labels then come from the loaded header.
            if (args.containsKey("fileId")) {
                loadByFileId(fileId = args.getString("fileId"));
            } else {
                // Each branch key is optional. A missing one leaves its field null, and Java
                // string concatenation then writes "null" into the reference, for example
                // "B2B_null_B".
                if (args.containsKey("fromBranch")) {
                    fromBranch = args.getString("fromBranch");
                }
                if (args.containsKey("fromBranchId")) {
                    fromBranchId = args.getString("fromBranchId");
                }
                if (args.containsKey("toBranchId")) {
                    toBranchId = args.getString("toBranchId");
                }
                if (args.containsKey("toBranch")) {
                    toBranch = args.getString("toBranch");
                }
                reference = "B2B_" + fromBranch + "_" + toBranch;
                ((MainActivity) getActivity()).setActionBarTitle(reference);
                toBranchEdit.setText(toBranch);
                fromBranchEdit.setText(fromBranch);

                // Looks up an existing order id for this reference, the Exported status, the B2B
                // type, the active machine and the tenant. The lookup runs off the main thread,
                // and the result is then loaded on the UI thread.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        fileId = AppState.getDatabase(getContext()).db.syncEventDao().findOrderId(reference, OrderStatus.Exported.getCode(), OrderType.B2B, AppState.activeMachine.getCode(), AppState.tenantId);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the lookup gives a null or empty id, loadByFileId returns
                                // at once. header stays null, so the first addItem creates the
                                // order.
                                loadByFileId(fileId);
                            }
                        });
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            // Prefills the barcode without starting a search. The user still presses Enter or the
            // search button.
            if (args.containsKey("viewOrderBarcode")) {
                barcodeEdit.setText(args.getString("viewOrderBarcode"));
            }


        }
        // Selecting all makes the next scan or typed code replace the prefilled text instead of
        // appending to it.
        barcodeEdit.requestFocus();
        barcodeEdit.selectAll();

        return rootView;
    }

    /**
     * Looks up one barcode in both branches and fills the form. The dialog is shown before the
     * background work starts and dismissed in onPostExecute.
     */
    @SuppressLint("NewApi")
    private class SearchTask extends AsyncTask<String, String, List<Inventory>> {
        /**
         * Built when the task is constructed, so the fragment must be attached to an activity at
         * that moment.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Searching...");
            progressDialog.show();
        }

        @Override
        protected List<Inventory> doInBackground(String... strings) {
            final String barcode = strings[0];
            // Both queries use the same barcode but different branch labels. An empty source
            // result counts as "not found", whatever the destination holds.
            final List<Inventory> fromRows = AppState.getDatabase(getActivity()).getInventoryByBranch(barcode, fromBranch);
            final List<Inventory> toRows = AppState.getDatabase(getActivity()).getInventoryByBranch(barcode, toBranch);
            if (fromRows != null && fromRows.size() != 0) {
                // Show the quantity already ordered for the destination branch, if any
                final List<Inventory> transferRows = AppState.getDatabase(getContext()).getInventoryWithOrders(barcode, AppState.activeMachine.getCode());
                // Scans the rows that have orders for the active machine, and stops at the first
                // whose DEPSTK equals the destination label. Its order quantity is rounded, so
                // 12.6 shows as "13". With no match, the old-quantity field keeps its previous
                // text.
                for (int i = 0; i < transferRows.size(); i++) {
                    Inventory row = transferRows.get(i);
                    if (row.getDEPSTK().equals(toBranch)) {
                        final String qtyText = String.valueOf(Math.round(row.getOrderQTY()));
                        getActivity().runOnUiThread(new Runnable() {

                            public void run() {
                                oldQtyEdit.setText(qtyText);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                        final InputMethodManager inputMethodManager =
                                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputMethodManager.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);

                                        newQtyEdit.requestFocus();
                                    }
                                }, 300);
                            }
                        });
                        break;
                    }
                }
                // Posts through AppState.mainActivity rather than getActivity, and fills the form
                // from the first source row.
                AppState.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (fromRows != null && fromRows.size() > 0) {

                            // The description and the price come only from the first source row,
                            // even when several rows match.
                            itemDescEdit.setText(fromRows.get(0).getGONAME().toString());
                            // addItem parses this text as the price of a new inventory row, so it
                            // keeps every decimal.
                            priceEdit.setText(String.valueOf(fromRows.get(0).getSALEPRICE()));
                            Inventory fromInventory = fromRows.get(0);

                            // When the destination row exists, no inventory will be created. Its
                            // balance, in and out values are each rounded. For example, 40.4, 50
                            // and 9.6 show as "40/50/10".
                            if (toRows != null && toRows.size() > 0) {
                                newItemFlag = false;
                                Inventory toInventory = toRows.get(0);
                                toBranchEdit.setText(toInventory.getDEPSTK());
                                toBalanceEdit.setText(
                                        String.valueOf(Math.round(toInventory.getBal()))
                                                + "/" + String.valueOf(Math.round(toInventory.getQIN()))
                                                + "/" + String.valueOf(Math.round(toInventory.getQOUT()))
                                );
                            } else {
                                // With no destination row, the next add creates one under the
                                // destination label.
                                newItemFlag = true;
                            }

                            fromBranchEdit.setText(fromInventory.getDEPSTK());
                            // The source figures use the same rounded balance/in/out format as the
                            // destination ones.
                            balanceEdit.setText(
                                    String.valueOf(Math.round(fromInventory.getBal()))
                                            + "/" + String.valueOf(Math.round(fromInventory.getQIN()))
                                            + "/" + String.valueOf(Math.round(fromInventory.getQOUT()))
                            );

                            // The keyboard and focus move to the quantity field 300 ms later,
                            // ready for the amount.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    final InputMethodManager inputMethodManager =
                                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.showSoftInput(newQtyEdit, InputMethodManager.SHOW_IMPLICIT);

                                    newQtyEdit.requestFocus();
                                }
                            }, 300);
                        } else {
                            Toast.makeText(getActivity(), "DATA NOT FOUND", Toast.LENGTH_SHORT).show();
                            fromRows.clear();
                            final InputMethodManager inputMethodManager =
                                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(barcodeEdit.getWindowToken(), 0);
                        }
                    }
                });

                // onPostExecute receives these rows but does not read them.
                return fromRows;
            } else {
                // Not found: the quantity, old-quantity and barcode fields are cleared, and a
                // toast is shown. Description, price and balances keep what an earlier search put
                // there. The barcode field is refocused after 300 ms.
                getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                        newQtyEdit.setText("");
                        oldQtyEdit.setText("");
                        barcodeEdit.setText("");

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                final InputMethodManager inputMethodManager =
                                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(barcodeEdit, InputMethodManager.SHOW_IMPLICIT);

                                barcodeEdit.requestFocus();
                            }
                        }, 300);
                        Toast.makeText(getActivity(), "DATA NOT FOUND", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Inventory> results) {
            // Runs whether or not the search found anything. It closes the dialog and moves focus
            // to the quantity field and its layout.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            newQtyEdit.setFocusableInTouchMode(true);
            newQtyEdit.requestFocus();
            qtyLayout.setFocusableInTouchMode(true);
            qtyLayout.requestFocus();


        }
    }

    /**
     * Loads the header and details of an order and shows them. A null or empty id returns without
     * changing any state. Other exceptions are printed and shown as a toast.
     */
    private void loadByFileId(final String fileId) {
        // The database reads run here. Widget updates are posted to the UI thread, because views
        // may only be touched there.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (TextUtils.isEmpty(fileId)) {
                        return null;
                    }
                    header = AppState.getDatabase(getContext()).getOrder(fileId);
                    // Once a header is loaded, addItem stops creating orders and reuses fileId.
                    // The reference also takes the stored order name.
                    reference = header.getName();
                    items = AppState.getDatabase(getContext()).getBranchTransactions(fileId);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter replaces the old one instead of notifying it, so the
                            // list always shows exactly the rows just read.
                            adapter = new CustomerOrderDetailsAdapter(items);
                            recyclerView.setAdapter(adapter);

                            ((MainActivity) getActivity()).setActionBarTitle(header.getName());
                            // Header branch codes are mapped back to labels, and those labels
                            // drive later inventory searches and new destination rows.
                            fromBranch = AppState.findBranchByCode(header.getFromBranchId()).getLabel();
                            fromBranchEdit.setText(fromBranch);
                            toBranch = AppState.findBranchByCode(header.getToBranchId()).getLabel();
                            toBranchEdit.setText(toBranch);
                        }
                    });

                    return null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    getActivity().runOnUiThread(() -> Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show());
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Records one quantity for a barcode on the current order. If needed, it first creates the
     * destination inventory row and the order. It then reloads the list and clears the inputs.
     * Everything runs on a pool thread, and each UI change is posted back.
     */
    private void addItem(final double qty, final String barcode) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The resolved code is the item key both for the new inventory row and for the
                    // transaction.
                    final String itemCode = AppState.getDatabase(getActivity()).resolveBranchId(barcode);
                    if (newItemFlag) {
                        // The price defaults to 0 when the field is empty. Text that parseDouble
                        // rejects throws and ends up in the outer catch, so nothing is recorded.
                        Double itemPrice = 0.00;
                        if (!TextUtils.isEmpty(priceEdit.getText().toString())) {
                            itemPrice = Double.parseDouble(priceEdit.getText().toString());
                        }
                        // The row id joins the item code and the destination label, so "1234" and
                        // branch "B" give "1234-B". The row starts with zero balance and movement
                        // values.
                        Inventory item = new Inventory(itemCode.concat("-").concat(toBranch),
                                itemCode,
                                toBranch,
                                itemDescEdit.getText().toString(),
                                itemPrice,
                                0.00,
                                0.00,
                                0.00,
                                0.00,
                                0.00,
                                AppState.tenantId,
                                DateFormats.now(),
                                AppState.userSession.getUserId(),
                                false
                                , ""
                        );
                        // A JSONException from addInventory stops the add before any order or
                        // transaction is created, and its message is shown.
                        try {
                            AppState.getDatabase(getActivity()).addInventory(item);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "ERROR: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            return null;
                        }


                    }

                    // An order is requested only while no header is loaded. It takes the
                    // reference, the Collecting status, the user, the machine and both branch ids.
                    // The id it returns becomes fileId.
                    if (header == null) {
                        fileId = AppState.getDatabase(getContext())
                                .getOrCreateOrder(reference,
                                        OrderType.B2B,
                                        OrderStatus.Collecting,
                                        AppState.userSession.getUserId(),
                                        AppState.userSession.getUserName(),
                                        AppState.activeMachine.getCode(),
                                        fromBranchId,
                                        toBranchId
                                );
                    }

                    // The transaction carries the quantity unchanged, the Unknown category, the
                    // Normal type and the current user and machine.
                    AppState.getDatabase(getContext()).addTransaction(itemCode,
                            fileId,
                            qty,
                            ItemCategory.Unknown.getCode(),
                            0,
                            0,
                            AppState.userSession.getUserId(),
                            AppState.userSession.getUserName(),
                            AppState.activeMachine.getCode(),
                            false,
                            TransactionType.Normal,
                            "");


                    // Rereads all transactions of the order, so the list reflects what was saved,
                    // including rows added earlier.
                    items = AppState.getDatabase(getContext()).getBranchTransactions(fileId);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new CustomerOrderDetailsAdapter(items);
                            recyclerView.setAdapter(adapter);
                            // Inputs are cleared only after a successful save. After a failure,
                            // the entered values stay for another attempt.
                            clearInputs();

                        }
                    });
                } catch (final Exception e) {
                    // Any other failure, such as a bad price or a failing database call, is
                    // printed and its message shown. The inputs are left untouched.
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Empties every entry and result field except the two branch fields, which keep their labels
     * for the next item. After 300 ms, it gives the barcode field the keyboard and focus for the
     * next scan. newItemFlag and the order fields are left as they are.
     */
    public void clearInputs() {
        newQtyEdit.setText("");
        oldQtyEdit.setText("");
        priceEdit.setText("");
        itemDescEdit.setText("");
        balanceEdit.setText("");
        toBalanceEdit.setText("");
        barcodeEdit.setText("");

        new Handler().postDelayed(new Runnable() {
            public void run() {

                final InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(barcodeEdit, InputMethodManager.SHOW_IMPLICIT);

                barcodeEdit.requestFocus();
            }
        }, 300);
    }

}
