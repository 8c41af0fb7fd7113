/*
 * Rebuilds the shared branch pick lists from the local branch table and, when AppState.online is
 * set, first syncs that table with the service in both directions. onPreExecute shows a
 * non-cancelable dialog. doInBackground resets the four branch lists in AppState, fills them from
 * the tenant's rows and then checks that AppState.currentBranch still exists. onPostExecute
 * dismisses the dialog and toasts the returned message. Every collaborator is reached through
 * static AppState fields, so mainActivity and tenantId must be set before the task is created and
 * run.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.abdeveloper.library.MultiSelectModel;
import com.quavero.stockmanager.Services.Entities.BranchX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.BranchStatusConverter;
import app.data.BranchType;
import app.data.BranchTypeConverter;
import app.model2.CatalogEntry;
import app.order.AppState;

/**
 * Rebuilds the shared branch lists in AppState from the local branch table, and first refreshes
 * that table through the service when AppState.online is set. The returned message is shown as a
 * toast by onPostExecute.
 */
public class LoadBranchesTask extends AsyncTask<Void, String, String> {

    /**
     * The dialog is created once in the constructor and shared by onPreExecute and onPostExecute,
     * so the task must be built on a thread that can create UI objects, with AppState.mainActivity
     * already set.
     */
    public final ProgressDialog progressDialog;

    public LoadBranchesTask() {
        progressDialog = new ProgressDialog(AppState.mainActivity);
    }

