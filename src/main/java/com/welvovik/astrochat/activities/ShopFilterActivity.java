/*
 * Lets the user pick shop filters and a sort order, then returns the choice as JSON to the calling
 * screen. The filter list JSON from the intent is parsed into the static filterData map, where
 * each group maps to its selectable keys, and a sort group is added at the end. A main list shows
 * the groups, and clickOnMainFilterItem, called from outside this class, loads one group's keys
 * into the sub list. Because filterData and the button fields are static, selections outlive a
 * single instance of this screen until they are cleared or the map is rebuilt. Apply walks the map
 * and sends the selected ids back with result code 111.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.adapters.ShopMainFilterAdapter;
import com.welvovik.astrochat.adapters.ShopSubFilterAdapter;
import com.welvovik.astrochat.models.FilterModelNew;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFilterActivity extends AppCompatActivity {
    /**
     * Groups in insertion order, each mapped to its keys; the keys hold the selection state that
     * Apply reads. Being static, it survives between openings, so resetFilterScreen parses the
     * intent JSON only while this is null.
     */
    public static LinkedHashMap<FilterModelNew, ArrayList<FilterModelNew>> filterData;
    private ArrayList<FilterModelNew> subFilterModels;
    private RecyclerView subShopFilterList;
    private FilterModelNew mainFilterItem;
    private ShopMainFilterAdapter shopMainFilterAdapter;
    private int selFilterIndex;
    /**
     * An id this class gives to the sort group it appends in populateFilterHashMap; code
     * throughout checks it to treat sorting apart from real filter groups.
     */
    public static final int SORT_FILTER_ID=111111;
    private String filterListData;
    public static Button btnSubFilterClear;
    public  static Button btnApplyFilter, btnClearAllFilter;
    /**
     * While false, tapping the sort group first asks for confirmation in showConfirmationPopup;
     * the clear actions set it back to true.
     */
    public static boolean filterAlradyApplied= true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_filter);
        final String filterName = getIntent().getStringExtra("filterName");
        // Compared against filter and subfilter ids in getFilterDataList rather than list
        // positions, so a matching id starts out selected; -1 when the extra is absent.
        selFilterIndex = getIntent().getIntExtra("selFilterIndex", -1);
        filterListData = getIntent().getStringExtra("filterListData");
        subShopFilterList = findViewById(R.id.list_filter_sub);
        btnSubFilterClear = findViewById(R.id.btn_clear_sub_filter);
        btnApplyFilter = findViewById(R.id.btn_apply_filter);
        btnClearAllFilter = findViewById(R.id.btn_clear_filter);

        if (ConstantMsg.SCREENSHOT_DISABLE) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
            // preview.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        resetFilterScreen(filterListData, filterName);

        btnClearAllFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the map makes resetFilterScreen reparse the intent JSON, which throws
                // away every selection; selFilterIndex is reset first so the intent's preselected
                // id is not marked again.
                filterData = null;
                selFilterIndex = -1;
                filterAlradyApplied = true;
                resetFilterScreen(filterListData, filterName);
                UtilityClass.showToast(ShopFilterActivity.this,"Filter cleared");
            }
        });
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing has been parsed, so there is nothing to return and the screen stays
                // open.
                if(filterData == null)
                    return;
                Iterator iterator = filterData.entrySet().iterator();
                // Stays 0 unless a sort option is selected; if several are, the last one in list
                // order wins.
                int sortId = 0;
                JSONObject jsonObject = new JSONObject();
                try {

                    JSONArray jsonArray = new JSONArray();
                    while (iterator.hasNext()) {
                        JSONObject filterObject = new JSONObject();
                        Map.Entry mapElement = (Map.Entry) iterator.next();
                        JSONObject filterId = new JSONObject();
                        FilterModelNew parentItem = (FilterModelNew) mapElement.getKey();
                        filterId.put("id", parentItem.getId());
                        filterObject.put("filter", filterId);

                        ArrayList<FilterModelNew> arrayList = (ArrayList<FilterModelNew>) mapElement.getValue();
                        JSONArray filtersArray = new JSONArray();
                        for (FilterModelNew subItem : arrayList) {
                            if(subItem.isSelected()){
                                // The sort group only supplies sortId and is never added to
                                // filterArray.
                                if(parentItem.getId() == SORT_FILTER_ID) {
                                    sortId = subItem.getId();
                                }else{
                                    // Selected children are written before their parent key. For
                                    // example, key 12 with children 30 and 31 selected gives
                                    // filterKeys [{id:30},{id:31},{id:12}].
                                    for(FilterModelNew childItem:subItem.getSubCategories()){
                                        if(childItem.isSelected()){
                                            JSONObject subfilterId = new JSONObject();
                                            subfilterId.put("id", childItem.getId());
                                            filtersArray.put(subfilterId);
                                        }
                                    }
                                    JSONObject subfilterId = new JSONObject();
                                    subfilterId.put("id", subItem.getId());
                                    filtersArray.put(subfilterId);
                                }
                            }
                        }

                        filterObject.put("filterKeys", filtersArray);
                        // Filter groups with nothing selected are still added, with an empty
                        // filterKeys array.
                        if(parentItem.getId() != SORT_FILTER_ID)
                            jsonArray.put(filterObject);
                    }

                    jsonObject.put("userId", Constants.getUserInfo(ShopFilterActivity.this));
                    // 0 means no sort option was chosen, so an empty string is sent instead of a
                    // number.
                    jsonObject.put("sortId", sortId == 0 ? "" : sortId);

                    jsonObject.put("filterArray", jsonArray);

                } catch (JSONException e) {
                    // On a JSON error the partly built object is still returned below.
                    e.printStackTrace();
                }
                GoogleTracker.getInstance(ShopFilterActivity.this).sendEvent("Astro Filter Screen", "Astro Filter Applied", "Astro Filter Applied");
                FirebaseTracker.getInstance(ShopFilterActivity.this).sendEvent("Astro Filter Screen", "Astro Filter Applied");
                // The caller receives {userId, sortId, filterArray:[{filter:{id},
                // filterKeys:[{id}...]}]} under the extra selectedFilterData with result code 111.
                setResult(111, new Intent().putExtra("selectedFilterData", jsonObject.toString()));
                finish();
            }
        });

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish so the closing screen slides down instead of using the default
                // transition.
                overridePendingTransition(0, R.anim.slide_down);
            }
        });
        btnSubFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clears the group currently open in the sub list. It assumes
                // clickOnMainFilterItem has run, since subFilterModels is null until then.
                for(FilterModelNew subItem:subFilterModels){
                        subItem.setSelected(false);
                        for(FilterModelNew childItem:subItem.getSubCategories()){
                            childItem.setSelected(false);
                        }
                    }
                // A new adapter is set so the sub list redraws the cleared state.
                ShopSubFilterAdapter shopSubFilterAdapter = new ShopSubFilterAdapter(ShopFilterActivity.this, shopMainFilterAdapter, mainFilterItem, subFilterModels, mainFilterItem.isMultipleSelect(),mainFilterItem.getId() == SORT_FILTER_ID);
                subShopFilterList.setAdapter(shopSubFilterAdapter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static buttons are cleared only if they still point at this instance's views, so a
        // newer instance that has replaced them keeps its own references.
        if (btnSubFilterClear == findViewById(R.id.btn_clear_sub_filter)) {
            btnSubFilterClear = null;
            btnApplyFilter = null;
            btnClearAllFilter = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the main list from the current map; an existing map is reused, so earlier
     * selections show again.
     */
    private void resetFilterScreen(String filterListData, String filterName) {
        if (filterData == null) {
            filterData = populateFilterHashMap(filterListData);

        }
        ListView mainFilterList = findViewById(R.id.list_filter_main);
        shopMainFilterAdapter = new ShopMainFilterAdapter(this,
                getMainFilters(), filterName
        );
        mainFilterList.setAdapter(shopMainFilterAdapter);
    }

    /**
     * The item comes from the adapter's list, which holds copies made by getMainFilters, so the
     * map lookup finds a list only as far as FilterModelNew's equality treats a copy like the
     * original key.
     */
    public void clickOnMainFilterItem(int filterItem) {
        mainFilterItem = shopMainFilterAdapter.getItem(filterItem);
        subFilterModels = filterData.get(mainFilterItem);
        if(!filterAlradyApplied && mainFilterItem.getId() == SORT_FILTER_ID){
            showConfirmationPopup(filterItem);
        }else{
            openSubmenu(filterItem);
        }
    }

    private void openSubmenu(int filterItem){
        if(filterData == null)
            return;
        // The layout manager is set here rather than in onCreate, so the sub list has none until a
        // group is first opened.
        subShopFilterList.setLayoutManager(
                new LinearLayoutManager(ShopFilterActivity.this,
                        LinearLayoutManager.VERTICAL,
                        false));
        ShopSubFilterAdapter shopSubFilterAdapter = new ShopSubFilterAdapter(this, shopMainFilterAdapter, mainFilterItem, subFilterModels, mainFilterItem.isMultipleSelect(),mainFilterItem.getId() == SORT_FILTER_ID);
        subShopFilterList.setAdapter(shopSubFilterAdapter);
        // The sort group hides apply and both clear buttons.
        if(mainFilterItem.getId() == SORT_FILTER_ID){
                btnApplyFilter.setVisibility(View.GONE);
                btnClearAllFilter.setVisibility(View.GONE);
                btnSubFilterClear.setVisibility(View.GONE);
            }else{
                btnApplyFilter.setVisibility(View.VISIBLE);
                btnClearAllFilter.setVisibility(View.VISIBLE);
                btnSubFilterClear.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Shown when the sort group is tapped while filterAlradyApplied is false. Yes keeps the
     * current filter picks and opens the sort options.
     */
    private void showConfirmationPopup(final int itemIndex) {
        final Dialog dialog = new Dialog(ShopFilterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_delete_product_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        TextView btnRemove = (TextView) dialog.findViewById(R.id.btn_remove);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_message);
        TextView txtHeader = (TextView) dialog.findViewById(R.id.txt_header);
        txtHeader.setText("Alert");
        txtMessage.setText("Do you want to apply selected filters with sorting");
        btnRemove.setText(R.string.yes);
        btnCancel.setText("No");
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openSubmenu(itemIndex);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No throws away all selections, reparses the intent data and rebuilds the main
                // list with "Sort by" as the filter name, without opening a sub list.
                filterData = null;
                filterAlradyApplied = true;
                resetFilterScreen(filterListData, "Sort by");
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Copies each group in map order, so the sort group comes last. The final argument to each
     * copy is whether any of its keys is selected.
     */
    private ArrayList<FilterModelNew> getMainFilters() {
        if(filterData == null)
            return new ArrayList<>();

        ArrayList<FilterModelNew> filtersData = new ArrayList<>();
        for(Object obj : filterData.keySet().toArray()) {
            if(obj instanceof FilterModelNew) {
                FilterModelNew m = (FilterModelNew) obj;
                filtersData.add(
                        new FilterModelNew(m.getId(),
                                m.getName(),
                                m.getImage(),
                                m.getSubCategories(),
                                m.isMultipleSelect(),
                                ifSelected(m))
                );
            }
        }
        return filtersData;
    }

    private boolean ifSelected(FilterModelNew m) {
        // Checks only the group's direct keys, not their children; a selected child also marks its
        // parent key in getFilterDataList.
        ArrayList<FilterModelNew> list = filterData.get(m);
        for(FilterModelNew i : list) {
            if(i.isSelected())
                return true;
        }
        return false;
    }

    /**
     * Expects an object with a "filters" array of {filter:{id,name,multipleSelect},
     * filterKeys:[...]} and a "sortCategories" array. A JSONException stops parsing and returns
     * what was built so far, so the sort group is missing if the error comes first.
     */
    public LinkedHashMap<FilterModelNew, ArrayList<FilterModelNew>> populateFilterHashMap(String filterListData) {
        LinkedHashMap<FilterModelNew, ArrayList<FilterModelNew>> data = new LinkedHashMap<>();
        try {

            JSONObject jsonObject = new JSONObject(filterListData);
            JSONArray filters = jsonObject.getJSONArray("filters");
            for (int i = 0; i < filters.length(); i++) {
                JSONObject filterJson = filters.getJSONObject(i);
                JSONObject jsonFilter = filterJson.getJSONObject("filter");
                ArrayList<FilterModelNew> arrayList = getFilterDataList(filterJson);
                // Whether any key in the group starts selected is passed as the fourth argument.
                FilterModelNew filterModel = new FilterModelNew(jsonFilter.optInt("id"), jsonFilter.optString("name"),
                        jsonFilter.optBoolean("multipleSelect"), isSubItemSelected(arrayList), false);
                data.put(filterModel, arrayList);
            }

            FilterModelNew filterModel = new FilterModelNew(SORT_FILTER_ID, "Sort by", false, false, false);
            // The same string is parsed a second time to read the sort options.
            data.put(filterModel, getSortingDataList(new JSONObject(filterListData).getJSONArray("sortCategories")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Keys missing an id get 0 from optInt. If an entry is not a JSONObject, the cast throws
     * ClassCastException, which the catch does not handle.
     */
    private ArrayList<FilterModelNew> getFilterDataList(JSONObject json) {
        ArrayList<FilterModelNew> filterList = new ArrayList<>();
        try {
             JSONArray jsonArray = json.getJSONArray("filterKeys");


            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject filterObject = (JSONObject) jsonArray.get(i);
                JSONArray subFilterJsonArray = filterObject.optJSONArray("subFilters");
                FilterModelNew filterModel = null;
                Log.d("json-1", String.valueOf(filterObject));
                ArrayList<FilterModelNew> subFilterList = new ArrayList<>();
                if (subFilterJsonArray != null && subFilterJsonArray.length() > 0) {

                    for (int j = 0; j < subFilterJsonArray.length(); j++) {
                        JSONObject subfilterObject = (JSONObject) subFilterJsonArray.get(j);
                        // A subfilter starts selected when its id equals selFilterIndex, e.g. 42;
                        // its parent key is then marked too through isSubItemSelected.
                        subFilterList.add(new FilterModelNew(subfilterObject.optInt("id"),
                                subfilterObject.optString("name"), subfilterObject.optString("imageurl"), null, false
                                , subfilterObject.optInt("id") == selFilterIndex));
                    }
                }
                // A key is selected if its own id matches selFilterIndex or any of its subfilters
                // is selected.
                filterModel = new FilterModelNew(filterObject.optInt("id"), filterObject.optString("name"), filterObject.optString("imageurl"), subFilterList, false, (filterObject.optInt("id") == selFilterIndex) || isSubItemSelected(subFilterList));
                filterList.add(filterModel);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filterList;
    }

    private boolean isSubItemSelected(ArrayList<FilterModelNew> subFilterList) {

        for (FilterModelNew models : subFilterList) {
            if (models.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<FilterModelNew> getSortingDataList(JSONArray jsonArray) {

        ArrayList<FilterModelNew> sortList = new ArrayList<>();
        // An empty or null array gives an empty list, which leaves the sort group with no options.
        if(jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject sortObj = (JSONObject) jsonArray.get(i);
                    FilterModelNew filterModel = new FilterModelNew(sortObj.optInt("id"),
                            sortObj.optString("name"), sortObj.optString("imageurl"), null, false
                            , i == 0);
                    sortList.add(filterModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sortList;
    }
}
