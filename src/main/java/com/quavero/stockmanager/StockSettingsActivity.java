/*
 * Builds a settings screen from the root_preferences resource and attaches behaviour to individual
 * preferences by key. onCreate places a SettingsFragment in the settings container. The fragment's
 * onCreatePreferences fills summaries from the database and AppState, then attaches click and
 * change listeners. Database work runs in AsyncTask background threads, and each result goes back
 * through runOnUiThread before a preference is changed or a toast is shown. The listeners both
 * read and write static AppState fields such as branches, currentBranch, activeMachine,
 * labelCompanyName and tenantId, and the back key finishes the activity with RESULT_OK.
 */
package com.quavero.stockmanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.data.SyncType;
import app.fastload.LoadBranchesTask;
import app.model2.CatalogEntry;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.ProductRecord;
import app.model2.StockMovement;
import app.order.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for managing the application settings.
 */
public class StockSettingsActivity extends AppCompatActivity {

    /**
     * Any exception during setup, including layout inflation or the fragment transaction, is
     * caught and shown as a short toast with its message, and the activity stays open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settings_activity);

            // replace leaves only the new SettingsFragment in the container. On recreation a fresh
            // instance takes the place of any restored one.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

        } catch (Exception ex) {
            // onCreate already runs on the UI thread, so runOnUiThread runs the toast at once
            // rather than queueing it.
            runOnUiThread(() -> Toast.makeText(StockSettingsActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * For the back key, the caller gets RESULT_OK with no data intent whether or not any setting
     * changed, and true is returned so the default back handling does not run as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            setResult(Activity.RESULT_OK, null);
            finish();
        }

        // Other keys go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Fragment for managing the settings of the application.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Fills the list from AppState.branches, then applies the current row. The two lists are
         * filled in the same loop, so index i of the label array pairs with index i of the code
         * array. With no rows both arrays are empty.
         */
        public static void populateBranchPreference(ListPreference branchPreference) {
            List<String> rowLabels = new ArrayList<>();
            List<String> rowCodes = new ArrayList<>();
            for (int i = 0; i < AppState.branches.size(); i++) {
                rowLabels.add(AppState.branches.get(i).getLabel());
                rowCodes.add(AppState.branches.get(i).getCode());
            }

            // Each list is turned into a CharSequence array of its own size, so for example three
            // branches give three labels and three codes in the same order.
            branchPreference.setEntries(rowLabels.toArray(new CharSequence[rowLabels.size()]));
            branchPreference.setEntryValues(rowCodes.toArray(new CharSequence[rowCodes.size()]));

            // ListPreference.setValue also stores the value, so each rebuild sets the stored
            // selection to AppState.currentBranch.
            if (AppState.currentBranch != null) {
                branchPreference.setValue(AppState.currentBranch.getCode());
                branchPreference.setSummary(AppState.currentBranch.getLabel());
            } else {
                branchPreference.setValue(null);
                branchPreference.setSummary("");
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The resource has to be loaded before any findPreference call below. Otherwise those
            // lookups find no preferences.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // One catch covers all of the wiring. If a step throws, listeners attached before it
            // stay in place, later ones are never attached, and the message is shown as a toast.
            try {
                final Preference refBarcodePreference = findPreference("last_Sync_RefBarcode_Date");
                // Looks up the latest RefBarcode sync off the UI thread and posts the summary
                // back. Until that post arrives, the summary is whatever the resource declares.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        // The database is reached here through AppState.mainActivity's application
                        // context, whereas the flush tasks below pass this fragment's
                        // getContext().
                        StockMovement lastSync = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getLatestSync(SyncType.RefBarcode);
                        // A null sync row becomes the fixed fallback text, and the next line maps
                        // that text to "No data exists". Any formatted date equal to that text is
                        // handled the same way.
                        String syncDate = lastSync != null ? DateFormats.formatDateTime(lastSync.getDate()) : "01-01-1978 00:00:00";
                        if (!syncDate.equals("01-01-1978 00:00:00")) {
                            getActivity().runOnUiThread(() -> refBarcodePreference.setSummary(syncDate));
                        } else {
                            getActivity().runOnUiThread(() -> refBarcodePreference.setSummary("No data exists"));
                        }
                        return null;
                    }
                }.execute();

                // If the summary is still null when clicked, the equals call below throws, and the
                // catch at the end of this listener shows the message as a toast.
                refBarcodePreference.setOnPreferenceClickListener(preference -> {
                    try {
                        // When the summary equals the no-data text, the click is consumed and no dialog
                        // opens.
                        if (refBarcodePreference.getSummary().equals("No data exists")) {
                            return true;
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle(R.string.flush_refbarcode_Alert);
                        alertDialogBuilder.setMessage(R.string.flush_refbarcode_confirm);
                        // The flush task is started and the dialog is dismissed right away,
                        // without waiting for the task to finish.
                        alertDialogBuilder.setPositiveButton(R.string.alert_yes, (dialog, id) -> {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                public Void doInBackground(Void... params) {
                                    try {
                                        // The flush goes ahead only when an active machine is
                                        // found and it has no pending orders. A failed check shows
                                        // a toast and returns before anything is reset.
                                        ProductRecord machine = AppState.getDatabase(getContext()).getActiveMachine(getActivity());
                                        if (machine == null) {
                                            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show());
                                            return null;
                                        }
                                        List<OrderHeader> lists = AppState.getDatabase(getContext()).getPendingOrders(machine.getCode());

                                        // A null order list counts as empty, so the flush goes
                                        // ahead.
                                        if (lists != null && lists.size() > 0) {
                                            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Orders still collecting! Unable to flush.", Toast.LENGTH_SHORT).show());
                                            return null;
                                        }
                                        AppState.getDatabase(getContext()).resetRefBarcodes();
                                        // Once the summary reads "No data exists", later clicks
                                        // are consumed without a dialog until the screen is
                                        // rebuilt and finds a sync again.
                                        getActivity().runOnUiThread(() -> refBarcodePreference.setSummary("No data exists"));
                                    } catch (final Exception ex) {
                                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show());
                                    }
                                    return null;
                                }
                            }.execute();
                            dialog.dismiss();
                        });
                        // Choosing no only closes the dialog, and nothing is reset.
                        alertDialogBuilder.setNegativeButton(R.string.alert_no, (dialog, id) -> dialog.dismiss());
                        alertDialogBuilder.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The click counts as handled on every path, including after an exception.
                    return true;
                });

