/*
 * Shows a user's purchases as expandable cards. bind fills the package name, date, minutes, MRP,
 * coupon, payment method, discount and paid price from a PaymentDetailModel, and tapping the card
 * toggles a price-detail section. Amounts are whole numbers shown after the currency_symbol
 * string, and zero is shown as the free string. The discount depends on whether the transaction
 * price equals the MRP: when equal, a coupon's value reads as added minutes, and when different,
 * as an amount taken off. Every bind ends collapsed, so an expanded card does not stay open
 * through scrolling or a refresh.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.models.PaymentDetailModel;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {

    ArrayList<PaymentDetailModel> purchaseList;
    Context context;

    public PaymentHistoryAdapter(Context context, ArrayList<PaymentDetailModel> purchaseList) {
        this.context = context;
        this.purchaseList = purchaseList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_payment_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return purchaseList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        PaymentDetailModel purchaseModel = purchaseList.get(position);
        holder.bind(purchaseModel);

        // The listener reads the holder's current visibility, so it toggles whatever state the
        // card is in. The tracking event is sent only when expanding.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.rlPriceDetail.getVisibility() == View.VISIBLE) {
                    holder.ivExpandDetail.setImageResource(R.drawable.purchase_plus);
                    holder.rlPriceDetail.setVisibility(View.GONE);
                } else {
                    holder.ivExpandDetail.setImageResource(R.drawable.purchase_minus);
                    holder.rlPriceDetail.setVisibility(View.VISIBLE);
                    GoogleTracker.getInstance(context).sendEvent("Usage History Screen", "Click Package", "Click Package");
                }
            }
        });

        // Collapses the card after every bind, including a recycled card that was left expanded.
        holder.ivExpandDetail.setImageResource(R.drawable.purchase_plus);
        holder.rlPriceDetail.setVisibility(View.GONE);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvPackageName, tvPackagePrice, tvMrp, tvDate, tvTotalTime, tvPaidPrice,
                tvPaymentMethod, tvColor, tvCouponCodeText, tvCouponCode, tvMrpText, tvDiscount, tvDiscountText;
        CardView cardMain;
        ImageView ivExpandDetail;
        RelativeLayout rlPriceDetail, parentLayout;

        public MyViewHolder(View view) {
            super(view);

            tvPackageName = (TextView) view.findViewById(R.id.tv_payment_package);
            tvPackagePrice = (TextView) view.findViewById(R.id.tv_payment_price);
            tvMrp = (TextView) view.findViewById(R.id.tv_mrp);
            tvMrpText = (TextView) view.findViewById(R.id.tv_mrp_text);
            tvCouponCodeText = (TextView) view.findViewById(R.id.tv_coupon_code_text);
            tvCouponCode = (TextView) view.findViewById(R.id.tv_coupon_code);
            tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
            tvDiscountText = (TextView) view.findViewById(R.id.tv_discount_text);
            tvDate = (TextView) view.findViewById(R.id.tv_payment_date);
            tvTotalTime = (TextView) view.findViewById(R.id.tv_total_time);
            ivExpandDetail = (ImageView) view.findViewById(R.id.iv_expand_pricedetail);
            rlPriceDetail = (RelativeLayout) view.findViewById(R.id.rl_price_detail);
            tvPaidPrice = (TextView) view.findViewById(R.id.tv_paid_price);
            tvPaymentMethod = (TextView) view.findViewById(R.id.tv_payment_method);
            tvColor = (TextView) view.findViewById(R.id.tv_payment_randomcolor);
            parentLayout = (RelativeLayout) view.findViewById(R.id.rl_payment_detail);

        }

        /**
         * Package name, date and total time are set only when the model has a value. The remaining
         * views are written in every case.
         */
        public void bind(PaymentDetailModel paymentDetailModel) {

            // All three amounts are ints, so the transaction price and MRP compare exactly as
            // whole numbers.
            int transactionPrice = paymentDetailModel.getTransactionPrice();
            int discountValue = paymentDetailModel.getDiscountValue();
            int rockMRP = paymentDetailModel.getRockMrp();
            String couponCode = paymentDetailModel.getCouponCode();

            // Every card gets the same wallet background, whatever the model holds.
            tvColor.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wallet));
            if (!TextUtils.isEmpty(paymentDetailModel.getPackageName())) {
                tvPackageName.setText(paymentDetailModel.getPackageName());
            }
            if (!TextUtils.isEmpty(paymentDetailModel.getPurchaseTime())) {
                String purchaseTime = paymentDetailModel.getPurchaseTime();
                // Drops the last five characters of the purchase time, so the string needs at
                // least five or substring throws. A 15-character value keeps its first 10.
                String time = purchaseTime.substring(0, (purchaseTime.length()) - 5);
                if (!TextUtils.isEmpty(time)) {
                    tvDate.setText(time);
                }
            }
            // A total time of zero leaves the minutes line as it was.
            if (paymentDetailModel.getTotalTime() != 0) {
                tvTotalTime.setText(" : " + paymentDetailModel.getTotalTime() + " mins");
            }

            // An MRP of 0 reads as free. Otherwise, for example, 299 becomes " : " +
            // currency_symbol + " 299".
            if (rockMRP != 0) {
                tvMrp.setText(" : " + context.getResources().getString(R.string.currency_symbol) + " " + rockMRP);
            } else {
                tvMrp.setText(" : " + context.getResources().getString(R.string.free));
            }

            // The coupon label and value are shown or hidden together.
            if (!TextUtils.isEmpty(couponCode)) {
                tvCouponCodeText.setVisibility(View.VISIBLE);
                tvCouponCode.setVisibility(View.VISIBLE);
                tvCouponCode.setText(" : " + couponCode);
            } else {
                tvCouponCodeText.setVisibility(View.GONE);
                tvCouponCode.setVisibility(View.GONE);
            }

            // The method line is hidden when empty. The paid-price lines below use the same
            // emptiness test to decide whether they appear.
            if (!TextUtils.isEmpty(paymentDetailModel.getPaymentMethod())) {
                tvPaymentMethod.setVisibility(View.VISIBLE);
                tvPaymentMethod.setText(paymentDetailModel.getPaymentMethod());
            } else {
                tvPaymentMethod.setVisibility(View.GONE);
            }

            // When the transaction price equals the MRP and there is a coupon, the discount value
            // is shown as added minutes. For example, discountValue 10 gives " : (+) 10 mins".
            if (transactionPrice == rockMRP) {
                if (TextUtils.isEmpty(couponCode)) {
                    tvDiscountText.setVisibility(View.GONE);
                    tvDiscount.setVisibility(View.GONE);
                } else {
                    tvDiscountText.setVisibility(View.VISIBLE);
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText(" : (+) " + discountValue + " mins");
                }

                // A zero transaction price reads as free in both price lines. The paid-price line
                // appears only when a payment method is recorded.
                if (transactionPrice == 0) {
                    tvPackagePrice.setText(" : " + context.getResources().getString(R.string.free));
                    if (!TextUtils.isEmpty(paymentDetailModel.getPaymentMethod())) {
                        tvPaidPrice.setVisibility(View.VISIBLE);
                        tvPaidPrice.setText(" : " + context.getResources().getString(R.string.free));
                    } else {
                        tvPaidPrice.setVisibility(View.GONE);
                    }
                } else {
                    // In this branch the symbol and amount are joined without a space, for both
                    // the package price and the paid price.
                    tvPackagePrice.setText(" : " + context.getResources().getString(R.string.currency_symbol) + transactionPrice);
                    if (!TextUtils.isEmpty(paymentDetailModel.getPaymentMethod())) {
                        tvPaidPrice.setVisibility(View.VISIBLE);
                        tvPaidPrice.setText(" : " + context.getResources().getString(R.string.currency_symbol) + transactionPrice);
                    } else {
                        tvPaidPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // When the price differs from the MRP and there is a coupon, the discount value is
                // shown as a currency amount taken off. For example, discountValue 50 gives " :
                // (-)  " + symbol + " 50".
                if (TextUtils.isEmpty(couponCode)) {
                    tvDiscountText.setVisibility(View.GONE);
                    tvDiscount.setVisibility(View.GONE);
                } else {

                    tvDiscountText.setVisibility(View.VISIBLE);
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText(" : (-)  " + context.getResources().getString(R.string.currency_symbol) + " " + discountValue);
                }

                // Same free-price rule as in the equal-price branch, including the payment-method
                // test for the paid line.
                if (transactionPrice == 0) {
                    tvPackagePrice.setText(" : " + context.getResources().getString(R.string.free));
                    if (!TextUtils.isEmpty(paymentDetailModel.getPaymentMethod())) {
                        tvPaidPrice.setVisibility(View.VISIBLE);
                        tvPaidPrice.setText(" : " + context.getResources().getString(R.string.free));
                    } else {
                        tvPaidPrice.setVisibility(View.GONE);
                    }
                } else {
                    // Here a space separates the symbol from the amount in both the package price
                    // and the paid price.
                    tvPackagePrice.setText(" : " + context.getResources().getString(R.string.currency_symbol) + " " + transactionPrice);
                    if (!TextUtils.isEmpty(paymentDetailModel.getPaymentMethod())) {
                        tvPaidPrice.setVisibility(View.VISIBLE);
                        tvPaidPrice.setText(" : " + context.getResources().getString(R.string.currency_symbol) + " " + transactionPrice);
                    } else {
                        tvPaidPrice.setVisibility(View.GONE);
                    }
                }
            }


        }
    }

}
