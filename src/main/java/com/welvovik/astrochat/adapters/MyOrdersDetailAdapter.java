/*
 * Lists the items of a single order, each with image, type-dependent name lines and price. When an
 * item has an offer price, the actual price is shown struck through next to the offer name, and
 * the offer price becomes the main price. Without an offer price, only the actual price is shown.
 * onBindViewHolder calls setProductName before the price block, so the price block's visibility
 * settings win over what setProductName sets for actualMRP. The list constructor also configures
 * the shared ImageLoader.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.models.ReviewItemModel;

import java.util.List;

public class MyOrdersDetailAdapter extends RecyclerView.Adapter<MyOrdersDetailAdapter.OrdersViewHolder> {

    private Context mContext;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private List<ReviewItemModel> orderItems;
    /**
     * The astroimage placeholder covers loading, failure and an empty URI. Images are cached both
     * in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage)
            .showImageForEmptyUri(R.drawable.astroimage)
            .cacheInMemory(true)
            .cacheOnDisk(true).build();
    private LayoutInflater mInflater;


    public MyOrdersDetailAdapter(Context context, List<ReviewItemModel> orderItems) {
        this.mContext = context;
        this.orderItems = orderItems;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same shared singleton as the other adapters; only the first configuration takes effect.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }


    /**
     * With this constructor, orderItems starts empty and imageLoader.init is not called.
     */
    public MyOrdersDetailAdapter(Context context) {
        this.mContext = context;
        this.orderItems = new java.util.ArrayList<>();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public OrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_my_orders_detail, parent, false);
        return new OrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersViewHolder holder, int position) {

        ReviewItemModel item = orderItems.get(position);

          String imgUrl = item.getImage();
            // A null or empty image URL shows the astroimage placeholder.
            imageLoader.displayImage(imgUrl, holder.imgOrder, options);

          // setProductName hides actualMRP for WALLET_RECHARGE and REFERRAL items, but the
          // offer-price block below makes it visible again when an offer price exists.
          setProductName(holder, item);

        // A null actual price is parsed as "0", so it shows as the formatted 0 price. A
        // non-numeric string throws NumberFormatException, and nothing here catches it.
        holder.actualMRP.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(item.getActualPrice()==null?"0":item.getActualPrice())));

        holder.txtDiscount.setText(item.getOfferName()==null?"":item.getOfferName());

        // Both branches set visibility and background, so a recycled row never keeps a
        // strike-through that doesn't belong to it.
        if (item.getOfferPrice() == null) {
            holder.actualMRP.setVisibility(View.GONE);
            holder.txtDiscount.setVisibility(View.GONE);
            holder.actualMRP.setBackgroundDrawable(null);
            holder.offerMrp.setText(UtilityClass.getFormattedPrice(item.getCurrency(), item.getActualPrice()));
        } else {
            holder.actualMRP.setVisibility(View.VISIBLE);
            holder.txtDiscount.setVisibility(View.VISIBLE);
            holder.actualMRP.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.strike_line_drawable));
            holder.offerMrp.setText(UtilityClass.getFormattedPrice(item.getCurrency(), item.getOfferPrice()));
        }
        // Wallet recharges hide the price line because their name line already carries the amount.
        if(item.getType().equalsIgnoreCase("WALLET_RECHARGE")){
            holder.offerMrp.setVisibility(View.GONE);
        } else {
            holder.offerMrp.setVisibility(View.VISIBLE);
        }

    }


    /**
     * COMBO_PRODUCT and TALK_TIME_PACKAGE are matched case-sensitively, while WALLET_RECHARGE and
     * REFERRAL ignore case. A null type throws.
     */
    private void setProductName(OrdersViewHolder holder, ReviewItemModel rp){

        if(rp.getType().equals("COMBO_PRODUCT")){
            holder.orderName1.setVisibility(View.VISIBLE);
            holder.orderName.setText(rp.getName().trim());

            if(UtilityClass.getMinutes(rp.getValidity()) != null && !UtilityClass.getMinutes(rp.getValidity()).equals(""))
                holder.orderName1.setText("with " + UtilityClass.getMinutes(rp.getValidity()));
            else
                holder.orderName1.setText("");

        }else if(rp.getType().equals("TALK_TIME_PACKAGE")){

            holder.orderName.setText(  UtilityClass.getMinutes(rp.getValidity()));
            holder.orderName1.setVisibility(View.GONE);
        }else if(rp.getType().equalsIgnoreCase("WALLET_RECHARGE")){
            // For example, "Recharge : " is followed by the formatted actual price, and the second
            // line shows the wallet amount as Astro Cash.
            holder.orderName.setText(rp.getName().trim() +" : "+ UtilityClass.getFormattedPrice(rp.getCurrency(), rp.getActualPrice()));
            holder.orderName1.setText("Astro Cash : " + UtilityClass.getFormattedPrice(rp.getCurrency(), rp.getWalletAmount()));
            holder.orderName1.setVisibility(View.VISIBLE);
            holder.actualMRP.setVisibility(View.GONE);
        }else if( rp.getType().equalsIgnoreCase("REFERRAL")){
            holder.orderName.setText(rp.getName().trim() +" : "+ UtilityClass.getFormattedPrice(rp.getCurrency(), rp.getActualPrice()));
            holder.orderName1.setText("Validity : " + UtilityClass.getMinutes(rp.getValidity()));
            holder.orderName1.setVisibility(View.VISIBLE);
            holder.actualMRP.setVisibility(View.GONE);
        }
        else {
            holder.orderName.setText(rp.getName().trim());
            holder.orderName1.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    class OrdersViewHolder extends RecyclerView.ViewHolder {

        TextView orderName, orderName1,  actualMRP, offerMrp,txtCouponApplied,txtDiscount;

        ImageView  imgOrder;

        OrdersViewHolder(View itemView) {
            super(itemView);
            orderName = itemView.findViewById(R.id.order_name);
            orderName1 = itemView.findViewById(R.id.order_name_1);
            actualMRP = itemView.findViewById(R.id.actual_mrp);
            offerMrp = itemView.findViewById(R.id.offer_mrp);
            txtCouponApplied = itemView.findViewById(R.id.txt_coupon_applied);
            txtDiscount = itemView.findViewById(R.id.txt_discount);
            imgOrder = itemView.findViewById(R.id.order_image);
        }
    }
}
