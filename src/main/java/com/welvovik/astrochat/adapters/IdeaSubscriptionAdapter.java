/*
 * Shows purchasable packages as selectable cards, each with its name and a price, and a click
 * leaves at most one package marked selected through the isSelected flags on the shared list.
 * onBindViewHolder colours each card from that flag. Its click listener flips the flags and calls
 * notifyDataSetChanged, so every card is redrawn from the list. The constructor used decides where
 * a selection goes. The listing path reports it to PackageListingFragment and
 * AstroShopLandingActivity, while the popup path hands the chosen package to
 * PaymentOnPopupDialogFragment's coupon layout. The currentPrice field is shared by all rows and
 * holds the price worked out by the last bind or click.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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

public class IdeaSubscriptionAdapter extends RecyclerView.Adapter<IdeaSubscriptionAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<VodaPackageList> ideaListPackages;
    private Context mContext;
    /**
     * Overwritten by every bind and click, so it only holds the price of the row handled last, and
     * it is "0" right after a deselect.
     */
    String currentPrice;
    /**
     * Set only by the first constructor; a non-null value selects the listing-screen path in the
     * click handler.
     */
    PackageListingFragment fragment;
    /**
     * Set only by the second constructor and used when fragment is null, to show the coupon layout
     * for a newly selected package.
     */
    PaymentOnPopupDialogFragment dialogFragment;

    // data is passed into the constructor
    public IdeaSubscriptionAdapter(Context context, ArrayList<VodaPackageList> data, PackageListingFragment fragment) {
        this.mContext = context;
        this.ideaListPackages = data;
        this.fragment=fragment;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public IdeaSubscriptionAdapter(Context context, ArrayList<VodaPackageList> data, PaymentOnPopupDialogFragment dialogFragment) {
        this.mContext = context;
        this.ideaListPackages = data;
        this.dialogFragment=dialogFragment;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // inflates the row layout from xml when needed
    @Override
    public IdeaSubscriptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_idea_subscription, parent, false);
        return new IdeaSubscriptionAdapter.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final IdeaSubscriptionAdapter.ViewHolder holder, final int position) {
        holder.tv_time.setText(ideaListPackages.get(position).getName());
        // A missing offer price or the literal string "null" falls back to the actual price, e.g.
        // offer "null" and actual "199" gives "199".
        if ((ideaListPackages.get(position).getOfferPrice() != null) && !"null".equals(ideaListPackages.get(position).getOfferPrice()))
            currentPrice = ideaListPackages.get(position).getOfferPrice();
        else
            currentPrice = ideaListPackages.get(position).getActualPrice();
        // The chosen price must parse as a float, so values like "199" or "249.00" work, while a
        // non-numeric string throws here.
        holder.tvPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(currentPrice)));
        // A selected card gets a text_color background with white text and divider, and any other
        // card gets white with black. Both branches set every colour, so a recycled card never
        // keeps its old look.
        if (ideaListPackages.get(position).isSelected()) {
            holder.card_view_Package.setBackgroundColor(mContext.getResources().getColor(R.color.text_color));
            holder.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.white));
            if ((ideaListPackages.get(position).getOfferPrice() != null) && !"null".equals(ideaListPackages.get(position).getOfferPrice()))
                currentPrice = ideaListPackages.get(position).getOfferPrice();
            else
                currentPrice = ideaListPackages.get(position).getActualPrice();
            // Binding a selected row also reports it to the fragment and, through the Context
            // cast, to AstroShopLandingActivity, so on this path the Context must be that
            // activity. This runs on every rebind of that row, not only on clicks.
            if (fragment != null) {
                fragment.packageItemClick(position, currentPrice, ideaListPackages.get(position).getCurrency());
                ((AstroShopLandingActivity) mContext).setPackageData(ideaListPackages.get(position).getId());
            }
        } else {
            holder.card_view_Package.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.card_view_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected card deselects it: the price sent to the fragment is "0"
                // and the activity's package data is cleared with null.
                if (ideaListPackages.get(position).isSelected()) {
                    currentPrice = "0";
                    ideaListPackages.get(position).setSelected(false);
                    notifyDataSetChanged();
                    if(fragment!=null) {
                        fragment.packageItemClick(position, currentPrice, ideaListPackages.get(position).getCurrency());
                        // The id must be a plain integer string here. The actual price is parsed
                        // as a float, like the display, so "249.00" works too.
                        fragment.ideaPackageSelection(false, Integer.parseInt(ideaListPackages.get(position).getId()), (int) Float.parseFloat(ideaListPackages.get(position).getActualPrice()),true);
                        ((AstroShopLandingActivity) mContext).setPackageData(null);
                    }
                } else {
                    // Clearing every flag before setting this one keeps a single selection, and
                    // notifyDataSetChanged then repaints all cards from the flags.
                    for (VodaPackageList list : ideaListPackages) {
                        list.setSelected(false);
                    }
                    // Paints the tapped card at once, and the rebind requested below then applies
                    // the full selected colours.
                    holder.card_view_Package.setBackgroundColor(mContext.getResources().getColor(R.color.text_color));
                    ideaListPackages.get(position).setSelected(true);
                    if ((ideaListPackages.get(position).getOfferPrice() != null) && !"null".equals(ideaListPackages.get(position).getOfferPrice()))
                        currentPrice = ideaListPackages.get(position).getOfferPrice();
                    else
                        currentPrice = ideaListPackages.get(position).getActualPrice();
                    notifyDataSetChanged();
                    if(fragment!=null) {
                        // The selected row's rebind also calls packageItemClick with the same
                        // values, so the fragment may receive this selection from both the click
                        // and the bind.
                        fragment.packageItemClick(position, currentPrice, ideaListPackages.get(position).getCurrency());
                        ((AstroShopLandingActivity) mContext).setPackageData(ideaListPackages.get(position).getId());
                        fragment.ideaPackageSelection(true,Integer.parseInt(ideaListPackages.get(position).getId()),(int) Float.parseFloat(ideaListPackages.get(position).getActualPrice()),true);

                    }
                    else{
                        // The dialog gets the id, the offer-or-actual price and the currency for
                        // its coupon entry, and nothing is passed to the activity on this path.
                        dialogFragment.showCouponLayout(ideaListPackages.get(position).getId(),currentPrice,ideaListPackages.get(position).getCurrency());
                    }

                    // Tracking and the Snackbar run only when selecting, on both paths;
                    // deselecting sends neither.
                    GoogleTracker.getInstance(mContext).sendProductAction(ideaListPackages.get(position).getId(), ideaListPackages.get(position).getName(), "AstroShopPackageScreen", "Idea Package", "add");
                    Snackbar.make(v, "Idea Subscription selected " + ideaListPackages.get(position).getName(), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    // shows the validity, given in seconds, as hours and minutes
    private void methodSecsToMinutes(int position, IdeaSubscriptionAdapter.ViewHolder holder) {
        try {
            // Validity is in seconds: 5400 gives hrs 1 and mins 30, shown as "1hrs 30mins", while
            // 2700 gives hrs 0 and mins 45, shown as "45 mins". An empty validity leaves the name
            // set by the bind.
            if (!ideaListPackages.get(position).getValidity().equals("")) {
                int secs = Integer.parseInt(ideaListPackages.get(position).getValidity());
                int mins = (secs % 3600) / 60;
                int hrs = secs / 3600;
                // Text size and card padding depend on the minute count and on whether
                // getPhoneSpecification returns 7 or more.
                if (hrs <= 0) {
                    holder.tv_time.setText(mins + " mins");
                    if (UtilityClass.getPhoneSpecification() >= 7) {
                        if (mins < 10) {
                            holder.tv_time.setTextSize(17f);
                            holder.card_view_Package.setPadding(34, 40, 34, 40);
                        } else {
                            holder.tv_time.setTextSize(16f);
                            holder.card_view_Package.setPadding(32, 40, 32, 40);
                        }
                    } else {
                        if (mins < 10) {
                            holder.tv_time.setTextSize(16f);
                            holder.card_view_Package.setPadding(26, 38, 26, 38);
                        } else {
                            holder.tv_time.setTextSize(15f);
                            holder.card_view_Package.setPadding(26, 40, 26, 40);
                        }
                    }
                } else {
                    if (mins == 0) {
                        holder.tv_time.setText(hrs + " hrs ");
                    } else {
                        holder.tv_time.setText(hrs + "hrs " + mins + "mins");
                    }
                    if (UtilityClass.getPhoneSpecification() >= 7) {
                        holder.tv_time.setTextSize(17f);
                        holder.card_view_Package.setPadding(34, 40, 34, 40);
                    } else {
                        holder.tv_time.setTextSize(16f);
                        holder.card_view_Package.setPadding(25, 38, 25, 38);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_time.setText(ideaListPackages.get(position).getValidity() + " Secs");
        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return ideaListPackages.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * tv_time holds the package name and tvPrice the formatted price, while view_shop is
         * recoloured with the selection state.
         */
        private TextView tv_time, tvPrice;
        private CardView card_view_Package;
        private View view_shop;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            card_view_Package = itemView.findViewById(R.id.card_view_Package);
            view_shop = itemView.findViewById(R.id.view_shop);

        }
    }

}
