/*
 * Sends analytics hits through Google Analytics trackers held by one shared GoogleTracker
 * instance. getInstance stores the caller's context in a static field, and getTracker uses that
 * context to build trackers lazily, one per TrackerName, caching them in a map. Screen views and
 * events go to the APP_TRACKER, which is built from the property id. Product impressions, product
 * actions and purchases go to the ECOMMERCE_TRACKER, which is built from an XML resource. The
 * e-commerce methods reach their tracker through getInstance(mContext), which reuses the stored
 * context.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.welvovik.astrochat.R;

import java.util.HashMap;

public class GoogleTracker {

    /**
     * Passed to newTracker for APP_TRACKER only; every other name loads its settings from
     * R.xml.ecommerce_tracker instead.
     */
    private static String PROPERTY_ID = "UA-00000000-0"; //ASTRO LIVE GOOGLE TRACKER ID
    public enum TrackerName {
        APP_TRACKER, //Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker shared across apps.
        ECOMMERCE_TRACKER, //Tracker used for recording E-Commerce transactions
    }

    /**
     * Cache of created trackers, one per name, filled only inside the synchronized getTracker, so
     * repeated calls for a name return the same Tracker object.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    private static GoogleTracker mInstance = null;

    private static Context mContext = null;

    private GoogleTracker() {
        super();
    }

    // Easy singleton.
    public static GoogleTracker getInstance(Context mContextIn) {
        // Every call replaces the shared context, even when the instance already exists, so
        // trackers created later are built from the context passed most recently.
        mContext = mContextIn;
        if(mInstance == null) {
            mInstance = new GoogleTracker();
        }
        return mInstance;
    }


    /**
     * Returns null while no context has been stored; otherwise it creates the tracker on the first
     * request for its name. Any name other than APP_TRACKER, GLOBAL_TRACKER included, is built
     * from the same e-commerce XML resource, yet each name still gets its own cached Tracker.
     */
    synchronized Tracker getTracker(TrackerName trackerName) {
        if(mContext != null) {

            if (!mTrackers.containsKey(trackerName)) {

                GoogleAnalytics mGoogleAnalytics = GoogleAnalytics.getInstance(mContext);
                Tracker mTracker = null;

                if(trackerName == TrackerName.APP_TRACKER) {
                    mTracker = mGoogleAnalytics.newTracker(PROPERTY_ID);
                } else {
                    mTracker = mGoogleAnalytics.newTracker(R.xml.ecommerce_tracker);
                }

                mTrackers.put(trackerName, mTracker);

            }
            return mTrackers.get(trackerName);
        }
        return null;
    }


    public void sendProductImpression(String productId, String productName, String productListName, String productCategory) {
        // Create a product instance.
        Product product = new Product()
                .setId(productId)
                .setName(productName)
                .setCategory(productCategory);

        // Create a screen view carrying the product impression.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addImpression(product,productListName);

        // Send product impression with a screen view.
        Tracker tracker =  GoogleTracker.getInstance(mContext).getTracker(GoogleTracker.TrackerName.ECOMMERCE_TRACKER);
        // The screen name is set on the tracker itself, so it stays attached to later hits from
        // the e-commerce tracker until another call changes it.
        tracker.setScreenName(productListName);
        tracker.send(builder.build());
    }

    public void sendProductAction(String productId, String productName, String productListName, String productCategory, String transactionAction) {

        Product product = new Product()
                .setId(productId)
                .setName(productName)
                .setCategory(productCategory);

        // The action string goes straight into ProductAction, for example
        // ProductAction.ACTION_CLICK, and the list name records the list the product was shown in.
        ProductAction productAction = new ProductAction(transactionAction).setProductActionList(productListName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        Tracker tracker =  GoogleTracker.getInstance(mContext).getTracker(GoogleTracker.TrackerName.ECOMMERCE_TRACKER);
        tracker.setScreenName(productListName);
        tracker.send(builder.build());

    }

    public void sendTransaction(String productId, String productName, String productCategory, String productListName, String transactionAffiliation, String transactionId, double revenue, double tax, double shipping, String couponCode) {

        Product product = new Product()
                .setId(productId)
                .setName(productName)
                .setCategory(productCategory);

        // Fixed to a purchase action; revenue, tax and shipping are sent as given, with no check
        // on zero or negative amounts.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(transactionId)
                .setTransactionAffiliation(transactionAffiliation)
                .setTransactionRevenue(revenue)
                .setTransactionTax(tax)
                .setTransactionShipping(shipping)
                .setTransactionCouponCode(couponCode);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        Tracker tracker =  GoogleTracker.getInstance(mContext).getTracker(GoogleTracker.TrackerName.ECOMMERCE_TRACKER);
        tracker.setScreenName(productListName);
        tracker.send(builder.build());

    }


    /**
     * @param screenName name of the screen being viewed
     */
    public void sendScreenView(String screenName) {
        Tracker mGoogleTracker = getTracker(GoogleTracker.TrackerName.APP_TRACKER);

        mGoogleTracker.setScreenName(screenName);
        // Send a screen view.
        mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // These settings are applied after the hit has been sent, so they affect only the
        // tracker's later hits, not this screen view.
        mGoogleTracker.enableExceptionReporting(true);
        mGoogleTracker.enableAdvertisingIdCollection(true);
        mGoogleTracker.enableAutoActivityTracking(true);
    }

    /**
     * @param categoryName event category
     * @param actionName   event action, suffixed with _USER or _GUEST
     * @param eventLable   event label
     */
    public void sendEvent(String categoryName, String actionName, String eventLable)
    {
        // Reads stored user info through the application context, not mContext. A null or empty
        // value marks the caller as a guest, so an action "login" is sent as "login_GUEST", and
        // otherwise as "login_USER".
        String userInfo = Constants.getUserInfo(ApplicationClass.getInstance().getContext());
        if (userInfo == null || userInfo.isEmpty()) {
            actionName = actionName+"_GUEST";
        } else {
            actionName = actionName+"_USER";
        }

        Tracker mGoogleTracker = getTracker(GoogleTracker.TrackerName.APP_TRACKER);

        mGoogleTracker.enableExceptionReporting(true);
        mGoogleTracker.enableAdvertisingIdCollection(true);
        mGoogleTracker.enableAutoActivityTracking(true);

        // No screen name is set here, so the event carries whatever screen name the app tracker
        // last received from sendScreenView.
        mGoogleTracker.send(new HitBuilders.EventBuilder()
                .setCategory(categoryName)
                .setAction(actionName)
                .setLabel(eventLable)
                .build());
    }
}