                // Follows the same steps as the RefBarcode entry, but with SyncType.Products for
                // the lookup and resetProductSync for the flush.
                final Preference productsPreference = findPreference("last_Sync_Products_Date");
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        StockMovement lastSync = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getLatestSync(SyncType.Products);
                        String syncDate = lastSync != null ? DateFormats.formatDateTime(lastSync.getDate()) : "01-01-1978 00:00:00";
                        if (!syncDate.equals("01-01-1978 00:00:00")) {
                            getActivity().runOnUiThread(() -> productsPreference.setSummary(syncDate));
                        } else {
                            getActivity().runOnUiThread(() -> productsPreference.setSummary("No data exists"));
                        }
                        return null;
                    }
                }.execute();

                productsPreference.setOnPreferenceClickListener(preference -> {
                    try {
                        // As above, the no-data summary turns the click into a no-op, and a null
                        // summary throws into the catch below.
                        if (productsPreference.getSummary().equals("No data exists")) {
                            return true;
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle(R.string.flush_products_Alert);
                        alertDialogBuilder.setMessage(R.string.flush_products_confirm);
                        alertDialogBuilder.setPositiveButton(R.string.alert_yes, (dialog, id) -> {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                public Void doInBackground(Void... params) {
                                    try {
                                        // The same machine and pending-order checks guard the
                                        // product reset as guard the RefBarcode reset.
                                        ProductRecord machine = AppState.getDatabase(getContext()).getActiveMachine(getActivity());
                                        if (machine == null) {
                                            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show());
                                            return null;
                                        }
                                        List<OrderHeader> lists = AppState.getDatabase(getContext()).getPendingOrders(machine.getCode());

                                        if (lists != null && lists.size() > 0) {
                                            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Orders still collecting! Unable to flush.", Toast.LENGTH_SHORT).show());
                                            return null;
                                        }
                                        // The reset runs only after both checks pass. If it
                                        // throws, the catch below shows a toast and the summary is
                                        // left unchanged.
                                        AppState.getDatabase(getContext()).resetProductSync();
                                        getActivity().runOnUiThread(() -> productsPreference.setSummary("No data exists"));
                                    } catch (final Exception ex) {
                                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show());
                                    }
                                    return null;
                                }
                            }.execute();
                            dialog.dismiss();
                        });
                        alertDialogBuilder.setNegativeButton(R.string.alert_no, (dialog, id) -> dialog.dismiss());
                        alertDialogBuilder.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });

                // The bind listener runs each time the edit dialog's EditText is bound, so typed
                // characters are masked. The stored value is saved as typed.
                EditTextPreference urlProductsPass = findPreference("URL_Products_Password");
                if (urlProductsPass != null) {
                    urlProductsPass.setOnBindEditTextListener(editText -> {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    });
                }
                // Only these two lookups are checked for null. The preferences found below are
                // used directly, so a missing key makes a later call throw into the outer catch.
                EditTextPreference urlProductsValue = findPreference("URL_Products_Value");
                if (urlProductsValue != null) {
                    urlProductsValue.setOnBindEditTextListener(editText -> {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    });
                }

                ListPreference branchPreference = findPreference("ASSIGNED_BRANCH_SETTINGS_VAL");

                Preference loadBranchesPreference = findPreference("LOAD_BRANCHES");
                Preference clearBranchesPreference = findPreference("CLEAR_BRANCHES");
                Preference imeiPreference = findPreference("IMEI_SETTINGS_VAL");
                Preference versionPreference = findPreference("APP_VERSION_SETTINGS_VAL");
                EditTextPreference labelCompanyPreference = findPreference("LABEL_PRINT_COMPANY_VAL");
                // AppState.labelCompanyName is loaded from the stored LABEL_PRINT_COMPANY_VAL value
                // here. The change listener below keeps the two in step.
                AppState.labelCompanyName = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("LABEL_PRINT_COMPANY_VAL", "");
                labelCompanyPreference.setSummary(AppState.labelCompanyName);
                // Unlike the sync lookups, the device id is read on the UI thread while the screen
                // is being built.
                String imei = AppState.getDatabase(getContext()).getDeviceId(getContext(), getActivity());
                // Only the device id is shown when there is no active machine or its alt code
                // matches. Otherwise both are shown, e.g. id "A1" and alt code "B2" give
                // "A1/Machine: B2".
                if (AppState.activeMachine == null || AppState.activeMachine.getAltCode().equals(imei)) {
                    imeiPreference.setSummary(imei);
                } else {
                    imeiPreference.setSummary(imei + "/Machine: " + AppState.activeMachine.getAltCode());
                }
                // The version summary is fixed text built in code, not read from the installed
                // package.
                versionPreference.setSummary("v.4.3.0 (" + String.valueOf(94) + ")");

                if (AppState.currentBranch != null) {
                    branchPreference.setSummary(AppState.currentBranch.getLabel());
                }
                // The list starts with the branches already in memory, which may be none until
                // branches are loaded.
                populateBranchPreference(branchPreference);

                branchPreference.setOnPreferenceClickListener(preference -> {
                    // AppState.branches is re-read on every click, so rows loaded or cleared since the
                    // screen opened show up in the list.
                    populateBranchPreference(branchPreference);
                    // Returning false lets normal click handling go on, so the list dialog still
                    // opens, now showing the refreshed entries.
                    return false;
                });

                loadBranchesPreference.setOnPreferenceClickListener(preference -> {
                    // LoadBranchesTask runs on its own, and the branch list is not rebuilt here.
                    // The next click on the branch preference picks up whatever AppState.branches
                    // then holds.
                    new LoadBranchesTask().execute();
                    return false;
                });

                clearBranchesPreference.setOnPreferenceClickListener(preference -> {
                    // The in-memory clearing runs on the background thread. Each collection is
                    // cleared only if it exists.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... params) {
                            // In-memory state is cleared before the stored branches, so the lists
                            // are empty even if deleteAll throws. The deletion only covers
                            // AppState.tenantId.
                            if (AppState.currentBranch != null) {
                                AppState.currentBranch = null;
                            }
                            if (AppState.branchModels != null) {
                                AppState.branchModels.clear();
                            }
                            if (AppState.storeModels != null) {
                                AppState.storeModels.clear();
                            }
                            if (AppState.hqModels != null) {
                                AppState.hqModels.clear();
                            }
                            if (AppState.branches != null) {
                                AppState.branches.clear();
                            }

                            try {
                                // Only branches stored under AppState.tenantId are deleted. On
                                // success, a toast is posted to this screen.
                                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.branchDao().deleteByUser(AppState.tenantId);

                                getActivity().runOnUiThread(() -> Toast.makeText(getActivity().getBaseContext(), "Branches successfully cleared", Toast.LENGTH_SHORT).show());
                            } catch (final Exception ex) {
                                AppState.logException(ex);
                                // The screen may be closed by now, so the main screen shows the error.
                                AppState.mainActivity.runOnUiThread(() -> Toast.makeText(AppState.mainActivity, ex.getMessage(), Toast.LENGTH_SHORT).show());
                            }
                            return null;
                        }
                    }.execute();
                    // Returning false leaves the default click handling in place. The clearing
                    // runs on after this returns.
                    return false;
                });

                // Returning false keeps the preference from storing newValue itself. setValue and setSummary are
                // reached only after assignBranch and getMachine succeed.
                branchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                    // The branch is looked up by its code here, on the UI thread, and the task
                    // below uses that captured row.
                    CatalogEntry selectedRow = AppState.findBranchByCode((String) newValue);
                    ListPreference listPreference = (ListPreference) preference;

                    // The change is first refused by the false returned at the end. This task
                    // applies the change itself once the assignment is written.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... params) {
                            try {
                                // currentBranch is set before the database call, so it keeps the new
                                // row even if the call throws.
                                AppState.currentBranch = selectedRow;
                                // A null selectedRow or active machine throws here. The catch below
                                // turns that into a toast.
                                AppState.getDatabase(getContext()).db.stockDao().updateBranch(AppState.currentBranch.getCode(), AppState.tenantId, AppState.activeMachine.getCode());
                                // The active machine is reloaded after the assignment, so later
                                // reads of it come from the database after the update.
                                AppState.activeMachine = AppState.getDatabase(getContext()).getActiveMachine(getActivity());
                                // setValue on the UI thread stores the new code, and the summary
                                // shows its label. Both use AppState.currentBranch as it stands
                                // after the update.
                                getActivity().runOnUiThread(() -> {
                                    Toast.makeText(getActivity().getBaseContext(), "Successfully assigned to " + AppState.currentBranch.getLabel(), Toast.LENGTH_SHORT).show();
                                    listPreference.setValue(AppState.currentBranch.getCode());
                                    listPreference.setSummary(AppState.currentBranch.getLabel());
                                });
                            } catch (final Exception exception) {
                                exception.printStackTrace();
                                // On failure only a toast is shown. The list keeps its previous
                                // value, while AppState.currentBranch may already hold the new
                                // row.
                                getActivity().runOnUiThread(() -> {
                                    Toast.makeText(getActivity().getBaseContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                                });
                            }
                            return null;
                        }
                    }.execute();
                    return false;
                });

                // Unlike the branch list, this listener updates AppState at once and does no
                // database work.
                labelCompanyPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                    // Returning true lets the preference store the new value, matching what
                    // AppState.labelCompanyName now holds.
                    AppState.labelCompanyName = newValue.toString();
                    // The summary is set straight from the new text, so for example entering
                    // "Acme" shows "Acme" without reopening the screen.
                    labelCompanyPreference.setSummary(AppState.labelCompanyName);
                    return true;
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                // Exceptions from the wiring above reach the user only as this toast with the
                // exception message.
                getActivity().runOnUiThread(() -> {
                    Toast.makeText(getActivity().getBaseContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }
    }
}
