/*
 * Lists the products of an order under review, one row each with name, price, optional offer
 * label, image and a delete icon. Each bind formats prices in US dollars when the item's currency
 * is "USD", ignoring case, and in rupees otherwise. setProductName picks the row title by product
 * type. Tapping delete opens a confirmation dialog whose remove button hands the product's id and
 * name to PackageReviewFragment.deleteProduct. The adapter never changes its own list.
 */
package com.welvovik.astrochat.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.fragments.PackageReviewFragment;
import com.welvovik.astrochat.models.ReviewItemModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderSummaryProductsAdapter extends RecyclerView.Adapter<OrderSummaryProductsAdapter.OrdersViewHolder> {
    private List<ReviewItemModel> reviewItemModels;
    private LayoutInflater mInflater;
    private PackageReviewFragment fragment;

    class OrdersViewHolder extends RecyclerView.ViewHolder {
        TextView prodName, prodName1, actualMRP, offerMRP, discountText, applyCoupon;
        ImageView productImage, deleteProduct;
        LinearLayout lay_strike;

        OrdersViewHolder(View v) {
            super(v);
            prodName = v.findViewById(R.id.product_name);
            prodName1 = v.findViewById(R.id.order_name_1);
            actualMRP = v.findViewById(R.id.actual_mrp);
            discountText = v.findViewById(R.id.txt_discount);
            offerMRP = v.findViewById(R.id.offer_mrp);
            applyCoupon =  v.findViewById(R.id.apply_coupon);
            productImage =  v.findViewById(R.id.order_image);
            deleteProduct =  v.findViewById(R.id.img_delete);
            lay_strike =  v.findViewById(R.id.lay_strike);
        }
    }

    public OrderSummaryProductsAdapter(PackageReviewFragment fragment, List<ReviewItemModel> orderSummaryArrayList) {
        this.fragment = fragment;
        this.reviewItemModels = orderSummaryArrayList;
        // The fragment must already be attached to an activity here, because the inflater comes
        // from getActivity().
        mInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public OrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.list_item_order_summary_product, parent, false);
        return new OrdersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OrdersViewHolder holder, int position) {
        final ReviewItemModel model = reviewItemModels.get(position);

        setProductName(holder, model);

        // The actual price is a numeric string parsed with Float.parseFloat, so a null or
        // non-numeric value throws NumberFormatException. A null currency falls through to rupees.
        if (model.getCurrency() != null && model.getCurrency().equalsIgnoreCase("USD")) {
            holder.actualMRP.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(model.getActualPrice())));
        } else {
            holder.actualMRP.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(model.getActualPrice())));
        }

        // With no offer price, the actual-price and discount views are hidden and offerMRP shows
        // the actual price, giving a single price on the row. With an offer price, both views are
        // made visible again, because a recycled row may have hidden them. For example, actual
        // "499" and offer "399" without USD put 499 in actualMRP and 399 in offerMRP, each through
        // getINRFormattedPrice.
        if (model.getOfferPrice() == null) {
            holder.actualMRP.setVisibility(View.GONE);
            holder.discountText.setVisibility(View.GONE);
            if (model.getCurrency() != null && model.getCurrency().equalsIgnoreCase("USD")) {
                holder.offerMRP.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(model.getActualPrice())));
            } else {
                holder.offerMRP.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(model.getActualPrice())));
            }

        } else {
            holder.actualMRP.setVisibility(View.VISIBLE);
            holder.discountText.setVisibility(View.VISIBLE);
            if (model.getCurrency() != null && model.getCurrency().equalsIgnoreCase("USD")) {
                holder.offerMRP.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(model.getOfferPrice())));
            } else {
                holder.offerMRP.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(model.getOfferPrice())));
            }

        }

        // Uses empty text when the item has no offer name.
        holder.discountText.setText(model.getOfferName() == null ? "" : model.getOfferName());

        // Picasso loads the image asynchronously into this row's image view.
        Picasso.with(fragment.getActivity()).load(model.getImage()).into(holder.productImage);

        holder.deleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id and name of the model captured for this row, not the adapter
                // position.
                showDeleteConfirmationDialog(model.getId(), model.getName());

            }
        });


    }

    /**
     * COMBO_PRODUCT shows the trimmed name plus a "with ..." line built from the validity minutes.
     * TALK_TIME_PACKAGE shows only the minutes string from the validity. Any other type shows the
     * trimmed name. getType() must be non-null, and so must getName() except for talk-time
     * packages.
     */
    private void setProductName(OrdersViewHolder holder, ReviewItemModel model) {

        if (model.getType().equals("COMBO_PRODUCT")) {
            holder.prodName1.setVisibility(View.VISIBLE);
            holder.prodName.setText(model.getName().trim());
            // The second line's text is set only when the minutes string is non-empty. Otherwise
            // prodName1 is hidden.
            if (UtilityClass.getMinutes(model.getValidity()) != null && !UtilityClass.getMinutes(model.getValidity()).equals(""))
                holder.prodName1.setText("with "+UtilityClass.getMinutes(model.getValidity()));
            else
                holder.prodName1.setVisibility(View.GONE);

        } else if (model.getType().equals("TALK_TIME_PACKAGE")) {
            holder.prodName.setText(UtilityClass.getMinutes(model.getValidity()));
            holder.prodName1.setVisibility(View.GONE);
        } else
        {
            holder.prodName.setText(model.getName().trim());
            holder.prodName1.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an untitled dialog on a transparent window. Because setCancelable(false) stops the
     * back key and outside touches from closing it, the dialog ends only through its remove or
     * cancel button.
     */
    private void showDeleteConfirmationDialog(int prodId, String prodName) {

        final Dialog dialog = new Dialog(fragment.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_delete_product_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);

        final int id = prodId;
        final String productName = prodName;
        TextView removeButton = dialog.findViewById(R.id.btn_remove);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is asked to delete before the dialog is dismissed. The cancel
                // button below only dismisses.
                fragment.deleteProduct(id, productName);
                dialog.dismiss();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public int getItemCount() {
        return reviewItemModels.size();
    }
}
