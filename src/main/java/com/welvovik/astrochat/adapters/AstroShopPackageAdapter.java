/*
 * Shows talk-time packages as cards that give each package's duration, price and any offer, and
 * keeps one selection in the `selected` flags of the caller's list items. The two constructors
 * pick the host: the listing fragment, whose context must be an `AstroShopLandingActivity`, or the
 * payment popup. Whether `fragment` is null decides which callbacks run. Binding styles each card
 * from its flag. A tap toggles or moves the selection, calls `notifyDataSetChanged` to restyle
 * every row, and reports the price and currency to the host. In fragment mode, binding a selected
 * row also reports it again.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.fragments.PackageListingFragment;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.models.NewPackageList;

import java.util.ArrayList;

public class AstroShopPackageAdapter extends RecyclerView.Adapter<AstroShopPackageAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Stored by reference, not copied, so selection changes made here are written into the
     * caller's `NewPackageList` objects.
     */
    private ArrayList<NewPackageList> arrayList_Packages;
    private Context mContext;
    /**
     * Shared by every bind and click. Each one overwrites it, so it only holds the price of the
     * row handled last.
     */
    String currentPrice;
    /**
     * Only one of these two is set, by whichever constructor ran. A null `fragment` means popup
     * mode.
     */
    PackageListingFragment fragment;
    PaymentOnPopupDialogFragment dialogFragment;
    /**
     * While true, position 1 counts as preselected. Fragment mode preselects nothing, so only dialog
     * mode starts with it set, and its first selection clears it.
     */
    private  boolean defaultSelection=true;

    public AstroShopPackageAdapter(Context context, ArrayList<NewPackageList> arrayList_Packages,PackageListingFragment fragment) {
        mContext = context;
        this.arrayList_Packages = arrayList_Packages;
        this.fragment=fragment;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Overrides the field's `true` start value, so the position-1 special case in the click
        // handler never fires in fragment mode.
        defaultSelection=false;

    }

    public AstroShopPackageAdapter(Context context, ArrayList<NewPackageList> arrayList_Packages
            , PaymentOnPopupDialogFragment dialogFragment) {
        mContext = context;
        this.arrayList_Packages = arrayList_Packages;
        this.dialogFragment=dialogFragment;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The second package is preselected in the popup
        if (arrayList_Packages.size()>1 && defaultSelection) this.arrayList_Packages.get(1).setSelected(defaultSelection);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.astroshop_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Fills `tv_time` first. The rest of this method then sets the prices and colours.
        methodSecsToMinutes(position,holder);
        // A missing offer is either a null or the literal text "null". In both cases the row shows
        // only the actual price, with no strike-through and no offer label.
        if (arrayList_Packages.get(position).getOfferPrice()!=null && !"null".equals(arrayList_Packages.get(position).getOfferPrice())){
            currentPrice = arrayList_Packages.get(position).getOfferPrice();
            holder.txt_discount.setVisibility(View.VISIBLE);
            holder.tvPrice.setBackgroundResource(R.drawable.strike_line_drawable);
            holder.tv_percen.setVisibility(View.VISIBLE);
            holder.tv_percen.setText(arrayList_Packages.get(position).getOfferName());
            // The rupee sign is used only for "INR", in any letter case. Every other currency code
            // shows a dollar sign.
            if (arrayList_Packages.get(position).getCurrency().equalsIgnoreCase("INR")){
                holder.tvPrice.setText("₹ "+arrayList_Packages.get(position).getActualPrice());
                holder.txt_discount.setText("₹ "+currentPrice);
            }else {
                holder.tvPrice.setText("$ "+arrayList_Packages.get(position).getActualPrice());
                holder.txt_discount.setText("$ "+currentPrice);
            }
        }else{
            currentPrice = arrayList_Packages.get(position).getActualPrice();
            holder.txt_discount.setVisibility(View.GONE);
            holder.tv_percen.setVisibility(View.GONE);
            holder.tvPrice.setBackground(null);
            if (arrayList_Packages.get(position).getCurrency().equalsIgnoreCase("INR")){
                holder.tvPrice.setText("₹ "+currentPrice);
            }else {
                holder.tvPrice.setText("$ "+currentPrice);
            }
        }
        if (arrayList_Packages.get(position).isSelected()){
            holder.card_view_Package.setCardBackgroundColor(mContext.getResources().getColor(R.color.text_color));
            holder.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.img_clock.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clock_white));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_percen.setTextColor(mContext.getResources().getColor(R.color.white));

            // Repeats the offer check so a selected row can use the white strike-through drawable
            // and white discount text against the highlighted card.
            if (arrayList_Packages.get(position).getOfferPrice()!=null && !"null".equals(arrayList_Packages.get(position).getOfferPrice())){
                currentPrice = arrayList_Packages.get(position).getOfferPrice();
                holder.txt_discount.setVisibility(View.VISIBLE);
                holder.txt_discount.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvPrice.setBackgroundResource(R.drawable.strike_line_white); }
             else {
                holder.txt_discount.setVisibility(View.GONE);
                holder.tvPrice.setBackground(null);
                currentPrice = arrayList_Packages.get(position).getActualPrice();
            }
            // Runs on every rebind of a selected row, including the rebinds started by
            // `notifyDataSetChanged` in the click handler. The fragment and activity can therefore
            // get the same package more than once.
            if (fragment!=null){
                fragment.packageItemClick(position,currentPrice,arrayList_Packages.get(position).getCurrency());
                ((AstroShopLandingActivity)mContext).setPackageData(arrayList_Packages.get(position).getId());
            }
        }else {
            // Resets every colour the selected branch changes, because recycled holders may still
            // carry the highlighted style.
            holder.card_view_Package.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.img_clock.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clock));
            holder.view_shop.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tv_percen.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.txt_discount.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // The listener uses the `position` captured at bind time and reads its item straight from
        // the list.
        holder.card_view_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In popup mode, before the first choice, position 1 looks selected. It is first
                // marked unselected so that tapping it goes to the select branch below. For
                // example, a first tap on position 1 leaves it selected, calls `showCouponLayout`
                // and clears `defaultSelection`, rather than deselecting it.
                if (position==1 && defaultSelection){
                    arrayList_Packages.get(position).setSelected(!defaultSelection);
                }
                // Tapping the selected card deselects it. In fragment mode the fragment is sent a
                // price of "0" and the activity's package id is cleared. In popup mode nothing is
                // reported.
                if (arrayList_Packages.get(position).isSelected()){
                    currentPrice = "0";
                    arrayList_Packages.get(position).setSelected(false);
                    notifyDataSetChanged();
                    if (fragment!=null) {
                        fragment.packageItemClick(position, currentPrice, arrayList_Packages.get(position).getCurrency());
                        ((AstroShopLandingActivity) mContext).setPackageData(null);

                    }
                }else {
                    // Clearing every flag before setting one keeps at most one package selected.
                    for (NewPackageList item : arrayList_Packages) {
                        item.setSelected(false);
                    }
                    // Highlights the tapped card straight away. `notifyDataSetChanged` then
                    // rebinds all rows from their flags.
                    holder.card_view_Package.setCardBackgroundColor(mContext.getResources().getColor(R.color.text_color));
                    holder.img_clock.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clock_white));
                    arrayList_Packages.get(position).setSelected(true);
                    // Uses the same price rule as binding: the offer price if one exists,
                    // otherwise the actual price.
                    if (arrayList_Packages.get(position).getOfferPrice()!=null && !"null".equals(arrayList_Packages.get(position).getOfferPrice())){
                        currentPrice = arrayList_Packages.get(position).getOfferPrice();
                    }else{
                        currentPrice = arrayList_Packages.get(position).getActualPrice();
                    }
                    notifyDataSetChanged();
                    if (fragment!=null) {
                        fragment.packageItemClick(position, currentPrice, arrayList_Packages.get(position).getCurrency());
                        ((AstroShopLandingActivity) mContext).setPackageData(arrayList_Packages.get(position).getId());
                    }else{
                        defaultSelection=false;
                        dialogFragment.showCouponLayout(arrayList_Packages.get(position).getId(),currentPrice,arrayList_Packages.get(position).getCurrency());
                    }
                    // Logs an "add" product action only when a package becomes selected, never on
                    // deselection.
                    GoogleTracker.getInstance(mContext).sendProductAction(arrayList_Packages.get(position).getId(), arrayList_Packages.get(position).getName(), "AstroShopPackageScreen", "TalkTimePackage", "add");
                }
                // Called after both selecting and deselecting, but only in fragment mode.
                if (fragment!=null){
                    fragment.talkTimePackageSelection();
                }
            }
        });
    }

    /**
     * Treats validity as a count of seconds and writes a readable duration. For example, 1800
     * gives "30 mins", 7200 gives "2 hrs " and 5400 gives 1 hour and (5400 % 3600) / 60 = 30
     * minutes, shown as "1hrs 30mins".
     */
    private void methodSecsToMinutes(int position, ViewHolder holder) {
        try {
            // An empty validity leaves `tv_time` as it was, so a recycled holder keeps the
            // previous row's text.
            if (!arrayList_Packages.get(position).getValidity().equals("")) {
                int seconds = Integer.parseInt(arrayList_Packages.get(position).getValidity());
                int elapsedMinutes = (seconds % 3600) / 60;
                int elapsedHours = seconds / 3600;
                // Values under one hour show minutes only. Anything below 60 seconds rounds down
                // to "0 mins".
                if(elapsedHours <=0){
                    holder.tv_time.setText(elapsedMinutes+ " mins");

                }else{
                    if (elapsedMinutes == 0){
                        holder.tv_time.setText(elapsedHours + " hrs ");
                    }else {
                        holder.tv_time.setText(elapsedHours + "hrs " + elapsedMinutes + "mins");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_time.setText(arrayList_Packages.get(position).getValidity() + " Secs");

        }
    }

    @Override
    public int getItemCount() {
        return arrayList_Packages.size();
    }

    /**
     * Caches the views of one `astroshop_item` card so that binding does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_time, tvPrice, txt_discount, tv_percen;
        private CardView card_view_Package;
        private ImageView img_clock;
        private View view_shop;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            txt_discount = (TextView) itemView.findViewById(R.id.txt_discount);
            tv_percen = (TextView) itemView.findViewById(R.id.tv_percen);
            card_view_Package = (CardView) itemView.findViewById(R.id.card_view_Package);
            view_shop = itemView.findViewById(R.id.view_shop);
            img_clock = (ImageView) itemView.findViewById(R.id.img_clock);

        }
    }
}