    @Override
    public String doInBackground(Void... arg0) {
        // Both nested try blocks turn any exception into its message as the result, so a failure
        // ends the run with that text instead of the success line, and the lists can be left
        // partly filled.
        try {
            int count = 0;
            try {

                // The old list object is cleared before the field is replaced, so any code still
                // holding the previous reference sees it empty rather than stale.
                if (AppState.storeModels != null) {
                    AppState.storeModels.clear();
                }
                AppState.storeModels = new ArrayList<>();

                if (AppState.hqModels != null) {
                    AppState.hqModels.clear();
                }
                AppState.hqModels = new ArrayList<>();

                if (AppState.branchModels != null) {
                    AppState.branchModels.clear();
                }
                // branchModels was cleared above but is only reassigned after branches, so all
                // four lists are fresh and empty before any loading starts.
                if (AppState.branches != null)
                    AppState.branches.clear();
                AppState.branches = new ArrayList<>();

                AppState.branchModels = new ArrayList<>();

                // The online sync runs in two stages, push and then pull, so local branches reach
                // the service before the local table is overwritten with the service's list.
                if (AppState.online) {

                    List<CatalogEntry> localBranches = AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext()).db.branchDao()
                            .findAllByUser(AppState.tenantId);
                    if (localBranches != null && localBranches.size() > 0) {
                        List<BranchX> branches = new ArrayList<>();
                        for (int j = 0; j < localBranches.size(); j++) {
                            CatalogEntry catalogEntry = localBranches.get(j);
                            BranchX branchX = new BranchX();
                            branchX.BranchId = catalogEntry.getCode();
                            branchX.BranchName = catalogEntry.getLabel();
                            // A row whose category is null would throw here, and the run would end
                            // with that exception's message.
                            branchX.BranchType = catalogEntry.getCategory().getCode();
                            branchX.TenantId = catalogEntry.getTenantId();
                            branchX.BranchTypeDisplay = catalogEntry.getCategory().toString();
                            branches.add(branchX);
                        }
                        // The push happens only when local rows exist; an empty table skips it but
                        // still pulls.
                        AppState
                                .getServiceLib(AppState.mainActivity.getApplicationContext())
                                .AddBranchList(branches);
                    }

                    List<BranchX> branches = AppState
                            .getServiceLib(AppState.mainActivity.getApplicationContext())
                            .LoadBranches();
                    if (branches != null && branches.size() > 0) {
                        List<CatalogEntry> catalogEntries = new ArrayList<>();
                        for (int j = 0; j < branches.size(); j++) {
                            BranchX branchX = branches.get(j);
                            // Each pulled branch is stored under AppState.tenantId rather than the
                            // tenant the service reported, so the later tenant-keyed delete and
                            // find calls match these rows.
                            CatalogEntry catalogEntry = new CatalogEntry(
                                    branchX.BranchId,
                                    branchX.BranchName,
                                    BranchTypeConverter.toType(branchX.BranchType),
                                    AppState.tenantId,
                                    true,
                                    BranchStatusConverter.toStatus(branchX.BranchStatus)
                            );
                            catalogEntries.add(catalogEntry);
                        }
                        // The delete runs before the insert, so rows the service no longer lists
                        // are dropped; both run only when the service returned at least one
                        // branch, so a null or empty answer keeps the existing local table.
                        AppState
                                .getDatabase(AppState.mainActivity.getApplicationContext())
                                .db
                                .branchDao().deleteByUser(AppState.tenantId);
                        AppState
                                .getDatabase(AppState.mainActivity.getApplicationContext())
                                .db
                                .branchDao().insertAll(catalogEntries);
                    }
                }


                // The lists are always filled from the table, whether or not a sync ran, so
                // offline and online runs build them the same way.
                List<CatalogEntry> localBranches = AppState
                        .getDatabase(AppState.mainActivity.getApplicationContext()).db.branchDao()
                        .findByUser(AppState.tenantId);
                if (localBranches != null && localBranches.size() > 0) {
                    // The count includes every local row, even categories that go into neither
                    // storeModels nor hqModels.
                    count = localBranches.size();
                    for (int j = 0; j < localBranches.size(); j++) {
                        CatalogEntry catalogEntry = localBranches.get(j);
                        // The id is the 1-based position in the query result (the third row gets
                        // id 3), and the same model object goes into branchModels and, for store
                        // or HQ rows, into storeModels or hqModels, so ids agree across lists even
                        // after sorting.
                        MultiSelectModel multiSelectModel = new MultiSelectModel(j + 1, catalogEntry.getLabel());

                        if (catalogEntry.getCategory() == BranchType.STORE) {
                            AppState.storeModels.add(multiSelectModel);
                        } else if (catalogEntry.getCategory() == BranchType.HQ) {
                            AppState.hqModels.add(multiSelectModel);
                        }
                        // Every branch goes into branchModels and branches, whatever its category.
                        AppState.branchModels.add(multiSelectModel);
                        AppState.branches.add(catalogEntry);
                    }
                }

                // check if current row is indeed from current store
                if (AppState.currentBranch != null) {
                    // A null code means the saved current branch's code is not among this tenant's
                    // rows; when it is found, currentBranch stays untouched.
                    String code = AppState
                            .getDatabase(AppState.mainActivity.getApplicationContext())
                            .db.branchDao()
                            .findByCode(AppState.currentBranch.getCode(), AppState.tenantId);
                    if (code == null) {
                        // row can not be found from current store, so try to find a row by current row name
                        CatalogEntry mainRow = AppState
                                .getDatabase(AppState.mainActivity.getApplicationContext())
                                .db.branchDao()
                                .findByLabel(AppState.currentBranch.getLabel(), AppState.tenantId);
                        if (mainRow != null) {
                            // we have found the row by name, lets change the current
                            // row code and save
                            AppState.currentBranch = mainRow;
                            // This write happens before activeMachine is reloaded, so it uses the
                            // previous activeMachine code.
                            AppState
                                    .getDatabase(AppState.mainActivity.getApplicationContext())
                                    .db.stockDao().updateBranch(AppState.currentBranch.getCode(),
                                            AppState.tenantId, AppState.activeMachine.getCode());
                            // activeMachine is re-read after the stock update, so the object it
                            // holds comes from the database state after that write.
                            AppState.activeMachine = AppState
                                    .getDatabase(AppState.mainActivity.getApplicationContext())
                                    .getActiveMachine(
                                            AppState.mainActivity);
                        } else {
                            // No row matches by code or by label, so the active machine's stock
                            // rows get an empty branch code and currentBranch is cleared; both
                            // paths dereference activeMachine, so a null activeMachine ends the
                            // run with that exception's message.
                            AppState
                                    .getDatabase(AppState.mainActivity.getApplicationContext())
                                    .db.stockDao().updateBranch("",
                                            AppState.tenantId, AppState.activeMachine.getCode());
                            AppState.currentBranch = null;
                            AppState.activeMachine = AppState
                                    .getDatabase(AppState.mainActivity.getApplicationContext())
                                    .getActiveMachine(
                                            AppState.mainActivity);
                        }
                    }
                }

                // Only the store and HQ lists are sorted; branchModels and branches keep the query
                // order, so index i in branchModels still matches index i in branches.
                Collections.sort(AppState.storeModels, new ModelNameComparator());
                Collections.sort(AppState.hqModels, new ModelNameComparator());
            } catch (Exception ex) {
                return ex.getMessage();
            }

            // For example, an online run with 4 local rows returns "...count 4 and network status
            // Connected"; with an empty table the count stays 0.
            return "Successfuly loaded all branches with count " + count + " and network status " + (AppState.online ? "Connected" : "Offline");
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute(final String success) {
        // The returned string is toasted whether it is the success line or an exception's message.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(AppState.mainActivity.getApplicationContext(),
                    success, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            // The catch repeats the dismissal so the dialog does not stay up if building or
            // showing the toast throws.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(AppState.mainActivity.getApplicationContext(),
                    ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {

        // Cancel is disabled right after show, so neither the back key nor an outside touch can
        // close the dialog; only onPostExecute dismisses it.
        progressDialog.setMessage("Loading branches...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
