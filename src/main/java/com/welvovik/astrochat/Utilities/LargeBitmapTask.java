/*
 * Opens a full-screen image view from an AsyncTask. doInBackground does no work and returns an
 * empty string, so the real step runs in onPostExecute on the UI thread. The constructor chosen
 * picks the path: a single url with an id and a flag, or a yantra image list with a starting
 * position.
 */
package com.welvovik.astrochat.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class LargeBitmapTask extends AsyncTask<String, String, String> {

    String url;
    int id;
    Activity activity;
    boolean flag;
    boolean fromYantra=false;
    private ArrayList<String> imgUrls = new ArrayList<>();
    private int position;

    public LargeBitmapTask(Activity activity, String url, int id,boolean flag) {
        this.activity = activity;
        this.url = url;
        this.id = id;
        this.flag=flag;
    }


    public LargeBitmapTask(FragmentActivity yantraFullImage, ArrayList<String> imgUrls, int position) {
        this.activity = yantraFullImage;
        this.imgUrls = imgUrls;
        this.position = position;
        this.fromYantra = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String status) {
        super.onPostExecute(status);

        // fromYantra is set only by the list constructor, so the single-image constructor always
        // takes the openLargeImage path.
        if(fromYantra) {
            UtilityClass.openYantraLargeImage(activity, imgUrls, position);
        }else {
            UtilityClass.openLargeImage(activity, url, id,flag);
        }
        // Clears FLAG_NOT_TOUCHABLE so the window accepts touches; this step is skipped when the
        // activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return "";
    }
}
