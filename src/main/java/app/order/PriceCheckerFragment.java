/*
 * Looks up a product by barcode and shows its description, prices, currency, branch and date, then
 * can print them as a label with a CODE128 barcode. Pressing Enter, tapping the search button or
 * completing a camera scan runs LocalSearchTask, which reads only the local database. The refresh
 * button runs ServerSearchTask, which first downloads products and reference barcodes into that
 * database and then runs the same local query. Both tasks fill the form from the newest matching
 * record, and printLabel later reads the label content back from those form fields. Printer state
 * is shared through AppState: printerManager, the syncing flag and the device lists filled by
 * connectPrinter.
 */
package app.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.textfield.TextInputEditText;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.ScanBarcodeActivity;
import com.quavero.stockmanager.Services.Entities.LegacyBarcodeRefEx;
import com.quavero.stockmanager.Services.Entities.LegacyProdEx;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model2.DateFormats;
import app.model2.ProductRecord;
import app.model2.ReferenceBarcode;
import app.printer.BarcodeTextPosition;
import app.printer.BarcodeType;
import app.printer.PrinterManager;
import app.printer.TextAlignment;

/**
 * Needs MainActivity as its host, because onCreateView casts the activity to it when a branch name
 * is passed; the tasks and printLabel use AppState.mainActivity for the service, database and
 * preferences.
 */
public class PriceCheckerFragment extends Fragment {

    public EditText searchBarcodeEdit;
    /**
     * The search tasks write these fields and clearFields empties them; printLabel also reads
     * priceInput, priceCurrencyInput and itemDescInput as the content of the label.
     */
    public TextInputEditText itemDescInput, priceInput, wholesalePriceInput, branchPriceInput, priceDateInput, priceCurrencyInput;
    public ImageButton searchButton;
    public ImageButton scanButton;

    public Button refreshButton;

    public Button clearButton;

    public Button printButton;

    /**
     * Taken from the "branchName" argument; both tasks pass it to getInventoryByBranch, and it
     * stays null when the argument is missing.
     */
    public String branchName;

    /**
     * Mirrors the CAMERA_BARCODE preference read in onCreateView and only decides whether the scan
     * button is shown.
     */
    public boolean cameraBarcodeEnabled = false;

