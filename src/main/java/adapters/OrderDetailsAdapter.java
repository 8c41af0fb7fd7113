/*
 * Lists PricingRecord entries in the customer order details layout, showing each record's product
 * name, SKU, cost and weight, with cost and weight rounded to whole numbers. The list must not be
 * null, since the item count calls size on it directly.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.R;

import java.util.List;

import app.model2.PricingRecord;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailsViewHolder> {

    public List<PricingRecord> items;

    public OrderDetailsAdapter(List<PricingRecord> items) {
        this.items = items;
    }

    public class OrderDetailsViewHolder extends RecyclerView.ViewHolder {
        public TextView descText, barcodeText, priceText, qtyText;
        public OrderDetailsViewHolder(View view) {
            super(view);
            descText = view.findViewById(R.id.item_desc);
            barcodeText = view.findViewById(R.id.item_barcode);
            priceText = view.findViewById(R.id.Price);
            qtyText = view.findViewById(R.id.item_qty);
        }
    }

    @Override
    public void onBindViewHolder(OrderDetailsViewHolder holder, final int position) {
        PricingRecord item = items.get(position);
        holder.descText.setText(item.productName);
        holder.barcodeText.setText(item.sku);
        // Math.round on the double rounds half up, so a cost of 12.5 shows "13" and 12.4 shows
        // "12".
        holder.priceText.setText(String.valueOf(Math.round(item.cost.doubleValue())));
        // Weight fills the quantity field and is rounded the same way, so 2.6 shows "3".
        holder.qtyText.setText(String.valueOf(Math.round(item.weight.doubleValue())));
    }

    @Override
    public OrderDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_order_details, parent, false);
        return new OrderDetailsViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
