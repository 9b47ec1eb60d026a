/*
 * Lists talk-time packages as rows showing duration and price, and marks one row with an orange
 * circle. When the adapter is built with a package id and the flag set, binding highlights the row
 * with that id, stores its model in PaymentListController and calls iFragment.enableWithKey.
 * Otherwise, once a selection exists, binding highlights the row whose id matches the package at
 * temp_position. A tap greys the previous circle, highlights the tapped one, stores the model and
 * calls iFragment. For a priced package it also calls updateWithKey, and it logs analytics.
 * previousLayout, temp_position and the static flag carry this state between binds and taps.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.payuui.model.PayUPaymentListModel;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.Utilities.PaymentListController;

import java.util.ArrayList;

public class PaymentPackageAdapter extends RecyclerView.Adapter<PaymentPackageAdapter.PackageCustomViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<PayUPaymentListModel> mPackageListModel;
    private Context mContext;
    private PayUPaymentListModel mSelectedListModel;
    /**
     * Circle view of the row currently drawn orange; each new highlight first greys it.
     */
    LinearLayout previousLayout;
    private RelativeLayout layout;
    private IFragment iFragment;
    private int packageId;
    private int mViewHeight;
    private boolean fromGCM;
    CardView cardView;
    View mCouponLay;
    View mPaymentMethodLay;
    /**
     * Constructor for a preselected package: b sets fromGCM so binds highlight the row whose id
     * equals packageId. The sizing views stay null in this case.
     */
    public PaymentPackageAdapter(Context context, ArrayList<PayUPaymentListModel> _packageListModel, PayUPaymentListModel mSelModel, IFragment mFrg, int packageId, boolean b) {
        mContext = context;
        // Without a context the inflater stays null, and onCreateViewHolder then returns null.
        if (context != null)
            inflater = LayoutInflater.from(context);
        mPackageListModel = _packageListModel;
        mSelectedListModel = mSelModel;
        this.iFragment = mFrg;
        this.packageId = packageId;
        this.fromGCM = b;
    }

    /**
     * Constructor for the sizing case: it keeps the container and the three sections used by
     * getHeightOfLayout. fromGCM is false and packageId keeps its default of 0.
     */
    public PaymentPackageAdapter(Context context, ArrayList<PayUPaymentListModel> _packageListModel, PayUPaymentListModel mSelModel, IFragment mFrg,
                                 RelativeLayout relativeLayout, CardView cardView, View mCouponLay, View mPaymentMethodLay) {
        mContext = context;
        if (context != null)
            inflater = LayoutInflater.from(context);
        mPackageListModel = _packageListModel;
        mSelectedListModel = mSelModel;
        this.iFragment = mFrg;
        fromGCM = false;
        this.layout = relativeLayout;
        this.cardView = cardView;
        this.mCouponLay = mCouponLay;
        this.mPaymentMethodLay = mPaymentMethodLay;
    }

    private int getHeightOfLayout(final LinearLayout viewLayout) {

        // Posting the work to the row makes it run after layout, when the row and the container
        // report real heights.
        viewLayout.post(new Runnable() {
            @Override
            public void run() {
                mViewHeight = viewLayout.getHeight();
                int container_height = layout.getHeight();
                int item_height = viewLayout.getHeight();
                // The rows overflow when count times row height exceeds the container. Example: 5
                // rows of 100 in a 450 container give 500, so the row height is adjusted below.
                if ((mPackageListModel.size() * item_height) > container_height) {

                    // temp is ten times the container-to-row ratio, and temp % 10 keeps its last
                    // whole digit plus decimals. Example: container 450 and row 100 give temp 45.0
                    // and temp_heigth 5.0.
                    float temp = ((float) container_height / (float) item_height * 10);
                    float temp_heigth = temp % 10;
                    ViewGroup.LayoutParams params = viewLayout.getLayoutParams();

                    if (temp_heigth < temp_heigth) {
                        params.height = item_height + mContext.getResources().getInteger(R.integer.payment_count);
                    } else if (temp_heigth == temp_heigth) {
                        // The float is turned into text, and the digit after the point picks the
                        // change. 1 or 2 adds 6, 0 subtracts 5, 8 or 9 subtracts 6, and 6 or 7
                        // subtracts 2; 3 to 5 keep the measured height. In the example, "5.0" has
                        // '0', so the row becomes 95.
                        String num = String.valueOf(temp_heigth);
                        String test = num.substring(num.indexOf("."), num.length());
                        if (test.charAt(1) == '1' || test.charAt(1) == '2') {
                            params.height = item_height + 6;
                        } else if (test.charAt(1) == '0') {
                            params.height = item_height - 5;
                        } else if (test.charAt(1) == '9' || test.charAt(1) == '8') {
                            params.height = item_height - 6;
                        } else if (test.charAt(1) == '7' || test.charAt(1) == '6') {
                            params.height = item_height - 2;
                        }
                    } else {
                        params.height = item_height - mContext.getResources().getInteger(R.integer.payment_count);
                    }
                    // The width is set to the row's measured width before the new params are
                    // applied.
                    params.width = viewLayout.getWidth();
                    viewLayout.setLayoutParams(params);
                } else {
                    // All rows fit, so the card loses its weight and wraps its content, and so do
                    // both sections. The casts require all three to sit in LinearLayouts.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp.weight = 0.0f;
                    cardView.setLayoutParams(lp);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mCouponLay.getLayoutParams();
                    lp2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mCouponLay.setLayoutParams(lp2);
                    LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) mPaymentMethodLay.getLayoutParams();
                    lp4.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mPaymentMethodLay.setLayoutParams(lp4);
                }
            }

        });


        return mViewHeight;
    }

    @Override
    public PackageCustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no context there is no inflater, so no holder is built.
        if (mContext != null) {
            View view = inflater.inflate(R.layout.package_list_item, parent, false);

            PackageCustomViewHolder viewHolder =
                    new PackageCustomViewHolder(view);
            viewHolder.durationTv = view.findViewById(R.id.duration_tv);
            viewHolder.priceTv = view.findViewById(R.id.tvPricePayment);
            viewHolder.parentLinearLayout = view.findViewById(R.id.parent_package);
            viewHolder.circleLayout = view.findViewById(R.id.circleLayout);
            return viewHolder;
        } else {
            return null;
        }
    }

    /**
     * Position of the last tapped row, 0 until the first tap. Outside the fromGCM path, binds
     * highlight the row whose id matches the package at this position.
     */
    int temp_position = 0;

    @Override
    public void onBindViewHolder(final PackageCustomViewHolder holder, final int position) {
        final PayUPaymentListModel model = mPackageListModel.get(position);

        // Single-digit durations get extra spaces before "min": 5 shows as "5   min" and 30 as "30
        // mins".
        if (model.getValidity() < 10) {
            holder.durationTv.setText(model.getValidity() + "   min");
        } else {
            holder.durationTv.setText(model.getValidity() + " mins");
        }

        // A price of 0 shows the free label. Otherwise location "IN" (any case) or no stored
        // location uses the currency_symbol string, and any other location uses the dollar one.
        // Example: 199 in IN shows that symbol, a space and 199.
        if (model.getRockMrp() != 0) {
            if (Constants.getUserLocation(mContext) != null) {
                if (Constants.getUserLocation(mContext).equalsIgnoreCase("IN")) {
                    holder.priceTv.setText(mContext.getResources().getString(R.string.currency_symbol) + " " + model.getRockMrp());
                } else {
                    holder.priceTv.setText(mContext.getResources().getString(R.string.dollar_currency_symbol) + " " + model.getRockMrp());
                }
            } else {
                holder.priceTv.setText(mContext.getResources().getString(R.string.currency_symbol) + " " + model.getRockMrp());
            }

        } else {
            holder.priceTv.setText(mContext.getResources().getString(R.string.free));
        }

        if (fromGCM) {
            // The matching row greys the old circle, turns orange and reports itself. Every rebind
            // of this row repeats the controller and iFragment calls until a tap clears fromGCM.
            if (packageId == model.getId()) {
                if (previousLayout != null) {
                    previousLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_grey_payment));
                }
                previousLayout = holder.circleLayout;
                holder.circleLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_orange_payment));
                PaymentListController.getInstance().setSelectedPaymentModel(model);
                iFragment.enableWithKey(position);
            } else {
                holder.circleLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_grey_payment));
            }
        } else {
            // mSelectedListModel or an earlier tap gates this check. Its own id is not compared; the row
            // matching the package at temp_position is highlighted.
            if (mSelectedListModel != null || previousLayout != null) {
                if (mPackageListModel.get(temp_position).getId() == (model.getId())) {
                    previousLayout = holder.circleLayout;
                    holder.circleLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_orange_payment));
                } else {
                    holder.circleLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_grey_payment));
                }
            }
        }


        holder.parentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches repaint and record the tap in the same way. After a priced package
                // flag ends true; after a free one it ends false.
                if (!flag) {
                    if (previousLayout != null) {
                        previousLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_grey_payment));
                    }
                    previousLayout = holder.circleLayout;
                    holder.circleLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_orange_payment));
                    temp_position = position;
                    flag = true;
                    // Clearing fromGCM makes later binds follow temp_position instead of the
                    // preset package id.
                    fromGCM = false;
                    PaymentListController.getInstance().setSelectedPaymentModel(model);
                    iFragment.enableWithKey(position);
                    // Only a priced package reaches updateWithKey with its id; a free one sets
                    // flag back to false.
                    if (model.getRockMrp() != 0) {
                        iFragment.updateWithKey(model.getId());
                    } else {
                        flag = false;

                    }

                } else {

                    if (previousLayout != null) {
                        previousLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_grey_payment));
                    }
                    previousLayout = holder.circleLayout;
                    holder.circleLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_bg_orange_payment));
                    flag = true;
                    fromGCM = false;
                    temp_position = position;
                    PaymentListController.getInstance().setSelectedPaymentModel(model);
                    iFragment.enableWithKey(position);
                    if (model.getRockMrp() != 0) {
                        iFragment.updateWithKey(model.getId());
                    } else {
                        flag = false;

                    }
                }
                // The analytics events are sent after either branch, so every tap is logged, free
                // packages included.
                sendPackageEvent(model);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        if (mPackageListModel != null) {
            return mPackageListModel.size();
        }
        return 0;
    }

    /**
     * Logs a "Payment Screen" event whose action and label are both the price text, chosen by the
     * same location rule as the price label. It then logs a checkout product action keyed by the
     * package id. Example: id 7, price 99, validity 15 in IN gives the symbol followed by "
     * 99Package", and the product "15 mins".
     */
    private void sendPackageEvent(PayUPaymentListModel model) {
        if (Constants.getUserLocation(mContext) != null) {
            if (Constants.getUserLocation(mContext).equalsIgnoreCase("IN")) {
                GoogleTracker.getInstance(mContext).sendEvent("Payment Screen", mContext.getResources().getString(R.string.currency_symbol) + " " + model.getRockMrp() + "Package", mContext.getResources().getString(R.string.currency_symbol) + " " + model.getRockMrp() + "Package");
            } else {
                GoogleTracker.getInstance(mContext).sendEvent("Payment Screen", mContext.getResources().getString(R.string.dollar_currency_symbol) + " " + model.getRockMrp() + "Package", mContext.getResources().getString(R.string.dollar_currency_symbol) + " " + model.getRockMrp() + "Package");
            }
        } else {
            GoogleTracker.getInstance(mContext).sendEvent("Payment Screen", mContext.getResources().getString(R.string.currency_symbol) + " " + model.getRockMrp() + "Package", mContext.getResources().getString(R.string.currency_symbol) + " " + model.getRockMrp() + "Package");
        }
        GoogleTracker.getInstance(mContext).sendProductAction(String.valueOf(model.getId()), model.getValidity() + " mins", "Payment", "TalkTimePackage", "checkout");
    }

    /**
     * Static, so every instance of this adapter reads and writes the same value.
     */
    public static boolean flag = false;

    /**
     * The holder finds no views itself; onCreateViewHolder fills its fields before it is bound.
     */
    class PackageCustomViewHolder extends RecyclerView.ViewHolder {
        private TextView durationTv;
        private TextView priceTv;
        private LinearLayout parentLinearLayout;
        private LinearLayout circleLayout;

        public PackageCustomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