    /**
     * Value returned by the printer's connect call; a positive value is kept as the printer
     * handle.
     */
    public int printConnectResult;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.price_checker_search_layout, container, false);

        // A new PrinterManager is created whenever no connection is marked as active, so reopening
        // the screen while connected keeps the existing manager and its handle.
        if (AppState.printerManager == null || !AppState.syncing) {
            AppState.printerManager = new PrinterManager();
            AppState.printerManager.init();
        }
        //Initialize printer Connection

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read each time the view is created; printLabel prints this name in place of a currency
        // when the record has no currency.
        AppState.labelCompanyName = prefs.getString("LABEL_PRINT_COMPANY_VAL", "");

        itemDescInput = rootView.findViewById(R.id.textITEMDESC);
        priceInput = rootView.findViewById(R.id.txtPRICE);
        wholesalePriceInput = rootView.findViewById(R.id.txtWholeSalePrice);
        branchPriceInput = rootView.findViewById(R.id.txtPriceBranch);
        priceDateInput = rootView.findViewById(R.id.txtPriceDate);
        priceCurrencyInput = rootView.findViewById(R.id.txtPriceCurrency);
        searchButton = rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button only queries the local database; an empty box does nothing.
                if (!TextUtils.isEmpty(searchBarcodeEdit.getText().toString()))
                    new LocalSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchBarcodeEdit.getText().toString());
            }
        });

        refreshButton = rootView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is the only control that goes to the server.
                searchProduct();
            }
        });

        scanButton = rootView.findViewById(R.id.btn_scanBarcode);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarcodeScan();
            }
        });

        clearButton = rootView.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });


        searchBarcodeEdit = rootView.findViewById(R.id.editSearchByBarcode);
        searchBarcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down events act, so each Enter press starts one search rather than one
                // for the down event and one for the up event.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        // Enter and D-pad center are consumed even when the box is empty, so the
                        // EditText does not handle them itself. Selecting the text first lets the
                        // next typed or scanned code replace it.
                        if (!TextUtils.isEmpty(searchBarcodeEdit.getText().toString())) {
                            searchBarcodeEdit.selectAll();
                            new LocalSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchBarcodeEdit.getText().toString());
                        }
                        return true;
                    }
                    default:
                        break;
                }

                // Other keys return false and are handled by the EditText as usual.
                return false;
            }
        });

        printButton = rootView.findViewById(R.id.btn_print);

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printLabel();
            }
        });


        Bundle bundle = this.getArguments();
        // Without this argument the action bar title is left unchanged and branchName stays null.
        if (bundle != null && bundle.containsKey("branchName")) {
            branchName = bundle.getString("branchName");
            ((MainActivity) getActivity()).setActionBarTitle("Price Checker - " + branchName);
        }

        cameraBarcodeEnabled = prefs.getBoolean("CAMERA_BARCODE", false);

        // The scan button is hidden with GONE, so it takes no layout space when camera scanning is
        // off.
        if (cameraBarcodeEnabled)
            scanButton.setVisibility(View.VISIBLE);
        else
            scanButton.setVisibility(View.GONE);
        // Focus and selection are set so the first scan or keystroke replaces any text already in
        // the box.
        searchBarcodeEdit.requestFocus();
        searchBarcodeEdit.selectAll();

        return rootView;
    }


    /**
     * Lists devices, connects to the first one and, on success, stores the handle in
     * AppState.printerManager and sets AppState.syncing so later prints skip reconnecting. It does
     * nothing while syncing is already true. A failed connect sets syncing to false and shows no
     * message, and printLabel goes on drawing after it either way.
     */
    public void connectPrinter() {
        if (!AppState.syncing) {
            AppState.tempCodes = AppState.printerManager.getPrinter().listDevices(0);

            // each entry is "name,address"; the address is the first 17 characters
            AppState.tempIds.clear();
            AppState.tempNames.clear();
            // Each entry's text before the first comma goes to tempIds, and the first 17
            // characters after that comma go to tempNames. An entry without a comma, or with a
            // second part shorter than 17 characters, throws, and printLabel's catch shows the
            // exception as a toast.
            for (int i=0; i < AppState.tempCodes.size(); i++){
                AppState.tempIds.add(AppState.tempCodes.get(i).split(",")[0]);
                AppState.tempNames.add(AppState.tempCodes.get(i).split(",")[1].substring(0,17));

            }

            // Only tempNames.get(0) is used, so with several devices the first one listed is
            // chosen, and an empty list throws IndexOutOfBoundsException here.
            printConnectResult = AppState.printerManager.getPrinter().connect(AppState.printerModel, AppState.tempNames.get(0), 200);
            if (printConnectResult > 0) {
                AppState.syncing = true;

                // The handle, model and print mode set here are what every later printer call in
                // printLabel reads back.
                AppState.printerManager.setHandle(printConnectResult);
                AppState.printerManager.selectModel(AppState.printerModel);
                AppState.printerManager.setPrintMode(0);
                Toast.makeText(getContext(), "Print Connected!", Toast.LENGTH_SHORT).show();
            } else {
                AppState.syncing = false;
            }

        }
    }


    /**
     * Refreshes the local database from the server for one barcode and then returns the same
     * newest-first local lookup as LocalSearchTask. Any exception thrown in the background is kept
     * in error, and onPostExecute shows it instead of filling the form.
     */
    public class ServerSearchTask extends AsyncTask<String, String, List<Inventory>> {

        /**
         * Built with getActivity() when the task object is created, which happens on the UI thread
         * in searchProduct.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public Exception error;
        public List<Inventory> inventories = new ArrayList<>();
        public List<ReferenceBarcode> barcodeRefs = new ArrayList<>();
        // can use UI thread here

        @Override
        public void onPreExecute() {

            // The lists and error are reset before each run so results from an earlier run do not
            // carry over.
            inventories = new ArrayList<>();
            barcodeRefs = new ArrayList<>();

            this.progressDialog.setMessage("Searching from server...");
            this.progressDialog.show();
            error = null;
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        public List<Inventory> doInBackground(String... strings) {

            try {
                // Only the first argument is used; searchProduct always passes exactly one
                // barcode.
                String barcode = strings[0];
                List<LegacyProdEx> products = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FetchProduct(barcode);
                if (products != null && products.size() > 0) {
                    for (int p = 0; p < products.size(); p++) {
                        LegacyProdEx product = products.get(p);
                        String stkid = product.stk_Id;
                        String barcodestr = product.barcode;
                        String branch = product.desptk;
                        String description = product.description;
                        double salePrice = product.price;
                        double qin = product.qin;
                        double qout = product.qout;
                        double balance = product.bal;
                        double wholeSalePrice = product.wholesalePrice;
                        // Each downloaded record is stamped with the tenant and user from
                        // AppState, and its date is parsed from the server's text.
                        String tenantId = AppState.tenantId;
                        Date date = DateFormats.parseDateTime(product.date);
                        String userId = AppState.userSession.getUserId();
                        String priceCurrency = product.priceCurrency;

                        Inventory prodItem = new Inventory(stkid, barcodestr, branch, description, salePrice, qin, qout, balance, wholeSalePrice, 0.0, tenantId, date, userId, true, priceCurrency);
                        inventories.add(prodItem);
                    }
                }
                // Saving before the local query below means that query already sees the server's
                // rows.
                if (inventories != null && inventories.size() > 0) {
                    AppState.getDatabase(AppState.mainActivity).updateInventory(inventories);
                }

                //fetching barcoderef
                List<LegacyBarcodeRefEx> barcodes = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FetchSpecificBarcodeRef(barcode);
                if (barcodes != null && barcodes.size() > 0) {
                    for (int p = 0; p < barcodes.size(); p++) {
                        LegacyBarcodeRefEx barcodeRef = barcodes.get(p);
                        String id = barcodeRef.id;
                        String stkId = barcodeRef.stkId;
                        String mainBarcode = barcodeRef.mainbarcode;
                        String refBarcode = barcodeRef.referencebarcode;
                        String tenantId = AppState.tenantId;

                        ReferenceBarcode barcodeRefItem = new ReferenceBarcode(id, stkId, mainBarcode, refBarcode, tenantId);
                        barcodeRefs.add(barcodeRefItem);
                    }
                }
                // Reference barcodes are saved and the list is emptied; they are not part of the
                // returned result.
                if (barcodeRefs != null && barcodeRefs.size() > 0) {
                    AppState.getDatabase(AppState.mainActivity).saveBarcodes(barcodeRefs);
                    barcodeRefs.clear();
                }

                //fetching_from localDB
                ProductRecord machine = AppState.getDatabase(getActivity()).getActiveMachine(getActivity());
                if (machine == null)
                    return null;

                // A match for the current branch is preferred; the query by machine code runs only
                // when the branch query finds nothing.
                List<Inventory> tmpList = AppState.getDatabase(getActivity()).getInventoryByBranch(barcode, branchName);
                if (tmpList == null || tmpList.size() == 0) {
                    tmpList = AppState.getDatabase(getContext()).getInventoryWithOrders(barcode, machine.getCode());
                }


                // Comparing rhs to lhs sorts by creation date in descending order. With records
                // created at d1 and then at d2, the d2 record comes first, so index 0 is the
                // newest.
                Collections.sort(tmpList, new Comparator<Inventory>() {
                    @Override
                    public int compare(Inventory lhs, Inventory rhs) {
                        return rhs.getCreationDate().compareTo(lhs.getCreationDate());
                    }
                });

                return tmpList;
            } catch (Exception ex) {
                error = ex;

                return null;
            }
        }

        // can use UI thread here
        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(List<Inventory> inventories) {

            // The dialog is dismissed before any other check so it never stays up after the task
            // ends.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // The screen was left while searching.
            if (getActivity() == null)
                return;

            // error.toString() shows the exception class name with its message.
            if (error != null) {
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The parameter shadows the field of the same name, so this is the list returned by
            // doInBackground.
            if (inventories != null && inventories.size() > 0) {
                itemDescInput.setText(inventories.get(0).getGONAME().toString());
                // Prices, currency, branch and date are filled only when the user's claims include
                // canViewPrices. Otherwise the price field shows View_Denied and the other price
                // fields keep whatever they held before.
                if (AppState.claims != null && AppState.claims.contains("canViewPrices")) {

                    // Both prices are formatted with the record's currency, so a currency other
                    // than LL or $ leaves them empty (see formatPrice).
                    String salePriceComma = formatPrice((inventories.get(0).getSALEPRICE()), (inventories.get(0).getPriceCurrency()));
                    priceInput.setText(salePriceComma);
                    priceCurrencyInput.setText(inventories.get(0).getPriceCurrency());

                    String wholesaleSalePriceComma = formatPrice((inventories.get(0).getWHOLESALEPRICE()), (inventories.get(0).getPriceCurrency()));
                    wholesalePriceInput.setText(wholesaleSalePriceComma);

                    branchPriceInput.setText(inventories.get(0).getDEPSTK());
                    priceDateInput.setText(DateFormats.formatDateTime(inventories.get(0).getCreationDate()));
                } else {
                    priceInput.setText("View_Denied");
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBarcodeEdit.getWindowToken(), 0);
            } else {
                // clearFields also empties the search box and moves focus back to it.
                Toast.makeText(getActivity(), "DATA NOT FOUND", Toast.LENGTH_SHORT).show();
                if (inventories != null) {
                    inventories.clear();
                }
                clearFields();
            }

            // Selecting the text lets the next scan replace the barcode just searched.
            searchBarcodeEdit.selectAll();
        }

    }

    /**
     * Resets every output field and the search box, then refocuses the box for the next scan. Any
     * exception, such as one from hideKeyboard when the fragment has no view, is shown as a toast.
     */
    public void clearFields() {
        try {

            priceInput.setText("");
            priceCurrencyInput.setText("");
            wholesalePriceInput.setText("");
            itemDescInput.setText("");
            searchBarcodeEdit.setText("");
            branchPriceInput.setText("");
            priceDateInput.setText("");

            searchBarcodeEdit.requestFocus();
            searchBarcodeEdit.selectAll();

            hideKeyboard(getContext(), getView());
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts any view in the window, and passing a null view or context throws
     * NullPointerException.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gives the x position of the text printed after the price, chosen from the length of the
     * price text. Lengths 2 to 7 step by 50, from 150 to 400, and lengths 8 to 10 get 425, 450 and
     * 480. A one-character price gets 300 because printLabel draws that price further right, at
     * 250. Empty text, or text longer than 10 characters, gives 0. Example: "12,500" has six
     * characters, so the currency starts at 350.
     */
    public int measureTextWidth(String text) {
        if (text.length() == 1)
            return 300;
        else if (text.length() == 2)
            return 150;
        else if (text.length() == 3)
            return 200;
        else if (text.length() == 4)
            return 250;
        else if (text.length() == 5)
            return 300;
        else if (text.length() == 6)
            return 350;
        else if (text.length() == 7)
            return 400;
        else if (text.length() == 8)
            return 425;
        else if (text.length() == 9)
            return 450;
        else if (text.length() == 10)
            return 480;
        else
            return 0;
    }

    /**
     * LL uses grouping with up to three decimals and no trailing zeros, so 12500.5 prints as
     * 12,500.5 under an English default locale. $ uses the US currency format, so 12.5 prints as
     * $12.50. Any other currency returns an empty string, and a null currency throws
     * NullPointerException, which the catch rethrows unchanged.
     */
    public final String formatPrice(double price, String currencyName) {
        try {
            if (currencyName.equals("LL")) {
                DecimalFormat formatter = new DecimalFormat("##,###.###");
                return formatter.format(price);
            } else if (currencyName.equals("$")) {
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                return format.format(price);
            }
        } catch (Exception e) {
            throw e;
        }
        return "";
    }

    /**
     * Checks whether the first character of the given text is ASCII
     *
     * @param word the text to be tested
     * @return true if the text is not empty and its first character has an ascii code, false if not
     */
    public final boolean isAscii(String word) {
        return word.length() > 0 && word.charAt(0) <= 0x7F;
    }


    /**
     * Prints in two steps on the connected printer: first a page with the description, the price
     * and the currency or company name, then a centred CODE128 barcode of the text in the search
     * box. All of this is read from the form, so a search must have filled it first. Any exception
     * ends the print with a toast.
     */
    public void printLabel() {
        try {

            // Without the Bluetooth permission it only requests it and returns, so the user has to
            // tap Print again after granting it.
            if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH}, 313);
            else {
                // An empty price, which formatPrice returns for an unknown currency, blocks
                // printing just as a missing search does.
                if (TextUtils.isEmpty(priceInput.getText().toString())) {
                    Toast.makeText(getActivity(), "Please search before printing!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(itemDescInput.getText().toString())) {
                    Toast.makeText(getActivity(), "Please search before printing!", Toast.LENGTH_SHORT).show();
                    return;
                }

                SharedPreferences prefsCurrent = PreferenceManager.getDefaultSharedPreferences(AppState.mainActivity);
                boolean showTTC = prefsCurrent.getBoolean("LABEL_SHOW_TTC_VAL", false);


                // Connects only when no connection is marked active; the drawing below runs
                // whether or not the connect succeeded.
                if (!AppState.syncing) {
                    connectPrinter();
                }
                AppState.printerManager.getPrinter().setPage(AppState.printerManager.getHandle(), true, 576, 300);
                int pageHeight = 0, pageWidthlimit = 0;

                int fontSizeParam = 30;


                int columnStartPosition = 0;
                // The trimmed description sets both the x offset and the font. The offset is 25
                // when its first character is ASCII and -25 otherwise, and the font drops from 30
                // to 25 when it is longer than 28 characters.
                if (isAscii(itemDescInput.getText().toString().trim())) {
                    columnStartPosition = 25;
                } else {
                    columnStartPosition = -25;
                }

                if (itemDescInput.getText().toString().trim().length() > 28) {
                    fontSizeParam = 25;
                }


                AppState.printerManager.getPrinter().drawText(AppState.printerManager.getHandle(), columnStartPosition, 0, itemDescInput.getText().toString().trim() + "\r\n", fontSizeParam);

                if (showTTC) {
                    AppState.printerManager.getPrinter().drawText(AppState.printerManager.getHandle(), measureTextWidth(priceInput.getText().toString()), 100, "", 20);
                }

                // Prices longer than five characters use font 90 instead of 100, so "12,500"
                // prints at 90 and "9,500" at 100.
                int priceFontSize = 100;
                if (priceInput.getText().toString().length() > 5) {
                    priceFontSize = 90;
                }


                // The price's y position moves from 35 to 40 when the smaller description font is
                // in use.
                if (priceInput.getText().toString().length() == 1)         //A single-character price starts further to the right
                    AppState.printerManager.getPrinter().drawText(AppState.printerManager.getHandle(), 250, fontSizeParam == 25 ? 40 : 35, priceInput.getText().toString() + "\n", priceFontSize);
                else
                    AppState.printerManager.getPrinter().drawText(AppState.printerManager.getHandle(), 40, fontSizeParam == 25 ? 40 : 35, priceInput.getText().toString() + "\n", priceFontSize);

                // With no currency, the company name from preferences is printed, and LL is
                // printed as it is. Any other currency, such as $ whose symbol is already part of
                // the formatted price, prints only a line break.
                if (priceCurrencyInput.getText().toString().equals(""))
                    AppState.printerManager.getPrinter().drawText(AppState.printerManager.getHandle(), measureTextWidth(priceInput.getText().toString()), 50, AppState.labelCompanyName + "\n", 50);
                else if (priceCurrencyInput.getText().toString().equals("LL"))
                    AppState.printerManager.getPrinter().drawText(AppState.printerManager.getHandle(), measureTextWidth(priceInput.getText().toString()), 50, priceCurrencyInput.getText().toString() + "\n", 50);
                else
                    AppState.printerManager.getPrinter().drawText(AppState.printerManager.getHandle(), measureTextWidth(priceInput.getText().toString()), 50, "\n", 50);


                // The first page is printed, then the page is reset with both sizes set to 0 and
                // cleared before the barcode is printed by a separate print call.
                AppState.printerManager.getPrinter().print(AppState.printerManager.getHandle(), AppState.printerManager.getPrintMode());
                AppState.printerManager.getPrinter().setPage(AppState.printerManager.getHandle(), true, pageHeight, pageWidthlimit);
                AppState.printerManager.getPrinter().clearPage(AppState.printerManager.getHandle());
                AppState.printerManager.getPrinter().setAlignment(AppState.printerManager.getHandle(), TextAlignment.AT_CENTER.getValue());
                AppState.printerManager.getPrinter().setScale(AppState.printerManager.getHandle(), 1);
                // The barcode encodes the current text of the search box, not a field of the found
                // record, so editing the box after a search changes the printed barcode.
                AppState.printerManager.getPrinter().printBarcode(AppState.printerManager.getHandle(), BarcodeType.BT_CODE128.getValue(), 2, 28, BarcodeTextPosition.BH_BLEW.getValue(), searchBarcodeEdit.getText().toString());
                AppState.printerManager.getPrinter().print(AppState.printerManager.getHandle(), AppState.printerManager.getPrintMode());

                try {
                    // printLabel runs from the click listener, so this one-second pause blocks the
                    // UI thread before the trailing commands are sent.
                    Thread.sleep(1000);
                    AppState.printerManager.getPrinter().sendCommand(AppState.printerManager.getHandle(), new byte[]{}, 3);
                    AppState.printerManager.getPrinter().sendCommand(AppState.printerManager.getHandle(), new byte[]{}, 3);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This command is sent even if the sleep was interrupted.
                AppState.printerManager.getPrinter().sendCommand(AppState.printerManager.getHandle(), new byte[]{}, 1);

            }


        } catch (Exception ex) {
            // Exceptions from connecting, drawing or printing all end up here as a toast with the
            // exception message.
            Toast.makeText(getActivity().getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs the server refresh for the current text of the box; an empty box does nothing.
     */
    public final void searchProduct() {
        try {
            if (!TextUtils.isEmpty(searchBarcodeEdit.getText().toString())) {
                searchBarcodeEdit.selectAll();
                new ServerSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchBarcodeEdit.getText().toString());
            }

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Looks up a barcode in the local database only, by branch first and then by machine code, and
     * returns the matches newest first.
     */
    public class LocalSearchTask extends AsyncTask<String, String, List<Inventory>> {

        public final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        // can use UI thread here

        @Override
        public void onPreExecute() {
            this.progressDialog.setMessage("Searching...");
            this.progressDialog.show();

        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        public List<Inventory> doInBackground(String... strings) {
            String barcode = strings[0];

            // With no active machine the lookup returns null, and onPostExecute shows DATA NOT
            // FOUND.
            ProductRecord machine = AppState.getDatabase(getActivity()).getActiveMachine(getActivity());
            if (machine == null)
                return null;

            // Same fallback order as ServerSearchTask: the branch match comes first, and the
            // machine-code query runs only when the branch query finds nothing.
            List<Inventory> tmpList = AppState.getDatabase(getActivity()).getInventoryByBranch(barcode, branchName);
            if (tmpList == null || tmpList.size() == 0) {
                tmpList = AppState.getDatabase(getContext()).getInventoryWithOrders(barcode, machine.getCode());
            }


            // Sorted by creation date in descending order, so index 0, which fills the form, is
            // the newest record.
            Collections.sort(tmpList, new Comparator<Inventory>() {
                @Override
                public int compare(Inventory lhs, Inventory rhs) {
                    return rhs.getCreationDate().compareTo(lhs.getCreationDate());
                }
            });

            return tmpList;
        }

        // can use UI thread here
        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(List<Inventory> inventories) {

            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // The screen was left while searching.
            if (getActivity() == null)
                return;
            if (inventories != null && inventories.size() > 0) {
                itemDescInput.setText(inventories.get(0).getGONAME().toString());

                // Same rule as ServerSearchTask: prices appear only with the canViewPrices claim,
                // and otherwise the price field reads View_Denied.
                if (AppState.claims != null && AppState.claims.contains("canViewPrices")) {
                    String salePriceComma = formatPrice((inventories.get(0).getSALEPRICE()), (inventories.get(0).getPriceCurrency()));
                    priceInput.setText(salePriceComma);
                    priceCurrencyInput.setText(inventories.get(0).getPriceCurrency());
                    String wholesaleSalePriceComma = formatPrice((inventories.get(0).getWHOLESALEPRICE()), (inventories.get(0).getPriceCurrency()));
                    wholesalePriceInput.setText(wholesaleSalePriceComma);

                    branchPriceInput.setText(inventories.get(0).getDEPSTK());
                    priceDateInput.setText(DateFormats.formatDateTime(inventories.get(0).getCreationDate()));
                } else {
                    priceInput.setText("View_Denied");
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBarcodeEdit.getWindowToken(), 0);
            } else {
                Toast.makeText(getActivity(), "DATA NOT FOUND", Toast.LENGTH_SHORT).show();
                if (inventories != null) {
                    inventories.clear();
                }
                clearFields();
            }

            // Refocusing and hiding the keyboard after both outcomes leaves the box ready for the
            // next scan or entry.
            searchBarcodeEdit.requestFocus();
            searchBarcodeEdit.selectAll();

            hideKeyboard(getContext(), getView());
        }

    }

    /**
     * Request code 617 must match the check in onActivityResult.
     */
    public void startBarcodeScan() {
        Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
        startActivityForResult(intent, 617);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code is handled here; every other result goes
        // to the superclass.
        if (requestCode == 617 && resultCode == CommonStatusCodes.SUCCESS) {
            if (data != null) {
                // A missing barcode extra leaves the box unchanged and starts no search.
                Barcode barcode = data.getParcelableExtra("barcode");
                if (barcode != null) {
                    searchBarcodeEdit.setText(barcode.displayValue);

                    if (!TextUtils.isEmpty(searchBarcodeEdit.getText().toString()))
                        new LocalSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchBarcodeEdit.getText().toString());
                }
            } else
                searchBarcodeEdit.setText("no barcode found");

            // When the result carries no data, the box shows "no barcode found" and no search
            // runs; selecting it lets the next scan overwrite that text.
            searchBarcodeEdit.selectAll();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
