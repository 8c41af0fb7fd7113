/*
 * Runs a physical stock count for one branch. The user types or scans a barcode, and a background
 * search looks up its inventory rows. If the branch already has a row, the previous quantity is
 * shown and the quantity field is unlocked; otherwise a dialog collects a new item together with
 * its count. Each accepted quantity becomes a transaction on a count order, which is created the
 * first time something is added while no header is loaded. After every write, that order's
 * transactions for the branch are reloaded and bound to the list through a new adapter. The order
 * and branch fields are shared: background tasks write them and UI callbacks read them.
 */
package app.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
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
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.ScanBarcodeActivity;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.ArrayList;
import java.util.List;

import adapters.PhysicalSearchAdapter;
import app.data.ItemCategory;
import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.PricingRecord;
import app.model2.TransactionType;

/**
 * All fields are public and mutable, and several (items, currentHeader, fileId, fromBranch,
 * countTitle) are assigned from background threads inside AsyncTask bodies. They are then read on
 * the UI thread in posted runnables and listeners.
 */
public class PhysicalCountFragment
        extends Fragment {
    /**
     * Holds the latest transaction rows for the open count. It is replaced wholesale by loadFile,
     * addToOrder and the dialog save, never edited in place, and each replacement is wrapped in a
     * fresh PhysicalSearchAdapter.
     */
    public List<PricingRecord> items;

    public RecyclerView recyclerView;
    public PhysicalSearchAdapter adapter;


    public ImageButton searchButton;
    public ImageButton addOrderButton;
    public ImageButton scanButton;
    public TextInputEditText barcodeEdit;
    /**
     * Guards showQuantityDialog against opening a second dialog. It is set just after show() and
     * cleared by a successful save, by the No button and by cancel.
     */
    public boolean dialogOpen = false;

    /**
     * Read from the "CAMERA_BARCODE" shared preference, default false. It only decides whether the
     * scan button is visible.
     */
    public boolean useCamera = false;

    public TextInputEditText itemDescEdit;
    public TextInputEditText oldQtyEdit;
    public TextInputEditText qtyEdit;

    /**
     * Stays null until loadFile reads an order or the first quantity is added. While it is null,
     * every add path creates or fetches the order by countTitle and then reads it back, which also
     * sets fileId.
     */
    public OrderHeader currentHeader;
    /**
     * Branch label. It is compared against each inventory row's DEPSTK, passed to
     * getTransactionsByItem, and used to build new inventory ids.
     */
    public String fromBranch;
    /**
     * Name used to find or create the count order. In loadFile it is overwritten with the loaded
     * order's name.
     */
    public String countTitle;
    public String fileId;
    /**
     * Branch code passed as both branch arguments when a count order is created.
     */
    public String fromBranchId;


    /**
     * Adds one counted quantity for a barcode in the background. It maps the barcode through
     * resolveBranchId and makes sure an order exists. It then records a Normal transaction with
     * category Unknown, two zero amounts and an empty trailing string, reloads the list and resets
     * the inputs on the UI thread. If anything throws, a toast shows the message and the inputs
     * are left as typed so the entry can be retried.
     */
    public final void addToOrder(double qty, String barcode) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    String mainBarcode = AppState.getDatabase(getActivity()).resolveBranchId(barcode);
                    if (currentHeader == null) {
                        // Status Collecting and fromBranchId in both branch positions. Reading the
                        // header back on the next line makes later calls skip this block.
                        fileId = AppState.getDatabase(getContext()).getOrCreateOrder(
                                countTitle,
                                OrderType.Physical_Count,
                                OrderStatus.Collecting,
                                AppState.userSession.getUserId(),
                                AppState.userSession.getUserName(),
                                AppState.activeMachine.getCode(),
                                fromBranchId,
                                fromBranchId);
                        currentHeader = AppState.getDatabase(getContext()).getOrder(fileId);
                    }
                    AppState.getDatabase(getContext()).addTransaction(
                            mainBarcode,
                            fileId,
                            qty, ItemCategory.Unknown.getCode(),
                            0.0f,
                            0.0f,
                            AppState.userSession.getUserId(),
                            AppState.userSession.getUserName(),
                            AppState.activeMachine.getCode(),
                            false,
                            TransactionType.Normal,
                            "");
                    // fromBranch is empty when the fragment was opened from a fileId, because then
                    // the branch arguments are not read. The label is then looked up from the
                    // header's branch code.
                    if (TextUtils.isEmpty(fromBranch)) {
                        fromBranch = AppState.findBranchByCode(currentHeader.getFromBranchId()).getLabel();
                    }
                    // Reloads after the write, so the new transaction appears in the rebuilt list.
                    items = AppState.getDatabase(getContext()).getTransactionsByItem(fileId, fromBranch);
                    // Views may only be touched on the main thread, so the adapter swap and the
                    // reset are posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new PhysicalSearchAdapter(items);
                            recyclerView.setAdapter(adapter);
                            resetInputs();
                        }
                    });
                } catch (Exception exc) {
                    exc.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Request code 617 is the value onActivityResult checks to recognise this scan's result.
     */
    public void scanBarcode() {
        Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
        startActivityForResult(intent, 617);
    }

    /**
     * Clears every input and locks the quantity field and add button until the next successful
     * search unlocks them. After 300 ms it asks for the soft keyboard on the barcode box and
     * focuses it, ready for the next item.
     */
    public void resetInputs() {
        oldQtyEdit.setText("");
        qtyEdit.setText("");
        qtyEdit.setEnabled(false);
        addOrderButton.setEnabled(false);
        itemDescEdit.setText("");
        barcodeEdit.setText("");
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(barcodeEdit, InputMethodManager.SHOW_IMPLICIT);
                barcodeEdit.requestFocus();
            }
        };
        handler.postDelayed(r, 300);
    }

    /**
     * Opens an existing count in the background. It reads the header, takes countTitle from the
     * order name, fills fromBranch if empty, loads the transactions, then binds them and sets the
     * action bar title on the UI thread. An empty or null id returns at once, leaving
     * currentHeader null. The parameter shadows the field and the field is not assigned here; both
     * callers in onCreateView set fileId before calling, which later adds depend on.
     */
    public final void loadFile(String fileId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    if (TextUtils.isEmpty(fileId)) {
                        return null;
                    }
                    currentHeader = AppState.getDatabase(getContext()).getOrder(fileId);
                    countTitle = currentHeader.getName();
                    if (TextUtils.isEmpty(fromBranch)) {
                        fromBranch = AppState.findBranchByCode(currentHeader.getFromBranchId()).getLabel();
                    }
                    items = AppState.getDatabase(getContext()).getTransactionsByItem(fileId, fromBranch);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new PhysicalSearchAdapter(items);
                            recyclerView.setAdapter(adapter);
                            ((MainActivity) getActivity()).setActionBarTitle(currentHeader.getName());
                        }
                    });
                    return null;
                } catch (Exception exc) {
                    exc.printStackTrace();
                    getActivity().runOnUiThread(() -> Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show());
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null result means the barcode has no inventory rows at all, so name, price and product id
     * are editable and the id is prefilled from the barcode box. A non-null result is the first
     * row of an item that exists but not for this branch; its name, price and id are shown
     * read-only. Yes records the count, creates the branch inventory row and refreshes the list.
     */
    public void showQuantityDialog(final Inventory result) {
        try {
            // Silently ignores a request while another quantity dialog is showing.
            if (dialogOpen)
                return;
            // Permissions apply only when claims is set. With a list present, both
            // "canAddTransactions" and "canInsertNewInventory" must be in it, otherwise the dialog
            // is skipped with no message.
            if (AppState.claims != null && !AppState.claims.contains("canAddTransactions"))
                return;
            if (AppState.claims != null && !AppState.claims.contains("canInsertNewInventory"))
                return;
            LayoutInflater li = LayoutInflater.from(getContext());
            // Inflated with no parent, since the AlertDialog supplies the window the view is
            // placed in.
            View promptsView = li.inflate(R.layout.new_order_physical, null);

            final EditText quantityEdit = promptsView.findViewById(R.id.editOrderQTY);
            final EditText productNameEdit = promptsView.findViewById(R.id.editGONAME);
            final EditText productIdEdit = promptsView.findViewById(R.id.editGOID);
            final EditText priceEdit = promptsView.findViewById(R.id.editPrice);
            final EditText fromBranchEdit = promptsView.findViewById(R.id.editDeptsk);

            fromBranchEdit.setText(fromBranch);
            fromBranchEdit.setEnabled(false);

            if (result != null) {
                productNameEdit.setText(result.getGONAME());
                productNameEdit.setEnabled(false);
                priceEdit.setText(String.valueOf(result.getSALEPRICE()));
                priceEdit.setEnabled(false);
                productIdEdit.setText(result.getGOID());
                productIdEdit.setEnabled(false);
            } else {
                productIdEdit.setEnabled(true);
                productIdEdit.setText(barcodeEdit.getText().toString());
                priceEdit.setEnabled(true);
                productNameEdit.setEnabled(true);
            }
            // The dialog has no builder buttons. Yes and No come from the inflated layout, so
            // every close path must call dismiss and clear dialogOpen itself.
            final AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .create();
            dialog.setView(promptsView);

            promptsView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty quantity keeps the dialog open with a prompt.
                    if (quantityEdit.getText() == null || TextUtils.isEmpty(quantityEdit.getText().toString())) {
                        Toast.makeText(v.getContext(), "Insert Quantity or Press Cancel", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final String barcodeText = barcodeEdit.getText().toString();
                    final String quantity = quantityEdit.getText().toString();
                    // Rejects a quantity whose text is identical to the barcode box, for example
                    // both "4006381". It vibrates for 800 ms, shows a toast, and after 300 ms puts
                    // focus and the keyboard back on the quantity box.
                    if (quantity.equals(barcodeText)) {
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(800);
                        Toast.makeText(getContext(), "Quantiy is equal to barcode!", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(quantityEdit, InputMethodManager.SHOW_IMPLICIT);
                                quantityEdit.requestFocus();
                            }
                        };
                        handler.postDelayed(r, 300);
                        return;
                    }
                    // Counts characters, not digits. "12345" and "12.50" pass, while "123456" and
                    // "1000.5" (six characters) are rejected with the same vibrate-and-refocus
                    // handling.
                    if (quantity.length() > 5) {
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(800);
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(quantityEdit, InputMethodManager.SHOW_IMPLICIT);
                                quantityEdit.requestFocus();
                            }
                        };
                        handler.postDelayed(r, 300);
                        Toast.makeText(getContext(), "Cannot input more than 5 digits in Quantity!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final String itemName = productNameEdit.getText().toString();
                    // An empty price becomes 0.0. Otherwise parseNumber decides, and a null result
                    // stops the save with the dialog still open.
                    final Double price = TextUtils.isEmpty(priceEdit.getText()) ? Double.valueOf(0.0d) : AppState.parseNumber(getContext(), priceEdit.getText().toString());
                    if (price == null) return;

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            try {
                                // The key comes from the main barcode box captured at click time.
                                // Text in the dialog's product id box is not read when saving.
                                String mainBarcode = AppState.getDatabase(getContext()).resolveBranchId(barcodeText);
                                // No resolved barcode means nothing is written; the dialog stays
                                // open after the toast.
                                if (TextUtils.isEmpty(mainBarcode)) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getContext(), "Main Barcode is emtpy!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return null;
                                }
                                // Double.parseDouble accepts only Java's numeric syntax. A value
                                // it cannot read throws NumberFormatException, which is caught
                                // below and shown as a toast, with nothing saved and the dialog
                                // still open.
                                double qty = Double.parseDouble(quantity);
                                // Same lazy order creation as addToOrder, so whichever path adds
                                // first creates the order and both later reuse fileId.
                                if (currentHeader == null) {
                                    fileId = AppState.getDatabase(getContext())
                                            .getOrCreateOrder(countTitle,
                                                    OrderType.Physical_Count, OrderStatus.Collecting,
                                                    AppState.userSession.getUserId(), AppState.userSession.getUserName(),
                                                    AppState.activeMachine.getCode(), fromBranchId, fromBranchId);
                                    currentHeader = AppState.getDatabase(getContext()).getOrder(fileId);

                                }
                                // The transaction is written before the inventory row. If
                                // addInventory then throws, the count is already recorded and only
                                // the row is missing.
                                AppState.getDatabase(getContext())
                                        .addTransaction(mainBarcode, fileId, qty,
                                                ItemCategory.Unknown.getCode(), 0.0f, 0.0f,
                                                AppState.userSession.getUserId(), AppState.userSession.getUserName(),
                                                AppState.activeMachine.getCode(), false, TransactionType.Normal, "");
                                // The id joins barcode and branch label with a dash, so barcode
                                // "4006381" in branch "Main" gives "4006381-Main". The dialog
                                // price and counted quantity are stored with four zero amounts
                                // between them, stamped with tenant, current time and user id.
                                Inventory newInv = new Inventory(
                                        mainBarcode.concat("-").concat(fromBranch),
                                        mainBarcode,
                                        fromBranch,
                                        itemName,
                                        price,
                                        0.0d,
                                        0.0d,
                                        0.0d,
                                        0.0d,
                                        qty,
                                        AppState.tenantId,
                                        DateFormats.now(),
                                        AppState.userSession.getUserId(),
                                        false,
                                        "");
                                AppState.getDatabase(getContext()).addInventory(newInv);
                                items = AppState.getDatabase(getContext()).getTransactionsByItem(fileId, fromBranch);
                                // Closes the dialog only after both writes and the reload
                                // succeeded, then rebinds the list and resets the inputs for the
                                // next scan.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                        dialogOpen = false;
                                        adapter = new PhysicalSearchAdapter(items);
                                        recyclerView.setAdapter(adapter);
                                        resetInputs();
                                    }
                                });
                            } catch (Exception exc) {
                                exc.printStackTrace();
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            return null;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            // Cancels without saving anything; the barcode box keeps its text.
            promptsView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialogOpen = false;
                }
            });
            // Back or a touch outside closes the dialog as Cancel does.
            dialog.setOnCancelListener(d -> dialogOpen = false);
            dialog.show();
            // Set only after show() returns, so if building or showing the dialog throws, the flag
            // stays false and a later search can try again.
            dialogOpen = true;
            quantityEdit.requestFocus();
        } catch (Exception exc) {
            Log.d("PHYSICAL_TAG", exc.toString());
            Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only request code 617 with a SUCCESS result is handled here; anything else goes to the
     * superclass. A returned barcode's displayValue fills the barcode box and starts the same
     * search as pressing Enter. Missing data instead writes the text "no barcode found" into the
     * box without searching.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 617 && resultCode == CommonStatusCodes.SUCCESS) {
            if (data != null) {
                Barcode barcode = data.getParcelableExtra("barcode");
                if (barcode != null) {
                    barcodeEdit.setText(barcode.displayValue);
                    if (!TextUtils.isEmpty(barcodeEdit.getText().toString())) {
                        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barcodeEdit.getText().toString());
                    }
                }
            } else {
                barcodeEdit.setText("no barcode found");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflates the search layout, wires the barcode box, scan, quantity, add and search controls,
     * and then opens a count from the fragment arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.physical_search_layout, container, false);
        itemDescEdit = view.findViewById(R.id.item_desc);
        barcodeEdit = view.findViewById(R.id.editSearchByBarcode);
        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // key down on D-pad center or Enter
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box starts no search, but the key is still consumed by returning
                    // true.
                    if (!TextUtils.isEmpty(barcodeEdit.getText().toString())) {
                        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barcodeEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        scanButton = view.findViewById(R.id.btn_scanBarcode);
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scanBarcode();
            }
        });
        // Scanning by camera is opt-in; without the preference the scan button is removed from
        // layout (GONE), not just hidden.
        useCamera = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("CAMERA_BARCODE", false);
        if (useCamera) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }
        oldQtyEdit = view.findViewById(R.id.txtOldQTY);
        qtyEdit = view.findViewById(R.id.txtQTY);
        // Enter or D-pad center in the quantity box runs the same checks as the add button: not
        // equal to the barcode text, at most five characters, and parsable by parseNumber. It then
        // calls addToOrder. The key press is consumed whether or not anything was added.
        qtyEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(qtyEdit.getText().toString())) {
                        if (qtyEdit.getText().toString().equals(barcodeEdit.getText().toString())) {
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(800);
                            Toast.makeText(getContext(), "Quantiy is equal to barcode!", Toast.LENGTH_SHORT).show();
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(qtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                    qtyEdit.requestFocus();
                                }
                            };
                            handler.postDelayed(r, 300);
                            return true;
                        }
                        if (qtyEdit.getText().toString().length() > 5) {
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(800);
                            Toast.makeText(getContext(), "Cannot input more than 5 digits in Quantity!", Toast.LENGTH_SHORT).show();
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(qtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                    qtyEdit.requestFocus();
                                }
                            };
                            handler.postDelayed(r, 300);
                            return true;
                        }
                        // A null from parseNumber adds nothing and leaves the typed text in place.
                        Double quantity = AppState.parseNumber(getContext(), qtyEdit.getText().toString());
                        if (quantity == null) return true;
                        addToOrder(quantity, barcodeEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);

        // The add button applies the quantity-box rules again. An empty quantity is ignored
        // without any message.
        addOrderButton = view.findViewById(R.id.btn_add_order);
        addOrderButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(qtyEdit.getText().toString())) {
                            return;
                        }
                        if (qtyEdit.getText().toString().equals(barcodeEdit.getText().toString())) {
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(800);
                            Toast.makeText(getContext(), "Quantiy is equal to barcode!", Toast.LENGTH_SHORT).show();
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(qtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                    qtyEdit.requestFocus();
                                }
                            };
                            handler.postDelayed(r, 300);
                            return;
                        }
                        if (qtyEdit.getText().toString().length() > 5) {
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(800);
                            Toast.makeText(getContext(), "Cannot input more than 5 digits in Quantity!", Toast.LENGTH_SHORT).show();

                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(qtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                    qtyEdit.requestFocus();
                                }
                            };
                            handler.postDelayed(r, 300);
                            return;
                        }
                        Double quantity = AppState.parseNumber(getContext(), qtyEdit.getText().toString());
                        if (quantity == null) return;
                        addToOrder(quantity, barcodeEdit.getText().toString());
                    }
                }
        );
        searchButton = view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!TextUtils.isEmpty(barcodeEdit.getText().toString())) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barcodeEdit.getText().toString());
                }
            }
        });
        // The list needs a layout manager before any adapter can display rows; adapters are
        // attached later by each load or add.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts empty; nothing is shown until loadFile or an add binds an adapter.
        items = new ArrayList();

        // With a "fileId" argument, that order is opened directly and the branch arguments are not
        // read. Without it, the title is built from the branch label, so "Main" gives
        // "Physical_Count_Main", and a matching order is looked up.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("fileId")) {
                fileId = args.getString("fileId");
                loadFile(fileId);
            } else {
                if (args.containsKey("fromBranch")) {
                    fromBranch = args.getString("fromBranch");
                }
                if (args.containsKey("fromBranchId")) {
                    fromBranchId = args.getString("fromBranchId");
                }
                countTitle = "Physical_Count" + "_" + fromBranch;
                ((MainActivity) getActivity()).setActionBarTitle(countTitle);
                // Looks for an existing order with this title, the Exported status code, the count
                // type, this machine and tenant. The result goes into fileId and is handed to
                // loadFile on the UI thread, which starts a second background task. If nothing is
                // found, loadFile returns early and the first added quantity creates a new order
                // instead.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        fileId = AppState.getDatabase(getActivity().getApplicationContext()).db.syncEventDao()
                                .findOrderId(countTitle, OrderStatus.Exported.getCode(),
                                        OrderType.Physical_Count, AppState.activeMachine.getCode(), AppState.tenantId);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadFile(fileId);
                            }
                        });
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Only prefills the barcode box; no search starts until the user confirms it.
            if (args.containsKey("viewOrderBarcode")) {
                barcodeEdit.setText(args.getString("viewOrderBarcode"));
            }
        }
        // Quantity entry stays locked until a search finds rows for the barcode.
        qtyEdit.setEnabled(false);
        barcodeEdit.requestFocus();
        return view;
    }

    /**
     * Searches inventory for one barcode and routes the outcome to the dialog or to the inline
     * quantity field. The progress dialog is created when the task is constructed, shown before
     * the work starts and dismissed when it finishes.
     */
    public class SearchTask
            extends AsyncTask<String, String, List<Inventory>> {
        public final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public SearchTask() {
        }

        /**
         * There are three outcomes. No rows opens the new-item dialog with null and returns null.
         * Rows that exist but none for fromBranch open the dialog with the first row. Otherwise
         * the branch row's previous quantity and the first row's name are shown, and quantity
         * entry is unlocked.
         */
        public List<Inventory> doInBackground(final String... params) {
            final String barcodeText = params[0];
            final List<Inventory> rows = AppState.getDatabase(getActivity()).getInventoryWithOrders(barcodeText, AppState.activeMachine.getCode());
            if (rows == null || rows.size() == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showQuantityDialog(null);
                    }
                });
                return null;
            }
            // True until a row whose DEPSTK equals the current branch label is found.
            boolean notSaved = true;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getDEPSTK().equals(fromBranch)) {
                    notSaved = false;
                    break;
                }
            }
            if (notSaved) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showQuantityDialog(rows.get(0));
                    }
                });
                return rows;
            }
            for (int i = 0; i < rows.size(); i++) {
                Inventory inventory = rows.get(i);
                if (inventory.getDEPSTK().equals(fromBranch)) {
                    // Math.round on a double returns a long, so 12.6 shows as "13" and 2.5 as "3".
                    final String orderQty = String.valueOf(Math.round(inventory.getOrderQTY()));
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            oldQtyEdit.setText(orderQty);
                            qtyEdit.requestFocus();
                        }
                    });
                    break;
                }
            }
            // Posted through the main activity rather than getActivity(). Both run the runnable on
            // the UI thread.
            AppState.mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (rows != null && rows.size() > 0) {
                        itemDescEdit.setText(rows.get(0).getGONAME().toString());
                        addOrderButton.setEnabled(true);
                        qtyEdit.setEnabled(true);
                        // After 300 ms, focus and the soft keyboard move to the quantity box so
                        // the count can be typed straight away.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(qtyEdit, InputMethodManager.SHOW_IMPLICIT);
                                qtyEdit.requestFocus();
                            }
                        };
                        handler.postDelayed(r, 300);
                    }
                }
            });
            return rows;
        }

        /**
         * Runs on the UI thread after doInBackground for every outcome, so the progress dialog is
         * closed even when the quantity dialog was opened instead.
         */
        @SuppressLint({"NewApi"})
        public void onPostExecute(List<Inventory> result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Runs on the UI thread before doInBackground, showing a "Searching..." progress dialog
         * while the lookup runs.
         */
        public void onPreExecute() {
            progressDialog.setMessage("Searching...");
            progressDialog.show();
        }
    }

}
