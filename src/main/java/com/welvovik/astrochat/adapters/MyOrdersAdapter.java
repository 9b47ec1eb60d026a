/*
 * Shows one row per shop order. Each row has the first item's image and name, a status whose
 * colour depends on its value, the transaction id, a type-dependent detail line and the order
 * date. Tapping a row opens MyOrdersDetailActivity. onBindViewHolder stores the order id and
 * transaction id as tags on the row view, and the click listener reads them back at tap time, so a
 * tap always follows the order currently bound to that view. The constructor configures the
 * process-wide ImageLoader singleton that binding then uses.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.MyOrdersDetailActivity;
import com.welvovik.astrochat.models.ReviewItemModel;
import com.welvovik.astrochat.models.ShopOrderDetailModel;

import java.util.List;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.OrdersViewHolder> {

    private Context mContext;
    /**
     * Process-wide Universal Image Loader singleton, the same instance other adapters get from
     * getInstance.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes made by
     * the caller show only after a notify call.
     */
    private List<ShopOrderDetailModel> orderHistoryLists ;
    /**
     * The no_product_frame placeholder covers loading, failure and a null or empty URI. Images are
     * cached in memory only.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)
            .showImageOnFail(R.drawable.no_product_frame)
            .showImageForEmptyUri(R.drawable.no_product_frame)
            .cacheInMemory(true)
            .cacheOnDisk(false).build();
    private LayoutInflater mInflater;

    public MyOrdersAdapter(Context context, List<ShopOrderDetailModel> orderHistoryLists) {
        this.mContext = context;
        this.orderHistoryLists = orderHistoryLists;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs on every construction. Once the singleton is configured it keeps its first
        // configuration, and later init calls only log a warning.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public OrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.row_my_orders, parent, false);
        return new OrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersViewHolder holder,  int position) {
        // Any exception in binding is printed and swallowed. The row then keeps whatever was set
        // before the throw, including values from the view's previous use, but its order tags are
        // cleared, so a tap on it opens no order.
        try {
            ShopOrderDetailModel item = orderHistoryLists.get(position);

            // For an order with no items, image and names are left untouched, so a recycled row
            // keeps the previous order's picture and name.
            if (item.getItems() != null && !item.getItems().isEmpty()) {

                // Only the first item stands for the whole order in this row.
                ReviewItemModel rp = item.getItems().get(0);

                // Passing a null URI makes the loader show the empty-URI placeholder, which
                // replaces an image left over from the view's previous use.
                if (rp != null && rp.getImage() != null)
                    imageLoader.displayImage(rp.getImage(), holder.imgOrder, options);
                else
                    imageLoader.displayImage(null, holder.imgOrder, options);


                (holder.orderName).setText(rp.getName());
                holder.orderName.setVisibility(View.VISIBLE);

                // Sets the name lines by item type. The WALLET_RECHARGE and REFERRAL branches
                // further down overwrite these lines again.
                setProductName(holder, rp);

            }

            // Compared ignoring case, so "DELIVERED" and "delivered" are both green. A null status
            // throws, and the catch below handles it.
            if (item.getOrderStatus().equalsIgnoreCase("confirmed") ||
                    item.getOrderStatus().equalsIgnoreCase("delivered") || item.getOrderStatus().equalsIgnoreCase("Success") || item.getOrderStatus().equalsIgnoreCase("Placed")) {
                holder.orderStatusTitle.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.green));
            } else if(item.getOrderStatus().equalsIgnoreCase("Processing")){
                holder.orderStatusTitle.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.orange));
            }else {
                holder.orderStatusTitle.setTextColor(mContext.getResources().getColor(R.color.text_color));
                holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.text_color));
            }

            // The plain tag holds the order id, and the tag keyed by the R.string.txnId resource
            // id holds the transaction id. The click listener reads both.
            holder.itemView.setTag(item.getOrderId());
            holder.itemView.setTag(R.string.txnId, item.getTxnId());
            holder.orderStatus.setText(item.getOrderStatus());
            // The order-id block shows only for a non-empty transaction id.
            if(item.getTxnId()!=null && !item.getTxnId().isEmpty()){
                holder.layoutOrderId.setVisibility(View.VISIBLE);
                holder.orderId.setText(" "+item.getTxnId()); // order id
            }else {
                holder.layoutOrderId.setVisibility(View.GONE);

            }

            // The detail line is shown only when the order id is non-empty; otherwise it is hidden
            // and the type-specific texts are skipped.
            if(item.getOrderId()!=null && !item.getOrderId().isEmpty()) {
                holder.itemCount.setVisibility(View.VISIBLE);
                if(item !=null && item.getItems()!=null && item.getItems().size() > 0 && item.getItems().get(0)!=null){
                    // A null item type throws here, and the outer catch handles it.
                    if( (item.getItems()).get(0).getType().equalsIgnoreCase("WALLET_RECHARGE")){
                        holder.orderName1.setVisibility(View.VISIBLE);
                        holder.orderName.setVisibility(View.GONE);

                        // For example, item name "Recharge" with the order's currency and total
                        // shows as "Recharge : " followed by the formatted total.
                        holder.orderName1.setText(item.getItems().get(0).getName()+" : "+UtilityClass.getFormattedPrice(item.getCurrency(), item.getTotalAmount()));
                        // walletAmount is a string parsed as a float. A non-numeric value throws,
                        // and the outer catch handles it. A null or negative amount clears the
                        // itemCount text.
                        if(item != null && item.getItems() != null && item.getItems().get(0) != null && item.getItems().get(0).getWalletAmount() != null && Float.parseFloat(item.getItems().get(0).getWalletAmount()) >= 0){
                            holder.itemCount.setText("Astro Cash : "+UtilityClass.getFormattedPrice(item.getItems().get(0).getCurrency(), item.getItems().get(0).getWalletAmount()));
                        }else {
                            holder.itemCount.setText("");
                        }
                    }else if((item.getItems()).get(0).getType().equalsIgnoreCase("REFERRAL")){
                        holder.orderName1.setVisibility(View.VISIBLE);
                        holder.orderName.setVisibility(View.GONE);

                        holder.orderName1.setText(item.getItems().get(0).getName()+" : "+UtilityClass.getFormattedPrice(item.getCurrency(), item.getTotalAmount()));
                        // A negative validity sets no text, so itemCount keeps whatever it showed
                        // before.
                        if(item.getItems() != null && item.getItems().get(0) != null && item.getItems().get(0).getValidity() >= 0){
                            holder.itemCount.setText("Validity : "+UtilityClass.getMinutes(item.getItems().get(0).getValidity()));
                        }
                    }else {
                        // For example, totalItem 3 shows "No. of items : 3".
                        holder.itemCount.setText("No. of items : " + item.getTotalItem());
                    }
                }
            }else {
                holder.itemCount.setVisibility(View.GONE);

            }
            holder.orderDeliveryTime.setText(" "+UtilityClass.getFormattedOrderDate(item.getOrderDate()));
            // A new listener replaces the previous one on each bind. Because it reads the tags at
            // tap time, it does not capture the item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetailScreen((String) v.getTag(), (String) v.getTag(R.string.txnId));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            holder.itemView.setTag(null);
            holder.itemView.setTag(R.string.txnId, null);
        }
    }

    /**
     * Type checks here are case-sensitive, unlike the equalsIgnoreCase checks in onBindViewHolder.
     */
    private void setProductName(OrdersViewHolder holder, ReviewItemModel rp){

        if(rp.getType().equals("COMBO_PRODUCT")){
            holder.orderName1.setVisibility(View.VISIBLE);
            holder.orderName.setText(rp.getName().trim());

            // "with ..." is set only when getMinutes returns non-empty text. Otherwise orderName1
            // stays visible and is cleared.
            if(UtilityClass.getMinutes(rp.getValidity()) != null && !UtilityClass.getMinutes(rp.getValidity()).equals(""))
                holder.orderName1.setText("with "+UtilityClass.getMinutes(rp.getValidity()));
            else
                holder.orderName1.setText("");

        }
        else if(rp.getType().equals("TALK_TIME_PACKAGE")){

            // For a talk-time package, the validity text from getMinutes is shown in place of the
            // product name.
            holder.orderName.setText(UtilityClass.getMinutes(rp.getValidity()));
            holder.orderName1.setVisibility(View.GONE);
        }else {
            holder.orderName.setText(rp.getName().trim());
            holder.orderName1.setVisibility(View.GONE);
        }
    }


    /**
     * A null order id, as left by a failed bind, makes the tap do nothing. The transaction id is
     * passed on even when null.
     */
    private void gotoDetailScreen(String orderId, String txnId){
        if(orderId != null) {
            Intent intent = new Intent(mContext, MyOrdersDetailActivity.class)
                    .putExtra("OrderId", orderId).putExtra("txnId", txnId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // No null check, so the list given to the constructor must not be null.
        return orderHistoryLists.size();
    }

    class OrdersViewHolder extends RecyclerView.ViewHolder {

        TextView orderId, orderName,orderName1, orderStatus, orderStatusTitle, orderDeliveryTime,itemCount;

        ImageView imgOrder;
        LinearLayout layoutOrderId;


        OrdersViewHolder(View itemView) {
            super(itemView);

            orderId = itemView.findViewById(R.id.order_id);
            orderName = itemView.findViewById(R.id.order_name);
            orderName1 = itemView.findViewById(R.id.order_name_1);
            orderStatus = itemView.findViewById(R.id.order_status);
            orderStatusTitle = itemView.findViewById(R.id.order_status_title);
            orderDeliveryTime = itemView.findViewById(R.id.order_delivery_time);
            itemCount = itemView.findViewById(R.id.order_item_count);
            imgOrder = itemView.findViewById(R.id.order_image);
            layoutOrderId = itemView.findViewById(R.id.layoutOrderId);
        }
    }
}
