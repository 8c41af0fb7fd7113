/*
 * Posted to the UI thread by SaveOrdersTask when the entered code resolves to no main barcode, and
 * shows a short toast.
 */
package app.order;

import android.widget.Toast;

public class EmptyBarcodeToast  implements Runnable  {

    public final SaveOrdersTask saveTask;

    public EmptyBarcodeToast(SaveOrdersTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run(){
            Toast.makeText(saveTask.listener.fragment.getContext(), "Main Barcode is emtpy!", Toast.LENGTH_SHORT).show();
    }
}
