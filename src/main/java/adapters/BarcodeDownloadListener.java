package adapters;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import u4.h_2;

import app.order.AppState;

/**
 * Success callback for the barcode download; unzips the temporary file and starts the reference
 * barcode import.
 */
public class BarcodeDownloadListener implements h_2<w7.c_2.a_2> {
    public final RowClickListener listener;
    public final File tempFile;
    public BarcodeDownloadListener(RowClickListener listener, File tempFile){
        this.listener = listener;
        this.tempFile = tempFile;
    }
    @Override
    public void onSuccess(w7.c_2.a_2 downloadResult) {


        // Only the last extracted entry is imported. If unzip returns null, the dialog is closed
        // here instead.
        File file = listener.adapter.unzip(tempFile.getAbsolutePath());

        if (file != null && file.exists()) {
            // load to db
            Uri uri = Uri.fromFile(file);


            NotificationAdapter.ReferenceBarcodeImportTask importTask = listener. adapter.new ReferenceBarcodeImportTask();
            importTask.execute(uri);

        } else {

            if (NotificationAdapter.getProgressDialog(listener.adapter).isShowing()) {
                NotificationAdapter.getProgressDialog(listener.adapter).dismiss();
            }

            Toast.makeText(AppState.mainActivity, "Failed to process file!",
                    Toast.LENGTH_SHORT).show();
        }

    }
}
