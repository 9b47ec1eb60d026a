/*
 * Shows payment methods as rows with a name and an icon, and keeps one row highlighted at a time.
 * onBindViewHolder draws each row selected or unselected by comparing its id with
 * mSelectedPaymentMethod. A tap stores the method both in PaymentListController and in
 * mSelectedPaymentMethod. previousPayment keeps the views of the last highlighted row, so a tap
 * can reset just that row without rebinding the list. handlePaymentImage turns a method name into
 * a grey or coloured icon for both the bind path and the click path.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.payuui.model.PayUPaymentMethodItem;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.Utilities.PaymentListController;

import java.util.ArrayList;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.CustomViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<PayUPaymentMethodItem> paymentMethodItems;
    private Context mContext;
    private PayUPaymentMethodItem mSelectedPaymentMethod;
    /**
     * Views of the row last drawn as selected. It is set on bind and on tap, and it is cleared
     * when its layout is recycled for another method.
     */
    private PaymentDto previousPayment;
    private IFragment iFragment;


    public PaymentMethodsAdapter(Context context, ArrayList<PayUPaymentMethodItem> _paymentMethodItems, PayUPaymentMethodItem mPaymentMethodItem, IFragment mFrg) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        paymentMethodItems = _paymentMethodItems;
        mSelectedPaymentMethod = mPaymentMethodItem;
        this.iFragment = mFrg;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without attaching it; the RecyclerView attaches it later.
        View view = inflater.inflate(R.layout.payment_method_items, parent, false);

        CustomViewHolder viewHolder =
                new CustomViewHolder(view);
        // Name and icon are looked up here, while itemLayout is found in the holder's constructor,
        // so all three are set before any bind.
        viewHolder.paymentMethodName = view.findViewById(R.id.name_tv);
        viewHolder.paymentMethodImage = view.findViewById(R.id.ivPayment);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        final PayUPaymentMethodItem model = paymentMethodItems.get(position);
        // Each row starts with the grey icon; the branch below switches only the selected row to
        // its coloured icon.
        handlePaymentImage(model.getPymnt(), holder.paymentMethodImage, true);

        // Borders are only set once a method is selected, passed in or tapped. With null, the row
        // keeps the background it already has.
        if (mSelectedPaymentMethod != null) {
            if (mSelectedPaymentMethod.getId() == model.getId()) {
                // Storing this row's views lets the next tap restore its grey icon and unselected
                // border.
                previousPayment = new PaymentDto(holder.paymentMethodImage, model.getPymnt(), holder.itemLayout);
                holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rectangle_selected_border));
                handlePaymentImage(model.getPymnt(), holder.paymentMethodImage, false);

            } else {
                holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.payment_unselected_border));
                handlePaymentImage(model.getPymnt(), holder.paymentMethodImage, true);
                // The recycled layout that held the old selection now shows another method, so
                // previousPayment is dropped. Otherwise a later tap would repaint a row that no
                // longer shows the selected method.
                if (previousPayment != null && previousPayment.layout == holder.itemLayout) {
                    previousPayment = null;
                }
            }
        }
        holder.paymentMethodName.setText(model.getPymnt());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared controller gets the choice first, and mSelectedPaymentMethod keeps
                // later binds, such as those after scrolling, drawing the same row as selected.
                PaymentListController.getInstance().setSelectedPaymentMethod(model);
                mSelectedPaymentMethod = model;
                // Only the stored row is reset. Example: tapping PayU after Paytm sets Paytm's
                // icon to paytmgray with the unselected border, then shows payu with the selected
                // border.
                if (previousPayment != null) {
                    handlePaymentImage(previousPayment.payment, previousPayment.image, true);
                    previousPayment.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.payment_unselected_border));
                }
                handlePaymentImage(model.getPymnt(), holder.paymentMethodImage, false);
                holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rectangle_selected_border));
                previousPayment = new PaymentDto(holder.paymentMethodImage, model.getPymnt(), holder.itemLayout);
                if (model.getPymnt().equalsIgnoreCase(null)
                        || TextUtils.isEmpty(model.getPymnt())) {

                }
            }
        });

    }

    /**
     * Picks an icon by the exact, case-sensitive method name; true chooses the grey drawable and
     * false the coloured one. PayPal has one icon for both states. mPesa, Vodafone M-Pesa and sim
     * share the M-Pesa icons. Any other name leaves the image as it was. A null name throws,
     * because a switch on a String calls hashCode.
     */
    private void handlePaymentImage(String paymentMethod, ImageView imageView, boolean isSelected) {
        switch (paymentMethod) {
            case "Paytm":
                if (isSelected) {
                    imageView.setImageResource(R.drawable.paytmgray);
                } else {
                    imageView.setImageResource(R.drawable.paytm);
                }
                break;
            case "SpeedPay":
                if (isSelected) {
                    imageView.setImageResource(R.drawable.speed_pay_greyscale);
                } else {
                    imageView.setImageResource(R.drawable.speed_pay);
                }
                break;
            case "SBIBuddy":
                if (isSelected) {
                    imageView.setImageResource(R.drawable.sbibuddygray);
                } else {
                    imageView.setImageResource(R.drawable.sbibuddy);
                }
                break;
            case "PayPal":
                imageView.setImageResource(R.drawable.paypal);
                break;
            case "mPesa":
            case "Vodafone M-Pesa":
                if (isSelected) {
                    imageView.setImageResource(R.drawable.mpesagray);
                } else {
                    imageView.setImageResource(R.drawable.mpesa);
                }

                break;
            case "PayU":
                if (isSelected) {
                    imageView.setImageResource(R.drawable.payugray);
                } else {
                    imageView.setImageResource(R.drawable.payu);
                }
                break;
            case "sim":
                if (isSelected) {
                    imageView.setImageResource(R.drawable.mpesagray);
                } else {
                    imageView.setImageResource(R.drawable.mpesa);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor, so that list must not be
        // null.
        return paymentMethodItems.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView paymentMethodName;
        private ImageView paymentMethodImage;
        private LinearLayout itemLayout;

        public CustomViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }

    /**
     * Holds the icon view, method name and layout of the highlighted row, so the click handler can
     * repaint it later without finding its position.
     */
    class PaymentDto {
        private ImageView image;
        private String payment;
        private LinearLayout layout;

        public PaymentDto(ImageView paymentMethodImage, String pymnt, LinearLayout itemLayout) {
            image = paymentMethodImage;
            payment = pymnt;
            layout = itemLayout;
        }
    }

}
