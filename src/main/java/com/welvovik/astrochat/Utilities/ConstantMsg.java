/*
 * Defines one holder of public static values, mostly strings, that other code refers to by name
 * instead of repeating the literals. Most fields are final with literal values, so they are
 * compile-time constants: the compiler copies their text into each class that reads them, and a
 * change here reaches those classes only after they are recompiled. A few fields are not final.
 * Their values are read at run time through the class, any code can reassign them, and later
 * readers then get the new value. There are no methods, so no call order applies, and several
 * different names hold the same string.
 */
package com.welvovik.astrochat.Utilities;

/**
 * Every member is static and there is no state per instance, so the class is used through its
 * name. No constructor is declared, so the implicit public one still allows an instance to be
 * created.
 */
public class ConstantMsg {

    // Social Login
    public static String SOCIAL_LOGIN= "socialLogin";
    /**
     * The key is the lowercase "email". String equals is case-sensitive, so "Email" would not
     * match it.
     */
    public static String EMAIL= "email";
    public static String SOCIAL_IMG_URL= "socialImgURL";

    /**
     * From here on, final fields mix camelCase values that read as keys with spaced phrases that
     * read as labels. Both are plain strings, and nothing in this class ties a value to one use.
     */
    public static final String IS_FROM_SHARE= "isFromShare";
    public static final String REVENUE="revenue";
    /**
     * The value is exactly "View_All", with its capitals and underscore, and a match by equals
     * needs that exact spelling.
     */
    public static final String VIEW_ALL="View_All";
    // Intro Screen Values
    public static final String FROM_PAYMENT_POP="from_payment_pop";
    /**
     * This is a mutable static string. Reassigning it changes what every later reader in the same
     * class loader gets, because the value is stored once in this class and is not copied into
     * callers.
     */
    public static String IntroDetailPage="IntroDetailPage";
    public static String IntroShopPage="IntroShopPage";
    /**
     * PaymentOnPopup is final while the Intro fields around it are not, so this group mixes
     * compile-time constants and run-time fields even though the names look alike.
     */
    public static final String PaymentOnPopup="PaymentOnPopup";
    public static String IntroScreen="IntroScreen";
    /**
     * The value, "Login Screen", contains a space that the identifier lacks. Code that builds or
     * splits these values must not assume each one is a single token.
     */
    public static String LOGIN_SCREEN="Login Screen";
    public static String SPLASH_SCREEN="Splash Screen";

    public static String RATE_ON_PLAYSTORE_STATUS="rate_on_playstore_status";
    public static String OLD_USER = "oldUser";

    /**
     * This mutable flag starts as true and is shared by every reader in the class loader. It is
     * neither volatile nor guarded, so a change made on one thread is not guaranteed to be seen
     * promptly by another.
     */
    public static boolean SCREENSHOT_DISABLE = true;

