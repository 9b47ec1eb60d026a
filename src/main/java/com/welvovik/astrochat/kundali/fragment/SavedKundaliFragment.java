/*
 * Shows the kundali entries saved on the device, read from the private file kundali_data.txt. Each
 * resume starts a background task that parses the file with Gson into kundaliDataList. On the main
 * thread it then builds one KundaliListItem per entry and attaches a SavedKundaliListAdapter, or
 * shows the empty-state text. The public methods editKundali, deleteKundali and fetchKundaliData
 * take a kundali id and find it in the two shared lists. Web requests pass this fragment as the
 * callback, and the responses only hide the progress bar.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.kundali.adapter.SavedKundaliListAdapter;
import com.welvovik.astrochat.kundali.dao.KundaliData;
import com.welvovik.astrochat.kundali.dao.KundaliListItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedKundaliFragment extends Fragment implements VolleyResponseInterface {

    /**
     * Tags sent with each web request; they come back as requestID in the response callbacks.
     */
    private static final int GET_SAVED_KUNDALI_LIST_TAG = 10001, DELETE_KUNDALI_TAG = 10002, FETCH_KUNDALI_DETAILS_TAG = 10003;
    /**
     * Number of chars read per pass; a 250-char file is read in passes of 100, 100 and 50.
     */
    private static final int READ_BLOCK_SIZE = 100;
    private RecyclerView rvSavedKundaliList;
    /**
     * Display rows, rebuilt in the same order as kundaliDataList; it is cleared and refilled in
     * place rather than reassigned, because the adapter was given this instance.
     */
    private List<KundaliListItem> savedKundaliList = new ArrayList<>();
    private SavedKundaliListAdapter kundaliListAdapter;
    private ProgressBar progressBar;
    /**
     * Replaced on every background load and may be null afterwards, which onPostExecute treats the
     * same as an empty list.
     */
    private List<KundaliData> kundaliDataList;
    TextView text_no_kundali;

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.saved_kundali, container, false);

        GoogleTracker.getInstance(getActivity()).sendScreenView("Saved Kundali Screen");
        FirebaseTracker.getInstance(getActivity()).sendScreenView("Saved Kundali Screen");

        initializeViewsAndListeners(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from disk on every resume, so changes made on other screens show up. A new task
        // is created each time because an AsyncTask instance can be executed only once.
        new AsyncTaskExample().execute();
    }

    private void initializeViewsAndListeners(View v) {
        rvSavedKundaliList = (RecyclerView) v.findViewById(R.id.saved_kundali_list);
        progressBar = v.findViewById(R.id.progressBar);
        text_no_kundali = v.findViewById(R.id.text_no_kundali);
    }

    private void prepareKundaliListData() {
        // Clearing first keeps repeated resumes from adding each entry again.
        savedKundaliList.clear();

        for (KundaliData kd : kundaliDataList) {
            savedKundaliList.add(new KundaliListItem(kd));
        }
    }

    /**
     * Joins the whole file from READ_BLOCK_SIZE chunks until read returns -1 at the end. Any
     * exception, such as the file not existing yet, is printed and turned into an empty string.
     */
    public String getDataFromDisk() {
        try {
            FileInputStream fis = getContext().openFileInput("kundali_data.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = isr.read(inputBuffer)) > 0) {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
            }
            isr.close();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private void populateSavedKundali() {
        //Setup vertical layout manager for the saved kundali list.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvSavedKundaliList.setLayoutManager(layoutManager);

        // The adapter gets this fragment and both lists, so edits and deletes made through it act
        // on the same data this fragment holds.
        kundaliListAdapter = new SavedKundaliListAdapter(SavedKundaliFragment.this, getActivity(), savedKundaliList, kundaliDataList);
        rvSavedKundaliList.setAdapter(kundaliListAdapter);
    }

    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE stops touches reaching the whole window. It stays in effect until
     * clearTouchableFlag runs, so each call needs a matching clear.
     */
    private void setNotTouchableFlag() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void clearTouchableFlag() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void fetchSavedKundaliList() {
        // With no connection nothing is sent and the progress bar stays hidden. Otherwise the bar
        // is shown here and hidden in onJsonResponse or onError.
        if(Constants.isConnected(getActivity())) {
            showProgressBar();
            VolleyInvokeWebService invokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            invokeWebService.hitHeaderService("https://api.service.example/app/get_prev_saved_kundali?userId=" + Constants.getUserInfo(getActivity()), null, GET_SAVED_KUNDALI_LIST_TAG);
        }
    }

    public void fetchKundaliData(String id) {
        if(Constants.isConnected(getActivity())) {
            showProgressBar();
            VolleyInvokeWebService invokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            invokeWebService.hitHeaderService("https://api.service.example/app/locationList?kundaliId=" + id, null, FETCH_KUNDALI_DETAILS_TAG);
        }
    }

    /**
     * Parses the stored request parameters of the matching entry and hands them to the host
     * KundaliActivity to refill its input fields. The id must be in kundaliDataList, the fragment
     * must be attached (requireNonNull throws otherwise) and the host must be a KundaliActivity.
     */
    public void editKundali(String id) {
        try {
            JSONObject object = new JSONObject(kundaliDataList.get(getIndexOfkunData(id)).getRequestParam());
            ((KundaliActivity) Objects.requireNonNull(getActivity())).setDatatoTextBox(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the id up separately in each list, because the two lists are searched by different
     * getters. The row is removed and the view refreshed first, then the remaining data is written
     * back to disk as JSON. The id must be present in both lists, since remove(-1) throws.
     */
    public void deleteKundali(String id) {
        savedKundaliList.remove(getIndexOfKunItem(id));
        kundaliListAdapter.notifyDataSetChanged();

        kundaliDataList.remove(getIndexOfkunData(id));
        Gson gson = new GsonBuilder().create();
        saveDataToDisk(gson.toJson(kundaliDataList));
    }

    /**
     * Linear search by id; returns -1 when no row matches.
     */
    private int getIndexOfKunItem(String id) {
        for (int i = 0; i < savedKundaliList.size(); i++) {
            if(savedKundaliList.get(i).getKundaliId().equals(id)) {
                return i;
            }
        }

        return -1;
    }

    private int getIndexOfkunData(String id) {
        for (int i = 0; i < kundaliDataList.size(); i++) {
            if(kundaliDataList.get(i).getListItem().getKundaliId().equals(id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * MODE_PRIVATE replaces the whole file, so the text must be the full remaining list. The toast
     * is shown only if the write succeeds; failures are printed and swallowed.
     */
    public void saveDataToDisk(String text) {
        try {
            FileOutputStream fos = getContext().openFileOutput("kundali_data.txt", Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.write(text);
            writer.close();

            Toast.makeText(getContext(), "Kundali deleted successfully!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error, int requestID) {
        // Only hides the progress bar; requestID is not checked.
        dismissProgressBar();
    }

    @Override
    public void onStringResponse(String response, int requestID) {
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestID) {

        // This callback and onError are the ones that hide the progress bar.
        dismissProgressBar();
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestID) {

    }

    @Override
    public void onStatusCodeResponse(int response, int requestID) {

    }

    /**
     * Parsing runs off the main thread, and the views are touched only in onPostExecute.
     * doInBackground assigns the shared field directly, so onPostExecute reads that field instead
     * of its parameter.
     */
    private class AsyncTaskExample extends AsyncTask<String, String, List<KundaliData>> {
        @Override
        protected List<KundaliData> doInBackground(String... params) {
            // The TypeToken keeps the generic element type, so Gson builds KundaliData objects
            // rather than maps.
            Type type = new TypeToken<List<KundaliData>>() {}.getType();
            kundaliDataList = new GsonBuilder().create().fromJson(getDataFromDisk(), type);

            return kundaliDataList;
        }

        @Override
        protected void onPostExecute(List<KundaliData> s) {
            super.onPostExecute(s);

            // The empty text is shown for a null or zero-size result. Otherwise the rows are
            // rebuilt and a new adapter is attached.
            if(kundaliDataList != null && kundaliDataList.size() > 0) {
                text_no_kundali.setVisibility(View.GONE);
                prepareKundaliListData();
                populateSavedKundali();
            }
            else{
                text_no_kundali.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
