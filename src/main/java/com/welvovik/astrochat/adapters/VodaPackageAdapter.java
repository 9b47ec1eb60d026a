/*
 * Shows packages as rows, each with a validity duration and a price formatted in rupees, and lets
 * the user select or deselect them. Selection is stored in each model's selected flag. Every bind
 * restyles the row from that flag, so every change is followed by notifyDataSetChanged. Tapping an
 * unselected row clears every flag and then sets its own. Tapping a selected row clears it. The
 * constructor decides where selections are reported: either to the listing fragment (and to the
 * landing activity through mContext) or to the payment dialog fragment.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.fragments.PackageListingFragment;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.models.VodaPackageList;

import java.util.ArrayList;

public class VodaPackageAdapter extends RecyclerView.Adapter<VodaPackageAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<VodaPackageList> vodaListPackages;
    /**
     * Only one of fragment and dialogFragment is set, depending on the constructor. A null
     * fragment is the test that sends clicks to dialogFragment instead.
     */
    PackageListingFragment fragment;
    /**
     * Shared by every bind and click, so it only holds the price most recently chosen by either of
     * them.
     */
    String currentPrice;
    PaymentOnPopupDialogFragment dialogFragment;

    /**
     * Leaves dialogFragment null. The context must be an AstroShopLandingActivity, because binding
     * a selected row and clicking a row both cast mContext to it when fragment is set.
     */
    public VodaPackageAdapter(Context context, ArrayList<VodaPackageList> vodaPackageLists,PackageListingFragment packageListingFragment) {
        this.mContext = context;
        this.vodaListPackages = vodaPackageLists;
        this.fragment =  packageListingFragment;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves fragment null, so a tap on an unselected row goes to showCouponLayout. Deselecting
     * only clears the flag and refreshes the list.
     */
    public VodaPackageAdapter(Context context, ArrayList<VodaPackageList> vodaPackageLists, PaymentOnPopupDialogFragment paymentOnPopupDialogFragment) {
        this.mContext = context;
        this.vodaListPackages = vodaPackageLists;
        this.dialogFragment =  paymentOnPopupDialogFragment;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.row_voda_package,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        methodSecsToMinutes(position, holder);
        // The offer price wins unless it is null or the literal text "null". For example, offer
        // "199" with actual "299" shows 199, while offer "null" falls back to 299.
        if(vodaListPackages.get(position).getOfferPrice() !=null && !"null".equals(vodaListPackages.get(position).getOfferPrice())){
            currentPrice = vodaListPackages.get(position).getOfferPrice();
        }else {
            currentPrice = vodaListPackages.get(position).getActualPrice();
        }
        // The chosen price string must parse as a float.
        holder.tvPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(currentPrice)));

        // Because this runs on every bind, a selected row is reported to the fragment and the
        // activity again each time it is rebound, not only when it is clicked.
        if(vodaListPackages.get(position).isSelected()){
            holder.card_view_Package.setBackground(mContext.getResources().getDrawable(R.drawable.circle_red));
            holder.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.img_clock.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clock_white));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.white));

            if(vodaListPackages.get(position).getOfferPrice()!=null && !"null".equals(vodaListPackages.get(position).getOfferPrice())){
                currentPrice = vodaListPackages.get(position).getOfferPrice();
            }else {
                currentPrice = vodaListPackages.get(position).getActualPrice();
            }
            if(fragment != null) {
                fragment.packageItemClick(position, currentPrice, vodaListPackages.get(position).getCurrency());
                ((AstroShopLandingActivity)mContext).setPackageData(vodaListPackages.get(position).getId());

            }
        }else {
            // Both branches style the same five views, because recycled holders keep whatever
            // colours and drawables the previous row set.
            holder.card_view_Package.setBackground(mContext.getResources().getDrawable(R.drawable.circle_grey));
            holder.img_clock.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clock));
            holder.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // The listener is replaced on every bind and uses the position captured by this bind.
        holder.card_view_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting reports price "0" to the fragment first, then clears the flag and
                // rebinds. After that it tells the fragment with the actual price and clears the
                // activity's package data.
                if (vodaListPackages.get(position).isSelected()) {
                    currentPrice = "0";
                    if (fragment != null) {
                        fragment.packageItemClick(position,currentPrice, vodaListPackages.get(position).getCurrency());
                    }
                    vodaListPackages.get(position).setSelected(false);
                    notifyDataSetChanged();
                    if (fragment != null) {
                        // The id must parse as an int. The actual price is cut down to an int, so
                        // "299.50" is passed as 299.
                        fragment.vodaPackageSelection(false,Integer.parseInt(vodaListPackages.get(position).getId()),(int) Float.parseFloat(vodaListPackages.get(position).getActualPrice()));
                        ((AstroShopLandingActivity)mContext).setPackageData(null);
                    }
                } else {
                    // Clearing every flag before setting this one leaves this row as the only
                    // selected one.
                    for (VodaPackageList packageList : vodaListPackages) {
                        packageList.setSelected(false);
                    }
                    // Gives immediate feedback. The rebind below replaces this with the circle_red
                    // drawable, because the flag is now true.
                    holder.card_view_Package.setBackgroundColor(mContext.getResources().getColor(R.color.text_color));
                    holder.img_clock.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clock_white));
                    vodaListPackages.get(position).setSelected(true);
                    if(vodaListPackages.get(position).getOfferPrice() !=null && !"null".equals(vodaListPackages.get(position).getOfferPrice())){
                        currentPrice = vodaListPackages.get(position).getOfferPrice();
                    }else {
                        currentPrice = vodaListPackages.get(position).getActualPrice();
                    }
                    // In fragment mode, the rebind of this selected row also calls
                    // packageItemClick, so the fragment receives the selection from the bind and
                    // again just below.
                    notifyDataSetChanged();
                    if(fragment != null) {
                        fragment.packageItemClick(position, currentPrice, vodaListPackages.get(position).getCurrency());
                        ((AstroShopLandingActivity)mContext).setPackageData(vodaListPackages.get(position).getId());
                        fragment.vodaPackageSelection(true,Integer.parseInt(vodaListPackages.get(position).getId()),(int) Float.parseFloat(vodaListPackages.get(position).getActualPrice()));
                    } else {
                        dialogFragment.showCouponLayout(vodaListPackages.get(position).getId(),currentPrice, vodaListPackages.get(position).getCurrency());
                    }
                    // The analytics "add" action is sent in both modes, after the selection has
                    // been reported.
                    GoogleTracker.getInstance(mContext).sendProductAction(vodaListPackages.get(position).getId(), vodaListPackages.get(position).getName(),"AstroShopPackageScreen","Vodafone Package","add");
                }
            }
        });

    }

    /**
     * Turns the validity, a count of seconds, into text, then sets the text size and card padding
     * from the hours, the minutes and whether getPhoneSpecification() is at least 7. For example,
     * 5400 gives hours 1 and minutes 30, shown as "1hrs 30mins". 1800 gives "30 mins", and 7200
     * gives "2 hrs ". The padding values are passed to setPadding as raw pixels.
     */
    private void methodSecsToMinutes(int position, ViewHolder holder) {
        try {
            // An empty validity clears tv_time and restores the layout's original padding.
            if (vodaListPackages.get(position).getValidity().equals("")) {
                holder.tv_time.setText("");
                holder.card_view_Package.setPadding(holder.defaultPadding[0], holder.defaultPadding[1], holder.defaultPadding[2], holder.defaultPadding[3]);
            } else {
                int secs = Integer.parseInt(vodaListPackages.get(position).getValidity());
                // Minutes are only the remainder within the current hour. For 3900 seconds this
                // gives 5, while hours gives 1.
                int minutes = (secs % 3600) / 60;
                int hours = secs / 3600;

                // Below one hour, the text size and padding also depend on whether the minutes
                // have one digit or two.
                if (hours <= 0) {
                    holder.tv_time.setText(minutes+" mins");
                    if(UtilityClass.getPhoneSpecification() >= 7){
                        if (minutes < 10) {
                            holder.tv_time.setTextSize(17);
                            holder.card_view_Package.setPadding(34, 40, 34, 40);
                        } else {
                            holder.tv_time.setTextSize(16);
                            holder.card_view_Package.setPadding(32, 40, 32, 40);
                        }
                    } else {
                        if (minutes < 10) {
                            holder.tv_time.setTextSize(16);
                            holder.card_view_Package.setPadding(26, 38, 26, 38);
                        } else {
                            holder.tv_time.setTextSize(15);
                            holder.card_view_Package.setPadding(26, 40, 26, 40);
                        }
                    }

                } else {
                    // Whole hours drop the minutes. The two hour formats differ in spacing, as the
                    // strings show.
                    if (minutes == 0) {
                        holder.tv_time.setText(hours + " hrs ");
                    } else {
                        holder.tv_time.setText(hours + "hrs " + minutes + "mins");
                    }

                    if(UtilityClass.getPhoneSpecification() >= 7){
                        holder.tv_time.setTextSize(17);
                        holder.card_view_Package.setPadding(34, 40, 34, 40);
                    } else {
                        holder.tv_time.setTextSize(16);
                        holder.card_view_Package.setPadding(25, 38, 25, 38);

                    }
                }
            }
        } catch (Exception e) {
            // A validity that is not an integer lands here, and so does a null validity, which
            // fails at equals. The raw value is shown with " Secs", so "abc" becomes "abc Secs".
            // Text size and padding keep whatever this holder last had.
            e.printStackTrace();
            holder.tv_time.setText(vodaListPackages.get(position).getValidity() + " Secs");
        }
    }

    @Override
    public int getItemCount() {
        return vodaListPackages.size();
    }

    /**
     * defaultPadding is read right after inflation, before any setPadding call, so it holds the
     * layout's own padding for the empty-validity case.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_time,tvPrice;
        private ImageView img_clock;
        private LinearLayout card_view_Package;
        private View view_shop;
        private final int[] defaultPadding;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
            tvPrice= (TextView) itemView.findViewById(R.id.tvPrice);
            card_view_Package = (LinearLayout) itemView.findViewById(R.id.card_view_Package);
            view_shop = itemView.findViewById(R.id.view_shop);
            img_clock = (ImageView)itemView.findViewById(R.id.img_clock);
            defaultPadding = new int[]{card_view_Package.getPaddingLeft(), card_view_Package.getPaddingTop(), card_view_Package.getPaddingRight(), card_view_Package.getPaddingBottom()};

        }
    }
}
