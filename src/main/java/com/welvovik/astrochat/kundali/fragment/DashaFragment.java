/*
 * Shows one dasha tab of a kundali: a pie chart and list for the current dasha, and a table of
 * major dasha periods. onCreateView reads the cached MainDashaDao for the tab's key from the
 * hosting KundaliPagerActivity's kundaliData. If it is there, the view renders at once. Otherwise
 * the activity's requestParam is posted, and a successful JSON reply is parsed and stored back
 * into kundaliData before rendering. The same key switch ("vimshottari_dasha", "char_dasha",
 * "yogini_dasha") picks the event name, the cached data, the titles and the setter, so a new key
 * has to be added to every switch. The current-dasha chart is built on a worker thread and its
 * views are attached on the UI thread.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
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
import com.welvovik.astrochat.kundali.adapter.DoshaDetailsAdapter;
import com.welvovik.astrochat.kundali.dao.DashaDetail;
import com.welvovik.astrochat.kundali.dao.MainDashaDao;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyResponseInterface so the web service started in fetchFromAPI can report back
 * through onJsonResponse or onError, using the tag it was given.
 */
public class DashaFragment extends Fragment implements VolleyResponseInterface {

    private TextView txtNodata;
    private LinearLayout layoutOne;
    private TextView txtCurrentTitle;
    private LinearLayout chartContainer;
    private TextView txtMajorTitle;
    private TableLayout tableLayout;
    private RecyclerView rvDoshaDetails;
    private LinearLayout layoutTwo;
    /**
     * Sent with the request and checked in onJsonResponse, so a reply with any other tag is
     * ignored.
     */
    private static final int API_RESPONSE_TAG = 201;
    /**
     * Set in onAttach; every cast to KundaliPagerActivity or Activity below depends on the host
     * being that activity.
     */
    private Context context;
    /**
     * Created on the UI thread in renderChartView and added to chartContainer.
     */
    private GraphicalView mChartView;
    /**
     * Read from the arguments in onCreate; its key chooses the dasha type and its API URL
     * completes the request path.
     */
    private kundaliTabItem tab;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Stores the tab in the arguments under "tab", so it survives fragment recreation; onCreate
     * reads it back under the same key.
     */
    public static DashaFragment newInstance(kundaliTabItem tab) {
        DashaFragment fragment = new DashaFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab",tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }

        // Depends on tab having been set from the arguments supplied by newInstance.
        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen", getEventName(tab.getKey()), tab.getKey());
        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen",tab.getKey());
    }


