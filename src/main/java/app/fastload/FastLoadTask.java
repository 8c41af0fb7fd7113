/*
 * Runs a bulk catalog import in the background behind a modal progress dialog, after checking that
 * an active machine is registered. Products are handled first, then reference barcodes, and each
 * goes through the same steps. The products service supplies a download URL, the
 * password-protected zip is downloaded to a temp file and extracted into an app folder. The single
 * extracted comma-separated UTF-16LE file is then parsed and replaces the stored rows, and a sync
 * record is written with the service's total count and last sync date. Afterwards, the codes
 * listed for the tenant by the inventory DAO become pending-verification catalog entries that
 * replace the tenant's branch rows, and LoadBranchesTask is started on the main thread. prefs is
 * filled in onPreExecute and read by unzipProductFile, so extraction needs the task to have been
 * started through execute.
 */
package app.fastload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.quavero.stockmanager.Services.Entities.FastLoadProductInfo;
import com.quavero.stockmanager.Services.Entities.FastLoadRefBarcodeInfo;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import net.lingala.zip4j.ZipFile;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import app.data.BranchType;
import app.data.StockRepository;
import app.data.SyncType;
import app.data.VerificationState;
import app.model2.CatalogEntry;
import app.model2.DateFormats;
import app.model2.ReferenceBarcode;
import app.model2.StockMovement;
import app.order.AppState;

/**
 * doInBackground ignores its String arguments; progress values are row counts shown in the dialog,
 * and the String result is both toasted and passed to the callback.
 */
public class FastLoadTask extends AsyncTask<String, Integer, String> {

    /**
     * Built at construction from AppState.mainActivity, so the task must be created while
     * mainActivity is set; it is dismissed on each failure path and again in onPostExecute.
     */
    public final ProgressDialog progressDialog = new ProgressDialog(AppState.mainActivity);
    public final StockRepository repository = new StockRepository(AppState.mainActivity.getApplicationContext());
    /**
     * Set only in doInBackground's catch, so it stays null on success and on the inactive-machine
     * return.
     */
    public Exception error;
    /**
     * Filled during doInBackground; an AsyncTask instance runs once, so this holds only that run's
     * entries.
     */
    public final List<CatalogEntry> pendingBarcodes = new ArrayList<>();
    public List<Inventory> inventoryItems = new ArrayList<>();
    /**
     * Optional; onPostExecute calls it with the result string and error when it is non-null.
     */
    public ExportCallback callback = null;
    /**
     * Null until onPreExecute runs; unzipProductFile reads the zip password from it.
     */
    public SharedPreferences prefs = null;