    /* Screen Name*/
    public static final String HOME_SCREEN = "Home Screen";
    public static final String ASTRO_SHOP_SCREEN = "Astro Shop Screen";
    public static final String PROFILE_SCREEN = "Astro Profile Screen";
    public static final String GUIDING_HOME_SCREEN = "Guiding Home Screen";
    public static final String GUIDING_DETAIL_SCREEN = "Guiding Detail Screen";
    public static final String HOROSCOPE_SCREEN_OPENED = "Horoscope Screen Opened";
    public static final String MANTRA_SCREEN_OPENED = "Mantra Screen Opened";
    public static final String CREATE_KUNDALI = "Create Kundali Screen";
    public static final String SAVED_KUNDALI = "Saved Kundali Screen";
    public static final String KUNDALI_DETAIL_SCREEN = "Kundali Detail Screen";
    public static final String PRODUCT_DETAIL_SCREEN = "product Detail Screen";
    public static final String PACKAGE_LISTING_SCREEN = "Package Listing Screen";
    public static final String PACKAGE_REVIEW_SCREEN = "Package Review Screen";
    public static final String PAYMENT_SCREEN = "Payment Screen";
    public static final String TRANSACTION_SUCCESS_SCREEN = "Transaction Success Screen";
    public static final String TRANSACTION_FAILURE_SCREEN = "Transaction Failure Screen";
    public static final String ASTRO_TV_SCREEN = "AstroTv Screen";
    public static final String APPOINTMENT_SCREEN_OPENED = "Appointment Screen Opened";
    /**
     * The name says screen, but the value is "Video Blog Shared". String comparisons go by the
     * value, not the identifier.
     */
    public static final String BLOG_SCREEN_SHARED = "Video Blog Shared";
    public static final String ASTRO_SHOP_REVIEW_SCREEN = "AstroShopReviewScreen";
    public static final String ASTRO_SHOP_PACKAGE_SCREEN = "AstroShopPackageScreen";
    public static final String YANTRA_DETAIL_SCREEN = "YantraDetailScreen";
    /**
     * These three values share the suffix ": Currency Change Dialog" and differ only in their
     * prefix. A check on the suffix alone, such as endsWith, matches all three.
     */
    public static final String CURRENCY_CHANGE_DIALOG_HOME = "Home: Currency Change Dialog";
    public static final String CURRENCY_CHANGE_DIALOG_ASTRO_SHOP = "Astro Shop: Currency Change Dialog";
    public static final String CURRENCY_CHANGE_DIALOG_PAYMENTPOPUP = "PaymentPopup: Currency Change Dialog";


    // CurrencyChangeDialog
    public static final String CURRENCY_CHANGE_DIALOG_YES = "Currency Change YES";
    public static final String CURRENCY_CHANGE_DIALOG_NO = "Currency Change NO";

    /* On Home Screen */
    public static final String BOTTOM_BLOG_CLICK = "Bottom Blog Click";
    /**
     * Each value in this group is a prefix, an underscore and an action. For example, splitting
     * "Popular Astrologer_view profile" on "_" gives "Popular Astrologer" and "view profile".
     */
    public static final String HOME_SCREEN_POPULAR_CALL_NOW = "Popular Astrologer_Call Now";
    public static final String HOME_SCREEN_POPULAR_BUSY = "Popular Astrologer_Busy";
    public static final String HOME_SCREEN_POPULAR_DND = "Popular Astrologer_DND";
    public static final String HOME_SCREEN_POPULAR_VIEW_PROFILE = "Popular Astrologer_view profile";
    public static final String HOME_SCREEN_ONLINE_CALL_NOW = "Online Astrologer_Call Now";
    public static final String HOME_SCREEN_ONLINE_BUSY = "Online Astrologer_Busy";
    public static final String HOME_SCREEN_ONLINE_DND = "Online Astrologer_DND";
    public static final String HOME_SCREEN_ONLINE_VIEW_PROFILE = "Online Astrologer_view profile";
    public static final String HOME_SCREEN_POPULAR_ASTROLOGER_NAME_IMAGE = "Popular Astrologer Name_Image";
    public static final String HOME_SCREEN_ONLINE_ASTROLOGER_NAME_IMAGE = "Online Astrologer Name_Image";
    public static final String BOTTOM_NAVIGATION_CLICK = "Bottom Navigation Click";
    /**
     * The identifier names a dialog, but the value is "After call submitted reviews". Matching is
     * by value.
     */
    public static final String RATING_DIALOG_SUBMITTED = "After call submitted reviews";


