/*
 * Imports a tenant's products from the remote products service into the local database as an
 * Android AsyncTask, then applies server-side deletions and rebuilds the tenant's branch list.
 * onPreExecute shows a blocking progress dialog. doInBackground pages through products and saves a
 * resumable sync record after each page, while onProgressUpdate reports the running offset.
 * onPostExecute dismisses the dialog, passes the result to the optional listener and toasts it.
 * The single string argument is used both as the product sync id and as the id of the notification
 * whose status reports progress, and AppState must hold the main activity, tenant and user session
 * before the task is built.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.data.BranchType;
import app.data.SyncType;
import app.data.VerificationState;
import app.model2.CatalogEntry;
import app.model2.DateFormats;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;
import app.model2.StockMovement;
import app.order.AppState;

import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.Services.Entities.DeletedLegacyProdEx;
import com.quavero.stockmanager.Services.Entities.LegacyProdEx;
import com.quavero.stockmanager.Services.Entities.PagingCriteriaEx;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProductImportTask extends AsyncTask<String, Integer, String> {
    /**
     * Built in the constructor from AppState.mainActivity, so the task must be created after that
     * activity is set; it is dismissed on failure and again in onPostExecute if still showing.
     */
    public final ProgressDialog progressDialog;
    /**
     * Stays null unless the caller assigns it; when set, onPostExecute passes it the result string
     * and any caught exception.
     */
    public ExportCallback listener;
    /**
     * Assigned only in the catch block of doInBackground, so it stays null for every result that
     * did not come from an exception.
     */
    public Exception error;
    /**
     * Collects the CatalogEntry branch rows built from inventory codes; it is filled once per run
     * and written to the branch table in a single call.
     */
    public List<CatalogEntry> pendingNotifications;
    /**
     * Per-page buffer: filled from one fetched page, saved, then cleared so the next page does not
     * write the same rows again.
     */
    public List<Inventory> inventories;


    public ProductImportTask() {
        pendingNotifications = new ArrayList<>();
        inventories = new ArrayList<>();
        progressDialog = new ProgressDialog(AppState.mainActivity);
        listener=null;
    }


    @Override
    @SuppressLint("WrongThread")
    public String doInBackground(String... params) {
       String result = "";

        try {
            // The same id looks up both the product sync row and its notification; calling with no
            // arguments throws here and ends in the catch block.
            String message = params[0];
            // Shows "Running...0" before any page is fetched.
            this.publishProgress(0);
             /*
                 ===========================================================
                 Check if the machine is registered or not
                 ===========================================================
                   */
            if (AppState.getDatabase(AppState.mainActivity).getActiveMachine(AppState.mainActivity) == null) {
                // Toasts must run on the UI thread, hence runOnUiThread from this background
                // method; returning null still runs the finally block and then onPostExecute with
                // a null result.
                AppState.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppState.mainActivity.getBaseContext(), "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            AppState.getRestService(AppState.mainActivity).InitProductsMngService();

            // The batch size is stored as a string preference; a non-numeric value makes parseInt
            // throw, ending the run with that exception's message.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppState.mainActivity);
            // get the Batch size for product sync
            int pBatchSize = Integer.parseInt(sp.getString("prod_batch_size", "1000"));
            // A missing sync row or notification ends the run with a message before any product
            // page is requested.
            StockMovement syncInfo = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.productSyncDao().findSync(message, AppState.tenantId,SyncType.Products);
            if (syncInfo == null) {
                return "Invalid product sync";
            }
            if (AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.notificationDao().findById(message, AppState.tenantId) == null) {
                return "Invalid notification message";
            }

            PagingCriteriaEx pagingCriteria = new PagingCriteriaEx();

            // Resumes where the previous run stopped: a sync with 2000 of 5000 records done asks
            // for products from offset 2000, newer than the saved date, 1000 at a time with the
            // default batch.
            pagingCriteria.OffSet = syncInfo.getProcessedRecords();
            pagingCriteria.Date = DateFormats.formatDateTime(syncInfo.getDate());
            pagingCriteria.Page = pBatchSize;

            // getTotalRecords() is the expected total. An empty page ends the loop early, leaving
            // the count short, and the run then ends with "Failed to load products".
            while(syncInfo.getProcessedRecords() < syncInfo.getTotalRecords())
            {
                List<LegacyProdEx> lProducts = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FetchLegacyProducts(pagingCriteria);
                // A null or empty page leaves the loop even when the total has not been reached.
                if (lProducts == null || lProducts.size() <= 0) break;



                for (int i = 0; i < lProducts.size(); i++) {
                    LegacyProdEx item = lProducts.get(i);
                    // The 0D after the wholesale price and the true flag before the currency are
                    // fixed values given to every imported row.
                    Inventory inv = new Inventory(
                            item.stk_Id,
                            item.barcode,
                            item.desptk,
                            item.description,
                            item.price,
                            item.qin,
                            item.qout,
                            item.bal,
                            item.wholesalePrice,
                            0D,
                            AppState.tenantId,
                            DateFormats.parseDateTime(item.date),
                            AppState.userSession.getUserId(),
                            true,
                            item.priceCurrency
                    );
                    inventories.add(inv);

                    // The processed count rises by one per item actually received, so a full page
                    // of 1000 moves 2000 to 3000.
                    int next = syncInfo.getProcessedRecords() + 1;
                    syncInfo.setProcessedRecords(next);
                    // An empty sync_date falls back to the product's own date; the last item of
                    // the page sets the date saved below.
                    syncInfo.setDate(DateFormats.parseDateTime(item.sync_date.equals("") ? item.date : item.sync_date));

                }

                if (inventories == null || inventories.size() <= 0) {
                    return "Failed to process inventory file";
                }

                //PROCEED TO SAVE THE DATA
                AppState.getDatabase(AppState.mainActivity).updateInventory(inventories);
                //Update sync data with new metrics
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.productSyncDao().insertAll(syncInfo);

                // The notification stays NEW with the partial count, e.g. "3000 / 5000", so an
                // interrupted run shows where the next attempt will resume.
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).updateItemStatus(message, NotificationStatus.NEW, "Current processed products count " + syncInfo.getProcessedRecords() + " / " + syncInfo.getTotalRecords() + ".\nLast date: " + DateFormats.formatDateTime(syncInfo.getDate()) + "\nTry again...");
                //Clear existing items in the list to avoid duplication
                inventories.clear();

                // The offset moves by the batch size rather than by the number of items received:
                // 2000 with batch 1000 becomes 3000, which is also reported as progress.
                pagingCriteria.OffSet += pagingCriteria.Page;
                publishProgress(pagingCriteria.OffSet);
            }

            //FETCH DELETED ONLINE PRODUCTS

            StockMovement deletedSync = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getLatestSync(SyncType.DeletedProducts);
            // With no earlier deletion sync, a fresh record with a fixed early start date makes
            // the first fetch ask for all deletions since that date.
            if(deletedSync == null)
            {
                deletedSync = new StockMovement(UUID.randomUUID().toString(),0,0,DateFormats.parseDateTime("01-01-1978 00:00:00"),AppState.tenantId, SyncType.DeletedProducts);
            }
            List<DeletedLegacyProdEx> deletionList = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FetchDeletedLegacyProducts(DateFormats.formatDateTime(deletedSync.getDate()));
            if (deletionList != null && deletionList.size() > 0) {
                for (int i = 0; i < deletionList.size(); i++)
                {
                    DeletedLegacyProdEx delItem = deletionList.get(i);
                    // A local row is deleted only when tenant, stk_Id, barcode and desptk all
                    // match.
                    AppState.getDatabase(AppState.mainActivity).db.inventoryDao().deleteInventory(AppState.tenantId, delItem.stk_Id,delItem.barcode, delItem.desptk );
                }
                // ================== UPDATED DELETED ONLINE PRODUCTS
                deletedSync.setDate(DateFormats.parseDateTime(deletionList.get(0).sync_date));
                // The next start date comes from the first returned item's sync_date, and both
                // counts hold only this fetch's size, e.g. 12 deletions give 12 / 12, not a
                // running total.
                deletedSync.setTotalRecords(deletionList.size());
                deletedSync.setProcessedRecords(deletionList.size());
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.productSyncDao().insertAll(deletedSync);
                // ================== SAVE A NOTIFICATION OF DELETED ITEMS
                NotificationMessage notificationMessage = new NotificationMessage(
                        UUID.randomUUID().toString(),
                        "",
                        "Deleted products executed. Total Records:"+deletedSync.getTotalRecords()+" - Starting date "+DateFormats.formatDateTime(deletedSync.getDate()),
                        DateFormats.now(),
                        NotificationStatus.PROCESSED,
                        NotificationType.DeletedOnlineProducts,
                        AppState.tenantId
                );

                // Saved as PROCESSED so the deletion run appears in the notification list without
                // further action.
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).insertNotification(notificationMessage);

            }

            List<String> branchCats = AppState.getDatabase(AppState.mainActivity).db.inventoryDao().listCodesByTenant(AppState.tenantId);
            // With no codes, existing branch rows are left as they are; otherwise every code
            // becomes a new unverified STORE entry with a fresh id, the tenant's branches are
            // deleted and replaced by this list, and LoadBranchesTask is posted to reload them.
            if(branchCats != null && branchCats.size() > 0)
            {
                for (int i = 0; i < branchCats.size(); i++)
                {
                    String brCat = branchCats.get(i);
                    CatalogEntry catalogEntry = new CatalogEntry(
                            UUID.randomUUID().toString(),
                            brCat,
                            BranchType.STORE,
                            AppState.tenantId,
                            false,
                            VerificationState.PENDING_VERIFICATION
                    );
                    pendingNotifications.add(catalogEntry);
                }

                //clear previous branches
                AppState.getDatabase(AppState.mainActivity).db.branchDao().deleteByUser(AppState.tenantId);
                // save the branch items
                AppState.getDatabase(AppState.mainActivity).db.branchDao().insertAll(pendingNotifications);
                //LOAD THE BRANCHES, on the main thread as AsyncTask.execute requires
                new Handler(Looper.getMainLooper()).post(() -> new LoadBranchesTask().execute());
            }

            // Success needs the two counts exactly equal: 5000 / 5000 marks the notification
            // PROCESSED, while a loop cut short by an empty page, e.g. 4200 / 5000, returns the
            // failure message.
            if(syncInfo.getProcessedRecords().equals(syncInfo.getTotalRecords())){
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).updateItemStatus(message, NotificationStatus.PROCESSED, "Completed processing of products with count " + syncInfo.getProcessedRecords() + " / " + syncInfo.getTotalRecords() + ".\nLast date: " + DateFormats.formatDateTime(syncInfo.getDate()));

            }else{
                return "Failed to load products";
            }
            return "SUCCESS";

        }catch (Exception ex)
        {
            // onPostExecute still runs after this return and dismisses the dialog only if it is
            // still showing.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();;
            }
            // Keeps the exception for the listener and returns its message as the result that is
            // toasted.
            error=ex;
            AppState.logException(ex);
            result= ex.getMessage();
            return  result;
        }finally {
            // Runs after every outcome, including the early null return, so the badge and, when
            // tab 2 is current, the notification list reflect the status changes made above.
            MainActivity activity = AppState.mainActivity;
            if(activity != null) {
                activity.refreshNotificationBadge();
                if(AppState.mainActivity.currentTab == 2){
                    AppState.notificationFragment.loadNotifications();
                }

            }
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onPostExecute(String result) {
       try {
           // Runs on the UI thread; result may be "SUCCESS", an error text, an exception message
           // or null.
           if(progressDialog.isShowing()){
               progressDialog.dismiss();;
           }
           if(listener!=null){
               // The listener receives a non-null error only when doInBackground caught an
               // exception.
               listener.onResult(result,error);
           }
           // The result string is shown as it stands, so a successful run toasts "SUCCESS".
           Toast.makeText(AppState.mainActivity.getApplicationContext(),result, Toast.LENGTH_SHORT).show();
       }catch (Exception ex)
       {
           // A failure in the listener or toast is reported as a toast of its own message instead
           // of propagating.
           if(progressDialog.isShowing()){
               progressDialog.dismiss();;
           }
           Toast.makeText(AppState.mainActivity.getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT).show();
       }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // values[0] is 0 at the start, then the paging offset after each saved page, e.g.
        // "Running...3000".
        progressDialog.setMessage("Running..."+values[0]);
    }

    @Override
    public void onPreExecute() {
        // Back presses and outside touches cannot close the dialog, so it stays until
        // doInBackground fails or onPostExecute runs.
        progressDialog.setMessage("Importing products...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

}
