/*
 * Builds the shop listing screen from the fragment arguments: a package grid, three horizontal
 * carrier package rows and a product grid. Each section is shown only when its list is non-empty.
 * The package sections also need the showPackage flag. The adapters call back into the public
 * click and selection methods. These keep a package price and a product price and pass both to the
 * host's setFinalPrice. Choosing a voda or idea package greys out the products and can rebuild the
 * package grid with its selections cleared; talkTimePackageSelection clears the carrier selections
 * again. Both host casts, AstroShopLandingActivity and AstroChatParentActivity, must succeed.
 */
package com.welvovik.astrochat.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.GridRecyclerView;
import com.welvovik.astrochat.Utilities.ParallaxScrollView;
import com.welvovik.astrochat.activities.AstroChatParentActivity;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.adapters.AstroShopPackageAdapter;
import com.welvovik.astrochat.adapters.AstroShopProductsAdapter;
import com.welvovik.astrochat.adapters.IdeaPackageAdapter;
import com.welvovik.astrochat.adapters.IdeaSubscriptionAdapter;
import com.welvovik.astrochat.adapters.VodaPackageAdapter;
import com.welvovik.astrochat.models.NewPackageList;
import com.welvovik.astrochat.models.VodaPackageList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageListingFragment extends Fragment implements View.OnClickListener {

    private AstroShopProductsAdapter astroShopProductsAdapter;
    private AstroShopPackageAdapter astroShopPackageAdapter;
    private VodaPackageAdapter vodaPackageAdapter;
    private IdeaPackageAdapter ideaPackageAdapter;
    private IdeaSubscriptionAdapter ideaSubscriptionAdapter;
    private RecyclerView recyclerViewPackages;
    private RecyclerView vodafoneRecyclerView;
    private RecyclerView recyclerViewIdeaPackage;
    private RecyclerView recyclerViewSubscrip;
    private GridRecyclerView recyclerViewProducts;
    View rootView;
    /**
     * The two prices are kept apart so either one can change without losing the other.
     * packageItemClick sets the first and productItemClick recomputes the second, and both go to
     * setFinalPrice together.
     */
    private double packagePrice = 0.0, productPrice = 0.0;
    private LinearLayout packageLayout;
    private LinearLayout vodafonePackageLayout;
    private LinearLayout lay_ideaPackage;
    private LinearLayout lay_ideaSubscrip;
    /**
     * Read from the "showPackage" argument. When false, every package section is hidden whatever
     * its list holds, but products still show.
     */
    private boolean showPackage = false;
    /**
     * Cleared while a voda or idea package is selected, and set again on deselect or in
     * talkTimePackageSelection.
     */
    public boolean productClickable = true;
    public String selected_IdsString;
    /**
     * Product positions taken from productItemClick. Entries are appended on every call and never
     * removed here, so a position can appear several times. setPackagesAdapter then notifies that
     * row once per copy.
     */
    ArrayList<Integer> arrayListProductPosition;
    /**
     * Ids from the SELECTED_IDS argument, split on commas. Used to pre-mark packages and products
     * as selected. Stays null when the argument is present but blank.
     */
    List<String> arrayListSelectedIds;
    List<String> vodaListSelectedIds;
    public boolean vodafoneSelected = false, ideaSelected = false, ideaSubscripSelected =false;
    /**
     * -1 means no package of that kind has been chosen yet. The values persist after a deselect.
     */
    public int vodaPackageId = -1, vodaPackageAmount = -1, ideaPackageId = -1, ideaPackageAmount = -1;

    private ArrayList<NewPackageList> arrayList_Packages;
    private ArrayList<NewPackageList> arrayList_Products;
    private ArrayList<VodaPackageList> vodaList_Packages;
    private ArrayList<VodaPackageList> ideaList_Packages;
    private ArrayList<VodaPackageList> ideaSubscription_Packages;
    View greyView;
    TextView title_voda_package,title_subscrip_package, title_idea_package;

    FrameLayout yantra_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        // Must be inflated before init_method, which looks up every view inside rootView.
        rootView = inflater.inflate(R.layout.package_listing_fragment, container, false);
        init_method();

        // Created before any adapter can call productItemClick, which appends to it.
        arrayListProductPosition = new ArrayList<>();

        // If there are no arguments, getArguments() is null and the call throws. The error is
        // printed, and the lists left null are treated as empty by the visibility checks below.
        try {
            arrayList_Packages = (ArrayList<NewPackageList>) getArguments().getSerializable(getString(R.string.packageList));
            vodaList_Packages = (ArrayList<VodaPackageList>) getArguments().getSerializable(getString(R.string.voda_packageList));
            ideaList_Packages = (ArrayList<VodaPackageList>) getArguments().getSerializable(getString(R.string.idea_packageList));
            ideaSubscription_Packages = (ArrayList<VodaPackageList>) getArguments().getSerializable(getString(R.string.idea_subscriptionList));
            arrayList_Products = (ArrayList<NewPackageList>) getArguments().getSerializable(getString(R.string.productList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showPackage = getArguments().getBoolean("showPackage");

            // There are three cases. If the key is absent, the list is empty and the price shown
            // is reset to 0. If it is non-blank, it is split, so "12,15" gives ["12","15"]. If it
            // is present but blank, the list stays null and nothing is pre-selected.
            if (getArguments().getString(PackageReviewFragment.SELECTED_IDS) != null) {
                selected_IdsString = getArguments().getString(PackageReviewFragment.SELECTED_IDS);
                if (selected_IdsString != null && !selected_IdsString.equals(null) && !selected_IdsString.trim().equals("")) {
                    arrayListSelectedIds = Arrays.asList(selected_IdsString.split(","));
                }
            } else {
                arrayListSelectedIds = new ArrayList<>();
                selected_IdsString ="";
                ((AstroShopLandingActivity) getActivity()).setFinalPrice(getResources().getString(R.string.rupees_symbol), 0, 0);
            }

            // Only reached if nothing above threw.
            vodaListSelectedIds = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each package section follows the same rule: VISIBLE and bound only when its list is
        // non-empty and showPackage is true, otherwise GONE.
        if (arrayList_Packages != null && arrayList_Packages.size() > 0) {
            if(showPackage) {
                packageLayout.setVisibility(View.VISIBLE);
                setPackagesAdapter();
                ParallaxScrollView.DEFAULT_PARALLAX_VIEWS = 1;
            }else {
                packageLayout.setVisibility(View.GONE);
            }
        }else {
            packageLayout.setVisibility(View.GONE);
        }

        if (vodaList_Packages != null && vodaList_Packages.size() > 0) {
            if(showPackage) {
                vodafonePackageLayout.setVisibility(View.VISIBLE);
                setVodaPackagesAdapter(vodaList_Packages);
            }else {
                vodafonePackageLayout.setVisibility(View.GONE);
            }
        }else {
            vodafonePackageLayout.setVisibility(View.GONE);
        }
        if (ideaList_Packages != null && ideaList_Packages.size() > 0) {
            if(showPackage) {
                title_idea_package.setText(getString(R.string.idea_special_packages));
                lay_ideaPackage.setVisibility(View.VISIBLE);
                setIdeaPackagesAdapter(ideaList_Packages);
            }else {
                lay_ideaPackage.setVisibility(View.GONE);
            }
        }else {
            lay_ideaPackage.setVisibility(View.GONE);
        }

        if (ideaSubscription_Packages != null && ideaSubscription_Packages.size() > 0) {
            if(showPackage) {
                title_subscrip_package.setText(getString(R.string.idea_subscription_packages));
                lay_ideaSubscrip.setVisibility(View.VISIBLE);
                setIdeaSubscriptionAdapter(ideaSubscription_Packages);
            }else {
                lay_ideaSubscrip.setVisibility(View.GONE);
            }
        }else {
            lay_ideaSubscrip.setVisibility(View.GONE);
        }

        // Products ignore showPackage. An empty or null list hides the whole yantra_layout
        // container.
        if (arrayList_Products != null && arrayList_Products.size() > 0) {
            setProductsAdapter();
        } else {
            yantra_layout.setVisibility(View.GONE);
        }
        // Both analytics events fire every time the view is created, including on recreation.
        GoogleTracker.getInstance(getActivity()).sendEvent("Astro Shop Screen", "Package Listing Screen",
                "Package Listing Screen");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Astro Shop Screen", "Package Listing Screen");

        return rootView;
    }

    private void init_method() {

        greyView = rootView.findViewById(R.id.greyView);

        // lay_shop_header is the container of the package grid that the showPackage checks toggle.
        packageLayout = (LinearLayout) rootView.findViewById(R.id.lay_shop_header);

        recyclerViewProducts = (GridRecyclerView) rootView.findViewById(R.id.recyclerViewProducts);
        recyclerViewPackages = (RecyclerView) rootView.findViewById(R.id.recyclerViewPackages);
        vodafoneRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewVodafonePackages);
        recyclerViewSubscrip = (RecyclerView) rootView.findViewById(R.id.recyclerViewSubscrip);
        recyclerViewIdeaPackage = (RecyclerView) rootView.findViewById(R.id.recyclerViewIdeaPackage);
        vodafonePackageLayout = (LinearLayout) rootView.findViewById(R.id.lay_vodafone);
        lay_ideaSubscrip = (LinearLayout) rootView.findViewById(R.id.lay_ideaSubscrip);
        yantra_layout = (FrameLayout) rootView.findViewById(R.id.yantra_layout);
        title_voda_package = (TextView) rootView.findViewById(R.id.title_voda_package);
        title_subscrip_package = (TextView) rootView.findViewById(R.id.title_subscrip_package);
        title_idea_package = (TextView) rootView.findViewById(R.id.title_idea_package);
        lay_ideaPackage = (LinearLayout) rootView.findViewById(R.id.lay_ideaPackage);
        ((AstroShopLandingActivity) getActivity()).view_shop.setVisibility(View.VISIBLE);

        // A banner tap is forwarded as a click on the parent activity's wallet layout.
        rootView.findViewById(R.id.img_shop_home_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AstroChatParentActivity)getActivity()).layoutWallet.performClick();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_package_dollar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Works in one of two modes. If vodafoneSelected, it clears every package and product
     * selection and refreshes the product rows recorded in arrayListProductPosition. Otherwise it
     * marks packages whose id is in arrayListSelectedIds; it only sets flags to true and never
     * clears them. In both modes the adapter is created anew, not notified.
     */
    private void setPackagesAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewPackages.setLayoutManager(layoutManager);

        if (vodafoneSelected) {
            if (arrayList_Packages != null) {
                for (int i = 0; i < arrayList_Packages.size(); i++) {
                    arrayList_Packages.get(i).setSelected(false);
                }
                astroShopPackageAdapter = new AstroShopPackageAdapter(getActivity(), arrayList_Packages, this);
                recyclerViewPackages.setAdapter(astroShopPackageAdapter);
            }

            if (null != arrayList_Products) {
                for (int i = 0; i < arrayList_Products.size(); i++) {

                    arrayList_Products.get(i).setSelected(false);
                    // Product i is notified once for each time i occurs in the position list. This
                    // relies on astroShopProductsAdapter having been built by setProductsAdapter.
                    for (int pos = 0; pos < arrayListProductPosition.size(); pos++) {
                        {
                            if (arrayListProductPosition.get(pos) == i) {
                                astroShopProductsAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }else if (arrayList_Packages != null) {
            // Ids are matched as exact strings. With "3, 5" the split gives " 5", which does not
            // match an id of "5".
            if (arrayListSelectedIds != null && !arrayListSelectedIds.isEmpty() && arrayListSelectedIds.size() > 0) {
                for (int i = 0; i < arrayList_Packages.size(); i++) {
                    for (int p = 0; p < arrayListSelectedIds.size(); p++) {
                        if (arrayList_Packages.get(i).getId().equals(arrayListSelectedIds.get(p))) {
                            arrayList_Packages.get(i).setSelected(true);
                        }
                    }
                }
            }

            astroShopPackageAdapter = new AstroShopPackageAdapter(getActivity(), arrayList_Packages, this);
            recyclerViewPackages.setAdapter(astroShopPackageAdapter);
        }

    }

    /**
     * Each call replaces the adapter. talkTimePackageSelection relies on this to redraw rows whose
     * selection it cleared. The two idea setup methods below do the same for their own lists.
     */
    private void setVodaPackagesAdapter(ArrayList<VodaPackageList> vodaList_packages) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        vodafoneRecyclerView.setLayoutManager(linearLayoutManager);

        vodaPackageAdapter = new VodaPackageAdapter(getActivity(), vodaList_packages, this);
        vodafoneRecyclerView.setAdapter(vodaPackageAdapter);
    }

    private void setIdeaPackagesAdapter(ArrayList<VodaPackageList> vodaList_packages) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewIdeaPackage.setLayoutManager(linearLayoutManager);

        ideaPackageAdapter = new IdeaPackageAdapter(getActivity(), vodaList_packages, this);
        recyclerViewIdeaPackage.setAdapter(ideaPackageAdapter);
    }

    private void setIdeaSubscriptionAdapter(ArrayList<VodaPackageList> vodaList_packages) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSubscrip.setLayoutManager(linearLayoutManager);

        ideaSubscriptionAdapter = new IdeaSubscriptionAdapter(getActivity(), vodaList_packages, this);
        recyclerViewSubscrip.setAdapter(ideaSubscriptionAdapter);
    }

    private void setProductsAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewProducts.setLayoutManager(layoutManager);
        // With no item animator, the notifyItemChanged calls in setPackagesAdapter redraw rows
        // without the default change animation.
        recyclerViewProducts.setItemAnimator(null);


        // Same exact-string id matching as in setPackagesAdapter, applied to products.
        if (arrayListSelectedIds != null && !arrayListSelectedIds.isEmpty() && arrayListSelectedIds.size() > 0) {
            for (int i = 0; i < arrayList_Products.size(); i++) {
                for (int p = 0; p < arrayListSelectedIds.size(); p++) {
                    if (arrayList_Products.get(i).getId().equals(arrayListSelectedIds.get(p))) {
                        arrayList_Products.get(i).setSelected(true);
                    }
                }
            }
        }
        astroShopProductsAdapter = new AstroShopProductsAdapter(getActivity(), arrayList_Products, this);
        recyclerViewProducts.setAdapter(astroShopProductsAdapter);

        // On API 21 and below, both grids get an explicit bg_color background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            recyclerViewPackages.setBackgroundColor(getResources().getColor(R.color.bg_color));
            recyclerViewProducts.setBackgroundColor(getResources().getColor(R.color.bg_color));
        }
    }

    /**
     * The price string is parsed with Double.parseDouble outside any try, so a non-numeric or null
     * price throws to the caller. For example, price "499" sets packagePrice to 499, and
     * productPrice keeps its last value.
     */
    public void packageItemClick(int position, String price, String currency) {
        packagePrice = Double.parseDouble(price);

        // Every "INR" in currency becomes the rupee symbol, and the whole resulting string is
        // passed on as the currency label.
        String currencySymbol = currency.replace("INR", getResources().getString(R.string.ruppess_symbol));

        ((AstroShopLandingActivity) getActivity()).setFinalPrice(currencySymbol, packagePrice, productPrice);


    }
    /**
     * The map holds the whole current cart, keyed by position with a price string as value. The
     * total is rebuilt from scratch each call. For example, {2:"100", 5:"49.5"} gives productPrice
     * 149.5 and appends positions 2 and 5. Each value is parsed as a float before it is added.
     */
    public void productItemClick(int position, HashMap<Integer, String> mapCartListSelected) {
        try {
            // Reset first so the sum reflects only the map passed in, not earlier calls.
            productPrice = 0;
            for (Map.Entry<Integer, String> entry : mapCartListSelected.entrySet()) {
                productPrice += Float.parseFloat(entry.getValue());
                arrayListProductPosition.add(entry.getKey());

            }
            // The country code is compared case-insensitively. "IN" selects the rupee symbol and
            // any other code selects the dollar symbol. If parsing throws, the catch skips
            // setFinalPrice and productPrice holds a partial sum.
            if (Constants.getCountryCode(ApplicationClass.getInstance()).equalsIgnoreCase("IN")) {
                ((AstroShopLandingActivity) getActivity()).setFinalPrice(getResources().getString(R.string.ruppess_symbol), packagePrice, productPrice);
            } else {
                ((AstroShopLandingActivity) getActivity()).setFinalPrice(getResources().getString(R.string.dollar_currency_symbol), packagePrice, productPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On select, it stores the id and amount, shows greyView, blocks product clicks and reports
     * the amount as the whole price. On deselect, it only removes the grey view and re-enables
     * products.
     */
    public void vodaPackageSelection(boolean isSelected, int vodaPackId, int vodaPackAmount) {
        if (isSelected) {
            vodaPackageId = vodaPackId;
            vodaPackageAmount = vodaPackAmount;
            greyView.setVisibility(View.VISIBLE);
            productClickable = false;

            ((AstroShopLandingActivity) getActivity()).setFinalPrice(getResources().getString(R.string.ruppess_symbol), vodaPackageAmount, 0);
        } else {
            greyView.setVisibility(View.GONE);
            productClickable = true;
        }
        // Set even on deselect, so setPackagesAdapter always takes its clearing branch from now
        // on. Only talkTimePackageSelection resets it.
        vodafoneSelected = true;
        setPackagesAdapter();
    }
    /**
     * Mirrors vodaPackageSelection, but setPackagesAdapter does not read ideaSelected. The package
     * grid is cleared only if vodafoneSelected is already true; otherwise packages are re-marked
     * from arrayListSelectedIds.
     */
    public void ideaPackageSelection(boolean isSelected, int ideaPackId, int ideaPackAmount, boolean isSubscribe) {
        if (isSelected) {
            ideaPackageId = ideaPackId;
            ideaPackageAmount = ideaPackAmount;
            greyView.setVisibility(View.VISIBLE);
            productClickable = false;

            ((AstroShopLandingActivity) getActivity()).setFinalPrice(getResources().getString(R.string.ruppess_symbol), ideaPackageAmount, 0);
        } else {
            greyView.setVisibility(View.GONE);
            productClickable = true;
        }

        // Only ever set to true here, so a later non-subscribe call leaves it true until
        // talkTimePackageSelection.
        if(isSubscribe)
            ideaSubscripSelected =true;
        ideaSelected = true;
        setPackagesAdapter();
    }

    /**
     * Resets all three carrier flags, lifts the grey overlay and re-enables products. It does not
     * rebuild the package grid or change the price shown.
     */
    public void talkTimePackageSelection(){
        vodafoneSelected = false;
        ideaSelected = false;
        ideaSubscripSelected = false;
        greyView.setVisibility(View.GONE);
        productClickable = true;

        // A null list is skipped. Every other list is cleared and its row rebuilt.
        if(vodaList_Packages != null)
        for(int i=0;i<vodaList_Packages.size();i++)
        vodaList_Packages.get(i).setSelected(false);

        if(ideaList_Packages!=null)
        for(int i=0;i<ideaList_Packages.size();i++)
            ideaList_Packages.get(i).setSelected(false);

        if(ideaSubscription_Packages!=null)
        for(int i=0;i<ideaSubscription_Packages.size();i++)
            ideaSubscription_Packages.get(i).setSelected(false);

        if(vodaList_Packages != null)
            setVodaPackagesAdapter(vodaList_Packages);
        if(ideaList_Packages != null)
            setIdeaPackagesAdapter(ideaList_Packages);
        if(ideaSubscription_Packages != null)
            setIdeaSubscriptionAdapter(ideaSubscription_Packages);
    }
}