    public static final String HOME_SCREEN_BOTTOM_NAVIGATION_CATEGORIES = "Bottom navigation_Categories";
    public static final String HOME_SCREEN_BOTTOM_NAVIGATION_HOME = "Bottom navigation_Home";
    public static final String HOME_SCREEN_BOTTOM_NAVIGATION_PAYMENT = "Bottom navigation_Payment";
    public static final String HOME_SCREEN_BOTTOM_NAVIGATION_NOTIFICATION = "Bottom navigation_Notification";
    public static final String HOME_SCREEN_BOTTOM_BLOG_NOTIFICATION = "Bottom navigation_Blog";
    public static final String HOME_SCREEN_POPULAR = "Home Screen Popular";
    public static final String HOME_SCREEN_ONLINE = "Home Screen Online";
    /**
     * The value uses the spelling "Skiped", so a comparison must use that exact text.
     */
    public static final String HOME_SCREEN_ONLINE_RECENTLY_TALKED_SKIP = "Online Recent Talked_Skiped";
    public static final String CATEGORY_SCREEN = "Category Screen";
    public static final String CATEGORY_SCREEN_VIEW_ALL_ASTROLOGER = "Category Screen View All Astrologer";
    public static final String CATEGORY_SCREEN_VASTU = "Vastu";
    public static final String CATEGORY_SCREEN_PALMISTRY = "Palmistry";
    public static final String CATEGORY_SCREEN_NUMEROLOGY = "Numerology";
    public static final String CATEGORY_SCREEN_GENERAL = "General";
    public static final String LEFT_NAVIGATION_OPEN = "Left Navigation Open";


    /* For Signup/Roll out Screen*/
    public static final String SIGNUP_LOGIN_SCREEN = "SignUp Login Screen";

    public static final String SIGNUP_LOGIN_SCREEN_GOOGLE = "Connect with Google";
    public static final String SIGNUP_LOGIN_SCREEN_FACEBOOK = "Connect with Facebook";
    public static final String SIGNUP_LOGIN_SCREEN_LOGIN_VIA_OTP = "Login Via OTP";
    public static final String SIGNUP_LOGIN_SCREEN_FORGOT_PASS = "Forgot Password";
    public static final String SIGNUP_LOGIN_SCREEN_SUBMIT = "Click Submit";

    public static final String COUPON_CODE = "couponCode";
    public static final String FACEBOOK_FOLLOW = "Facebook Followed";
    public static final String TWITTER_FOLLOW = "Twitter Followed";
    public static final String INSTAGRAM_FOLLOW = "Instagram Followed";
    public static final String LINKEDIN_FOLLOW = "LinkedIn Followed";
    /**
     * "CallNow" has no space, while GUIDING_DETAIL_SCREEN_CALL_NOW below is "Detail page CallNow"
     * and ASTRO_LISTING_SCREEN_CALL_NOW is "Call Now". None of the three is equal to another.
     */
    public static final String GUIDING_HOME_SCREEN_CALL_NOW = "CallNow";
    public static final String GUIDING_HOME_SCREEN_CATEGORIES = "Categories";
    public static final String GUIDING_HOME_SCREEN_POPULAR = "HomePage_Popular Astrologer";


    //    Guiding Detail Screen
    public static final String GUIDING_DETAIL_SCREEN_CALL_NOW = "Detail page CallNow";
    public static final String GUIDING_DETAIL_SCREEN_DETAIL_TAB = "Details Tab";
    public static final String GUIDING_DETAIL_SCREEN_RATE_REVIEW_TAB = "Rate and Review Tab";
    public static final String GUIDING_DETAIL_SCREEN_FOLLOW_ASTRO = "Follow Astrologer";

    /* For Take a Tour Screen*/
    public static final String TAKE_A_TOUR_SCREEN = "Take a Tour Screen";
    public static final String TAKE_A_TOUR_SCREEN_SKIP_TOUP = "Skip Tour";
    public static final String TAKE_A_TOUR_SCREEN_GOT_IT = "GOT IT";
    public static final String TAKE_A_TOUR_SCREEN_LOGIN_SIGNUP = "Login or SignUp";

    /* For Tips Screen*/
    public static final String TIPS_SCREEN = "Tips Screen";
    public static final String TIPS_SCREEN_READ_MORE = "Tips Viewed in detail";