    /**
     * Copies the body at url into a temp file in 1 KB chunks. Any malformed URL, I/O or security
     * error is logged and turns into an IOException "Failed to download file".
     */
    public File downloadFile(String url) throws IOException {
        File file = null;
        try {
            URL Url = new URL(url);
            InputStream inputStream = Url.openStream();
            DataInputStream stream = new DataInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int length;
            // The suffix has no dot, so the name just ends in "zip"; the file is only used as a
            // path for the zip library.
            file = File.createTempFile("productList", "zip");
            FileOutputStream fos = new FileOutputStream(file);
            // read returns -1 at end of stream, which ends the loop.
            while ( (length = stream.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            return file;
        } catch(MalformedURLException mue) {
            Log.e("SYNC getUpdate", "malformed url error", mue);
        } catch(IOException ioe) {
            Log.e("SYNC getUpdate", "io error", ioe);
        } catch(SecurityException se) {
            Log.e("SYNC getUpdate", "security error", se);
        }
        // Reached only after one of the catches above; the cause is kept in the log, not in this
        // exception.
        throw new IOException("Failed to download file");
    }

    /**
     * The steps run in order: fetch URL and counts, download, extract, import, then the sync log.
     * An exception from download, extraction or import propagates before the old sync row is
     * deleted. unzipProductFile either returns the extracted file or throws, so the else branch
     * runs only if that file is gone when checked.
     */
    public final void fastLoadProducts() throws Exception {
        FastLoadProductInfo urlDetails = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FastLoadProducts();
        String productFile = urlDetails.productListURL;

        File destination = downloadFile(productFile);
        // This is the downloaded zip's own path, passed to unzipProductFile as the archive to
        // open.
        String unzipLocation = destination.getAbsolutePath();

        File dir = unzipProductFile(unzipLocation);
        if (dir != null && dir.exists()) {
            Uri uri = Uri.fromFile(dir);
            importProductFile(uri);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(AppState.mainActivity, "Failed to process file!", Toast.LENGTH_SHORT).show();
        }

        // Add sync log
        repository.db.productSyncDao().deleteByType(AppState.tenantId, SyncType.Products);
        // After the delete above only this row remains for the tenant and type; processed and
        // total are both set to the service's totalRecords, and the date is parsed from its
        // lastSyncDate string.
        StockMovement syncRecord = new StockMovement(UUID.randomUUID().toString(), urlDetails.totalRecords, urlDetails.totalRecords, DateFormats.parseDateTime(urlDetails.lastSyncDate), AppState.tenantId, SyncType.Products);
        repository.db.productSyncDao().insertAll(syncRecord);
    }

    /**
     * Mirrors fastLoadProducts with the reference barcode endpoint, importer and
     * SyncType.RefBarcode.
     */
    public final void fastLoadRefBarcodes() throws Exception {
        FastLoadRefBarcodeInfo urlDetails = AppState.getProductsService(AppState.mainActivity.getApplicationContext()).FastLoadRefBarcode();
        String refBarcodeFile = urlDetails.refBarcodeListURL;

        File destination = downloadFile(refBarcodeFile);
        String unzipLocation = destination.getAbsolutePath();

        // The same unzip folder is reused, and unzipProductFile empties it first, so the products
        // file extracted earlier is deleted here.
        File dir = unzipProductFile(unzipLocation);
        if (dir != null && dir.exists()) {
            Uri uri = Uri.fromFile(dir);
            importRefBarcodeFile(uri);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(AppState.mainActivity, "Failed to process file!", Toast.LENGTH_SHORT).show();
        }

        // Add sync log
        repository.db.productSyncDao().deleteByType(AppState.tenantId, SyncType.RefBarcode);
        StockMovement syncRecord = new StockMovement(UUID.randomUUID().toString(), urlDetails.totalRecords, urlDetails.totalRecords, DateFormats.parseDateTime(urlDetails.lastSyncDate), AppState.tenantId, SyncType.RefBarcode);
        repository.db.productSyncDao().insertAll(syncRecord);
    }

    /**
     * Returns null when no active machine is found (after a toast posted to the UI thread), the
     * success message, or the exception message. An exception in products skips the barcodes and
     * pending step. The finally block runs in every case, refreshing the badge and reloading
     * notifications when tab 2 is current.
     */
    @SuppressLint("WrongThread")
    @Override
    public String doInBackground(String... directory) {
        try {
            // Shows "Running...0" in the dialog before any network work.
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

            // Must run before the getProductsService calls made inside the two fast-load methods.
            AppState.getRestService(AppState.mainActivity).InitProductsMngService();

            // Products
            fastLoadProducts();

            // Ref barcodes
            fastLoadRefBarcodes();

            // Process pending barcode
            List<String> pendingBarcode = AppState.getDatabase(AppState.mainActivity).db.inventoryDao().listCodesByTenant(AppState.tenantId);
            // For example, 3 listed codes give 3 entries, each with a random id, BranchType.STORE,
            // the tenant and PENDING_VERIFICATION; with no codes the branch rows are left as they
            // are.
            if (pendingBarcode != null && pendingBarcode.size() > 0) {
                for (int i = 0; i < pendingBarcode.size(); i++) {
                    CatalogEntry catalogEntry = new CatalogEntry(UUID.randomUUID().toString(), pendingBarcode.get(i), BranchType.STORE, AppState.tenantId, false, VerificationState.PENDING_VERIFICATION);
                    pendingBarcodes.add(catalogEntry);
                }

                // Clear pending barcode and save the new one
                AppState.getDatabase(AppState.mainActivity).db.branchDao().deleteByUser(AppState.tenantId);
                AppState.getDatabase(AppState.mainActivity).db.branchDao().insertAll(pendingBarcodes);

                // AsyncTask.execute has to be called on the main thread, so the follow-up task is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    new LoadBranchesTask().execute();
                });
            }

            return "Success in fast import";
        } catch (Exception e) {
            // The exception is stored so onPostExecute can pass it to the callback, and its
            // message becomes the result shown in the toast.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            error = e;
            AppState.logException(e);
            return e.getMessage();
        } finally {
            // Guarded because mainActivity may be null by the time the work ends.
            if (AppState.mainActivity != null) {
                AppState.mainActivity.refreshNotificationBadge();

                if (AppState.mainActivity.currentTab == 2) {
                    AppState.notificationFragment.loadNotifications();
                }
            }
        }
    }

