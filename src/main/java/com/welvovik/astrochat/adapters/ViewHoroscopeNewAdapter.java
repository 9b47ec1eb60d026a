/*
 * Binds a list of daily horoscope cards, each with a sign image, an English name, a date range
 * taken by row position from two string-array resources, the horoscope text and a list-mode video
 * player. Hindi text is preferred over English, and long text gets a Read More/Read Less toggle
 * whose starting state depends on whether the card shows media. Every bind installs the player
 * library's static user-action listener. Its start-icon event takes the played row's id from the
 * player, stores it in horoscopeId, posts a view count with it and sends analytics. The date
 * arrays are loaded in onCreateViewHolder, which must run before onBindViewHolder reads them.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.ViewHoroscopeNewActivity;
import com.welvovik.astrochat.models.HoroscopeModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewHoroscopeNewAdapter extends RecyclerView.Adapter<ViewHoroscopeNewAdapter.ViewHolder> {

    private Context context;
    private List<HoroscopeModel> horoscopeList;
    private LayoutInflater mInflater;
    /**
     * Filled from resources on each onCreateViewHolder call and indexed by adapter position, so
     * the list must not hold more rows than this array has entries.
     */
    public String nTextArrayStartDate[];
    /**
     * Shared by bind and the player listener: each bind overwrites it with the bound row's id. A
     * start click overwrites it again with the played row's id just before getPayload reads it.
     */
    private String horoscopeId;
    public String nTextArrayEndDate[];
    private final int POST_VIDEO_PLAYED_TIMMING = 1001;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)     //  Display Stub Image
            .showImageOnFail(R.drawable.no_product_frame)        //  If Empty image found
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The context must be non-null, because getSystemService is called on it. It must also be a
     * ViewHoroscopeNewActivity, because setCardHeight casts it.
     */
    public ViewHoroscopeNewAdapter(Context context, List<HoroscopeModel> horoscopeList) {
        this.context = context;
        this.horoscopeList = horoscopeList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public ViewHoroscopeNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_video_horoscope_new, parent, false);
        nTextArrayStartDate = context.getResources().getStringArray(R.array.gridItemStart_date);
        nTextArrayEndDate = context.getResources().getStringArray(R.array.gridItemEnd_date);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HoroscopeModel model = horoscopeList.get(position);
        horoscopeId = model.getId();
        // Both calls are static and apply to the player library as a whole; each bind replaces the
        // previously installed listener with an equivalent one.
        JZVideoPlayer.setVideoImageDisplayType(0);
        JZVideoPlayer.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                Log.v("blogEvent", String.valueOf(type));
                // Only the start-icon click sends analytics and the view count. It, the pause and resume
                // clicks and types 2 and 6 may also drop the network receiver.
                if (type == JZUserAction.ON_CLICK_START_ICON) {
                    // objects[0] is the extra object passed to setUp in renderCardContent, which
                    // is the model id, so the count goes to the row that was played rather than
                    // the one bound last.
                    horoscopeId = String.valueOf(objects[0]);
                    hitApiOfVideoCount();
                    GoogleTracker.getInstance(context).sendEvent("ViewHoroscope Screen", "Horoscope Played", "Horoscope Played");
                    FirebaseTracker.getInstance(context).sendEvent("ViewHoroscope Screen", "Horoscope Played");
                }
                if (type == JZUserAction.ON_CLICK_START_ICON
                        || type == 2
                        || type == JZUserAction.ON_CLICK_PAUSE
                        || type == JZUserAction.ON_CLICK_RESUME
                        || type == 6) {
                    // Reads the state of whichever player the library tracks as current; the
                    // receiver is unregistered only when that state is pause or 1.
                    int currentState = JZVideoPlayerManager.getCurrentJzvd().currentState;
                    if (currentState == JZVideoPlayer.CURRENT_STATE_PAUSE
                            || currentState == 1) {
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered, so a repeat after the first unregister is caught here
                        // and only logged.
                        try {
                            context.unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }
            }
        });

        setCardHeight(holder);
        imageLoader.displayImage(model.getImgUrl(), holder.horoImage, options);
        holder.mHoroscopeName.setText(model.getNameEnglish());
        // Example: position 2 shows element 2 of each array, joined with " - ".
        holder.mDateRange.setText(nTextArrayStartDate[position] + " - " + nTextArrayEndDate[position]);
        holder.mHoroscopeDate.setText(model.getDate());

        String hindiText = model.getTextHindi();
        String EngText = model.getTextEnglish();
        String mToShowText;
        // A null or empty Hindi text falls back to English, which is used as is even when null.
        if (hindiText != null && !hindiText.isEmpty()) {
            mToShowText = hindiText;
        } else {
            mToShowText = EngText;
        }

        holder.articleDes.setText(mToShowText);

        // The limit counts characters, not lines. At 151 characters the toggle shows; at 150 it is
        // hidden and up to 40 lines are allowed, so the full text shows.
        holder.readMoreVisibility = holder.articleDes.getText().length() > 150;
        if (holder.readMoreVisibility) {
            holder.readMore.setVisibility(View.VISIBLE);
        } else {
            holder.readMore.setVisibility(View.GONE);
            holder.articleDes.setMaxLines(40);
        }

        // The placeholder appears only when both URLs are null and no text was set; empty-string
        // URLs do not qualify.
        if ((model.getVideoUrl() == null) && (model.getThumbnailUrl() == null) && holder.articleDes.getText().toString().isEmpty()) {
            holder.articleDes.setText("No horoscope available");
        }

        // Must be set before renderCardContent, because its performClick calls run this listener
        // to set the starting collapsed or expanded state.
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleReadMore(holder, position);
            }
        });

        renderCardContent(holder, model);
    }

    /**
     * Chooses one of three media cases: a video URL sets up a playable player through the caching
     * proxy, a thumbnail alone shows a still player without video, and neither hides the player.
     * Only long text is touched, and the label set before each performClick decides what
     * handleReadMore does.
     */
    private void renderCardContent(ViewHolder holder, HoroscopeModel model) {
        HttpProxyCacheServer proxy = ApplicationClass.getProxy(context);
        if ((model.getVideoUrl() != null) && (!model.getVideoUrl().isEmpty())) {
            // The proxy URL lets the player stream through the local cache; model.getId() is the
            // extra object the user-action listener later receives as objects[0].
            holder.jzVideoPlayerStandard.setUp(proxy.getProxyUrl(model.getVideoUrl()), JZVideoPlayer.SCREEN_WINDOW_LIST, model.getId());
            imageLoader.displayImage(model.getThumbnailUrl(), holder.jzVideoPlayerStandard.thumbImageView, options);
            holder.jzVideoPlayerStandard.setVisibility(View.VISIBLE);
            holder.jzVideoPlayerStandard.startButton.setVisibility(View.VISIBLE);
            if (holder.readMoreVisibility) {
                // Trace: the label is set to Read Less, then performClick runs handleReadMore. It
                // sees Read Less, collapses the text to 2 lines with an ellipsis and sets Read
                // More, so cards with media start collapsed.
                holder.readMore.setText("Read Less");
                holder.readMore.performClick();
            }
        } else {
            // Clearing the tag and calling setUpWithoutVideo resets a recycled holder that may
            // have shown a video for an earlier row.
            holder.jzVideoPlayerStandard.thumbImageView.setTag(null);
            holder.jzVideoPlayerStandard.setUpWithoutVideo();
            if ((model.getThumbnailUrl() != null) && !model.getThumbnailUrl().isEmpty()) {
                holder.jzVideoPlayerStandard.setVisibility(View.VISIBLE);
                imageLoader.displayImage(model.getThumbnailUrl(), holder.jzVideoPlayerStandard.thumbImageView, options);
                if (holder.readMoreVisibility) {
                    holder.readMore.setText("Read Less");
                    holder.readMore.performClick();
                }
            } else {
                holder.jzVideoPlayerStandard.setVisibility(View.GONE);
                if (holder.readMoreVisibility) {
                    // Trace: with Read More as the label, handleReadMore expands the text to 40
                    // lines and sets Read Less, so text-only cards start expanded.
                    holder.readMore.setText("Read More");
                    holder.readMore.performClick();
                }
            }
        }
    }

    /**
     * Toggles on the current label, compared case-insensitively; any label other than Read Less,
     * including the layout's initial label, expands.
     */
    private void handleReadMore(ViewHolder holder, int position) {
        if ("Read Less".equalsIgnoreCase(holder.readMore.getText().toString())) {
            holder.articleDes.setMaxLines(2);
            holder.articleDes.setEllipsize(TextUtils.TruncateAt.END);
            holder.readMore.setText("Read More");
        } else {
            holder.readMore.setText("Read Less");
            holder.articleDes.setMaxLines(40);
        }
    }

    /**
     * Fire and forget: every callback is empty, so both success and failure of the count post are
     * ignored.
     */
    private void hitApiOfVideoCount() {
        VolleyInvokeWebService wsVolley = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, new VolleyResponseInterface() {

                @Override
                public void onJsonResponse(JSONObject jsonObject, int requestId) {

                }

                @Override
                public void onJsonArrayResponse(JSONArray jsonArray, int requestId) {

                }

                @Override
                public void onError(VolleyError error, int requestId) {

                }

                @Override
                public void onStringResponse(String response, int requestId) {

                }

                @Override
                public void onStatusCodeResponse(int statusCode, int requestId) {

                }
            }, Request.Method.POST);
        String url = "https://app.stargazer.example/stargazer/updateBlogViews";
        wsVolley.hitWebService(url, getPayload(), POST_VIDEO_PLAYED_TIMMING);
    }

    /**
     * blogId comes from horoscopeId, the played row's id. A JSONException is only logged,
     * so a partly filled object can be returned.
     */
    private JSONObject getPayload() {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("blogId", horoscopeId);
            reqObj.put("userId", Constants.getUserInfo(context));
            reqObj.put("deviceId", Constants.getOldDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqObj;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list and adds no placeholder row, so positions map directly to list
        // indexes.
        return horoscopeList.size();
    }

    /**
     * Only two phone specification values change the height. With 10, the height is screen height
     * / 2.5, so 2000 px gives 800. With 7, it is half, so 2000 px gives 1000. Any other value
     * leaves the params as inflated, or as an earlier bind of a recycled holder set them.
     */
    private void setCardHeight(ViewHolder holder){
        int screenHeight = UtilityClass.getScreenHeight((ViewHoroscopeNewActivity) context);
        if(UtilityClass.getPhoneSpecification()==10){
            holder.jzVideoPlayerStandard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenHeight / 2.5)));

        } else if(UtilityClass.getPhoneSpecification()==7){
            holder.jzVideoPlayerStandard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight / 2)));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView horoImage;
        TextView mHoroscopeName;
        TextView mDateRange;
        TextView mHoroscopeDate;
        TextView articleDes;
        CardView parentLayout;
        FrameLayout layoutVideoContainer;
        TextView readMore;
        JZVideoPlayerStandard jzVideoPlayerStandard;
        /**
         * Recomputed on every bind from the text length and read by renderCardContent in that same
         * bind.
         */
        boolean readMoreVisibility;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentCard);
            layoutVideoContainer = itemView.findViewById(R.id.layout_video_container);
            horoImage = itemView.findViewById(R.id.horoscope_image);
            mHoroscopeName = itemView.findViewById(R.id.horoscopeName);
            mHoroscopeDate = itemView.findViewById(R.id.horoscopeDate);
            mDateRange = itemView.findViewById(R.id.dateRange);
            articleDes = itemView.findViewById(R.id.article_description);
            readMore = itemView.findViewById(R.id.readMore);
            jzVideoPlayerStandard = itemView.findViewById(R.id.videoplayer);
        }
    }
}