    /* For Home and Left Navigation */
    public static final String LEFT_NAVIGATION = "Left Navigation";
    /**
     * The values here are short words. LEFT_NAVIGATION_PAYMENT holds "Payment", the same text as
     * EVENT_SCREEN near the end of the class, so equals cannot tell those two fields apart.
     */
    public static final String LEFT_NAVIGATION_HOME = "Home";
    public static final String LEFT_NAVIGATION_PAYMENT = "Payment";
    public static final String LEFT_NAVIGATION_MATCHMAKING = "Match Making";
    public static final String LEFT_NAVIGATION_HOROSCOPE = "Horoscope";
    public static final String LEFT_NAVIGATION_KUNDALI = "Kundali";
    public static final String LEFT_NAVIGATION_TIPS = "Tips";
    public static final String LEFT_NAVIGATION_MANTRAS = "Mantras";
    public static final String LEFT_NAVIGATION_APPOINTMENTS = "Appointments";
    public static final String LEFT_NAVIGATION_SHARE = "Share";
    public static final String LEFT_NAVIGATION_RATE_US = "Rate us";
    /**
     * This holds the same text, "Refer and Earn", as REFER_EARN_SCREEN below. A map keyed by value
     * that receives both keeps a single entry, and the second put replaces the first.
     */
    public static final String LEFT_NAVIGATION_REFER_EARN = "Refer and Earn";
    public static final String LEFT_NAVIGATION_TNC = "TNC";
    public static final String LEFT_NAVIGATION_HELP_N_SUPPORT = "Help and Support";
    public static final String LEFT_NAVIGATION_CONTACT_US = "Contact us";
    public static final String LEFT_NAVIGATION_SIGN_OUT = "SignOut";
    /**
     * "SignOut Automatically" begins with LEFT_NAVIGATION_SIGN_OUT's value, "SignOut", so a
     * startsWith test for that value also matches this one.
     */
    public static final String SIGN_OUT_AUTOMATIC = "SignOut Automatically";
    public static final String LEFT_NAVIGATION_SIGN_IN = "SignIn";
    public static final String LEFT_NAVIGATION_FOLLOWING = "Following";
    public static final String LEFT_NAVIGATION_WALLET_RECHARGE = "Wallet Recharge";
    public static final String LEFT_NAVIGATION_USAGE_HISTORY = "Usage history";

    /* For Referal and Earn Screen*/
    public static final String REFER_EARN_SCREEN = "Refer and Earn";
    public static final String REFER_EARN_SCREEN_REDEEM_POINTS = "Redeem Points";
    public static final String REFER_EARN_SCREEN_SHARE_WITH_FRIENDS = "Share with Friends";
    public static final String REFER_EARN_SCREEN_APPLY_REFER_CODE = "Apply Refer Code";
    public static final String REFER_EARN_SCREEN_BACK = "Refer Earn Back";

    /* For User Profile Screen */
    public static final String USER_PROFILE_SCREEN = "User Profile Screen";
    /**
     * "Edit" and "Save" are generic words, and nothing in either value marks it as part of the
     * profile group.
     */
    public static final String USER_PROFILE_SCREEN_EDIT = "Edit";
    public static final String USER_PROFILE_SCREEN_SAVE = "Save";

    /* For Following Screen */
    public static final String FOLLOWING_SCREEN = "Following Screen";
    /**
     * The value contains a slash, "Click Follow/Unfollow", so splitting it on "/" yields two
     * parts.
     */
    public static final String FOLLOWING_SCREEN_CLICK_UNFOLLOW = "Click Follow/Unfollow";

    /* For Usage History Screen */
    public static final String USAGE_HISTORY_SCREEN = "Usage History Screen";
    public static final String USAGE_HISTORY_SCREEN_CLICK_PACKAGE = "Click Package";

    /* For View Horoscope Screen */
    public static final String VIEW_HOROSCOPE_SCREEN = "ViewHoroscope Screen";
    /**
     * "Tip GotIt" differs from TAKE_A_TOUR_SCREEN_GOT_IT, "GOT IT", in both case and spacing, so
     * the two never compare equal.
     */
    public static final String VIEW_HOROSCOPE_SCREEN_TIP_GOT_IT = "Tip GotIt";
    public static final String VIEW_HOROSCOPE_SCREEN_TALK_TO_ASTRO = "Talk to Astrologer";

    /* For Main Screen*/
    public static final String SHOW_TIP = "showTip";

