/*
 * Shows each Inventory item as a list row with its store name, its combined order quantity and a
 * "(balance/out/in)" summary, coloured by which order quantities are set. The adapter's
 * selectedPosition is shared with every binding: a button click stores the clicked row, rebinds
 * all rows so only that row turns grey, and then opens the new-order dialog on
 * AppState.searchFragment with this adapter. Each view holder reads the "CTRL_BUTTONS" preference
 * from the activity to decide whether that button shows, so the activity must not be null.
 */
package adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.R;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.List;

import app.data.StockRepository;
import app.order.AppState;

public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.InventoryViewHolder> {
    public Activity activity;
    public List<Inventory> inventories;
    public StockRepository dataHelper = null;
    public List<String> names;

    /**
     * -1 means no row is selected; the button click sets it and binding reads it to override the
     * row colour.
     */
    public int selectedPosition = -1;

    public InventoryAdapter(Activity activity, List<Inventory> inventories, List<String> names) {
        this.inventories = inventories;
        this.activity = activity;
        this.names = names;
    }

    @Override
    public void onBindViewHolder(InventoryViewHolder holder, final int position) {
        Inventory item = inventories.get(position);

        holder.storeNameText.setText(item.getDEPSTK());
        // Each quantity is cast to int before adding, so any fractional parts drop separately: 2.7
        // and 1.5 would show 3.
        Integer thisQty = ((int)item.getOrderQTY() + (int)item.getOtherOrderQTY());
        holder.qtyText.setText(thisQty.toString());

        Integer balance = (int) item.getBal();
        Integer outQty = (int) item.getQOUT();
        Integer inQty = (int) item.getQIN();

        StringBuilder dashboard = new StringBuilder();
        // With balance 10, out 4 and in 6 this gives "(10/4/6)", followed by "-" and the latest
        // transaction info when that is not null.
        dashboard.append("(" + balance.toString() + "/" + outQty.toString() + "/" + inQty.toString() + ")");
        dashboard.append(item.getLatestTrxInfo() != null ? "-" + item.getLatestTrxInfo() : "");
        holder.dashboardText.setText(dashboard.toString());

        // Row colour shows which of the order quantities are set
        if (item.getOtherOrderQTY() > 0 && item.getOrderQTY() == 0) {
            // Cyan means only the other order quantity is positive.
            holder.rowContainer.setBackgroundColor(Color.parseColor("#00CED1"));
        }
        else if (item.getOrderQTY() > 0 && item.getOtherOrderQTY()== 0) {
            holder.rowContainer.setBackgroundColor(Color.YELLOW);
        } else if (item.getOrderQTY() > 0 && item.getOtherOrderQTY()> 0) {
            holder.rowContainer.setBackgroundColor(Color.MAGENTA);
        } else {
            // Every branch sets a colour because recycled rows would otherwise keep the colour of
            // an earlier item; zero or negative quantities fall here.
            holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        // Checked after the order colours so the selection grey always wins.
        if (selectedPosition == position) {
            holder.rowContainer.setBackgroundColor(Color.LTGRAY);
        }

        holder.qtyText.setVisibility(View.VISIBLE);

        holder.f1Button.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        selectedPosition = position;
                        // Rebinding all rows clears the grey from the previously selected row and
                        // applies it to the new one.
                        InventoryAdapter.this.notifyDataSetChanged();
                        boolean cancel = false;
                        // Passing the adapter lets the dialog reach selectedPosition and the list;
                        // cancel is always false from this button.
                        AppState.searchFragment.showNewOrderDialog(InventoryAdapter.this, cancel );
                    }
        });
    }

    @Override
    public InventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_list_row, parent, false);

        return new InventoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (inventories != null) return this.inventories.size(); else return 0;
    }

    public class InventoryViewHolder extends RecyclerView.ViewHolder {
        public TextView storeNameText, qtyText, dashboardText;
        public Button f1Button;
        public LinearLayout rowContainer;

        public boolean showButtons = false;

        public InventoryViewHolder(View view) {
            super(view);

            storeNameText = view.findViewById(R.id.StoreName);
            qtyText = view.findViewById(R.id.txtQTY);
            dashboardText = view.findViewById(R.id.DashBoard);
            f1Button = view.findViewById(R.id.btn_f1);

            rowContainer =  view.findViewById(R.id.container);

            // Sets the adapter-wide field, so each new holder replaces the repository with a fresh
            // one.
            dataHelper = new StockRepository(view.getContext());

            SharedPreferences mPreferences = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            // Read once per holder, so a changed preference only affects holders created
            // afterwards.
            showButtons = mPreferences.getBoolean("CTRL_BUTTONS", false);

            if (showButtons) f1Button.setVisibility(View.VISIBLE);
                else f1Button.setVisibility(View.GONE);

        }
    }
}
