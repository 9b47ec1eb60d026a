/*
 * Collects static helpers used across the app: screen-size checks, text formatting for prices,
 * dates and durations, comma-separated payment id lists kept in shared preferences, image and
 * no-network dialogs, payment intent setup, and routing of notification type strings to screens.
 * Most helpers stand alone and take their Context or Activity as a parameter. Several reach shared
 * state through ApplicationClass.getInstance(), namely its SharedPreferences, its current activity
 * and its typeface ctf. The payment and routing helpers also write static fields of SdkUIConstant
 * and Constants, so the latest call decides what those fields hold. landToScreen is the entry
 * point for notification types, and several of its branches fall back to
 * openAstrologerOnlineFragmentViaFCM.
 */
package com.welvovik.astrochat.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.libraries.places.api.model.Place;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.MantraActivity;
import com.welvovik.astrochat.activities.MyAppointmentsActivity;
import com.welvovik.astrochat.activities.ReferEarnActivity;
import com.welvovik.astrochat.activities.RevampOTPActivity;
import com.welvovik.astrochat.activities.TipActivity;
import com.welvovik.astrochat.activities.UserManageProfileActivity;
import com.welvovik.astrochat.activities.ViewCategoryActivity;
import com.welvovik.astrochat.activities.ViewHoroscopeNewActivity;
import com.welvovik.astrochat.fragments.AddAmountDialogFragment;
import com.welvovik.astrochat.fragments.LargeImageDialogFragment;
import com.welvovik.astrochat.fragments.LargeYantraImageDialogFragment;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class UtilityClass {


    /**
     * Classifies the current activity's screen by its smallest width in dp, the shorter of width
     * and height divided by density. It returns 10 at 720 dp or more, 7 at 600 dp or more, and 1
     * otherwise. For example, a 1080 by 1920 pixel screen at density 3 is 360 dp wide and yields
     * 1. The activity is read from ApplicationClass, so a current activity must be set.
     */
    public static int getPhoneSpecification() {
        int height,width;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ApplicationClass.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        float sw = Math.min(width / displayMetrics.density, height / displayMetrics.density);
        if (sw >= 720) {
            return 10;
        } else if (sw >= 600) {
            return 7;
        }

        return 1;

    }

    /**
     * Converts a 24-hour "H:mm" string to 12-hour form. The hour is taken modulo 12, with 0 shown
     * as 12, and PM is chosen from hour 12 upward. For example, "13:05" becomes "1:05 PM" and
     * "00:30" becomes "12:30 AM". The minute part is copied after trimming and the hour is not
     * zero-padded. A string without a colon or with a non-numeric hour throws.
     */
    public static String twelveHourFormatDate(String time) {
        String timeSet;
        String hour = time.split(":")[0].trim();
        int hourInNumber = Integer.parseInt(hour);
        String hours = "";
        if ((hourInNumber % 12) == 0) {
            hours = "12";
        } else {
            hours = String.valueOf(hourInNumber % 12);
        }


        String minute = time.split(":")[1].trim();
        if (hourInNumber >= 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }
        time = hours+":"+minute+" "+timeSet;
        return time;
    }

    /**
     * Fires once after time milliseconds. The TimerTask runs on the Timer's own thread and posts r
     * to mHandler, moving the work to the handler's thread. r then sends a Message whose data
     * Bundle carries the int tag under "tag", so one handler can tell several timers apart. Each
     * call creates its own Timer.
     */
    public static void runTimer(final Handler mHandler, long time, final int tag) {
        final Timer t = new Timer();
        TimerTask tt = new TimerTask() {
            final Runnable r = new Runnable() {

                public void run() {
                    Message message = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag",tag);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            };

            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.post(r);
                }
                // Cancelling inside the task ends the Timer's thread after its single run, whether
                // or not a handler was given.
                t.cancel();
            }
        };
        t.schedule(tt, time);
    }

    /**
     * With no flag a short toast is shown and with true a long one; passing false shows nothing.
     */
    public static void showToast(Context context, String msg, boolean... isLong) {
        if (isLong.length == 0)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        else if (isLong[0]) Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps per-order payment details in a preference file named "paymentInfoPreference" followed
     * by the orderId. Each call puts the new transaction id and status URL in front of the stored
     * ones, joined by a comma, so stored "t1" and new "t2" become "t2,t1". On the first call the
     * stored value is "", which gives "t2,". The write uses apply, so it completes asynchronously.
     */
    private void savePaymentInfo(String transactionId, String StatusUrl, int orderId, Context context) {

        String KEY = "paymentInfoPreference" + String.valueOf(orderId);
        transactionId = transactionId + "," + getTransactionId(context, KEY);
        StatusUrl = StatusUrl + "," + getMobikwickUrl(context, KEY);
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString("paymentTransactionId", transactionId);
        editor.putString("paymentTransactionUrl", StatusUrl);
        editor.apply();
        getSetPreferenceName(KEY);
    }

    /**
     * Returns a new one-element list holding KEY; nothing is stored or read.
     */
    private List<String> getSetPreferenceName(String KEY) {
        List<String> list = new ArrayList<>();
        list.add(KEY);
        return list;
    }

    /**
     * Reads from the same per-order file and returns "" when nothing is stored, which is why the
     * first save ends in a comma.
     */
    private String getTransactionId(Context context, String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getString("paymentTransactionId", "");
    }

    /**
     * Same lookup as getTransactionId for the status URL key.
     */
    private String getMobikwickUrl(Context context, String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getString("paymentTransactionUrl", "");
    }

    /**
     * Removes every key in the given preference file, both the transaction ids and the URLs.
     */
    private void clearPaymentInfoPreference(Context context, String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Appends id to the comma-separated list under "paymentPreference" in the app-wide shared
     * preferences. For example, "a" plus "b" gives "a,b", and an empty list simply becomes "b".
     * Duplicates are not checked, so adding the same id twice stores it twice.
     */
    public static void addPaymentPreference(String id) {
        String prefValue = getPaymentPreferenceValue();
        if (!prefValue.isEmpty()) {
            prefValue = prefValue + "," + id;
        } else {
            prefValue = id;
        }
        ApplicationClass.getInstance().getSharedPreferences().edit().putString("paymentPreference", prefValue).apply();
    }

    /**
     * Rebuilds the "paymentPreference" list without the given id. Matching uses contains, so every
     * entry holding id as a substring is dropped; for example, deleting "12" from "12,112,7"
     * leaves "7". Empty entries are skipped while joining, and an empty string is written when
     * nothing remains.
     */
    public static void deletePaymentPreference(String id) {
        String prefValue = getPaymentPreferenceValue();
        String[] finalArray;
        List<String> finalList;
        String finalValue = "";
        finalArray = (prefValue != null && !prefValue.isEmpty() ? prefValue.split(",") : null);
        finalList = (finalArray != null && finalArray.length != 0 ? new ArrayList<>(Arrays.asList(finalArray)) : null);
        if (finalList != null && !finalList.isEmpty()) {
            Iterator<String> iterator = finalList.iterator();
            while (iterator.hasNext()) {
                String listValue = iterator.next();
                if (listValue != null && !listValue.isEmpty() && listValue.contains(id)) {
                    iterator.remove();
                }
            }
        }
        if (finalList != null && !finalList.isEmpty()) {
            for (String listValue : finalList) {
                if (listValue != null && !listValue.isEmpty()) {
                    if (finalValue.isEmpty()) {
                        finalValue = listValue;
                    } else {
                        finalValue = finalValue + "," + listValue;
                    }
                }
            }
        }
        ApplicationClass.getInstance().getSharedPreferences().edit().putString("paymentPreference", finalValue).apply();
    }

    /**
     * Returns "" when the list was never written, and both addPaymentPreference and
     * deletePaymentPreference treat that as an empty list.
     */
    public static String getPaymentPreferenceValue() {
        return ApplicationClass.getInstance().getSharedPreferences().getString("paymentPreference", "");
    }

    /**
     * Splits the stored list on commas. When nothing is stored, String.split on "" returns a
     * one-element array holding "", not an empty array.
     */
    public static String[] getRemainingPaymentsString() {
        return getPaymentPreferenceValue().split(",");
    }

    /**
     * Compresses the bitmap to JPEG at quality 30 of 100, which gives a small byte array at lower
     * image quality. Any exception, such as a null bitmap, is printed and null is returned, so
     * callers must check for null.
     */
    public static byte[] getBitmapByteArray(Bitmap orignalBitmap) {
        byte[] byteArray = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            orignalBitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
            byteArray = stream.toByteArray();
        } catch (Exception e) {
            System.out.println(e);
        }
        return byteArray;
    }

    /**
     * Shows LargeImageDialogFragment through the platform FragmentManager. It passes the image
     * URL, the astrologer id as a string and the fromProfile flag as arguments. Failures while
     * showing, such as a state-loss exception, are printed rather than thrown.
     */
    public static void openLargeImage(Activity context, String imageurl, int astroId, boolean fromProfile) {
        try {
            FragmentManager fm = context.getFragmentManager();
            LargeImageDialogFragment FragObj = new LargeImageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("astroImageUrl", imageurl);
            bundle.putString("astroid", String.valueOf(astroId));
            bundle.putBoolean("fromProfile", fromProfile);
            FragObj.setArguments(bundle);
            FragObj.show(fm, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern for a list of yantra images with a starting index. Unlike openLargeImage,
     * exceptions here are not caught and reach the caller.
     */
    public static void openYantraLargeImage(Activity context, ArrayList<String> path, int index) {
            FragmentManager fm = context.getFragmentManager();
            LargeYantraImageDialogFragment FragObj = new LargeYantraImageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageList", path);
            bundle.putInt("imageIndex", index);
            FragObj.setArguments(bundle);
            FragObj.show(fm, "");
    }

    /**
     * Hands the work to LargeBitmapTask, which gets its data through its constructor; the ""
     * passed to execute carries nothing here. The three overloads differ only in which constructor
     * they use.
     */
    public static void openLargeImageViaAsyncTask(FragmentActivity context, String imageurl, int astroId, boolean fromProfile) {
        LargeBitmapTask lbt = new LargeBitmapTask(context, imageurl, astroId, fromProfile);
        lbt.execute("");
    }

    public static void openLargeImageViaAsyncTask(FragmentActivity context, ArrayList<String> path, int index) {
        LargeBitmapTask lbt = new LargeBitmapTask(context, path, index);
        lbt.execute("");
    }

    public static void openLargeImageViaAsyncTask(Activity context, String imageurl, int astroId, boolean fromProfile) {
        LargeBitmapTask lbt = new LargeBitmapTask(context, imageurl, astroId, fromProfile);
        lbt.execute("");
    }

    /**
     * Builds but does not show a full-width no-connection dialog, so the caller must call show.
     * requestFeature has to run before setContentView, because the platform throws if a window
     * feature is requested after content is set.
     */
    public static Dialog openNoNetworkDialog(final Context context) {
        final Dialog slowNetDialog;

        slowNetDialog = new Dialog(context);

        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.no_connection_layout);

        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView whoopsText = (TextView) slowNetDialog.findViewById(R.id.whoops);
        // The title is bold and the two message lines italic, all in the app-wide typeface held by
        // ApplicationClass.
        whoopsText.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);

        TextView no_connection = (TextView) slowNetDialog.findViewById(R.id.no_connection_txt);
        TextView try_again_from = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        no_connection.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        try_again_from.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);


        // The try-again button opens the system settings screen, started from the current activity
        // kept by ApplicationClass. FLAG_ACTIVITY_NEW_TASK is set on that intent.
        TextView try_again = (TextView) slowNetDialog.findViewById(R.id.try_again);
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationClass.getInstance().getCurrentActivity().startActivity(intent);

            }
        });
        // Back finishes the current activity and then dismisses the dialog. The listener returns
        // true for every key, so the dialog consumes all key events and back never reaches the
        // default cancel handling.
        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        if (slowNetDialog != null && slowNetDialog.isShowing()) {
                            ApplicationClass.getInstance().getCurrentActivity().finish();
                            slowNetDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });
        return slowNetDialog;

    }

    /**
     * Chooses the currency symbol: only "USD", in any letter case, gets dollars, and null or any
     * other currency falls back to rupees. price must parse as a float, or NumberFormatException
     * is thrown.
     */
    public static String getFormattedPrice(String currencyName, String price) {
        if (currencyName != null && currencyName.equalsIgnoreCase("USD")) {
            return getUSDFormattedPrice(Float.parseFloat(price));
        } else {
            return getINRFormattedPrice(Float.parseFloat(price));
        }
    }

    /**
     * Two decimals via String.format with the default locale, so 50 becomes the rupee sign
     * followed by "50.00".
     */
    public static String getINRFormattedPrice(float price) {
        return "\u20B9" + String.format("%.2f", price);
    }

    /**
     * Same formatting with a dollar sign, e.g. 9.5 gives "$9.50".
     */
    public static String getUSDFormattedPrice(float price) {
        return "$" + String.format("%.2f", price);
    }

    /**
     * time is epoch milliseconds written as a decimal string. The result is shown in the device's
     * default time zone as day, short month, year and a 12-hour clock with an AM/PM marker. A
     * non-numeric string throws NumberFormatException.
     */
    public static String getFormattedOrderDate(String time) {
        String date = "";
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(Long.parseLong(time));
        date = DateFormat.format("dd MMM yyyy hh:mm aa", calendar).toString();
        return date;
    }

    /**
     * Parses a "yyyy-MM-dd" string and returns the short month name, a newline and the two-digit
     * day, laid out on two lines. If parsing fails, the input is returned unchanged. Both formats
     * use the default locale, so month names follow the device language.
     */
    public static String getFormattedDate(String time) {
        String date = "";
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM\ndd");
        Date d;
        try {
            d = originalFormat.parse(time);
            date = targetFormat.format(d);
        } catch (ParseException e) {
            date = time;
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same parsing and fallback; the output is day, full month name and two-digit year.
     */
    public static String getDispFormattedDate(String time) {
        String date = "";
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMMM yy");
        Date d;
        try {
            d = originalFormat.parse(time);
            date = targetFormat.format(d);
        } catch (ParseException e) {
            date = time;
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same parsing and fallback; the output is full weekday name, day, full month name and
     * four-digit year.
     */
    public static String getDisplayListDate(String time) {
        String date = "";
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        Date d;
        try {
            d = originalFormat.parse(time);
            date = targetFormat.format(d);
        } catch (ParseException e) {
            date = time;
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Turns a length in seconds into hours and minutes and drops leftover seconds. For example,
     * 3900 gives "1hrs 5mins", 7200 gives "2 hrs", 59 gives "0 mins" and 0 gives an empty string.
     */
    public static String getMinutes(int puration) {
        String finalDuration;
        if (puration != 0) {
            try {
                // Minutes come from the remainder after whole hours: 3900 % 3600 = 300, and 300 /
                // 60 gives 5.
                int Min = puration % 3600 / 60;
                int hours = puration / 3600;

                if (hours > 0) {
                    if (Min == 0) {
                        finalDuration = hours + " hrs";
                    } else {
                        finalDuration = hours + "hrs " + Min + "mins";
                    }
                } else {
                    finalDuration = Min + " mins";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                finalDuration = puration + " Secs";
            }
        } else {
            finalDuration = "";
        }
        return finalDuration;
    }

    /**
     * Parses a seconds count and lists the nonzero hours, minutes and seconds, each followed by a
     * space. For example, "3725" gives "1 hr 2 min 5 sec " and "60" gives "1 min ". An empty
     * string is treated as 0 and returns "". A non-numeric string throws from parseInt, which sits
     * outside the try block.
     */
    public static String getDuration(String time) {
        int puration = 0;
        if (time.isEmpty())
            time = "0";

        puration = Integer.parseInt(time);

        String finalDuration;
        if (puration != 0) {
            try {
                int hours = puration / 3600;
                // Subtracting whole hours and then whole minutes leaves the seconds: 3725 - 3600 =
                // 125, 125 / 60 = 2, 125 - 120 = 5.
                int secondsRemainder = puration - hours * 3600;
                int Min = secondsRemainder / 60;
                secondsRemainder = secondsRemainder - Min * 60;

                finalDuration = (getStringFormat(hours, "hr")) + (getStringFormat(Min, "min")) + (getStringFormat(secondsRemainder, "sec"));
            } catch (Exception ex) {
                ex.printStackTrace();
                finalDuration = puration + " Secs";
            }
        } else {
            finalDuration = "";
        }
        return finalDuration;
    }

    /**
     * A zero part produces nothing, so it disappears from the joined duration.
     */
    private static String getStringFormat(int number, String type) {
        if (number != 0) {
            return String.valueOf(number) + " " + type + " ";
        }
        return "";
    }

    /**
     * A null or empty count is treated as 0, giving "with" plus the rupee price "0.00" and "Astro
     * cash". Any other count must parse as a float.
     */
    public static String getAstroCash(String count) {
        String originalString;
        if (count == null || count.isEmpty())
            count = "0";
        originalString = "with " + getINRFormattedPrice(Float.parseFloat(count)) + " Astro cash";
        return originalString;
    }

    /**
     * A null editable becomes "", and then the String overload applies.
     */
    public static String getText(Editable view) {
        return getText(view != null ? view.toString() : "");
    }

    /**
     * Trims both ends and then collapses runs of spaces to one. Only the space character is
     * collapsed; tabs and newlines inside the text are kept.
     */
    public static String getText(String view) {
        return view == null ? "" : truncateSpace(view.trim());
    }

    /**
     * Each pass replaces pairs of spaces, recursing until no double space is left, so four spaces
     * become two and then one.
     */
    private static String truncateSpace(String text) {
        return (text.contains("  ")) ? truncateSpace(text.replace("  ", " ")) : text;
    }

    /**
     * Adds 0.5 so that a caller casting to int rounds to the nearest pixel instead of truncating.
     * For example, density 1.5 and 7 dp gives 10.5 + 0.5 = 11.0, which casts to 11 rather than 10.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting, and adds no rounding half.
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * Sets nothing when the currency is null, so the view keeps its previous text. A null, empty
     * or exactly "0" price shows "Free". Otherwise "INR", in any letter case, shows rupees and
     * every other currency shows dollars, each followed by " / Min.". A price such as "0.0" does
     * not equal "0", so it is shown as a zero amount.
     */
    public static void setCurrencyAndPrice(HomeAstroDetailModel astroAsTopRatedModel, TextView price) {
        if (astroAsTopRatedModel.getCurrency() != null) {
            if (astroAsTopRatedModel.getPricePerMinute() == null || astroAsTopRatedModel.getPricePerMinute().isEmpty() || astroAsTopRatedModel.getPricePerMinute().equals("0")) {
                price.setText("Free");
            } else {
                if (astroAsTopRatedModel.getCurrency().equalsIgnoreCase("INR")) {
                    price.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(astroAsTopRatedModel.getPricePerMinute() != null ? astroAsTopRatedModel.getPricePerMinute() : "0")) + " / Min.");
                } else
                    price.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(astroAsTopRatedModel.getPricePerMinute() != null ? astroAsTopRatedModel.getPricePerMinute() : "0")) + " / Min.");
            }
        }
    }

    /**
     * Fills the given intent with the order's extras and returns that same intent. It also writes
     * the app version, token, user type, user id and product details into static SdkUIConstant
     * fields, so those fields hold the values of the most recent call.
     */
    public static Intent setpaymentIntent(boolean fromWallet, Intent intent, Context context, String orderPrice, int id, String couponCode, String couponPrice,
                                          String deliveryDate, String distState, String address, String username, String mobile, String listPrice,
                                          String sellingPrice, String tranId) {
        intent.putExtra("orderId", id);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("orderCouponCodeId", couponCode);
        intent.putExtra("orderCouponPrice", couponPrice);
        intent.putExtra("orderDeliveryDate", deliveryDate);
        // The district/state extra carries distState only while the static
        // AstroShopLandingActivity.hasProduct is true; otherwise it is an empty string.
        if (AstroShopLandingActivity.hasProduct)
            intent.putExtra("orderDistrictState", distState);
        else
            intent.putExtra("orderDistrictState", "");

        intent.putExtra("orderAddress", address);
        intent.putExtra("orderUserName", username);
        intent.putExtra("orderUserPhone", mobile);
        intent.putExtra("orderListPrice", listPrice);
        intent.putExtra("orderSellingPrice", sellingPrice);
        intent.putExtra("orderTransactionId", tranId);
        intent.putExtra("fromWallet", fromWallet);


        SdkUIConstant.setAppVersion(Constants.getAppVersion(context));
        SdkUIConstant.setAppVersionCode(Constants.getAppVersionCode(context));
        SdkUIConstant.setToken(Constants.getToken(context));
        SdkUIConstant.setUserType(Constants.getUserType(context));
        SdkUIConstant.setUserId(Constants.getUserInfo(context));
         // The product id joins a prefix with the order id: order 42 gives "AstroWallet_42" for a
         // wallet recharge and "AstroShop_42" otherwise.
         if (fromWallet) {
            SdkUIConstant.setProductId("AstroWallet" + "_" + id);
            SdkUIConstant.setProductName("WalletRecharge");
        } else {
            SdkUIConstant.setProductId("AstroShop" + "_" + id);
            SdkUIConstant.setProductName("AstroShop");
        }
        SdkUIConstant.setCouponCode(couponCode);
        SdkUIConstant.setOrderId(id);
        return intent;
    }

    /**
     * Estimates the physical diagonal in inches by dividing pixels by dots per inch on each axis.
     * A 1080 by 1920 screen at 400 dpi gives 2.7 and 4.8 inches and a diagonal near 5.5, so it
     * returns false. Only 6 inches or more returns true.
     */
    public static boolean ifItsTabLayout(Activity context) {
        // Get device dimensions
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        double x = displayMetrics.widthPixels / displayMetrics.xdpi;
        double y = displayMetrics.heightPixels / displayMetrics.ydpi;
        double screenInches = Math.sqrt(x * x + y * y);

        return screenInches >= 6;
    }

    /**
     * Targets the auto-start or background-launch settings screen of several device makers by
     * explicit component name, chosen case-insensitively from Build.MANUFACTURER. Before starting,
     * it asks the package manager whether any activity resolves, so a screen absent on a given
     * firmware is skipped. Any exception is printed, not thrown.
     */
    public static void openAutoStartIntent(final Context context) {
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                ));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName(
                        "com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                ));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                ));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName(
                        "com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"
                ));
            } else if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"
                ));
            } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName(
                        "com.oneplus.security",
                        "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
                ));
            }
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display height in dp, rounded: pixel height divided by the resources' density,
     * so 1920 px at density 3 gives 640.
     */
    public static int getScreenHeight(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = context.getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels;
        return Math.round(dpHeight);
    }

    /**
     * Width counterpart of getScreenHeight: 1080 px at density 3 gives 360.
     */
    public static int getScreenWidth(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = context.getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels;
        float dpWidth = outMetrics.widthPixels / density;
        return Math.round(dpWidth);
    }

    /**
     * Takes the country as the trimmed text after the last comma of the place's address. It
     * returns "5.5" when that text is India, in any letter case, and "0.0" for every other
     * country. An address with no comma makes the whole address the country.
     */
    public static String getTimeZoneValue(Place place) {
        final String location = place.getAddress().toString();
        final String country = location.subSequence(location.lastIndexOf(",") + 1, location.length()).toString().trim();
        TimeZone timeZone = TimeZone.getTimeZone(place.getId());
        double gmtOffset = 0;
        if (country.equalsIgnoreCase("India")) {
            gmtOffset = 5.5;
        }
        return String.valueOf(gmtOffset);
    }

    /**
     * Entries are "key=value" strings. The first entry that contains key anywhere returns the text
     * after its first '=' sign, up to any second one. For ["utm=a", "ref=x"] and key "ref" the
     * result is "x", and no match gives "".
     */
    static String getDataOfReferralKey(String key, String[] referalcodeArray) {
        String value = "";
        for (String list : referalcodeArray) {
            if (list.contains(key))
                return list.split("=")[1];
        }
        return value;
    }

    /**
     * Routes a notification type string to a screen; a null, empty or unknown type starts nothing.
     * The other parameters are used only by the branches that need them: id for astrologer detail,
     * catId and catName for a category list, and pkgId and coupon for the payment screen. Several
     * branches catch failures and fall back to the home screen via
     * openAstrologerOnlineFragmentViaFCM.
     */
    public static void landToScreen(Context context, String type,String id,String catId,String catName,String pkgId,String coupon) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "FCM_HOROSCOPE_SCREEN":
                    Intent horoscope = new Intent(context, ViewHoroscopeNewActivity.class);
                    horoscope.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(horoscope);
                    break;

                case "FCM_CATEGORY_ASTRO_LISTING":
                    try {
                        Intent categoryAstroList = new Intent(context, CategoryWiseAstroListActivity.class);
                        // catId must parse as an int. A bad or null value throws, and the catch
                        // opens the home screen on tab index 0 instead.
                        categoryAstroList.putExtra("catId", Integer.parseInt(catId));
                        categoryAstroList.putExtra("catName", catName);
                        categoryAstroList.putExtra("from", "");
                        context.startActivity(categoryAstroList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM(context);
                    }
                    break;

                case "FCM_ASTRO_TV":
                    Intent astroTV = new Intent(context, TextureVideoBlogActivity.class);
                    astroTV.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(astroTV);
                    break;

                case "FCM_ASTRO_DETAIL":
                    try {
                        // A missing id leads to the home screen on tab index 0 rather than a
                        // detail screen with no astrologer.
                        if (id != null && !TextUtils.isEmpty(id)) {
                            Intent intent = new Intent(context, AstroRateReviewDetailActivity.class);
                            intent.putExtra("astroid", id);
                            intent.putExtra(Constants.FROM_GCM, true);
                            context.startActivity(intent);
                        } else {
                            openAstrologerOnlineFragmentViaFCM(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_ASTRO_WALLET":
                    try {
                        // The wallet dialog casts context to Activity, so a non-activity context
                        // fails there and the error is only printed.
                        openAddWalletDialog(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_HOME_SCREEN_TOPRATED":
                    Intent topRated = new Intent(context, HomeScreenActivity.class);
                    topRated.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    topRated.putExtra(Constants.FROM_NOTIFICATION, true);
                    // Tab index 1 here, against 0 in openAstrologerOnlineFragmentViaFCM, is what
                    // separates this case from FCM_HOME_SCREEN_ONLINE.
                    topRated.putExtra(Constants.LANDING_HOME_FRAGMENT, 1);
                    topRated.putExtra(Constants.FROM_GCM, true);
                    context.startActivity(topRated);

                    break;

                case "FCM_HOME_SCREEN_ONLINE":
                    openAstrologerOnlineFragmentViaFCM(context);
                    break;

                case "FCM_ASTRO_SHOP":
                    try {
                        Intent astroShop = new Intent(context, AstroShopLandingActivity.class);
                        astroShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(astroShop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_PAYMENT_SCREEN":
                    try {
                        Intent paymentIntent = new Intent(context, AstroShopLandingActivity.class);
                        // The package id is forwarded only when it is non-empty and not "0". A
                        // null pkgId throws here, and the catch falls back to the home screen.
                        if (!pkgId.isEmpty() && !pkgId.equals("0"))
                            paymentIntent.putExtra("packageId", pkgId);
                        // The coupon is sent as an extra and also put on the system clipboard as
                        // plain text labelled "copied".
                        if (!TextUtils.isEmpty(coupon)) {
                            paymentIntent.putExtra("coupon", coupon);
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("copied", coupon);
                            cm.setPrimaryClip(clipData);
                        }
                        paymentIntent.putExtra(Constants.FROM_GCM, true);
                        context.startActivity(paymentIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM(context);
                    }
                    break;

                case "FCM_VIEW_ALL_ASTRO":
                    try {
                        Intent viewall = new Intent(context, CategoryWiseAstroListActivity.class);
                        // The shared filter is cleared before listing every category with catId 0,
                        // so earlier filter choices don't narrow the full list.
                        FilterController.getInstance().clearFilter();
                        viewall.putExtra("catId", 0);
                        viewall.putExtra("catName", "All Categories");
                        viewall.putExtra("from", "");
                        // The slide transition that follows casts context to Activity. With
                        // another context the cast throws after the screen has already started,
                        // and the catch only prints it.
                        context.startActivity(viewall);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_ASTRO_MATCHMAKING":
                    Intent matchmaking = new Intent(context, MatchMakingActivity.class);
                    matchmaking.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(matchmaking);
                    break;

                case "FCM_CATEGORY_LANDING":
                    try {
                        Intent category = new Intent(context, ViewCategoryActivity.class);
                        category.putExtra(Constants.FROM_GCM, true);
                        context.startActivity(category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_MY_STUFF_MANTRA":
                    try {
                        Intent myMantra = new Intent(context, MantraActivity.class);
                        myMantra.putExtra(Constants.FROM_GCM, true);
                        myMantra.putExtra("MANTRA", true);
                        context.startActivity(myMantra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_MY_STUFF_KUNDALI":
                    try {
                        // Both My Stuff cases open MantraActivity, and only the boolean extra,
                        // "MANTRA" or "KUNDALI", differs between them.
                        Intent myKundali = new Intent(context, MantraActivity.class);
                        myKundali.putExtra(Constants.FROM_GCM, true);
                        myKundali.putExtra("KUNDALI", true);
                        context.startActivity(myKundali);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_REFER_FRIEND":
                    try {
                        Intent referfriend = new Intent(context, ReferEarnActivity.class);
                        referfriend.putExtra(Constants.FROM_GCM, true);
                        context.startActivity(referfriend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_PREMIUM":
                    try {
                        Intent premiumIntent = new Intent(context, HomeScreenActivity.class);
                        premiumIntent.putExtra(Constants.FROM_GCM, true);
                        // The landing screen is handed over through the static
                        // Constants.landingScreen rather than an extra, and it is set before
                        // startActivity so the value is in place when the activity is created.
                        Constants.landingScreen = "PREMIUM";
                        context.startActivity(premiumIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_LOGIN":
                    // A non-empty stored user info counts as logged in and opens the home screen
                    // on tab index 0; otherwise the OTP login screen opens.
                    String userInfo = Constants.getUserInfo(context);
                    if (userInfo != null && !userInfo.equalsIgnoreCase("")) {
                        openAstrologerOnlineFragmentViaFCM(context);
                    } else {
                        Intent loginIntent = new Intent(context, RevampOTPActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(loginIntent);
                    }

                    break;

                case "FCM_APPOINTMENT":
                    try {
                        Intent myAppointment = new Intent(context, MyAppointmentsActivity.class);
                        myAppointment.putExtra(Constants.FROM_GCM, true);
                        context.startActivity(myAppointment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_USER_PROFILE":
                    try {
                        // Without a connection nothing is started and no fallback runs.
                        if (Constants.isConnected(context)) {
                            Intent userProfile = new Intent(context, UserManageProfileActivity.class);
                            context.startActivity(userProfile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM(context);
                    }
                    break;

                case "FCM_TIPS_SCREEN":
                    try {
                        Intent tipIntent = new Intent(context, TipActivity.class);
                        tipIntent.putExtra(Constants.FROM_GCM, true);
                        context.startActivity(tipIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_ASTRO_KUNDALI":
                    Intent singleKundali = new Intent(context, KundaliActivity.class);
                    singleKundali.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(singleKundali);
                    break;

                // Opens the home screen with CLEAR_TOP but without the notification or tab extras
                // that the other home cases send.
                case "FCM_ORDER_STATUS":
                    Intent orderStatus = new Intent(context, HomeScreenActivity.class);
                    orderStatus.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(orderStatus);
                    break;
            }
        }
    }

    /**
     * Sets the static WALLET_POPUP_SHOWN flag before showing AddAmountDialogFragment. The dialog
     * is shown through the platform FragmentManager of context cast to Activity, with an empty
     * "imageList" argument.
     */
    private static void openAddWalletDialog(Context context) {
        Constants.WALLET_POPUP_SHOWN = true;
        FragmentManager fm = ((Activity) context).getFragmentManager();
        AddAmountDialogFragment FragObj = new AddAmountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imageList", "");
        FragObj.setArguments(bundle);
        FragObj.show(fm, "");
    }

    /**
     * Shared fallback for landToScreen. It opens HomeScreenActivity with CLEAR_TOP, marks it as
     * coming from a notification and from GCM, and selects home tab index 0.
     */
    private static void openAstrologerOnlineFragmentViaFCM(Context context) {
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Constants.FROM_NOTIFICATION, true);
        intent.putExtra(Constants.LANDING_HOME_FRAGMENT, 0);
        intent.putExtra(Constants.FROM_GCM, true);
        context.startActivity(intent);
    }

}