    /* Category Screen */
    public static final String ASTRO_LISTING_SCREEN = "Astro Listing Screen";
    public static final String ASTRO_LISTING_SCREEN_CALL_NOW = "Call Now";
    /**
     * "Busy" and "DND" are also the values of PROFILE_SCREEN_BUSY and PROFILE_SCREEN_DND, so a
     * value alone does not show which screen's field produced it.
     */
    public static final String ASTRO_LISTING_SCREEN_BUSY = "Busy";
    public static final String ASTRO_LISTING_SCREEN_DND = "DND";
    public static final String ASTRO_LISTING_SCREEN_VIEW_PROFILE = "View Profile";
    /**
     * This holds the same text as PROFILE_SCREEN_NAME_IMAGE, "Astrologer Name_Image".
     */
    public static final String ASTRO_LISTING_SCREEN_NAME_IMAGE = "Astrologer Name_Image";
    public static final String ASTRO_LISTING_SCREEN_FILTER_OPTION = "Filter Option";
    public static final String ASTRO_LISTING_SCREEN_SORT_BY_OPTION = "Sort By Option";
    public static final String ASTRO_LISTING_SCREEN_BACK = "Back button";
    public static final String ASTRO_LISTING_SCREEN_CHANGE_CATEGORY = "Change Category";
    public static final String ASTRO_FILTER_SCREEN = "Astro Filter Screen";
    public static final String ASTRO_FILTER_APPLIED = "Astro Filter Applied";

    /* Notification */
    public static final String NOTIFICATION_SCREEN = "Notification Screen";
    public static final String NOTIFICATION_SCREEN_LISTING = "Notification Screen Listing";
    public static final String NOTIFICATION_VIEWED = "Notification Viewed";
    public static final String NOTIFICATION_DELETED = "Notification Deleted";
    /**
     * Unlike its spaced neighbours, "NotificationAlert" runs its two words together.
     */
    public static final String NOTIFICATION_ALERT = "NotificationAlert";

    /*Promotional Images Tags*/
    public static final String PROMOTIONAL_POPUP = "Promotional popup";
    public static final String PROMOTIONAL_POPUP_CLICKED = "Promotional Popup Clicked";
    public static final String PROMOTIONAL_POPUP_VIEWS = "Promotional Popup Views";
    /**
     * RATING_DIALOG_VIEWS is RATING_DIALOG's value plus " views", so a startsWith test on "Rating
     * dialog" matches both.
     */
    public static final String RATING_DIALOG = "Rating dialog";
    public static final String RATING_DIALOG_VIEWS = "Rating dialog views";

    /*Share Tags*/
    public static final String PROFILE_SCREEN_SHARE = "Astro Profile Shared";

    /* Astrologer Profile Screen */
    public static final String PROFILE_SCREEN_CALL_NOW = "Call now button";
    public static final String PROFILE_SCREEN_FOLLOW = "Follow icon";
    public static final String PROFILE_SCREEN_DETAIL = "Detail tab";
    public static final String PROFILE_SCREEN_DETAIL_VIEW_DETAIL = "Detail tab view detail";
    public static final String PROFILE_SCREEN_RATE_REVIEW = "Rate Review Tab";
    public static final String PROFILE_SCREEN_BUSY = "Busy";
    public static final String PROFILE_SCREEN_DND = "DND";
    public static final String PROFILE_SCREEN_NAME_IMAGE = "Astrologer Name_Image";
    public static final String PROFILE_SCREEN_VIEW_ALL_REVIEW = "View All Review";
    public static final String PROFILE_SCREEN_UNFOLLOW = "Unfollow icon";

    /**
     * Both values begin with "Astro_TV_", which differs from ASTRO_TV_SCREEN's "AstroTv Screen". A
     * prefix test on one style misses the other.
     */
    public static final String ASTRO_TV_VIEW_PROFILE = "Astro_TV_View Astro Profile";
    public static final String ASTRO_TV_VIEW_BLOG = "Astro_TV_View Blog";


    /* Appointment Screen */
    public static final String VIEW_APPOINTMENT_SCREEN = "View Appointment Screen";
    public static final String APPOINTMENT_CLICKED = "Appointment Clicked";


    /* Mantra Screen */
    public static final String VIEW_MANTRA_SCREEN = "View Mantra Screen";
    public static final String MANTRA_PLAYED = "Mantra Played";

