package adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.R;

import app.model2.OrderHeader;

// Click listener for "Details" button
public class DetailsClickListener implements View.OnClickListener {
    public final OrderHeader order;
    public final OrdersAdapter adapter;

    public DetailsClickListener(OrdersAdapter adapter, OrderHeader order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Errors are only logged at debug level, and no dialog appears.
        try {
            // Inflate the alert dialog view
            LayoutInflater inflater = LayoutInflater.from(v.getContext());
            View popupView = inflater.inflate(R.layout.popup_recycler_layout, null);

            // Create and configure the alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            // The dialog is stored on the adapter so DismissClickListener and ShowDetailsRunnable
            // can reach it. It is shown only after the details have loaded.
            adapter.alertDialog = builder.create();
            adapter.alertDialog.setView(popupView);

            // Setup RecyclerView
            RecyclerView recyclerView = popupView.findViewById(R.id.popup_recycler_view);

            // Setup Button to dismiss dialog
            View btnClose = popupView.findViewById(R.id.btn_yes);
            btnClose.setOnClickListener(new DismissClickListener(this));

            // Fetch the order details and load them into RecyclerView on background thread
            new LoadDetailsTask(this, recyclerView).execute();

        } catch (Exception e) {
            // Log errors
            Log.d("DISPLAY_ORDER_DETAILS", e.toString());
        }
    }
}
