/*
 * Shows the detail lines of one order, one row per ContactRecord, and colours each row by the sign
 * of its quantity. RecyclerView calls onCreateViewHolder to inflate customer_order_details and
 * look up the four TextViews once per holder, then calls onBindViewHolder to fill a reused holder
 * for each position. The list is kept as given, so whoever changes it must notify the adapter.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.R;

import java.util.List;

import app.model2.ContactRecord;
import app.order.AppState;

public class CustomerOrderDetailsAdapter extends RecyclerView.Adapter<CustomerOrderDetailsAdapter.CustomerOrderDetailsViewHolder> {
    public List<ContactRecord> items;

    public CustomerOrderDetailsAdapter(List<ContactRecord> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CustomerOrderDetailsViewHolder holder, int position) {
        // The record's fields go to the views as follows: address to the barcode view, email to
        // the description, city to the quantity and phone to the price.
        ContactRecord trx = items.get(position);
        holder.itemBarcode.setText(trx.address);
        holder.itemDesc.setText(trx.email);
        holder.itemQty.setText(trx.city);
        holder.price.setText(trx.phone);

        // city holds the quantity as text, e.g. "2.0". A negative value such as "-3" turns the
        // whole row red.
        if(Double.parseDouble(trx.city) < 0)
        {
            holder.itemBarcode.setTextColor(Color.RED);
            holder.itemDesc.setTextColor(Color.RED);
            holder.itemQty.setTextColor(Color.RED);
            holder.price.setTextColor(Color.RED);
        }
        else
        {
            // Colours are reset on every bind because holders are recycled; without this, a row
            // that once showed "-3" would stay red after being reused for a positive quantity.
            holder.itemBarcode.setTextColor(Color.BLACK);
            holder.itemDesc.setTextColor(Color.BLACK);
            holder.itemQty.setTextColor(Color.BLACK);
            // The price colour comes from a resource, resolved through AppState.mainActivity,
            // which must be set before any row binds.
            holder.price.setTextColor(ContextCompat.getColor(AppState.mainActivity.getApplicationContext(),R.color.priceColor));
        }
    }

    @Override
    public CustomerOrderDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_order_details, parent, false);
        return new CustomerOrderDetailsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CustomerOrderDetailsViewHolder extends RecyclerView.ViewHolder {
        public TextView itemDesc, itemBarcode, price, itemQty;

        public CustomerOrderDetailsViewHolder(View itemView) {
            super(itemView);
            itemDesc = itemView.findViewById(R.id.item_desc);
            itemBarcode = itemView.findViewById(R.id.item_barcode);
            price = itemView.findViewById(R.id.Price);
            itemQty = itemView.findViewById(R.id.item_qty);
        }
    }
}
