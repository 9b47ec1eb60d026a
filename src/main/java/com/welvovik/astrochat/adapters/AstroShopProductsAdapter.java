/*
 * Shows each NewPackageList item as a product card in a RecyclerView, with its name, wallet
 * amount, validity badge, image and prices, and lets the user select products with the buy button.
 * Selection lives in each item's selected flag. Binding and the buy button both update two maps:
 * hashMapPrice, keyed by adapter position, and hashMapIds, keyed by product id. After each change
 * they pass hashMapPrice to fragment.productItemClick and add or remove the id in
 * ApplicationClass's shared map. Both clicks do nothing while fragment.productClickable is false.
 * A card tap starts ViewYantraDetailActivity through mContext, which is cast to
 * AstroShopLandingActivity.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.RoundedBitmapDisplayerTopCorners;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.fragments.PackageListingFragment;
import com.welvovik.astrochat.fragments.ViewYantraDetailActivity;
import com.welvovik.astrochat.models.NewPackageList;

import java.util.ArrayList;
import java.util.HashMap;

public class AstroShopProductsAdapter extends RecyclerView.Adapter<AstroShopProductsAdapter.ProductsViewHolder>{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept as given, not copied. Both selection paths write the selected flag
     * back into these items, so the caller sees the same flags.
     */
    private ArrayList<NewPackageList> arrayList_Products;
    /**
     * Shared loader singleton. The options use no_product_frame while loading, on failure and for
     * an empty URI, and pass 20 to RoundedBitmapDisplayerTopCorners.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame) // resource or drawable
            .showImageOnFail(R.drawable.no_product_frame) // resource or drawable
            .showImageForEmptyUri(R.drawable.no_product_frame).
                    displayer(new RoundedBitmapDisplayerTopCorners(20))
            .build();
    /**
     * Ids of the selected products. Each id is both the key and the value, so adding the same id
     * twice keeps one entry.
     */
    private HashMap<String, String> hashMapIds;
    /**
     * Price text of each selected row, keyed by adapter position. It is not cleared between binds,
     * and the whole map is handed to the fragment after every change.
     */
    private HashMap<Integer, String > hashMapPrice;
    PackageListingFragment fragment;

    public AstroShopProductsAdapter(Context ctx, ArrayList < NewPackageList > arrayList, PackageListingFragment fragment)
    {
        mContext = ctx;
        arrayList_Products=arrayList;
        this.fragment = fragment;
        hashMapPrice = new HashMap<>();
        hashMapIds = new HashMap<>();
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs on every construction with the default configuration for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    }

    @Override
    public ProductsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View productsLayout = mInflater.inflate(R.layout.shop_product_listitem, parent, false);
        return new ProductsViewHolder(productsLayout);
    }

    @Override
    public void onBindViewHolder(final ProductsViewHolder holder, final int position) {

        holder.txtvw_name.setText(arrayList_Products.get(position).getName());

        if(arrayList_Products.get(position).getWalletAmount()!=null)
        {
            // The wallet amount must be numeric text, because Float.parseFloat throws on anything
            // else and nothing here catches it.
            holder.wallet.setText("Astro cash : "+ UtilityClass.getINRFormattedPrice(Float.parseFloat(arrayList_Products.get(position).getWalletAmount())));
        }
        else
        {
            holder.wallet.setText("");
        }

        methodSecsToMinutes(position, holder);

        // Rows with a null or empty image URL start no load and show no_product_frame.
        if (!TextUtils.isEmpty(arrayList_Products.get(position).getImage()))
        {
            imageLoader.displayImage(arrayList_Products.get(position).getImage(), holder.img_product, options);
        }
        else
        {
            // Cancelling the pending load stops a recycled view from later getting an earlier
            // row's image over the placeholder.
            imageLoader.cancelDisplayTask(holder.img_product);
            holder.img_product.setImageResource(R.drawable.no_product_frame);
        }

        // An offer counts as present only when offerPrice is non-null and is not the literal text
        // "null". Then the actual price and offer name are shown, and txt_offerPrice holds the
        // offer price. A currency of "USD" (any case) uses USD formatting, and anything else,
        // including null, uses INR.
        if(arrayList_Products.get(position).getOfferPrice()!=null  && !"null".equals(arrayList_Products.get(position).getOfferPrice())){

        holder.txt_actualPrice.setVisibility(View.VISIBLE);
            if((arrayList_Products.get(position).getCurrency() != null) && arrayList_Products.get(position)
                    .getCurrency().equalsIgnoreCase("USD"))
            {
                holder.txt_actualPrice.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(arrayList_Products.get(position).getActualPrice())));
            }else
            {
                holder.txt_actualPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(arrayList_Products.get(position).getActualPrice())));
            }

        holder.txt_offer_name.setVisibility(View.VISIBLE);
        holder.txt_offer_name.setText(arrayList_Products.get(position).getOfferName());

        if(arrayList_Products.get(position).getCurrency() != null && arrayList_Products.get(position).getCurrency().equalsIgnoreCase("USD")){
            holder.txt_offerPrice.setText(UtilityClass.getUSDFormattedPrice((Float.parseFloat(arrayList_Products.get(position).getOfferPrice()))));
        }
        else
            holder.txt_offerPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(arrayList_Products.get(position).getOfferPrice())));
        }else
        {
            // With no offer, the actual price moves into txt_offerPrice, and the separate
            // actual-price and offer-name views are hidden.
            holder.txt_actualPrice.setVisibility(View.GONE);
            holder.txt_actualPrice.setText("");
            holder.txt_offer_name.setVisibility(View.GONE);
            if(arrayList_Products.get(position).getCurrency() != null && arrayList_Products.get(position).getCurrency().equalsIgnoreCase("USD"))
            {
                holder.txt_offerPrice.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(arrayList_Products.get(position).getActualPrice())));
            }
            else
            {
                holder.txt_offerPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(arrayList_Products.get(position).getActualPrice())));
            }
        }

        // Binding re-applies the item's stored selection, so a selected row re-adds its id and
        // price. An unselected row removes them. Either way the fragment is told on every bind,
        // not only on a click.
        if(arrayList_Products.get(position).isSelected()){
            hashMapIds.put(arrayList_Products.get(position).getId(), arrayList_Products.get(position).getId());
            // Stores the offer price when it is non-null and not the text "null", else the actual price.
            if(arrayList_Products.get(position).getOfferPrice()!=null && !"null".equals(arrayList_Products.get(position).getOfferPrice()))
                hashMapPrice.put(position,arrayList_Products.get(position).getOfferPrice());
            else
                hashMapPrice.put(position,arrayList_Products.get(position).getActualPrice());
            arrayList_Products.get(position).setSelected(true);
            fragment.productItemClick(position,hashMapPrice);
            ApplicationClass.getInstance().setDataToHashMap(arrayList_Products.get(position).getId());
            holder.txt_buy.setText("Added");
            holder.txt_buy.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txt_buy.setBackgroundDrawable(
                    mContext.getResources().getDrawable(R.drawable.round_light_grey));
            holder.parentCard.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_rounded_red_border_only));
            // Selected cards inset the image 10 on the left, top and right and 0 at the bottom.
            // The plain state resets it to 0.
            holder.img_product.setPadding(10,10,10,0);
        }
        else {
            arrayList_Products.get(position).setSelected(false);
            hashMapPrice.remove(position);
            hashMapIds.remove(arrayList_Products.get(position).getId());
            fragment.productItemClick(position,hashMapPrice);
            ApplicationClass.getInstance().removeDataHashMap(arrayList_Products.get(position).getId());
            holder.txt_buy.setText("BUY");
            holder.txt_buy.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.txt_buy.setBackgroundDrawable(
                    mContext.getResources().getDrawable(R.drawable.btn_rounded_selected_red_bg));
            holder.parentCard.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_rounded_white));
            holder.img_product.setPadding(0,0,0,0);
        }

        // Toggles the row's selection. Each branch repeats the matching bind branch, so a tap and
        // a later rebind give the same look and map contents.
        holder.txt_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the fragment has products set as not clickable, taps are ignored and no
                // state changes.
                if (!fragment.productClickable)
                    return;

                // Deselect: drop this row's price and id, tell the fragment, and remove the id
                // from the app-wide map.
                if(arrayList_Products.get(position).isSelected()){
                    arrayList_Products.get(position).setSelected(false);
                    hashMapPrice.remove(position);
                    hashMapIds.remove(arrayList_Products.get(position).getId());
                    fragment.productItemClick(position,hashMapPrice);
                    ApplicationClass.getInstance().removeDataHashMap(arrayList_Products.get(position).getId());
                    holder.txt_buy.setText("BUY");
                    holder.txt_buy.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.txt_buy.setBackgroundDrawable(
                            mContext.getResources().getDrawable(R.drawable.btn_rounded_selected_red_bg));
                    holder.parentCard.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_rounded_white));
                    holder.img_product.setPadding(0,0,0,0);
                }
                else{
                    // Select: store the same offer-or-actual price as binding does, then mark the
                    // item and register the id app-wide.
                    hashMapIds.put(arrayList_Products.get(position).getId(), arrayList_Products.get(position).getId());
                    if(arrayList_Products.get(position).getOfferPrice()!=null && !"null".equals(arrayList_Products.get(position).getOfferPrice()))
                        hashMapPrice.put(position,arrayList_Products.get(position).getOfferPrice());
                    else
                        hashMapPrice.put(position,arrayList_Products.get(position).getActualPrice());
                    arrayList_Products.get(position).setSelected(true);
                    fragment.productItemClick(position,hashMapPrice);
                    ApplicationClass.getInstance().setDataToHashMap(arrayList_Products.get(position).getId());
                    holder.txt_buy.setText("Added");
                    holder.txt_buy.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.txt_buy.setBackgroundDrawable(
                            mContext.getResources().getDrawable(R.drawable.round_light_grey));
                    holder.parentCard.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_rounded_red_border_only));
                    holder.img_product.setPadding(10,10,10,0);
                    // Only adding is reported to GoogleTracker; removing a product sends no event.
                    GoogleTracker.getInstance(mContext).sendProductAction(arrayList_Products.get(position).getId(),arrayList_Products.get(position).getName(),"AstroShopPackageScreen","Combo","add");

                }

            }
        });


        // Opens the product detail screen. The intent carries whether the row is selected, its id,
        // the host's total and selected package, and the currency.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.productClickable)
                    return;

                Intent intent = new Intent(mContext, ViewYantraDetailActivity.class);
                if(arrayList_Products.get(position).isSelected())
                    intent.putExtra("productSelected", true);
                else
                    intent.putExtra("productSelected", false);
                intent.putExtra("productId", arrayList_Products.get(position).getId());
                // Any exception while reading the host's total or the item's currency is printed,
                // and the intent goes on without those extras.
                try {
                    intent.putExtra("TotalPrice", ((AstroShopLandingActivity)mContext).totalValuetoPay);
                    intent.putExtra("Currency", arrayList_Products.get(position).getCurrency());
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                intent.putExtra("SelectedPackage", ((AstroShopLandingActivity)mContext).selectedPackageId);
                ((AstroShopLandingActivity)mContext).startActivityForResult(intent, 1000);

                GoogleTracker.getInstance(mContext).sendProductAction(arrayList_Products.get(position).getId(),
                        arrayList_Products.get(position).getName(),
                        "YantraDetailScreen",
                        "Combo",
                        "detail");

            }
        });
    }

    /**
     * Validity is a count of seconds. 1800 gives "+30 mins", 7200 gives "+2 hrs ", and 5400 gives
     * "+1hrs 30mins". Under 60 seconds, min is 0 and card_validity is hidden. In the hours branch,
     * card_validity is shown. A null or empty value changes nothing.
     */
    private void methodSecsToMinutes(int position, ProductsViewHolder holder)
    {
        try {
            if(arrayList_Products.get(position).getValidity()!=null && !arrayList_Products.get(position).getValidity().equals("")) {
                int secs = Integer.parseInt(arrayList_Products.get(position).getValidity());
                // Minutes are what is left after whole hours. For 5400: 5400 % 3600 = 1800, and
                // 1800 / 60 = 30. Hours are 5400 / 3600 = 1.
                int min = (secs % 3600) / 60;
                int hrs = secs / 3600;
                // Under an hour only minutes are shown. For 59 seconds min is 0, so the badge is
                // hidden, though its text is still set to "+0 mins".
                if (hrs <= 0) {
                    holder.txtvw_validity.setText("+"+min + " mins");
                    if(min==0)
                        holder.card_validity.setVisibility(View.GONE);
                    else
                        holder.card_validity.setVisibility(View.VISIBLE);
                } else {
                    holder.card_validity.setVisibility(View.VISIBLE);
                    if (min == 0)
                        holder.txtvw_validity.setText("+" + hrs + " hrs ");
                    else
                        holder.txtvw_validity.setText("+" + hrs + "hrs " + min + "mins");

                }
            }
        }catch (Exception e)
        {
            // Non-numeric validity such as "abc" lands here and shows "+abc Mins", with
            // card_validity visibility left as it was.
            e.printStackTrace();
            holder.txtvw_validity.setText("+" + arrayList_Products.get(position).getValidity()+" Mins");

        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so adding or removing items in the caller's list changes the
        // count.
        return arrayList_Products.size();
    }

    /**
     * Looks up every child view of shop_product_listitem once, so binding does not search the
     * layout again.
     */
    class ProductsViewHolder extends RecyclerView.ViewHolder {
        TextView txt_offerPrice, txt_actualPrice, txt_buy, txtvw_name, txtvw_validity;
        TextView txt_offer_name;
        ImageView img_product;
        CardView parentCard, card_validity;
        TextView wallet;

        public ProductsViewHolder(View itemView) {
            super(itemView);
            txt_offerPrice = (TextView) itemView.findViewById(R.id.txt_offerPrice);
            txt_actualPrice = (TextView) itemView.findViewById(R.id.txt_actualPrice);
            txt_offer_name = (TextView) itemView.findViewById(R.id.txt_offer_name);
            txt_buy = (TextView) itemView.findViewById(R.id.txt_buy);
            txtvw_name = (TextView) itemView.findViewById(R.id.txtvw_name);
            txtvw_validity = (TextView) itemView.findViewById(R.id.txtvw_validity);
            img_product=(ImageView) itemView.findViewById(R.id.img_product);
            parentCard = (CardView)itemView.findViewById(R.id.parentCard);
            card_validity = (CardView)itemView.findViewById(R.id.card_validity);
            wallet = (TextView) itemView.findViewById(R.id.wallet);
        }
    }
}
