/*
 * Shows a kundali's planetary positions as a table inside KundaliPagerActivity, which every method
 * reaches by casting the attached context. onCreateView draws the list already stored in the
 * activity's kundaliData when it is non-empty. Otherwise it posts the activity's requestParam to
 * the tab's API path. A successful reply is parsed with Gson, a header row from getTitleRow is put
 * in front, and the list is stored back on the activity and drawn. renderTableData builds each row
 * by reflection, one cell per declared field in name order, and styles index 0 as the header.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.dao.PlanetaryDetails;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanetaryDetailsFragment extends Fragment implements VolleyResponseInterface {

    /**
     * Tag passed with the request and checked in onJsonResponse, so this fragment only acts on
     * replies to its own call.
     */
    private static final int API_RESPONSE_TAG = 201;
    private TableLayout tableLayout;
    /**
     * Set in onAttach, which Android runs before onCreate, so every later method can cast it to
     * KundaliPagerActivity or Activity.
     */
    private Context context;
    private kundaliTabItem tab;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Stores the tab in the arguments under "tab"; onCreate reads it back, including when the
     * system recreates the fragment from its saved arguments.
     */
    public static PlanetaryDetailsFragment newInstance(kundaliTabItem tab) {
        PlanetaryDetailsFragment fragment = new PlanetaryDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tab stays null, and fetchFromAPI dereferences it; instances should
        // therefore be built through newInstance.
        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }

        // Records a screen event with both trackers each time the fragment is created.
        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen",
                "Kundali Planetary Details", "Kundali Planetary Details");

        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen","Kundali Planetary Details");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_kun_planetary_details, container, false);

        TextView txt_name = mView.findViewById(R.id.txt_name);
        txt_name.setText(((KundaliPagerActivity) context).kundaliData.getUserName());


        tableLayout = mView.findViewById(R.id.tbl_planet_details);

        // A non-null, non-empty list on the activity, for example one saved by an earlier fetch,
        // is drawn without any network call; null or empty starts a fetch.
        if (((KundaliPagerActivity) context).kundaliData.getPlanetaryDetailsList() != null &&
                ((KundaliPagerActivity) context).kundaliData.getPlanetaryDetailsList().size() > 0) {
            renderTableData();
        } else {
            fetchFromAPI();
        }

        return mView;
    }

    /**
     * Does nothing unless Constants.isConnected is true. When it sends, the progress bar shown
     * here is dismissed later in onJsonResponse or onError.
     */
    private void fetchFromAPI() {
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity) context).showProgressBar();

            VolleyInvokeWebService mService = new VolleyInvokeWebService(context,
                    VolleyInvokeWebService.JSON_TYPE_REQUEST, PlanetaryDetailsFragment.this, Request.Method.POST);
            // URL is the fixed base plus the tab's API path, the body is the activity's shared
            // requestParam, and the reply comes back tagged API_RESPONSE_TAG.
            mService.hitHeaderService("https://app.service.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity) context).requestParam, API_RESPONSE_TAG);

        }
    }

    /**
     * Appends one TableRow per list entry to tableLayout; index 0 is treated as the header by
     * setParamsOfTextView, so the list must start with the row from getTitleRow.
     */
    private void renderTableData() {
        List<PlanetaryDetails> detailsList = ((KundaliPagerActivity) context).kundaliData.getPlanetaryDetailsList();
        for (int i = 0; i < detailsList.size(); i++) {

            PlanetaryDetails details = detailsList.get(i);
            // Runs before the fields are read so the derived retro and degree values are already
            // set when they become cells.
            calculateDegree(i, details);

            TableRow tr = new TableRow(context);
            tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));

            // getDeclaredFields gives no guaranteed order, so the sort below fixes it;
            // String.compareTo is case-sensitive, so any name starting with an uppercase letter
            // sorts before all lowercase ones.
            Field[] declaredFields = details.getClass().getDeclaredFields();

            // Columns follow the alphabetical order of the field names
            Arrays.sort(declaredFields, new Comparator<Field>() {
                @Override
                public int compare(Field o1, Field o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });


            for (final Field field : declaredFields) {
                try {
                    // Any exception while reading a field is caught below, which skips only that
                    // cell and still builds the rest of the row.
                    Log.i("###", field.getName() + "=" + field.get(details));

                    // These two names are left out so they never become columns; serialVersionUID
                    // is the Serializable version constant.
                    if (!field.getName().equals("$change") &&
                            !field.getName().equals("serialVersionUID")) {
                        TextView tv = new TextView(context);

                        setParamsOfTextView(tv, i);

                        // A null field shows as an empty cell rather than the text "null".
                        tv.setText(field.get(details) == null ? "" : field.get(details).toString());
                        tr.addView(tv);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The row is added only after all its cells, so one failed field does not drop the
            // whole row.
            tableLayout.addView(tr);

        }
    }

    /**
     * Styles one cell by its row index. On a tablet layout text is 15sp with 16dp/10dp padding,
     * otherwise 13sp with 14dp/6dp. Row 0 gets the text_color background, white text at 17sp or
     * 15sp and the kun_table_title_height height. Other rows alternate: even rows white, odd rows
     * kundli_table_row_color, so row 1 is shaded and row 2 white.
     */
    private void setParamsOfTextView(TextView tv, int pos) {
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(layoutParams);
        if (UtilityClass.ifItsTabLayout((Activity) context)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setPadding((int) UtilityClass.dp2px(context.getResources(), 16),
                    (int) UtilityClass.dp2px(context.getResources(), 10),
                    (int) UtilityClass.dp2px(context.getResources(), 16),
                    (int) UtilityClass.dp2px(context.getResources(), 10));
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding((int) UtilityClass.dp2px(context.getResources(), 14),
                    (int) UtilityClass.dp2px(context.getResources(), 6),
                    (int) UtilityClass.dp2px(context.getResources(), 14),
                    (int) UtilityClass.dp2px(context.getResources(), 6));
        }

        tv.setTextColor(context.getResources().getColor(R.color.title_gray));
        if (pos == 0) {
            tv.setBackgroundColor(context.getResources().getColor(R.color.text_color));
            if (UtilityClass.ifItsTabLayout((Activity) context)) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tv.setTextColor(context.getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // The height is changed on the same LayoutParams object already given to the view, so
            // it still applies when the row is laid out.
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.kun_table_title_height);
        } else {
            if (pos % 2 == 0) {
                tv.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                tv.setBackgroundColor(context.getResources().getColor(R.color.kundli_table_row_color));
            }
        }
    }

    /**
     * Fills the derived columns. B_R is "R" when getIsRetro is true, else "-". Row 0 gets the
     * title "Degree". Other rows get speed's absolute value, normDegree and fullDegree, each cut
     * to an int and joined by colons. For example, speed -1.7, normDegree 12.9 and fullDegree
     * 282.9 give "1:12:282".
     */
    private void calculateDegree(int position, PlanetaryDetails details) {
        if (details.getIsRetro())
            details.setB_R("R");
        else
            details.setB_R("-");

        if (position == 0) {
            details.setE_degree("Degree");
        } else {
            details.setE_degree((int) Math.abs(details.getSpeed()) + ":" + (int) details.getNormDegree() + ":" + (int) details.getFullDegree());
        }
    }

    @Override
    public void onJsonResponse(JSONObject mJsonObj, int fromWhere) {
        // Replies with another tag and null objects are ignored.
        if (fromWhere == API_RESPONSE_TAG) {
            if (mJsonObj != null) {
                try {
                    // Only a present and true "success" counts; otherwise the server's "message"
                    // is shown, and optString gives an empty string when it is absent.
                    if (mJsonObj.has("success") && mJsonObj.getBoolean("success")) {
                        Type type = new TypeToken<List<PlanetaryDetails>>() {
                        }.getType();
                        List<PlanetaryDetails> detailsList =
                                new GsonBuilder().create().fromJson(
                                        String.valueOf(new JSONArray(mJsonObj.optString("data"))), type);
                        // The header goes in at index 0 because renderTableData and
                        // setParamsOfTextView style index 0 as the title row. Storing the list on
                        // the activity lets the next onCreateView draw it without fetching.
                        detailsList.add(0, getTitleRow());
                        ((KundaliPagerActivity) context).kundaliData.setPlanetaryDetailsList(detailsList);
                        renderTableData();
                    } else {
                        UtilityClass.showToast(context, mJsonObj.optString("message"));
                    }

                } catch (Exception e) {
                    // Parse errors are only printed; the progress bar call after the try still
                    // runs on every non-null reply.
                    e.printStackTrace();
                }
                ((KundaliPagerActivity) context).dismissProgressBar();
            }
        }
    }

    /**
     * Builds the title row whose strings become column headings. isRetro is true, so
     * calculateDegree writes "R" into this row's retro column.
     */
    private PlanetaryDetails getTitleRow() {
        PlanetaryDetails details = new PlanetaryDetails();
        details.setA_planet("Planet");
        details.setIsRetro(true);
        details.setC_sign("Sign");
        details.setD_signLord("Sign Lord");
        details.setE_degree("Degree");
        details.setF_nakshatra("Nakshatra");
        details.setG_nakshatraLord("Nakshatra Lord");
        details.setH_house("House");

        return details;
    }

    /**
     * Requests here are JSON_TYPE_REQUEST and are answered through onJsonResponse; this callback
     * has no body.
     */
    @Override
    public void onJsonArrayResponse(JSONArray mJsonArrayObj, int fromWhere) {

    }

    /**
     * On a network error only the progress bar is closed; the table stays empty and no message is
     * shown.
     */
    @Override
    public void onError(VolleyError mError, int fromWhere) {
        ((KundaliPagerActivity) context).dismissProgressBar();
    }

    @Override
    public void onStringResponse(String mStringObj, int fromWhere) {

    }

    @Override
    public void onStatusCodeResponse(int mStatusCodeObj, int fromWhere) {

    }
}
