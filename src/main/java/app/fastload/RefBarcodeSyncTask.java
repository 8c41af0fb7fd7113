/*
 * Resumes an incremental reference barcode download for the sync whose id is passed to execute.
 * After the active-machine check it loads the RefBarcode sync row and the notification with that
 * id, then pages through the products service from the row's processed count. Each page's barcodes
 * and the updated sync row are saved together. It then removes barcodes reported deleted since the
 * last DeletedRefBarcode sync, recording that run as a sync row plus a processed notification.
 * Success is returned only when processed equals total, which also marks the original notification
 * processed; results and errors reach the optional callback and a toast through onPostExecute.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavero.stockmanager.Services.Entities.DeletedRefBarcodeEx;
import com.quavero.stockmanager.Services.Entities.LegacyBarcodeRefEx;
import com.quavero.stockmanager.Services.Entities.PagingCriteriaEx;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.data.SyncType;
import app.model2.DateFormats;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;
import app.model2.ReferenceBarcode;
import app.model2.StockMovement;
import app.order.AppState;

public class RefBarcodeSyncTask extends AsyncTask<String, Integer, String> {

    public final ProgressDialog progressDialog = new ProgressDialog(AppState.mainActivity);
    public Exception error;
    public ExportCallback callback = null;
    /**
     * Buffer for a single page; it is cleared after each save so pages are not written twice.
     */
    public List<ReferenceBarcode> refBarcodes = new ArrayList<>();

    @Override
    public String doInBackground(String... uuid) {
        // uuid[0] must hold the sync id; with no argument the index error is caught and its
        // message returned.
        try {
            // Check sync uuid
            String syncId = uuid[0];
            publishProgress(0);

            // Check if machine is active
            if (AppState.getDatabase(AppState.mainActivity).getActiveMachine(AppState.mainActivity) == null) {
                AppState.mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(AppState.mainActivity.getBaseContext(), "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show();
                    }
                });

                return null;
            }

            AppState.getRestService(AppState.mainActivity).InitProductsMngService();

            // Check if sync exists
            StockMovement syncRecord = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.productSyncDao().findSync(syncId, AppState.tenantId, SyncType.RefBarcode);
            // Validation failures return plain messages without setting error, so the callback
            // receives a null error.
            if (syncRecord == null) {
                return "Invalid reference barcode sync";
            }

            // Check if notification exits
            NotificationMessage message = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.notificationDao().findById(syncId, AppState.tenantId);
            if (message == null) {
                return "Invalid notification message";
            }

            // The request starts at the processed count and the sync row's date, asking for 500
            // records per page.
            PagingCriteriaEx criteriaEx = new PagingCriteriaEx();
            criteriaEx.OffSet = syncRecord.getProcessedRecords();
            criteriaEx.Date = DateFormats.formatDateTime(syncRecord.getDate());
            criteriaEx.Page = 500;

            // Continues until processed reaches total, and stops early on a null or empty page.
            while (syncRecord.getProcessedRecords() < syncRecord.getTotalRecords()) {
                List<LegacyBarcodeRefEx> legacyBarcodeRefExList = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FetchBarcodeRef(criteriaEx);

                if (legacyBarcodeRefExList != null && legacyBarcodeRefExList.size() > 0) {
                    // Process barcode
                    for (int i = 0; i < legacyBarcodeRefExList.size(); i++) {
                        LegacyBarcodeRefEx legacyBarcodeRefEx = legacyBarcodeRefExList.get(i);
                        ReferenceBarcode referenceBarcode = new ReferenceBarcode(
                                legacyBarcodeRefEx.id,
                                legacyBarcodeRefEx.stkId,
                                legacyBarcodeRefEx.mainbarcode,
                                legacyBarcodeRefEx.referencebarcode,
                                AppState.tenantId);

                        refBarcodes.add(referenceBarcode);
                        // Each record adds one; e.g. a full page from 1000 processed leaves 1500.
                        // The date moves to the record's sync_date, or to its date when sync_date
                        // is empty.
                        syncRecord.setProcessedRecords(syncRecord.getProcessedRecords() + 1);
                        syncRecord.setDate(DateFormats.parseDateTime(legacyBarcodeRefEx.sync_date.equals("") ? legacyBarcodeRefEx.date : legacyBarcodeRefEx.sync_date));
                    }

                    if (refBarcodes != null && refBarcodes.size() > 0) {
                        AppState.getDatabase(AppState.mainActivity).saveBarcodes(refBarcodes);
                        // The sync row is written after each page, so a later run starts from the
                        // saved processed count. The offset then grows by the page size, 500,
                        // however many records came back.
                        AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.productSyncDao().insertAll(syncRecord);

                        // Clear refBarcodes
                        refBarcodes.clear();

                        // Update next page
                        criteriaEx.OffSet += criteriaEx.Page;

                        // Register progress
                        publishProgress(criteriaEx.OffSet);
                    } else {
                        return "Failed to process reference barcode";
                    }
                } else {
                    // No more records to fetch
                    break;
                }
            }

            // Delete barcodes
            StockMovement deletedRefBarcodeMovement = AppState.getDatabase(AppState.mainActivity.getApplicationContext()).getLatestSync(SyncType.DeletedRefBarcode);
            // With no earlier DeletedRefBarcode sync, a fresh row with zero counts and a fixed
            // early start date asks the service for all deletions.
            if (deletedRefBarcodeMovement == null) {
                deletedRefBarcodeMovement = new StockMovement(UUID.randomUUID().toString(), 0, 0, DateFormats.parseDateTime("01-01-1978 00:00:00"), AppState.tenantId, SyncType.DeletedRefBarcode);
            }

            // Deletions are applied by id for the tenant.
            List<DeletedRefBarcodeEx> deletedRefBarcodeExList = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FetchDeletedBarcodeRef(DateFormats.formatDateTime(deletedRefBarcodeMovement.getDate()));
            if (deletedRefBarcodeExList != null && deletedRefBarcodeExList.size() > 0) {
                for (int j = 0; j < deletedRefBarcodeExList.size(); j++) {
                    DeletedRefBarcodeEx deletedRefBarcodeEx = deletedRefBarcodeExList.get(j);
                    AppState.getDatabase(AppState.mainActivity).db.referenceBarcodeDao().deleteById(AppState.tenantId, deletedRefBarcodeEx.id);
                }

                // Save movement record
                deletedRefBarcodeMovement.setDate(DateFormats.parseDateTime(deletedRefBarcodeExList.get(0).sync_date));
                // The new date comes from the first returned item, and the counts are this batch's
                // size only, not a running sum.
                deletedRefBarcodeMovement.setTotalRecords(deletedRefBarcodeExList.size());
                deletedRefBarcodeMovement.setProcessedRecords(deletedRefBarcodeExList.size());
                // A sync row and notification are written only when deletions came back.
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).db.productSyncDao().insertAll(deletedRefBarcodeMovement);

                // Update notification
                NotificationMessage notificationMessage = new NotificationMessage(
                        UUID.randomUUID().toString(),
                        "",
                        "Deleted reference barcode executed. Total Records:" + deletedRefBarcodeMovement.getTotalRecords() + " - Starting date " + DateFormats.formatDateTime(deletedRefBarcodeMovement.getDate()),
                        DateFormats.now(),
                        NotificationStatus.PROCESSED,
                        NotificationType.DeletedOnlineRefBarcodes,
                        AppState.tenantId);
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).insertNotification(notificationMessage);
            }

            // A loop that ended on an empty page before reaching total falls through to the
            // failure message, with partial progress already saved.
            if (syncRecord.getProcessedRecords().equals(syncRecord.getTotalRecords())) {
                // Update notification
                String feedback = "Completed processing of reference barcode with count " + syncRecord.getProcessedRecords() + " / " + syncRecord.getTotalRecords() + ".\nLast date: " + DateFormats.formatDateTime(syncRecord.getDate());
                AppState.getDatabase(AppState.mainActivity.getApplicationContext()).updateItemStatus(syncId, NotificationStatus.PROCESSED, feedback);

                return "SUCCESS";
            }

            return "Failed to load reference barcodes: Processed records not equal to total records";
        } catch (Exception e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            error = e;
            AppState.logException(e);
            return e.getMessage();
        } finally {
            if (AppState.mainActivity != null) {
                AppState.mainActivity.refreshNotificationBadge();

                if (AppState.mainActivity.currentTab == 2) {
                    AppState.notificationFragment.loadNotifications();
                }
            }
        }
    }

    /**
     * Runs on the main thread; it mirrors FastLoadTask's handling of the dialog, callback and
     * toast.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPostExecute(String result) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (callback != null) {
                callback.onResult(result, error);
            }

            Toast.makeText(AppState.mainActivity.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(AppState.mainActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No preferences are needed here, unlike FastLoadTask, since nothing is unzipped.
     */
    @Override
    public void onPreExecute() {
        progressDialog.setMessage("Importing reference barcode...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the current request offset, a multiple of 500 after the first page.
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        progressDialog.setMessage("Running..." + values[0]);
    }
}