    /**
     * Maps the tab key to an analytics event name; any key not listed gives an empty string.
     */
    private String getEventName(String key) {
        switch (key){
            case "vimshottari_dasha":
                return "Kundali Vimshottari Dasha";
            case "yogini_dasha":
                return "Kundali Yogini Dasha";
            case "char_dasha":
                return "Kundali Char Dasha";
            default:
                return "";
        }
    }





    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_kun_dasha, container, false);
        ((TextView) rootView.findViewById(R.id.txt_name)).setText(((KundaliPagerActivity) context).kundaliData.getUserName());
        chartContainer = rootView.findViewById(R.id.chart_container);
        txtNodata = rootView.findViewById(R.id.txt_no_data);
        txtCurrentTitle = rootView.findViewById(R.id.txt_current_title);
        txtMajorTitle = rootView.findViewById(R.id.txt_major_title);
        tableLayout = rootView.findViewById(R.id.tbl_details);
        rvDoshaDetails = rootView.findViewById(R.id.rv_dosha_details);
        layoutOne = rootView.findViewById(R.id.layout_one);
        layoutTwo = rootView.findViewById(R.id.layout_two);

        // getSelTabData gives null when this dasha has not been loaded yet, or when the key is
        // unknown; either case attempts a network fetch.
        if (getSelTabData() != null) {
            renderData();
        } else {
            fetchFromAPI();
        }
        return rootView;
    }

    /**
     * Returns the dasha data the activity already holds for this tab, so switching back to a tab
     * reuses it rather than fetching again.
     */
    private MainDashaDao getSelTabData() {
        switch (tab.getKey()){
            case "vimshottari_dasha":
                return ((KundaliPagerActivity) context).kundaliData.getVimshottariDasha();
            case "char_dasha":
                return ((KundaliPagerActivity) context).kundaliData.getCharDasha();
            case "yogini_dasha":
                return ((KundaliPagerActivity) context).kundaliData.getYoginiDasha();
                default:
                    return null;
        }
    }

    private void fetchFromAPI() {
        // With no connection, nothing is requested and no progress bar is shown, so the content
        // stays hidden.
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity)context).showProgressBar();
            VolleyInvokeWebService vs = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            // The reply arrives later in onJsonResponse or onError, tagged with API_RESPONSE_TAG.
            vs.hitHeaderService("https://app.kundali-api.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity)context).requestParam, API_RESPONSE_TAG);
        }
    }

    private void renderData() {
        MainDashaDao tempData = getSelTabData();
        // The "no data" text appears only when the data object exists but holds neither list.
        if(tempData != null && tempData.getCurrentDasha() == null && tempData.getMajorDashaList() == null){
            txtNodata.setVisibility(View.VISIBLE);
            return;
        }
        // Hidden first; it is made visible below only if a current dasha list exists.
        layoutOne.setVisibility(View.GONE);
        // Tablet layouts get 17sp section titles.
        if (UtilityClass.ifItsTabLayout((Activity) context)){
            txtCurrentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            txtMajorTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        }
        switch (tab.getKey()){
            case "vimshottari_dasha":
                txtCurrentTitle.setText("Current Vimshottari Dasha");
                txtMajorTitle.setText("Major Vimshottari Dasha");
                break;
            case "char_dasha":
                txtCurrentTitle.setText("Current Char Dasha");
                txtMajorTitle.setText("Major Char Dasha");
                break;
            case "yogini_dasha":
                txtCurrentTitle.setText("Current Yogini Dasha");
                txtMajorTitle.setText("Major Yogini Dasha");
                break;
        }
        if (tempData.getCurrentDasha() == null) {
            layoutOne.setVisibility(View.GONE);
        } else {
            layoutOne.setVisibility(View.VISIBLE);
            // The chart data is prepared off the main thread; renderChartView then posts the view
            // work to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setCurrentDashaView(tempData.getCurrentDasha());
                }
            }).start();
        }
        // A null major list hides layoutTwo, so each section shows or hides on its own.
        setMajorDashaView(tempData.getMajorDashaList());
    }

    /**
     * Builds parallel arrays of names, percentages and parsed colours, one pie slice per entry.
     * For example, two entries at 60 and 40 give two slices, each drawn with its own colour. An
     * empty list returns before any chart is created.
     */
    private void setCurrentDashaView(List<DashaDetail> currentDashaList) {
        int len = currentDashaList.size();
        if (len == 0)
            return;
        int[] colors = new int[len];
        double[] value = new double[len];
        String[] category = new String[len];
        for (int i = 0; i < len; i++) {
            category[i] = currentDashaList.get(i).getA_name();
            value[i] = currentDashaList.get(i).getPercentage();
            colors[i] = Color.parseColor(currentDashaList.get(i).getColorCode());
        }
        CategorySeries mSeries = new CategorySeries("");
        DefaultRenderer mRenderer = getRenderer();
        // Each value is added in the same loop as its renderer, so the i-th slice is drawn with
        // the i-th colour.
        for (int i = 0; i < len; i++) {
            mSeries.add(category[i], value[i]);
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(colors[i]);
            mRenderer.addSeriesRenderer(renderer);
        }

        renderChartView(currentDashaList, mSeries, mRenderer);

    }

    /**
     * Builds one TableRow per DashaDetail using reflection: each declared field becomes one cell.
     * Row 0 is the header that getParsedData inserts.
     */
    private void setMajorDashaView(List<DashaDetail> majorDashaList) {
        if (majorDashaList == null) {
            layoutTwo.setVisibility(View.GONE);
            return;
        }
        layoutTwo.setVisibility(View.VISIBLE);
        for (int i = 0; i < majorDashaList.size(); i++) {
            DashaDetail dashaDetail = majorDashaList.get(i);
            TableRow tableRow = new TableRow(context);
            TableRow.LayoutParams tableParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            tableRow.setWeightSum(3);
            tableRow.setLayoutParams(tableParams);

            // Sorting by field name fixes the column order, because getDeclaredFields returns
            // fields in no guaranteed order.
            Field[] fields = dashaDetail.getClass().getDeclaredFields();
            Arrays.sort(fields, new Comparator<Field>() {
                @Override
                public int compare(final Field object1, final Field object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });

            // Any exception while reading or formatting one field skips only that cell, and the
            // rest of the row is still built.
            for (Field field : fields) {
                try {
                    Log.i("###", field.getName() + "=" + field.get(dashaDetail));
                    // Fields named "$change" and "serialVersionUID" are skipped, so they never
                    // become columns.
                    if (!field.getName().equals("$change") && !field.getName().equals("serialVersionUID")) {
                        TextView txt = new TextView(context);
                        setParamsOfTextView(txt, i);
                        if (field.getName() != null) {
                            // Date fields show only the text before the first space, so a value
                            // like "X Y" displays as "X". Row 0 keeps its header text, such as
                            // "START DATE", whole.
                            if (field.getName().contains("Date")) {
                                String endDate = field.get(dashaDetail).toString();
                                if (i == 0 || !endDate.contains(" ")) {
                                    txt.setText(field.get(dashaDetail).toString());
                                } else {
                                    txt.setText(endDate.substring(0, endDate.indexOf(" ")));
                                }
                            } else
                                txt.setText(field.get(dashaDetail).toString());
                        } else
                            txt.setText(field.get(dashaDetail).toString());
                        tableRow.addView(txt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Rows alternate in colour by index, so the header row (index 0) is white and data
            // rows start with the row colour.
            if (i % 2 == 0)
                tableRow.setBackgroundColor(context.getResources().getColor(R.color.white));
            else
                tableRow.setBackgroundColor(context.getResources().getColor(R.color.kundli_table_row_color));
            tableLayout.addView(tableRow);
        }
    }

    /**
     * Hides labels and the legend and sets zero margins, so the pie fills its container.
     */
    private DefaultRenderer getRenderer() {
        // This is the renderer for the chart.

        DefaultRenderer mRenderer = new DefaultRenderer();

        // remove all labels and the legend from the chart.
        mRenderer.setShowLabels(false);
        mRenderer.setShowLegend(false);

        // set the margins around the chart.
        mRenderer.setMargins(new int[]{0, 0, 0, 0});
        return mRenderer;
    }

    /**
     * Called from the worker thread in renderData; both the list and the chart must be created on
     * the UI thread.
     */
    private void renderChartView(List<DashaDetail> currentDashaList, CategorySeries mSeries, DefaultRenderer mRenderer) {
        // Rendering the chart must be done on the UI thread.
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                setTableView(currentDashaList);
                // Creating the pie chart using the renderer and the dataset
                mChartView = ChartFactory.getPieChartView(context,
                        mSeries, mRenderer);

                // Enlarges the pie by 1.3 in each direction around the view's pivot, without
                // changing its layout size.
                mChartView.setScaleX(1.3f);
                mChartView.setScaleY(1.3f);
                // Each call adds another chart view to the container.
                chartContainer.addView(mChartView);

            }
        });
    }

    /**
     * Shows the same current-dasha entries as a vertical list through DoshaDetailsAdapter.
     */
    private void setTableView(List<DashaDetail> currentDashaList) {
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvDoshaDetails.setLayoutManager(llm);
        DoshaDetailsAdapter adapter = new DoshaDetailsAdapter(context, currentDashaList);
        rvDoshaDetails.setAdapter(adapter);
    }

    /**
     * Gives each cell zero width and weight 1, so the cells share the row's weightSum of 3
     * equally. Text is 17sp on tablets and 15sp otherwise; header cells (index 0) drop to 15sp or
     * 13sp, are centred vertically and use a fixed title height.
     */
    private void setParamsOfTextView(TextView txt, int index) {
        TableRow.LayoutParams tableParams = new TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT);
        tableParams.weight = 1;
        tableParams.gravity = Gravity.CENTER;
        txt.setLayoutParams(tableParams);

        txt.setPadding((int) UtilityClass.dp2px(context.getResources(), 14), (int) UtilityClass.dp2px(context.getResources(), 6), (int) UtilityClass.dp2px(context.getResources(), 14), (int) UtilityClass.dp2px(context.getResources(), 6));
        if (UtilityClass.ifItsTabLayout((Activity) context)){
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        }else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }
        txt.setTextColor(context.getResources().getColor(R.color.title_gray));
        if (index == 0) {
            if (UtilityClass.ifItsTabLayout((Activity) context)){
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }else {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            }
            txt.setGravity(Gravity.CENTER_VERTICAL);

            // This changes the params object already set on txt, so the new height still applies
            // when the view is laid out.
            tableParams.height = (int) context.getResources().getDimension(R.dimen.kun_table_title_height);
        }
    }


    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        // The progress bar is dismissed only inside this branch, after either success or failure.
        if (tag == API_RESPONSE_TAG && response != null) {
            try {
                // "success" must be present and true. Otherwise the server's "message" is shown as
                // a toast. Parsing exceptions are caught, and the progress bar is still dismissed.
                if (response.has("success") && response.getBoolean("success")) {
                    saveKundaliData(response);
                    renderData();
                }else {
                    UtilityClass.showToast(context,response.optString("message"));
                }
            }catch (Exception e){
e.printStackTrace();
            }
            ((KundaliPagerActivity)context).dismissProgressBar();

        }
    }

    @Override
    public void onError(VolleyError error, int tag) {
        ((KundaliPagerActivity)context).dismissProgressBar();
    }

    /**
     * Caches the parsed data under the tab's key, so getSelTabData finds it when renderData runs
     * next.
     */
    private void saveKundaliData(JSONObject response) {
        switch (tab.getKey()){
            case "vimshottari_dasha":
                ((KundaliPagerActivity) context).kundaliData.setVimshottariDasha(getParsedData(response));
                break;
            case "char_dasha":
                ((KundaliPagerActivity) context).kundaliData.setCharDasha(getParsedData(response));
                break;
            case "yogini_dasha":
                ((KundaliPagerActivity) context).kundaliData.setYoginiDasha(getParsedData(response));
                break;
        }
    }

    /**
     * Parses the "major" and "dashaList" arrays with Gson. If either is missing or malformed,
     * neither list is set, and renderData then shows the no-data text.
     */
    private MainDashaDao getParsedData(JSONObject response) {
        MainDashaDao tempData = new MainDashaDao();
        Gson gson = new GsonBuilder().create();
        try {
            Type dashtType = new TypeToken<List<DashaDetail>>() {}.getType();
            List<DashaDetail> majorDashaList = gson.fromJson(new JSONArray(response.optString("major")).toString(), dashtType);
            List<DashaDetail> currentDashaList = gson.fromJson(new JSONArray(response.optString("dashaList")).toString(), dashtType);
            // The header row goes first, so setMajorDashaView treats index 0 as the title row.
            majorDashaList.add(0, getTitleRow());

            tempData.setCurrentDasha(currentDashaList);
            tempData.setMajorDashaList(majorDashaList);
        }catch (JSONException e){
e.printStackTrace();
        }
        return  tempData;
    }

    /**
     * The header row is a DashaDetail, so its cells come from the same sorted fields as the data
     * rows.
     */
    private DashaDetail getTitleRow() {
        DashaDetail major = new DashaDetail();
        major.setA_name("PLANET");
        major.setB_startDate("START DATE");
        major.setC_endDate("END DATE");
        return major;
    }

    /**
     * These response kinds have no handling here; the request is made with JSON_TYPE_REQUEST.
     */
    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int responseStatusCode, int tag) {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }
}