    /* Matchmaking Screen */
    public static final String MATCHMAKING_SCREEN = "Matchmaking Screen";
    /**
     * "Card Matchmaking" puts its words in the reverse order of its neighbours, so
     * startsWith("Matchmaking") matches the other four values in this block but not this one.
     */
    public static final String MATCHMAKING_CARD = "Card Matchmaking";
    public static final String MATCHMAKING_REPORT_SCREEN = "Matchmaking Report Screen";
    public static final String MATCHMAKING_SCREEN_STEP1 = "Matchmaking Screen step 1";
    public static final String MATCHMAKING_SCREEN_STEP2 = "Matchmaking Screen step 2";
    public static final String MATCHMAKING_SCREEN_DETAILED_REPORT = "Matchmaking Detail Report Dialog";

    /* Kundali Screen */
    public static final String KUNDALI_SCREEN = "Kundali Screen";
    public static final String KUNDALI_BASIC_DETAILS = "Kundali Basic Details";
    public static final String KUNDALI_HOROSCOPE_CHART = "Kundali Horoscope Charts";
    public static final String KUNDALI_PLANETARY_DETAILS = "Kundali Planetary Details";
    public static final String KUNDALI_VIMSHOTTARI_DASHA = "Kundali Vimshottari Dasha";
    public static final String KUNDALI_CHAR_DASHA = "Kundali Char Dasha";
    public static final String KUNDALI_YOGINI_DASHA = "Kundali Yogini Dasha";
    public static final String KUNDALI_KALSARP_DOSH_REPORT = "Kundali Kalsarp Dosh Report";
    /**
     * The identifier says MANGALIK, but the value is spelled "Manglik Dosh". Only the value takes
     * part in comparisons.
     */
    public static final String KUNDALI_MANGALIK_DOSH_REPORT = "Kundali Manglik Dosh Report";
    public static final String KUNDALI_PITRA_DOSH_REPORT = "Kundali Pitra Dosh Report";
    public static final String KUNDALI_SADHESATI_DOSH_REPORT = "Kundali Sadhesati Dosh Report";
    public static final String KUNDALI_REMEDIES = "Kundali Remedies";
    public static final String KUNDALI_REMEDIES_CALL_ASTRO = "Kundali Remedies Call to Astro Clicked";
    public static final String SAVE_KUNDALI_CLICKED = "Save Kundali Clicked";
    public static final String OPEN_SAVED_KUNDALI = "Open Saved Kundali";
    public static final String DELETE_SAVED_KUNDALI = "Delete Saved Kundali";
    public static final String EDIT_SAVED_KUNDALI = "Edit Saved Kundali";
    public static final String CREATE_KUNDALI_CLICKED = "Create Kundali Clicked";
    public static final String CALCULATE_KUNDALI_CLICKED = "Calculate Kundali Clicked";

    /* Horoscope Screen */
    public static final String HOROSCOPE_SCREEN_VISITED = "Horoscope Screen visited";
    public static final String HOROSCOPE_SCREEN_ONLINE = "Horoscope Viewed";
    public static final String HOROSCOPE_STORIES = "HOROSCOPE STORIES";
    /**
     * This is HOROSCOPE_STORIES' all-capitals value followed by " PLAYED", so a prefix test for
     * the former matches both.
     */
    public static final String HOROSCOPE_STORIES_PLAYED = "HOROSCOPE STORIES PLAYED";
    public static final String HOROSCOPE_PLAYED = "Horoscope Played";
    /**
     * The value ends in a colon and a space, so it reads as a prefix. Concatenating "Leo" gives
     * "Horoscope name : Leo".
     */
    public static final String HOROSCOPE_NAME ="Horoscope name : ";
    /* Payment Screen */
    public static final String PAYMENT_SCREEN_SPEED_PAY = "SpeedPay_Gateway";
    public static final String PAYMENT_SCREEN_SBI_BUDDY = "SBI_Buddy_Gateway";
    public static final String PAYMENT_SCREEN_PAYPAL = "PayPal_Gateway";
    public static final String PAYMENT_SCREEN_PAYU = "PayU_Gateway";
    public static final String PAYMENT_SCREEN_PAYTM = "Paytm_Gateway";
    public static final String PAYMENT_SCREEN_FREECHARGE = "Freecharge_Gateway";
    public static final String PAYMENT_SCREEN_MOBIKWIK = "MobiKwik_Gateway";
    public static final String PAYMENT_SCREEN_MPESA = "mPesa_Gateway";
    public static final String PAYMENT_SCREEN_APPLY_COUPON = "Apply coupon action";
    public static final String PAYMENT_SCREEN_PROCEED = "Payment Proceed";
    public static final String PAYMENT_SCREEN_PACKAGE = "Package";

