/*
 * Lists VodaPackageList packages, each with a validity label and a formatted price, and keeps at
 * most one selected. Selection is stored in each model's isSelected flag inside the caller's list.
 * A click clears every flag, sets the tapped one and calls notifyDataSetChanged so that all rows
 * rebind. The constructor chosen decides the host. With a PackageListingFragment, binds and clicks
 * report price and id to that fragment and to AstroShopLandingActivity, which mContext must then
 * be. With a PaymentOnPopupDialogFragment, selecting a package opens its coupon layout instead.
 * currentPrice is one field shared by all rows and is rewritten on every bind and click.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.fragments.PackageListingFragment;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.models.VodaPackageList;

import java.util.ArrayList;

public class IdeaPackageAdapter extends RecyclerView.Adapter<IdeaPackageAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<VodaPackageList> ideaListPackages;
    PackageListingFragment fragment;
    PaymentOnPopupDialogFragment dialogFragment;
    /**
     * It holds the price of whichever row was bound or clicked last, not a per-row value.
     */
    String currentPrice;

    /**
     * Leaves dialogFragment null, so clicks take the fragment branches.
     */
    public IdeaPackageAdapter(Context context, ArrayList<VodaPackageList> ideaListPackages, PackageListingFragment fragment) {
        this.mContext = context;
        this.ideaListPackages = ideaListPackages;
        this.fragment = fragment;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves fragment null. Later checks of fragment != null are what route clicks to
     * dialogFragment.
     */
    public IdeaPackageAdapter(Context context, ArrayList<VodaPackageList> ideaListPackages, PaymentOnPopupDialogFragment dialogFragment) {
        this.mContext = context;
        this.ideaListPackages = ideaListPackages;
        this.dialogFragment = dialogFragment;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_voda_package, parent, false);
        return new ViewHolder(view);
    }

    @Override

    public void onBindViewHolder(final ViewHolder vh, final int position) {
        vh.tv_time.setText(ideaListPackages.get(position).getName());
        // Runs after the name is set and may overwrite tv_time with the validity text. If validity
        // is "", the name stays.
        methodSecsToMinutes(position, vh);

        // The offer price is used unless it is null or the literal string "null". For example,
        // offer "null" and actual "99" give currentPrice "99".
        if (ideaListPackages.get(position).getOfferPrice() != null && !"null".equals(ideaListPackages.get(position).getOfferPrice())) {
            currentPrice = ideaListPackages.get(position).getOfferPrice();
        } else {
            currentPrice = ideaListPackages.get(position).getActualPrice();
        }
        // currentPrice must parse as a float. Otherwise NumberFormatException escapes from the
        // bind.
        vh.tvPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(currentPrice)));

        // Every rebind of the selected row, including those triggered by notifyDataSetChanged or
        // by scrolling back, calls packageItemClick again with that row's price.
        if (ideaListPackages.get(position).isSelected()) {
            vh.card_view_Package.setBackground(mContext.getResources().getDrawable(R.drawable.circle_red));
            vh.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            vh.tv_time.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.tvPrice.setTextColor(mContext.getResources().getColor(R.color.white));

            if (ideaListPackages.get(position).getOfferPrice() != null && !"null".equals(ideaListPackages.get(position).getOfferPrice())) {
                currentPrice = ideaListPackages.get(position).getOfferPrice();

            } else {
                currentPrice = ideaListPackages.get(position).getActualPrice();
            }

            if (fragment != null) {
                fragment.packageItemClick(position, currentPrice, ideaListPackages.get(position).getCurrency());

                ((AstroShopLandingActivity) mContext).setPackageData(ideaListPackages.get(position).getId());

            }

        } else {
            vh.card_view_Package.setBackground(mContext.getResources().getDrawable(R.drawable.circle_grey));
            vh.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            vh.tv_time.setTextColor(mContext.getResources().getColor(R.color.black));
            vh.tvPrice.setTextColor(mContext.getResources().getColor(R.color.black));

        }
        vh.card_view_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the selected row deselects it: price "0" is reported and the activity's
                // package id is set to null.
                if (ideaListPackages.get(position).isSelected()) {
                    currentPrice = "0";
                    ideaListPackages.get(position).setSelected(false);
                    notifyDataSetChanged();
                    if (fragment != null) {

                        fragment.packageItemClick(position, currentPrice, ideaListPackages.get(position).getCurrency());

                        // The id must be an integer string for parseInt. The actual price is
                        // passed here, not the offer price.
                        fragment.ideaPackageSelection(false, Integer.parseInt(ideaListPackages.get(position).getId()),
                                (int) Float.parseFloat(ideaListPackages.get(position).getActualPrice()), false);

                        ((AstroShopLandingActivity) mContext).setPackageData(null);
                    }

                } else {
                    // Clearing every flag first keeps at most one package selected.
                    for (VodaPackageList vodaPackageList : ideaListPackages) {
                        vodaPackageList.setSelected(false);
                    }

                    // This color is replaced when notifyDataSetChanged rebinds the row with
                    // circle_red.
                    vh.card_view_Package.setBackgroundColor(mContext.getResources().getColor(R.color.text_color));
                    ideaListPackages.get(position).setSelected(true);

                    if (ideaListPackages.get(position).getOfferPrice() != null && !"null".equals(ideaListPackages.get(position).getOfferPrice())) {
                        currentPrice = ideaListPackages.get(position).getOfferPrice();

                    } else {
                        currentPrice = ideaListPackages.get(position).getActualPrice();
                    }


                    notifyDataSetChanged();

                    // A null fragment means the dialog constructor was used, so dialogFragment
                    // receives id, price and currency.
                    if (fragment != null) {
                        fragment.packageItemClick(position, currentPrice, ideaListPackages.get(position).getCurrency());

                        ((AstroShopLandingActivity) mContext).setPackageData(ideaListPackages.get(position).getId());

                        // The first argument, true, marks a selection. This mirrors the false
                        // passed on deselect.
                        fragment.ideaPackageSelection(true, Integer.parseInt(ideaListPackages.get(position).getId()),
                                (int) Float.parseFloat(ideaListPackages.get(position).getActualPrice()), false);

                    } else {
                        dialogFragment.showCouponLayout(ideaListPackages.get(position).getId(), currentPrice, ideaListPackages.get(position).getCurrency());

                    }

                    // Sent only when a package is selected, never when one is deselected.
                    GoogleTracker.getInstance(mContext).sendProductAction(ideaListPackages.get(position).getId(), ideaListPackages.get(position).getName(),
                            "AstroShopPackageScreen", "Idea Package", "add");

                    Snackbar.make(view, "Idea package selected " + ideaListPackages.get(position).getName(),
                            Snackbar.LENGTH_LONG).show();

                }


            }
        });

    }


    // validity is given in seconds; shown as minutes or hours
    private void methodSecsToMinutes(int position, ViewHolder vh) {

        // Worked examples: "5400" gives hours 1 and minutes 30, shown as "1hrs 30mins". "7200"
        // gives "2 hrs ". "600" gives "10 mins". Leftover seconds are dropped, so "59" becomes "0
        // mins".
        try {
            if (!ideaListPackages.get(position).getValidity().equals("")) {
                int secs = Integer.parseInt(ideaListPackages.get(position).getValidity());
                // The modulo removes whole hours before dividing, so minutes stays in the range 0
                // to 59.
                int minutes = (secs % 3600) / 60;
                int hours = secs / 3600;
                if (hours <= 0) {
                    vh.tv_time.setText(minutes + " mins");

                    // A getPhoneSpecification value of 7 or more chooses the larger text size and
                    // padding. Below ten minutes, a larger font is used.
                    if (UtilityClass.getPhoneSpecification() >= 7) {
                        if (minutes < 10) {
                            vh.tv_time.setTextSize(17);
                            vh.card_view_Package.setPadding(34, 40, 34, 40);
                        } else {
                            vh.tv_time.setTextSize(16);
                            vh.card_view_Package.setPadding(32, 40, 32, 40);
                        }
                    } else {
                        if (minutes < 10) {
                            vh.tv_time.setTextSize(16);
                            vh.card_view_Package.setPadding(26, 38, 26, 38);
                        } else {
                            vh.tv_time.setTextSize(15);
                            vh.card_view_Package.setPadding(26, 40, 26, 40);
                        }

                    }

                } else {

                    // Whole hours omit the minutes part.
                    if (minutes == 0) {
                        vh.tv_time.setText(hours + " hrs ");
                    } else {
                        vh.tv_time.setText(hours + "hrs " + minutes + "mins");
                    }


                    if (UtilityClass.getPhoneSpecification() >= 7) {
                        vh.tv_time.setTextSize(17);
                        vh.card_view_Package.setPadding(34, 40, 34, 40);
                    } else {
                        vh.tv_time.setTextSize(16);
                        vh.card_view_Package.setPadding(25, 38, 25, 38);

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Non-numeric validity ends up here, so "abc" shows "abc Secs". A null validity throws
            // at equals, is caught, and shows "null Secs".
            vh.tv_time.setText(ideaListPackages.get(position).getValidity() + " Secs");
        }

    }

    @Override
    public int getItemCount() {
        return ideaListPackages.size();
    }

    /**
     * Looks up the row's views once, and binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tvPrice;
        private LinearLayout card_view_Package;
        private View view_shop;

        public ViewHolder(View v) {
            super(v);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            card_view_Package = (LinearLayout) v.findViewById(R.id.card_view_Package);
            view_shop = v.findViewById(R.id.view_shop);
        }
    }
}
