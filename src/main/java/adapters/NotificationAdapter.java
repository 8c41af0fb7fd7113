/*
 * RecyclerView adapter for notification messages that also owns the state shared by the row click
 * flow: a repository, one progress dialog, and storage references to the tenant's lookup.zip and
 * barcoderef.zip archives. Each bound row gets a RowClickListener. The download listeners call
 * unzip on the fetched archive and start InventoryImportTask or ReferenceBarcodeImportTask on the
 * extracted file. Both tasks refuse to import without an active machine or while pending orders
 * exist. Otherwise they parse UTF-16LE comma-separated lines, replace the stored data, mark
 * matching NEW notifications processed, and close the shared dialog in onPostExecute.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.model2.CatalogEntry;
import app.model2.DateFormats;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;
import app.model2.OrderHeader;
import app.model2.ProductRecord;
import app.model2.ReferenceBarcode;

import app.data.BranchType;
import app.data.StockRepository;
import app.data.VerificationState;

import app.order.AppState;

import app.fastload.LoadBranchesTask;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * The caller's list is kept as is; getItemCount and onBindViewHolder read it directly.
     */
    public List<NotificationMessage> items;
    public StockRepository repository = null;
    /**
     * Shared by row clicks, download listeners and both import tasks; whichever step ends a flow
     * dismisses it, and every dismiss first checks isShowing.
     */
    public ProgressDialog progressDialog;

    public StorageReference lookupRef;
    public StorageReference barcodeRef;
    public FirebaseStorage storage;

    public NotificationAdapter(List<NotificationMessage> items) {
        this.items = items;

        // Construction needs AppState.mainActivity to be set, because the repository, the dialog
        // and the storage URL all come from it.
        repository = new StockRepository(AppState.mainActivity.getApplicationContext());
        progressDialog = new ProgressDialog(AppState.mainActivity);
        storage = FirebaseStorage.getInstance();

        // Both archives sit under a folder named from the tenant id plus "_Inventory"; for tenant
        // id t1 the lookup path is t1_Inventory/lookup.zip below the storage URL.
        lookupRef = storage.getReferenceFromUrl(AppState.mainActivity.storageUrl)
                .child(AppState.tenantId + "_Inventory")
                .child("lookup.zip");

        barcodeRef = storage.getReferenceFromUrl(AppState.mainActivity.storageUrl)
                .child(AppState.tenantId + "_Inventory")
                .child("barcoderef.zip");
    }

    /**
     * Caches the four views of notification_msg_row so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public TextView dateText;
        public TextView statusText;
        public ImageButton actionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.txt_msg);
            dateText = itemView.findViewById(R.id.txt_creationDate);
            statusText = itemView.findViewById(R.id.txt_status);
            actionButton = itemView.findViewById(R.id.btn_process);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_msg_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationMessage item = items.get(position);

        // NEW rows are drawn in the price color and always show the process button.
        if (item.getStatus() == NotificationStatus.NEW) {

            holder.messageText.setTextColor(AppState.mainActivity.getResources().getColor(R.color.priceColor, null));
            holder.statusText.setTextColor(AppState.mainActivity.getResources().getColor(R.color.priceColor, null));

            // Make visible only if status is NEW
            holder.actionButton.setVisibility(View.VISIBLE);

        } else {

            holder.messageText.setTextColor(Color.BLACK);
            holder.statusText.setTextColor(Color.BLACK);

            // Barcode checks keep their button after processing
            if (item.getType() != NotificationType.CheckBarcode) {
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        }

        // Barcode check rows put the type's string form before the body; other types show the body
        // alone.
        if (item.getType() == NotificationType.CheckBarcode) {
            holder.messageText.setText(
                    item.getType().toString() + " " + item.getBody());
        } else {
            holder.messageText.setText(item.getBody());
        }

        holder.dateText.setText(DateFormats.formatDateTime(item.getSentAt()));
        holder.statusText.setText(item.getStatus().toString());

        // A new listener is attached on every bind, so a recycled holder acts on the notification
        // it currently shows, not the one it showed before.
        holder.actionButton.setOnClickListener(new RowClickListener(this, item));
    }

    /**
     * Extracts every entry of the archive at filePath into the stock_unzip folder under the app's
     * external files directory. Each entry is written under its own name and replaces an earlier
     * file. It returns the file of the last entry read, or null when the archive has no entries or
     * any step throws. An entry whose canonical path falls outside the folder raises
     * SecurityException, which the catch turns into null.
     */
    public File unzip(String filePath) {

        File extractedFile = null;
        try {

            FileInputStream fin = new FileInputStream(filePath);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry entry = null;
            BufferedOutputStream dest = null;
            int count;
            // Entries are copied in 8 KB chunks; read returns -1 at the end of the current entry,
            // so each inner loop copies exactly one entry.
            byte data[] = new byte[8192];
            File directory = new File(AppState.mainActivity.getApplicationContext().getExternalFilesDir(null), "stock_unzip");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            while ((entry = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + entry.getName());

                extractedFile = new File(directory, entry.getName());
                // reject entries that would land outside the target directory
                if (!extractedFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    throw new SecurityException();
                }
                // replace any earlier extracted copy
                if (extractedFile.exists()) {
                    extractedFile.delete();
                }
                if (extractedFile.createNewFile()) {

                    FileOutputStream fout = new FileOutputStream(extractedFile);
                    dest = new BufferedOutputStream(fout);

                    while ((count = zin.read(data, 0, 8192)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.close();
                    zin.closeEntry();
                    fout.close();
                }
            }
            zin.close();

            // With several entries, only the last one reaches the import task.
            return extractedFile;

        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            Log.d("Unzip", "Unzipping failed");
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Imports an extracted lookup file into the inventory on a background thread, then rebuilds
     * store branches from the inventory codes listed for the tenant. The returned string becomes a
     * toast, and the shared dialog is closed afterwards.
     */
    public class InventoryImportTask extends AsyncTask<Uri, Integer, String> {

        /**
         * Collects one store branch per code returned for the tenant before they replace the
         * tenant's branch rows.
         */
        public List<CatalogEntry> storeAccounts = new ArrayList<>();

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(final String result) {
            // A null result has shown its own toast already.
            if (result != null) {
                Toast.makeText(AppState.mainActivity, result, Toast.LENGTH_SHORT).show();
            }
            // Runs for every non-null and null result alike, so the locked dialog is always
            // released once the task returns normally.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Shows the count of rows parsed so far, e.g. "Running...250", not a percentage.
            progressDialog.setMessage("Running..." + values[0]);
        }

        @Override
        public void onPreExecute() {
            // The dialog is already showing from the row click, so only its message changes here.
            progressDialog.setMessage("Task Starting...");
        }

        @Override
        public String doInBackground(Uri... params) {
            // Only the first URI is read; the download listener passes one.
            final Uri uri = params[0];

            try {

                // inventory file can be uploaded only when there are no active order process
                ProductRecord machine = repository.getActiveMachine(AppState.mainActivity);
                // runOnUiThread is needed because doInBackground runs on a worker thread, where a
                // toast cannot be shown directly.
                if (machine == null) {
                    AppState.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(AppState.mainActivity.getBaseContext(),
                                    "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }

                List<OrderHeader> headers = repository.getPendingOrders(machine.getCode());
                // Any pending order for the machine's code blocks the import, and this message
                // becomes the toast.
                if (headers != null && headers.size() > 0) {
                    return "Cannot import inventory. Orders still collecting!";
                } else {

                    return importInventoryFile(uri);
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
            } finally {
                AppState.mainActivity.refreshNotificationBadge();
                AppState.notificationFragment.loadNotifications();
            }
        }

        /**
         * Reads the file as UTF-16LE text, one comma-separated inventory record per line, and
         * builds Inventory rows. A line is logged and skipped when its item code, barcode or unit
         * (columns 0 to 2) cannot be read. Bad or missing numeric columns become 0, and a missing
         * description becomes empty. Returns a message with the row count, a failure message when
         * no rows were parsed, or the exception's message.
         */
        public final String importInventoryFile(Uri datafile) throws IOException {
            int percentage = 0;
            InputStream inputStream = null;
            BufferedReader reader = null;

            try {

                publishProgress(percentage);

                List<Inventory> records = new ArrayList<>();
                inputStream = AppState.mainActivity.getContentResolver().openInputStream(datafile);
                int index = 0;

                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-16LE"));
                Log.i("IMPORT_LOG", "open text file - content\n");

                String line;
                while ((line = reader.readLine()) != null) {

                    try {
                        String[] fields = line.split(","); // this is the data parsed from line by line
                        if (fields == null || fields.length == 0) {
                            continue;
                        }

                        String txtItemCode = fields[0].toString();
                        // An empty first column is stored as "EMPTY", so ",123,EA" yields the key
                        // "EMPTY-123".
                        if (TextUtils.isEmpty(txtItemCode)) {
                            txtItemCode = "EMPTY";
                        }
                        try {
                            String txtBarcode = fields[1].toString();
                            String txtUOM = fields[2].toString();


                            // Columns are not in constructor order: 3 purchase price, 4 half-case
                            // purchase price, 5 case cost, 6 sell price, 7 available quantity, 8
                            // description. A line A1,123,EA,2.5,,x gives purchase price 2.5, 0 for
                            // the blank column 4, 0 for the unparsable column 5, and 0 for the
                            // missing columns 6 and 7.
                            double txtSellPrice = 0;

                            try {
                                if (!TextUtils.isEmpty(fields[6].toString())) {

                                    txtSellPrice = Double.parseDouble(fields[6].toString());
                                }
                            } catch (Exception ex) {
                            }

                            double txtPurchasePrice = 0;
                            try {
                                if (!TextUtils.isEmpty(fields[3].toString())) {

                                    txtPurchasePrice = Double.parseDouble(fields[3].toString());
                                }
                            } catch (Exception ex) {
                            }

                            double txtHalfCasePurchasePrice = 0;
                            try {
                                if (!TextUtils.isEmpty(fields[4].toString())) {

                                    txtHalfCasePurchasePrice = Double.parseDouble(fields[4].toString());
                                }
                            } catch (Exception ex) {
                            }

                            double txtCostCase = 0;
                            try {
                                if (!TextUtils.isEmpty(fields[5].toString())) {

                                    txtCostCase = Double.parseDouble(fields[5].toString());
                                }
                            } catch (Exception ex) {
                            }

                            double txtAvailableQty = 0;
                            try {
                                if (!TextUtils.isEmpty(fields[7].toString())) {

                                    txtAvailableQty = Double.parseDouble(fields[7].toString());
                                }
                            } catch (Exception ex) {
                            }

                            String itemDescr = "";

                            try {
                                itemDescr = fields[8].toString();

                            } catch (Exception ex) {
                            }

                            // The first argument is the key: item code, hyphen, barcode, e.g.
                            // "A1-123"; two lines with the same pair produce the same key.
                            Inventory inventory = new Inventory(txtItemCode.concat("-").concat(txtBarcode), txtItemCode,
                                    txtBarcode, txtUOM, txtSellPrice, txtPurchasePrice,
                                    txtHalfCasePurchasePrice, txtCostCase, txtAvailableQty,
                                    0, AppState.tenantId, DateFormats.now(),
                                    AppState.userSession.getUserId(),
                                    true, itemDescr);

                            records.add(inventory);
                            index++;
                            // Progress reports the running count of parsed rows, one update per
                            // accepted line.
                            publishProgress(index);


                        } catch (Exception ex) {
                            Log.i("IMPORT_LOG", "ERROR on adding barcode " + txtItemCode + " with details " + ex.getMessage());
                        }
                    } catch (Exception ex) {
                        Log.i("IMPORT_LOG", "ERROR on reading line with details " + ex.getMessage());
                    }

                }

                // An empty result leaves the stored inventory untouched.
                if (records.size() > 0) {
                    // Need to clear inventory file
                    repository.resetProductSync();
                    repository.updateInventory(records);

                    // mark the message as processed
                    List<NotificationMessage> inbox = repository.getTransactionsByType(NotificationStatus.NEW,
                            NotificationType.GetLookupData);
                    if (inbox != null && inbox.size() > 0) {

                        // Every NEW GetLookupData notification is closed with the body
                        // "GetLookupData <count>", e.g. "GetLookupData 250", not only the one the
                        // user tapped.
                        for (int i = 0; i < inbox.size(); i++) {
                            NotificationMessage item = inbox.get(i);

                            repository.updateItemStatus(item.getReference(), NotificationStatus.PROCESSED,
                                    "GetLookupData " +
                                            String.valueOf(records.size()));
                        }
                    }

                    // register each returned code as a store branch pending verification
                    List<String> storeCodes = repository.db.inventoryDao().listCodesByTenant(AppState.tenantId);
                    if (storeCodes != null && storeCodes.size() > 0) {

                        for (int i = 0; i < storeCodes.size(); i++) {
                            CatalogEntry storeBranch = new CatalogEntry(
                                    UUID.randomUUID().toString(),
                                    storeCodes.get(i),
                                    BranchType.STORE,
                                    AppState.tenantId,
                                    false,
                                    VerificationState.PENDING_VERIFICATION
                            );

                            storeAccounts.add(storeBranch);
                        }

                        // Branch rows selected by the tenant id are deleted first and the new list
                        // inserted; when no codes come back this step is skipped and the old rows
                        // stay.
                        repository.db.branchDao().deleteByUser(AppState.tenantId);
                        repository.db.branchDao().insertAll(storeAccounts);

                        // reload the branches on the main thread
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadBranchesTask task = new LoadBranchesTask();
                                task.execute();
                            }
                        });
                    }

                    // The count is of parsed rows, not of lines: 10 lines with one bad line give
                    // "Successfully loaded 9".
                    return "Successfully loaded " + String.valueOf(records.size());
                } else {
                    return "Failed to load inventory file";
                }

            } catch (Exception ex) {
                ex.printStackTrace();

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                return ex.getMessage();

            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }
        }
    }

    /**
     * Imports an extracted reference barcode file with the same guards, threading and dialog
     * handling as InventoryImportTask, storing item code and barcode pairs instead.
     */
    public class ReferenceBarcodeImportTask extends AsyncTask<Uri, Integer, String> {

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(final String result) {
            // A null result has shown its own toast already.
            if (result != null) {
                Toast.makeText(AppState.mainActivity, result, Toast.LENGTH_SHORT).show();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            progressDialog.setMessage("Running..." + values[0]);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Task Starting...");
        }

        @Override
        public String doInBackground(Uri... params) {
            // Only the first URI is read; the download listener passes one.
            final Uri uri = params[0];

            try {

                // reference barcode file can be uploaded only when there are no active order process
                ProductRecord machine = repository.getActiveMachine(AppState.mainActivity);
                if (machine == null) {
                    AppState.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(AppState.mainActivity.getBaseContext(),
                                    "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }

                List<OrderHeader> headers = repository.getPendingOrders(machine.getCode());
                if (headers != null && headers.size() > 0) {
                    // A pending order for the active machine blocks the import, as for inventory.
                    return "Cannot import reference barcode. Orders still collecting!";
                } else {

                    return importReferenceFile(uri);
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
            } finally {
                // Runs for every outcome, as in the inventory task.
                AppState.mainActivity.refreshNotificationBadge();
                AppState.notificationFragment.loadNotifications();
            }
        }

        /**
         * Reads UTF-16LE lines of item code and barcode. Each line with at least two columns
         * becomes one ReferenceBarcode, whose two key fields are both code, hyphen, barcode, e.g.
         * "A1-123". Extra columns are ignored, and a line with only one column is logged and
         * skipped.
         */
        public final String importReferenceFile(Uri datafile) throws IOException {
            int percentage = 0;
            InputStream inputStream = null;
            BufferedReader reader = null;

            try {

                publishProgress(percentage);

                List<ReferenceBarcode> records = new ArrayList<>();
                inputStream = AppState.mainActivity.getContentResolver().openInputStream(datafile);
                int index = 0;

                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-16LE"));
                Log.i("IMPORT_LOG", "open text file - content\n");

                String line;
                while ((line = reader.readLine()) != null) {

                    String[] fields;
                    try {
                        fields = line.split(","); // this is the data parsed from line by line
                        if (fields == null || fields.length == 0) {
                            continue;
                        }
                        // txtItemCode, txtBarcode

                        String txtItemCode = fields[0].toString();
                        // Blank codes become "EMPTY", so ",123" is stored with the key
                        // "EMPTY-123".
                        if (TextUtils.isEmpty(txtItemCode)) {
                            txtItemCode = "EMPTY";
                        }
                        try {
                            String txtBarcode = fields[1].toString();
                            ReferenceBarcode ref = new ReferenceBarcode(txtItemCode.concat("-").concat(txtBarcode),
                                    txtItemCode.concat("-").concat(txtBarcode),
                                    txtItemCode,
                                    txtBarcode,
                                    AppState.tenantId);
                            records.add(ref);
                            index++;
                            publishProgress(index);


                        } catch (Exception ex) {
                            Log.i("IMPORT_LOG", "ERROR on adding barcode " + txtItemCode + " with details " + ex.getMessage());
                        }
                    } catch (Exception ex) {
                        Log.i("IMPORT_LOG", "ERROR on reading line with details " + ex.getMessage());
                    }

                }

                // Existing reference barcodes are reset only when at least one row was parsed, so
                // an empty file leaves them in place.
                if (records.size() > 0) {
                    repository.resetRefBarcodes();
                    repository.saveBarcodes(records);

                    // mark the message as processed
                    List<NotificationMessage> inbox = repository.getTransactionsByType(NotificationStatus.NEW,
                            NotificationType.GetReferenceBarcode);
                    if (inbox != null && inbox.size() > 0) {

                        // All NEW GetReferenceBarcode notifications are marked processed with the
                        // body "GetReferenceBarcode <count>".
                        for (int i = 0; i < inbox.size(); i++) {
                            NotificationMessage item = inbox.get(i);

                            repository.updateItemStatus(item.getReference(), NotificationStatus.PROCESSED,
                                    "GetReferenceBarcode " +
                                            String.valueOf(records.size()));
                        }
                    }
                    return "Successfully loaded " + String.valueOf(records.size());
                } else {
                    return "Failed to load reference barcode file";
                }

            } catch (Exception ex) {
                ex.printStackTrace();

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                return ex.getMessage();

            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }
        }
    }
}
