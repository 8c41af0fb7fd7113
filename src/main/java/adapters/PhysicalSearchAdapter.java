/*
 * Shows physical-count search results, one row per PricingRecord, with a product name, two rounded
 * quantities and their difference. The difference is coloured red when it is negative.
 * RecyclerView inflates physical_search_item through onCreateViewHolder and refills recycled
 * holders through onBindViewHolder.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.R;

import java.util.List;

import app.model2.PricingRecord;

public class PhysicalSearchAdapter extends RecyclerView.Adapter<PhysicalSearchAdapter.PhysicalSearchViewHolder> {
    public List<PricingRecord> items;

    public PhysicalSearchAdapter(List<PricingRecord> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(PhysicalSearchViewHolder holder, int position) {
        PricingRecord trx = items.get(position);
        holder.itemDesc.setText(trx.productName);
        // The balance view shows price and the on-hand view shows weight, each rounded to a whole
        // number by Math.round; for example, 7.6 is shown as "8".
        holder.balance.setText(String.valueOf(Math.round(trx.price)));
        holder.onHand.setText(String.valueOf(Math.round(trx.weight)));

        // Example: weight 5.4 and price 7.6 give -2.2, shown as "-2". The colour uses the
        // unrounded value, so -0.3 is shown as "0" in red.
        Double diffValue = trx.weight - trx.price;
        holder.diff.setText(String.valueOf(Math.round(diffValue)));

        if(diffValue < 0)
        {
            holder.diff.setTextColor(Color.RED);
        }
        else
        {
            // The colour is reset to black because holders are recycled; otherwise a reused row
            // could stay red.
            holder.diff.setTextColor(Color.BLACK);
        }
    }

    @Override
    public PhysicalSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.physical_search_item, parent, false);
        return new PhysicalSearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PhysicalSearchViewHolder extends RecyclerView.ViewHolder {
        public TextView itemDesc, onHand, balance, diff;

        public PhysicalSearchViewHolder(View itemView) {
            super(itemView);
            itemDesc = itemView.findViewById(R.id.item_desc_header);
            onHand = itemView.findViewById(R.id.onhand);
            balance = itemView.findViewById(R.id.balance);
            diff = itemView.findViewById(R.id.diff);
        }
    }
}
