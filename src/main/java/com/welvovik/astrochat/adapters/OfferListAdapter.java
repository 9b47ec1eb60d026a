/*
 * Shows a list of offers, each as a row with a radio button and the offer text, and lets the user
 * pick one. The chosen offer is held in this adapter, starting from the one passed to the
 * constructor. A tap replaces it and rebinds every row so only the row with the matching coupon
 * code stays checked. The choice is then stored in the PaymentListController singleton, and
 * enableFragment is called on the given IFragment.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.Utilities.PaymentListController;
import com.welvovik.astrochat.models.OfferItem;

import java.util.ArrayList;

public class OfferListAdapter extends RecyclerView.Adapter<OfferListAdapter.CustomViewHolder> {
    /**
     * Current choice. It may be null until a row is tapped, and it is matched against each row by
     * coupon code.
     */
    private OfferItem selectedOfferItem;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<OfferItem> offerList;
    private IFragment iFragment;

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private AppCompatRadioButton radioOffer;
        private TextView offerTv;
        private LinearLayout parentLinearLayout;

        public CustomViewHolder(View itemView) {
            super(itemView);
            radioOffer = itemView.findViewById(R.id.radio_offer);
            offerTv = itemView.findViewById(R.id.offer_tv);
            parentLinearLayout = itemView.findViewById(R.id.offer_item_parent);
        }
    }

    public OfferListAdapter(Context mContext, ArrayList<OfferItem> offerList, OfferItem selectedOfferItem, IFragment iFragment) {
        this.mContext = mContext;
        this.offerList = offerList;
        this.selectedOfferItem = selectedOfferItem;
        this.inflater = LayoutInflater.from(mContext);
        this.iFragment=iFragment;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.offer_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        final OfferItem offerItem = offerList.get(position);

        // Rows match the selection by coupon code. With no selection or a null item, the radio
        // keeps whatever checked state the view already has.
        if (selectedOfferItem!=null && offerItem != null) {
            if (selectedOfferItem.getCoupon_code() == offerItem.getCoupon_code()) {
                holder.radioOffer.setChecked(true);
            } else {
                holder.radioOffer.setChecked(false);
            }
        }

        holder.offerTv.setText(offerItem.getOffer_string());

        holder.parentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap checks this row and makes it the selection; the rebind unchecks the others.
                holder.radioOffer.setChecked(true);
                selectedOfferItem = offerItem;
                // Rebinds all rows so the previously chosen row is unchecked. The selection field
                // must already hold the new offer when this runs.
                notifyDataSetChanged();
                PaymentListController.getInstance().setSelectedOfferItem(offerItem);
                iFragment.enableFragment();
            }
        });
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }
}