    /* Payment Transactions */
    public static final String PAYMENT_TRANS_REGULAR = "Payment Trans REGULAR";
    public static final String PAYMENT_TRANS_PAYU = "Payment Trans PAYU";
    public static final String PAYMENT_TRANS_PAYPAL = "Payment Trans PAYPAL";
    public static final String PAYMENT_TRANS_IDEA = "Payment Trans IDEA";
    public static final String PAYMENT_TRANS_MOBIKWIK = "Payment Trans MOBIKWIK";
    public static final String PAYMENT_TRANS_VODAFONE = "Payment Trans VODAFONE";
    public static final String PAYMENT_TRANS_FREE = "Payment Trans FREE";

    /* Product Screen */
    public static final String PRODUCT_SELECTED = "productSelected";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_FEATURE_DETAIL = "productFeatureDetail";
    public static final String THUMB_URL = "thumbUrl";
    public static final String VIDEO_URL = "videoUrl";
    public static final String PAY_URL = "payUrl";
    public static final String PRODUCT_SHARED = "Product Shared";

    /* Transaction */
    public static final String TRANSACTION_FAILURE = "Transaction Failure";
    public static final String TRANSACTION_SUCCESS = "Transaction Success";

    /* Success Transaction Params */
    public static final String TRANSACTION_ID = "transactionId";
    public static final String TRANSACTION_TOKEN = "transactionToken";
    public static final String PAYMENT_GATEWAY = "paymentGateway";



    /* Success Order Params */
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_TOTAL_PRICE = "orderTotalPrice";
    public static final String ORDER_PRICE = "orderPrice";
    public static final String ORDER_COUPON_CODE_ID = "orderCouponCodeId";
    public static final String ORDER_COUPON_PRICE = "orderCouponPrice";
    public static final String ORDER_ADDRESS = "orderAddress";
    public static final String ORDER_DISTRICT_STATE = "orderDistrictState";
    public static final String ORDER_USER_PHONE = "orderUserPhone";
    public static final String ORDER_USER_NAME = "orderUserName";
    public static final String ORDER_SELLING_PRICE = "orderSellingPrice";
    public static final String ORDER_TRANSACTION_ID = "orderTransactionId";
    public static final String ORDER_LIST_PRICE = "orderListPrice";
    public static final String ORDER_DELIVERY_DATE = "orderDeliveryDate";


    // Payment event names
    public static final String EVENT_SCREEN = "Payment";
    public static final String EVENT_CATGORY = "TalkTimePackage";

    /**
     * "Currency" and "TotalPrice" start with capitals, unlike the camelCase order keys, so a
     * lookup using "totalPrice" would miss.
     */
    public static final String CURRENCY = "Currency";
    public static final String TOTALPRICE= "TotalPrice";

    /* My Orders Screen */
    public static final String MY_ORDERS_SCREEN = "My Orders Screen";
    public static final String MY_ORDERS_LISTING = "Orders Listing";
    public static final String MY_ORDER_DETAILS = "Order Details";


    /**
     * These two values share the prefix "Coupon " and differ from COUPON_CODE, "couponCode", and
     * from PAYMENT_SCREEN_APPLY_COUPON, "Apply coupon action", so none of the four compares equal
     * to another.
     */
    public static final String COUPON_APPLIED = "Coupon Applied";
    public static final String COUPON_REMOVED = "Coupon Removed";


}