    /**
     * Runs on the main thread with doInBackground's value; a null error with a non-success result
     * means doInBackground returned without an exception, e.g. null for an inactive machine.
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
     * Runs on the main thread before doInBackground; loading prefs here is what makes the zip
     * password available to unzipProductFile.
     */
    @Override
    public void onPreExecute() {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppState.mainActivity);
        progressDialog.setMessage("Importing products...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * values[0] is 0 or a multiple of 10000 for products and 5000 for barcodes.
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        progressDialog.setMessage("Running..." + values[0]);
    }

    /**
     * Expects comma-separated UTF-16LE rows in this order: outlet barcode, product id,
     * description, cost, retail total, wholesale price, quantity, retail price, and an optional
     * class. Failures are rethrown, so the caller stops before it records the product sync.
     */
    public final void importProductFile(Uri uri) throws IOException {
        publishProgress(0);

        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            List<Inventory> inventories = new ArrayList<>();
            inputStream = AppState.mainActivity.getContentResolver().openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_16LE));
            String row = "";
            String[] rowData;
            int index = 0;

            while ((row = reader.readLine()) != null) {
                // Rows that fail to parse are skipped
                try {
                    // Comma delimited
                    rowData = row.split(",");

                    // split drops trailing empty strings, so only a row made entirely of commas,
                    // like ",,,", gives length 0; an empty line gives one empty field and fails at
                    // rowData[1].
                    if (rowData.length == 0) {
                        continue;
                    }

                    // A blank first field still yields a key, e.g. "EMPTY-42".
                    String outletBrcde = rowData[0].toString();
                    if (TextUtils.isEmpty(outletBrcde)) {
                        outletBrcde = "EMPTY";
                    }

                    // Fields 1 and 2 are required; a row with fewer fields throws here and the
                    // per-row catch skips it.
                    String prodId = rowData[1].toString();
                    String prodDes = rowData[2].toString();
                    // Numeric fields default to 0; a missing index or a non-numeric value leaves
                    // 0. Because split drops trailing empties, "a,b,c,1,2,3,,," has length 6, so
                    // quantity stays 0.
                    double prodQty = 0;
                    double totalCp = 0;
                    double totalRp = 0;
                    double prodWholeSalePrice = 0;
                    try {
                        if (!TextUtils.isEmpty(rowData[6].toString())) {
                            prodQty = Double.parseDouble(rowData[6].toString());
                        }
                    } catch (Exception ignored) { }

                    try {
                        if (!TextUtils.isEmpty(rowData[3].toString())) {
                            totalCp = Double.parseDouble(rowData[3].toString());
                        }
                    } catch (Exception ignored) { }

                    try {
                        if (!TextUtils.isEmpty(rowData[4].toString())) {
                            totalRp = Double.parseDouble(rowData[4].toString());
                        }
                    } catch (Exception ignored) { }

                    try {
                        if (!TextUtils.isEmpty(rowData[5].toString())) {
                            prodWholeSalePrice = Double.parseDouble(rowData[5].toString());
                        }
                    } catch (Exception ignored) { }

                    double prodRetailPrice = 0;
                    // Unlike the fields above this parse has no own catch, so a non-numeric field
                    // 7 skips the whole row.
                    if (rowData.length >= 8 && !TextUtils.isEmpty(rowData[7].toString())) {
                        prodRetailPrice = Double.parseDouble(rowData[7].toString());
                    }

                    // Optional ninth field; when absent the catch leaves it empty.
                    String prodClass = "";
                    try {
                        prodClass = rowData[8].toString();
                    } catch (Exception ignored) {}

                    // The id joins barcode and product id, e.g. "123" and "42" give "123-42"; the
                    // row is stamped with the tenant, current time and session user.
                    Inventory inventory = new Inventory(
                            outletBrcde.concat("-").concat(prodId),
                            outletBrcde,
                            prodId,
                            prodDes,
                            prodQty,
                            totalCp,
                            totalRp,
                            prodWholeSalePrice,
                            prodRetailPrice,
                            0,
                            AppState.tenantId,
                            DateFormats.now(),
                            AppState.userSession.getUserId(),
                            true,
                            prodClass);

                    inventories.add(inventory);
                    index++;

                    // For example, 25000 parsed rows publish 10000 and 20000.
                    if (index % 10000 == 0) {
                        publishProgress(index);
                    }
                } catch (Exception ignored) { }
            }

            // Stored products are reset only when at least one row parsed, so an empty or wholly
            // unparsable file leaves them in place without an error, unlike importRefBarcodeFile.
            if (inventories.size() > 0) {
                // Delete existing products
                repository.resetProductSync();

                // Create product
                repository.updateInventory(inventories);
            }
        } catch (Exception e) {
            // Only failures outside the per-row catch get here (opening, reading or repository
            // calls); they are rethrown to stop fastLoadProducts before its sync log.
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            throw e;
        } finally {
            // The reader wraps this stream, so closing the reader closes it too.
            if (inputStream != null) {
                inputStream.close();
            }

            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Same file layout as importProductFile, but only the first two fields are used. As in
     * importProductFile, failures propagate to the caller.
     */
    public final void importRefBarcodeFile(Uri uri) throws Exception {
        publishProgress(0);
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            List<ReferenceBarcode> refBarcodes = new ArrayList<>();
            inputStream = AppState.mainActivity.getContentResolver().openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_16LE));
            String row = "";
            String[] rowData;
            int index = 0;

            while ((row = reader.readLine()) != null) {
                rowData = row.split(",");

                // Blank lines and one-field rows are skipped; there is no per-row catch here, so
                // any other exception aborts the whole import.
                if (rowData.length < 2) {
                    continue;
                }

                String outletBrcde = rowData[0].toString();
                if (TextUtils.isEmpty(outletBrcde)) {
                    outletBrcde = "EMPTY";
                }

                String prodId = rowData[1].toString();

                // Both of the first two constructor fields receive the same "barcode-productId"
                // key.
                ReferenceBarcode referenceBarcode = new ReferenceBarcode(
                        outletBrcde.concat("-").concat(prodId),
                        outletBrcde.concat("-").concat(prodId),
                        outletBrcde,
                        prodId,
                        AppState.tenantId);
                refBarcodes.add(referenceBarcode);
                index++;
                // Progress is published every 5000 rows.
                if (index % 5000 == 0) {
                    publishProgress(index);
                }
            }

            // Throwing here keeps the existing barcodes, because the reset below is skipped, and
            // makes fastLoadRefBarcodes stop before replacing its sync row.
            if (refBarcodes.size() <= 0) {
                throw new Exception("Empty ref barcode list");
            }

            // Delete existing reference barcodes
            repository.resetRefBarcodes();

            // Create ref barcodes
            repository.saveBarcodes(refBarcodes);
        } catch (Exception e) {
            e.printStackTrace();

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            throw e;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Extracts the archive into "stock_fastLoad_unzip" under the app's external files dir and
     * returns the only file found there; every failure is logged and rethrown.
     */
    public File unzipProductFile(String path) throws Exception {
        File unzipFolder = null;

        try {
            unzipFolder = new File(AppState.mainActivity.getApplicationContext().getExternalFilesDir(null), "stock_fastLoad_unzip");
            // Leftovers from an earlier run are deleted first so the single-file check below
            // counts only this archive's contents.
            if (unzipFolder.exists()) {
                File[] files = unzipFolder.listFiles();
                // requireNonNull throws if listFiles returns null, and that exception is logged
                // and rethrown like the others.
                for (int i = 0; i < Objects.requireNonNull(files).length; i++) {
                    files[i].delete();
                }
            } else {
                unzipFolder.mkdirs();
            }

            // The password comes from preference "URL_Products_Password", defaulting to empty, so
            // prefs must already be set by onPreExecute.
            ZipFile zipFile = new ZipFile(path, prefs.getString("URL_Products_Password", "").toCharArray());
            try {
                zipFile.extractAll(unzipFolder.getAbsolutePath());
            } catch (Exception e) {
                throw new Exception("Extraction failure");
            }

            File[] files = unzipFolder.listFiles();
            // Exactly one entry is accepted; an archive that extracts to 0 or to 2 or more entries
            // raises "Empty zip file".
            if (files != null && files.length == 1) {
                return files[0];
            } else {
                throw new Exception("Empty zip file");
            }
        } catch (Exception e) {
            // Logged under two tags and rethrown unchanged to the fast-load method.
            Log.e("Decompress", "unzip", e);
            Log.d("Unzip", "Unzipping failed");
            throw e;
        }
    }
}
