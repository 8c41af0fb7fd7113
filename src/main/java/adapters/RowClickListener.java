/*
 * Handles clicks per bound row: it holds the adapter and that row's notification and acts
 * according to the notification type. Lookup and reference barcode notifications show a locked
 * progress dialog and download the matching archive to a temp file. The success and failure
 * listeners for that download then unzip it and start the adapter's import tasks. Barcode checks
 * open an item search fragment with the body's barcodes and mark a NEW notification processed. The
 * two online sync types start their tasks with the notification reference, and any other type does
 * nothing.
 */
package adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import app.model2.NotificationMessage;
import app.model2.NotificationType;
import app.model2.NotificationStatus;

import app.data.BranchType;
import app.data.OrderType;

import app.order.AppState;
import app.order.SearchItemsFragment;

import app.fastload.ProductImportTask;
import app.fastload.RefBarcodeSyncTask;

public class RowClickListener implements View.OnClickListener {
    public final NotificationAdapter adapter;
    public final NotificationMessage item;

    public RowClickListener(NotificationAdapter adapter, NotificationMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        if (item.getType() == NotificationType.GetLookupData) {

            adapter.progressDialog.setMessage("Loading Inventory From Storage...");
            adapter.progressDialog.show();
            // The user cannot dismiss the dialog. It is closed by the import task, or by the
            // download listeners when the download or unzip fails.
            adapter.progressDialog.setCancelable(false);
            adapter.progressDialog.setCanceledOnTouchOutside(false);

            try {
                // The download goes to a fresh temp file whose path the success listener keeps so
                // it can unzip it afterwards.
                final File tempFile = File.createTempFile("lookup", "zip");

                // getFile starts the download asynchronously, so onClick returns with the dialog
                // still showing; one of the two listeners decides how it ends.
                adapter.lookupRef.getFile(tempFile).addOnSuccessListener(new LookupDownloadListener(this, tempFile)).addOnFailureListener(new LookupFailureListener(this));

            } catch (IOException e) {
                // no download is started
                new LookupFailureListener(this).onFailure(e);
            }
        } else if (item.getType() == NotificationType.GetReferenceBarcode) {

            adapter.progressDialog.setMessage("Loading Reference Barcode From Storage...");
            adapter.progressDialog.show();
            adapter.progressDialog.setCancelable(false);
            adapter.progressDialog.setCanceledOnTouchOutside(false);

            try {
                final File tempFile = File.createTempFile("barcoderef", "zip");

                adapter.barcodeRef.getFile(tempFile).addOnSuccessListener(new BarcodeDownloadListener(this, tempFile)).addOnFailureListener(new BarcodeFailureListener(this));

            } catch (IOException e) {
                // no download is started
                new BarcodeFailureListener(this).onFailure(e);
            }

        } else if (item.getType() == NotificationType.CheckBarcode) {

            // A missing branch gets its own message before the combined check below.
            if (AppState.currentBranch == null) {
                Toast.makeText(AppState.mainActivity, "Please assign an HQ branch in settings", Toast.LENGTH_SHORT).show();
                return;
            }

            // Continuing needs an active machine with a non-empty code and a current branch of
            // category HQ.
            if (AppState.activeMachine == null || AppState.currentBranch == null ||
                    AppState.currentBranch.getCategory() != BranchType.HQ ||
                    TextUtils.isEmpty(AppState.activeMachine.getCode())) {

                Toast.makeText(AppState.mainActivity, "Please select an HQ branch in settings",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // open the item search with the barcodes to check
            String[] barcodes = item.getBody().split(",");

            Bundle args = new Bundle();

            args.putStringArray("checkBarcodes", barcodes);
            args.putString("fromBranch", AppState.currentBranch.getLabel());
            args.putString("fromBranchId", AppState.currentBranch.getCode());
            args.putString("orderType", OrderType.WareHouse.toString());

            AppState.searchFragment = new SearchItemsFragment();

            AppState.mainActivity.showFragment(AppState.searchFragment, args);

            // mark notification as processed
            if(item.getStatus() == NotificationStatus.NEW){
                // Only NEW items are updated, so reopening a processed barcode check, whose button
                // stays visible, does not run the update again.
                new MarkProcessedTask(this).execute();
            }

        } else if (item.getType() == NotificationType.NewOnlineProducts) {

            ProductImportTask importTask = new ProductImportTask();
            // The notification reference is passed as the only argument to the import task.
            importTask.execute(new String[]{item.reference});

        } else if (item.getType() == NotificationType.NewOnlineRefBarcodes) {

            RefBarcodeSyncTask syncTask = new RefBarcodeSyncTask();
            syncTask.execute(new String[]{item.reference});

        }

    }
}
