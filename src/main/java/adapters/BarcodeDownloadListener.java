/*
 * Handles a finished download of the reference barcode archive. It unzips the temp file through
 * the adapter and, if an extracted file exists, hands its file URI to a
 * ReferenceBarcodeImportTask, which then closes the progress dialog when it ends. Otherwise it
 * closes the dialog itself and shows a failure toast.
 */
package adapters;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import app.order.AppState;

public class BarcodeDownloadListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    public final RowClickListener listener;
    public final File tempFile;
    public BarcodeDownloadListener(RowClickListener listener, File tempFile){
        this.listener = listener;
        this.tempFile = tempFile;
    }
    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot downloadResult) {


        // unzip yields null on any extraction error; otherwise it yields the file of the archive's
        // last entry.
        File file = listener.adapter.unzip(tempFile.getAbsolutePath());

        if (file != null && file.exists()) {
            // load to db
            Uri uri = Uri.fromFile(file);


            NotificationAdapter.ReferenceBarcodeImportTask importTask = listener. adapter.new ReferenceBarcodeImportTask();
            importTask.execute(uri);

        } else {

            if (listener.adapter.progressDialog.isShowing()) {
                listener.adapter.progressDialog.dismiss();
            }

            Toast.makeText(AppState.mainActivity, "Failed to process file!",
                    Toast.LENGTH_SHORT).show();
        }

    }
}
