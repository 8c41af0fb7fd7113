/*
 * Binds the rows of one order's detail list shown inside a dialog, and routes taps on them. Each
 * row shows one ContactRecord. Its cancel button starts the reverse flow (ReverseClickListener,
 * then ReverseConfirmListener, then ReverseTask, then a Runnable back on the UI thread). A tap on
 * the row opens an item-entry fragment chosen by the order type. The reverse classes reach back
 * through this adapter's public fields for the activity, repository, order header, list and
 * progress dialog. Both db and that dialog are set when a view holder is created, so they exist
 * only after the first row is laid out.
 */
package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.R;

import androidx.core.content.ContextCompat;

import app.order.AppState;
import app.order.B2bTransferFragment;
import app.order.CustomerOrderFragment;
import app.order.PhysicalCountFragment;
import app.order.SearchItemsFragment;

import java.util.List;

import app.model2.CatalogEntry;
import app.model2.ContactRecord;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.TransactionType;

import app.data.OrderStatus;
import app.data.OrderType;
import app.data.StockRepository;

public class OrderDetailsAdapter2 extends RecyclerView.Adapter<OrderDetailsAdapter2.OrderViewHolder> {

    /**
     * ReverseDoneUpdate changes this list after a reverse and then calls notifyDataSetChanged;
     * getItemCount reads its size.
     */
    public List<ContactRecord> orders;
    /**
     * Stays null until the first OrderViewHolder is created, and each holder replaces it with a
     * new StockRepository; ReverseTask reads it.
     */
    public StockRepository db = null;
    public Activity activity;
    /**
     * One field for all rows, so the dialog from the most recently created holder is the one the
     * reverse classes show and dismiss.
     */
    private ProgressDialog progressDialog;
    public final AlertDialog detailsDialog;
    public final OrderHeader orderContext;

    public String tag = "ORDERS_Details_TAG";

    public OrderDetailsAdapter2(Activity activity, AlertDialog detailsDialog, OrderHeader orderContext, List<ContactRecord> orders) {
        this.activity = activity;
        this.orders = orders;
        this.detailsDialog = detailsDialog;
        this.orderContext = orderContext;
    }


    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        // address is the barcode here, in the row-tap bundle and in ReverseTask's transaction;
        // city is the quantity that ReverseTask negates.
        final ContactRecord item = orders.get(position);
        holder.barcodeText.setText(item.address);
        holder.creationDateText.setText(DateFormats.formatDateTime(item.birthDate));
        holder.trxIdText.setText(item.lastName);
        holder.goNameText.setText(item.email);
        holder.quantityText.setText("QTY: " + item.city);
        holder.priceText.setText("Price: " + item.phone);

        // Cancel shows only when the order is not Exported and the row is neither verified nor
        // itself a reverse. After a successful reverse, both the original row (now verified) and
        // the new row (Reverse priority) lose the button.
        if (orderContext.getStatus() == OrderStatus.Exported) {
            holder.cancelButton.setVisibility(View.GONE);
        } else if (!item.verified && item.priority != TransactionType.Reverse.getCode()) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.cancelButton.setVisibility(View.GONE);
        }

        // Unlike the button, the colour ignores export status: any verified or reverse row is
        // drawn red.
        if (!item.verified && item.priority != TransactionType.Reverse.getCode()) {
            holder.quantityText.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.category));
        } else {
            holder.quantityText.setTextColor(Color.RED);
        }

        // A new listener is set on each bind, so a recycled holder reverses the item it currently
        // shows.
        holder.cancelButton.setOnClickListener(new ReverseClickListener(this, item));

        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns before the dismiss below, so an exported order leaves the details dialog
                // open.
                if (orderContext.getStatus() == OrderStatus.Exported) {
                    Toast.makeText(activity, "File already exported!", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    String barcode = item.address;

                    Bundle bundle = new Bundle();

                    bundle.putString("fileId", orderContext.getUuid());
                    bundle.putString("viewOrderBarcode", barcode);

                    // These three order types open SearchItemsFragment, which also needs the order
                    // name, the from-branch id and that branch's label from AppState. A null id or
                    // an unknown branch stops here with a toast and leaves the dialog open.
                    if (
                            orderContext.getOrderType() == OrderType.WareHouse
                                    || orderContext.getOrderType() == OrderType.AUTOMATIC
                                    || orderContext.getOrderType() == OrderType.B2ALL
                    ) {

                        bundle.putString("orderName", orderContext.getName());

                        if (orderContext.getFromBranchId() == null) {
                            Toast.makeText(activity, "From Branch Value is NULL!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        CatalogEntry fromBranch = AppState.findBranchByCode(orderContext.getFromBranchId());
                        if (fromBranch == null) {
                            Toast.makeText(activity, "From Branch Value is NULL!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String nameOfFromBranch = fromBranch.getLabel();

                        bundle.putString("fromBranch", nameOfFromBranch);
                        bundle.putString("orderType", orderContext.getOrderType().toString());
                        bundle.putString("fromBranchId", orderContext.getFromBranchId());

                        // Kept in AppState.searchFragment as well as shown, unlike the fragments
                        // for the other order types.
                        AppState.searchFragment = new SearchItemsFragment();
                        AppState.mainActivity.showFragment(AppState.searchFragment, bundle);

                    } else if (orderContext.getOrderType() == OrderType.B2B) {
                        AppState.mainActivity.showFragment(new B2bTransferFragment(), bundle);
                    } else if (orderContext.getOrderType() == OrderType.Customer_Order) {
                        AppState.mainActivity.showFragment(new CustomerOrderFragment(), bundle);
                    } else if (orderContext.getOrderType() == OrderType.Physical_Count) {
                        AppState.mainActivity.showFragment(new PhysicalCountFragment(), bundle);
                    }
                }

                // Reached on every path without an early return, including an order type that
                // matches no branch above, which closes the dialog without navigating.
                detailsDialog.dismiss();
            }
        });
    }


    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.order_details_rows, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView barcodeText;
        public TextView goNameText;
        public TextView trxIdText;
        public TextView quantityText;
        public TextView priceText;
        public TextView creationDateText;
        public ImageButton cancelButton;
        public RelativeLayout containerLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // Runs once per holder, so db and the progress dialog are replaced whenever
            // RecyclerView creates a new view holder.
            db = new StockRepository(activity.getApplicationContext());

            barcodeText = itemView.findViewById(R.id.Barcode);
            goNameText = itemView.findViewById(R.id.GONAME);
            trxIdText = itemView.findViewById(R.id.trxIdentifier);
            quantityText = itemView.findViewById(R.id.QUANTITY);
            priceText = itemView.findViewById(R.id.Price);
            creationDateText = itemView.findViewById(R.id.CreationDate);
            cancelButton = itemView.findViewById(R.id.cancelTrx);
            containerLayout = itemView.findViewById(R.id.rlayOutcontainer);

            setProgressDialog(new ProgressDialog(activity));
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    private ProgressDialog setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        return progressDialog;
    }

}
