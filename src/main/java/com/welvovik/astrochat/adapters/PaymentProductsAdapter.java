/*
 * Shows items as rows with a price, one or two name lines and an image loaded with Picasso.
 * onBindViewHolder chooses the price text and passes naming to setProductName, which branches on
 * the item type. It then either loads the image or cancels a pending load and clears the view, so
 * a recycled row does not show the previous item's picture.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.models.ReviewItemModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PaymentProductsAdapter extends RecyclerView.Adapter<PaymentProductsAdapter.OrdersViewHolder> {
    private Context mContext;
    private List<ReviewItemModel> items;
    private LayoutInflater mInflater;

    public PaymentProductsAdapter(Context context, List<ReviewItemModel> productsItems) {
        mContext = context;
        items = productsItems;
        // The inflater comes from the system service on the given context, so the context must not
        // be null.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public OrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.list_item_payment_product, parent, false);
        return new OrdersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrdersViewHolder holder, final int position) {
        if (items != null && !items.isEmpty()) {
            ReviewItemModel model = items.get(position);
            // With no offer price, the actual price is shown after the ruppess_symbol string and a
            // space, for example "<symbol> 499". An offer price is shown exactly as given, with no
            // symbol added.
            if (model.getOfferPrice() == null) {
                holder.itemPrice.setText(mContext.getString(R.string.ruppess_symbol) + " " + model.getActualPrice());
            } else {
                holder.itemPrice.setText((model.getOfferPrice()));
            }

            setProductName(holder, model);

            // Picasso only loads for a non-empty image address; otherwise the image view is cleared.
            if (model.getImage() != null && !model.getImage().equals("")) {
                Picasso.with(mContext).load(model.getImage()).into(holder.orderImage);
            } else {
                Picasso.with(mContext).cancelRequest(holder.orderImage);
                holder.orderImage.setImageDrawable(null);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so items must not be null here.
        return items.size();
    }

    class OrdersViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, itemPrice, itemName1;
        ImageView orderImage;

        OrdersViewHolder(View v) {
            super(v);
            itemPrice = v.findViewById(R.id.txt_amount);
            itemName = v.findViewById(R.id.product_name);
            itemName1 = v.findViewById(R.id.product_name_1);
            orderImage = v.findViewById(R.id.order_image);
        }
    }


    /**
     * Chooses the name lines by type. COMBO_PRODUCT shows the trimmed name and a second "with ..."
     * line. TALK_TIME_PACKAGE shows only the minutes text built from validity. Any other type
     * shows only the trimmed name. getType must not be null, since equals is called on it.
     */
    private void setProductName(OrdersViewHolder holder, ReviewItemModel model) {
        if (model.getType().equals("COMBO_PRODUCT")) {
            // Visibility is set on every bind because a recycled row may have had the second line
            // hidden by another type.
            holder.itemName1.setVisibility(View.VISIBLE);
            holder.itemName.setText(model.getName().trim());
            // The second line is set only when getMinutes returns a non-empty value; otherwise
            // itemName1 is cleared.
            if (UtilityClass.getMinutes(model.getValidity()) != null && !UtilityClass.getMinutes(model.getValidity()).equals("")) {
                holder.itemName1.setText("with " + UtilityClass.getMinutes(model.getValidity()));
            } else {
                holder.itemName1.setText("");
            }
        } else if (model.getType().equals("TALK_TIME_PACKAGE")) {
            holder.itemName.setText(UtilityClass.getMinutes(model.getValidity()));
            holder.itemName1.setVisibility(View.GONE);
        } else {
            holder.itemName.setText(model.getName().trim());
            holder.itemName1.setVisibility(View.GONE);
        }
    }
}
