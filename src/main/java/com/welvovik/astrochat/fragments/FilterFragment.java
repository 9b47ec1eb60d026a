/*
 * Shows a dialog for choosing a sort order and a language filter. It starts with a fixed sort
 * radio group (popularity, name, years of experience). When online, it fetches filter options with
 * a GET request, and Gson maps the JSON reply onto a FilterModel. populateUI then builds radio
 * groups for languages, name sorts and experience ranges, pre-checking the buttons whose ids match
 * those the caller set before showing. Each pick records its id and display name in fields, a
 * Handler can cancel the fetch while it is unanswered, and dismissal is forwarded to an optional
 * listener.
 */
package com.welvovik.astrochat.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.models.ExpertiseModel;
import com.welvovik.astrochat.models.FilterModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterFragment extends DialogFragment implements VolleyResponseInterface, View.OnClickListener {

    private View rootView;
    /**
     * Request code that marks the filter fetch in the Volley callbacks and in handler messages.
     */
    private final int FILTER_TAG = 100;
    /**
     * Turns true once the filter fetch has answered, by a response or an error; the handler
     * cancels only while it is still false.
     */
    private boolean FILTER_STATUS = false;
    private ApplicationClass mInstance;
    private Handler mHandler;
    /**
     * Display names of the chosen sort and language, empty until a setter or a radio listener
     * fills them.
     */
    private String mSortFilter = "";
    private String mLanguageFilter = "";
    /**
     * mFilterCatId and mFilterSortId hold the language and sort ids the caller wants pre-checked;
     * populateUI reads them through getmFilterTechnicalId and getmSortTechnicalId.
     */
    private int mFilterCatId;
    private int mFilterSortId;
    private RadioGroup languageRadioGroup;
    private RadioGroup sortRadioGroup;
    private RadioGroup nameRadioGroup;
    private RadioGroup expGroup;
    private RadioGroup expChildGroup;

    private RadioGroup yearRadioGroup;
    private int mSortId;
    private String mCatId = "";
    private int mLanguageId;
    private Button refresh;
    private int mFilterTechnicalId;
    private int mSortTechnicalId;
    private RadioButton languageRadio;
    private RadioButton popularity;
    private RadioButton name;
    private RadioButton experience;
    private RelativeLayout minMaxLayout;
    DialogInterface.OnDismissListener dismissListener;
    LinearLayout expLayout, nameLayout, langLayout;

    /**
     * Returns mFilterCatId, the value stored by setmFilterTechnicalId, not the mFilterTechnicalId
     * field; populateUI compares each language id with it.
     */
    public int getmFilterTechnicalId() {
        return mFilterCatId;
    }

    public void setmFilterTechnicalId(int filter_id) {
        this.mFilterCatId = filter_id;
    }

    /**
     * Returns mFilterSortId as stored by setmSortTechnicalId; populateUI compares sort and
     * experience ids with it, so it must be set before the filter reply arrives to have any
     * effect.
     */
    public int getmSortTechnicalId() {
        return mFilterSortId;
    }

    public void setmSortTechnicalId(int filter_id) {
        this.mFilterSortId = filter_id;
    }

    public void setSortFilterName(String sortFilter) {
        this.mSortFilter = sortFilter;
    }

    public void setLangFilterName(String langFilter) {
        this.mLanguageFilter = langFilter;
    }

    public FilterFragment() {
        super();
    }

    public void setCatId(String mCatId) {
        this.mCatId = mCatId;
    }

    /**
     * The title feature has to be requested before the dialog gets its content view, which
     * DialogFragment sets only after this method returns. getDialog() is non-null only when the
     * fragment is shown as a dialog. The handler is built here on the main thread, so it runs on
     * the main looper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.filter_layout, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initializeHandler();
        initViews(rootView);
        mInstance = ApplicationClass.getInstance();
        return rootView;
    }

    /**
     * Asks the application singleton to cancel pending requests when the dialog leaves the
     * foreground, which can include an unanswered filter fetch.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    /**
     * After DialogFragment's own handling, passes the dismissal to the listener from
     * setOnDialogDismissListener, if one was set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDialogDismissListener(
            DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;

    }

    private void initViews(View view) {

        //initial id's for sort type: by popularity
        mSortId = 1;
        mSortTechnicalId = 1;

        sortRadioGroup = view.findViewById(R.id.sortGroup);

        langLayout = rootView.findViewById(R.id.languageLayout);
        nameLayout = rootView.findViewById(R.id.nameLayout);
        expLayout = rootView.findViewById(R.id.experienceLayout);
        languageRadio = rootView.findViewById(R.id.languageRadio);
        popularity = rootView.findViewById(R.id.popularity);
        name = rootView.findViewById(R.id.name);
        experience = rootView.findViewById(R.id.expyears);
        // Offline, only the fixed sort buttons exist and the name and year groups stay null, which
        // is why the listener below null-checks them.
        if (Constants.isConnected(getActivity()))
            getFilters();
        else
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        sortRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Popularity clears both sub-groups and hides their layouts. Name and
                        // experience reveal their own sub-layout and clear the other one. Sort ids
                        // change only when a sub-option is picked. Clearing a RadioGroup fires its
                        // listener with -1, which matches no case in the sub-group listeners, so
                        // stored values survive.
                        switch (checkedId) {
                            case R.id.popularity:
                                if (yearRadioGroup != null) {
                                    yearRadioGroup.clearCheck();
                                }
                                if (nameRadioGroup != null) {
                                    nameRadioGroup.clearCheck();
                                }
                                // mSortTechnicalId takes the popularity button's resource id here,
                                // while mSortId takes 1.
                                mSortTechnicalId = R.id.popularity;
                                mSortId = 1;
                                expLayout.setVisibility(View.GONE);
                                nameLayout.setVisibility(View.GONE);
                                mSortFilter = "Popularity";
                                break;
                            case R.id.name:
                                if (yearRadioGroup != null) {
                                    yearRadioGroup.clearCheck();
                                }
                                nameLayout.setVisibility(View.VISIBLE);
                                expLayout.setVisibility(View.GONE);
                                break;
                            case R.id.expyears:
                                if (nameRadioGroup != null) {
                                    nameRadioGroup.clearCheck();
                                }
                                expLayout.setVisibility(View.VISIBLE);
                                nameLayout.setVisibility(View.GONE);
                                break;
                        }
                    }
                });


    }

    private void getFilters() {
        // JSON GET request with no body; the reply comes back through onJsonResponse or onError
        // tagged FILTER_TAG.
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        String url = "https://api.stargazer.example/service/astrofilter?";
        volleyInvokeWebService.hitWebService(url, null, FILTER_TAG);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
            case FILTER_TAG:
                // Marking the fetch answered first stops the handler from cancelling it; the JSON
                // object is turned back into text and mapped by Gson onto FilterModel.
                FILTER_STATUS = true;
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                FilterModel filterModel = gson.fromJson(jsonObject.toString(), FilterModel.class);
                populateUI(filterModel);
        }
    }

    /**
     * Each non-null list in the model becomes a new RadioGroup added to its layout, with one
     * button per entry. Each button's view id is set to the entry's id, so checkedId in the
     * listeners equals the entry id. A null list leaves its layout empty and its group field null.
     */
    private void populateUI(final FilterModel model) {
        if (model != null) {
            if (model.getLanguage() != null) {
                languageRadioGroup = new RadioGroup(getActivity());
                LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                langLayout.addView(languageRadioGroup, linearParams1);
                for (ExpertiseModel modelLang : model.getLanguage()) {
                    RadioButton language = new RadioButton(getActivity());
                    language.setText(modelLang.getName());

                    // Matching buttons are checked before being added; the group takes over a
                    // checked child when it is added, and its listener is attached only after the
                    // loop, so presetting fires no listener.
                    if (modelLang.getId() == getmFilterTechnicalId()) {
                        mLanguageId = modelLang.getId();
                        mFilterTechnicalId = modelLang.getId();
                        language.setChecked(true);
                    }

                    language.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    language.setId(modelLang.getId());
                    languageRadioGroup.addView(language, linearParams1);

                }
                languageRadioGroup
                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group,
                                                         int checkedId) {
                                // The name is found by scanning for the entry with the checked id;
                                // if none matches, e.g. -1 after clearing, the previous name
                                // stays.
                                mFilterTechnicalId = mLanguageId = checkedId;
                                List<ExpertiseModel> languageModelList = model.getLanguage();
                                for (int j = 0; j < languageModelList.size(); j++) {
                                    if (languageModelList.get(j).getId() == checkedId) {
                                        mLanguageFilter = languageModelList.get(j).getName();
                                    }

                                }

                            }
                        });
            }

            if (model.getSort() != null) {

                nameRadioGroup = new RadioGroup(getActivity());
                LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                nameLayout.addView(nameRadioGroup, linearParams3);
                for (ExpertiseModel modelSort : model.getSort()) {
                    RadioButton sort = new RadioButton(getActivity());
                    sort.setText(modelSort.getName());

                    // A preset match also checks the outer name button, which fires the sort group
                    // listener and reveals the name layout.
                    if (getmSortTechnicalId() == modelSort.getId()) {
                        name.setChecked(true);
                        mSortId = modelSort.getId();
                        mSortTechnicalId = modelSort.getId();
                        sort.setChecked(true);
                    }

                    sort.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    sort.setId(modelSort.getId());
                    nameRadioGroup.addView(sort, linearParams3);

                }
                nameRadioGroup
                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group,
                                                         int checkedId) {
                                // Ids 2 and 3 map to the first and second sort entries. For
                                // example, checking id 3 sets both sort ids to 3 and mSortFilter
                                // to the second entry's name. Any other id, including -1 from
                                // clearCheck, changes nothing. The sort list needs at least two
                                // entries.
                                switch (checkedId) {
                                    case 2:
                                        mSortTechnicalId = 2;
                                        mSortId = 2;
                                        mSortFilter = model.getSort().get(0).getName();
                                        break;

                                    case 3:
                                        mSortTechnicalId = 3;
                                        mSortId = 3;
                                        mSortFilter = model.getSort().get(1).getName();
                                        break;
                                }

                            }
                        });

            }

            if (model.getYearsOfExperience() != null) {

                yearRadioGroup = new RadioGroup(getActivity());
                LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                expLayout.addView(yearRadioGroup, linearParams3);


                for (ExpertiseModel modelExp2 : model.getYearsOfExperience()) {
                    RadioButton experienc = new RadioButton(getActivity());
                    experienc.setText(modelExp2.getName());

                    // Checking the outer experience button makes the sort listener show the
                    // experience layout and clear the name group, whose listener then gets -1 and
                    // leaves the sort values alone.
                    if (modelExp2.getId() == getmSortTechnicalId()) {
                        experience.setChecked(true);
                        mSortId = modelExp2.getId();
                        mSortTechnicalId = modelExp2.getId();
                        experienc.setChecked(true);
                    }

                    experienc.setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.white));
                    experienc.setId(modelExp2.getId());
                    yearRadioGroup.addView(experienc, linearParams3);
                }
                yearRadioGroup
                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group,
                                                         int checkedId) {
                                // Ids 4 and 5 pick the names of the first and second experience
                                // entries the same way; the list needs at least two entries.
                                switch (checkedId) {
                                    case 4:
                                        mSortTechnicalId = 4;
                                        mSortId = 4;
                                        mSortFilter = model.getYearsOfExperience().get(0).getName();
                                        break;

                                    case 5:
                                        mSortTechnicalId = 5;
                                        mSortId = 5;
                                        mSortFilter = model.getYearsOfExperience().get(1).getName();
                                        break;
                                }

                            }
                        });

            }

        }
    }

    @Override
    public void onDestroy() {

        if (!mSortFilter.equalsIgnoreCase("") || !mLanguageFilter.equalsIgnoreCase("")) {
            if (mSortFilter.equalsIgnoreCase("") || mLanguageFilter.equalsIgnoreCase("")) {
                if (mSortFilter.equalsIgnoreCase("")) {

                } else {

                }
            }
        } else {

        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        // An error also counts as an answer, so the handler stops trying to cancel the fetch.
        switch (requestCode) {
            case FILTER_TAG:
                FILTER_STATUS = true;
                break;
        }

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }

    private void initializeHandler() {
        // Each message carries its request tag in its bundle under "tag". For FILTER_TAG the
        // filter request is cancelled only while no response or error has arrived and mInstance is
        // set. Other tags are ignored.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int tag = bundle.getInt("tag");
                        switch (tag) {

                            case FILTER_TAG:
                                if (!FILTER_STATUS) {
                                    if (mInstance != null)
                                        mInstance.cancelPendingRequests(tag);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
    }
}
