/*
 * Binds a list of video blog posts to cards that each hold a cached-stream video player,
 * thumbnail, title, author, view count and an expandable description. onBindViewHolder fills each
 * row from the model list, sizes the player, restores a saved player state and wires the share,
 * author-profile and read-more clicks. A start click on a player reports one view to the server
 * through hitApiOfVideoCount and getPayload. The player event listener and image display type are
 * set through static calls on the player class, so every bind replaces them for all rows.
 */
package com.welvovik.astrochat.videoTexture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.models.VideoBlogModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextureVideoBlogAdapter extends RecyclerView.Adapter<TextureVideoBlogAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; getItemCount and every bind and click read this list, so
     * changes by the caller show up on the next bind.
     */
    private List<VideoBlogModel> mVideoBlogList;
    private Context context;
    private String blogId;
    private static final int CURRENT_STATE_NORMAL = JZVideoPlayer.CURRENT_STATE_NORMAL;
    private static final int AUTO_COMPLETED = 6;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both the loading and the failure placeholder use the same drawable, and images are cached in
     * memory and on disk so rebinding a scrolled row avoids a second download.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)
            .showImageOnFail(R.drawable.no_product_frame)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private final int POST_VIDEO_PLAYED_TIMMING = 1001;

    /**
     * context must be an Activity, because setCardHeight casts it to one on every bind.
     */
    public TextureVideoBlogAdapter(Context context, List<VideoBlogModel> mVideoBlogList) {
        this.context = context;
        this.mVideoBlogList = mVideoBlogList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.texture_row_video_blog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen width in dp; for example 1080 px at density 3 gives 360.
        float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
        ViewGroup.LayoutParams menuLayoutParams = holder.imgVideoThumbnail.getLayoutParams();
        // Width times 0.5625 is a 16:9 height, less 6 dp: 360 dp gives 202.5 - 6 = 196.5 dp, then
        // converted to pixels for the thumbnail.
        menuLayoutParams.height = (int) UtilityClass.dp2px(context.getResources(), (float) (screenWidth * 0.5625 - 6));
        holder.jzVideoPlayerStandard.getLayoutParams().height = (int) UtilityClass.dp2px(context.getResources(), (float) (screenWidth * 0.5625 - 6));
        HttpProxyCacheServer proxy = ApplicationClass.getProxy(context);
        blogId=mVideoBlogList.get(position).getId();
        // The URL goes through the proxy cache server so replays can be served from cache; the
        // blog id passed as the extra argument is what the action listener reads back as
        // objects[0] to report a view.
        holder.jzVideoPlayerStandard.setUp(proxy.getProxyUrl(mVideoBlogList.get(position).getVideo_url()), JZVideoPlayerStandard.SCREEN_WINDOW_LIST, mVideoBlogList.get(position).getId());
        imageLoader.displayImage(mVideoBlogList.get(position).getThumbnail(), holder.jzVideoPlayerStandard.thumbImageView, options);
        JZVideoPlayer.setVideoImageDisplayType(0);
        // Only the saved completed or normal states are restored; any other saved status leaves
        // the player as setUp left it.
        if (mVideoBlogList.get(position).getPlayerStatus() == AUTO_COMPLETED || mVideoBlogList.get(position).getPlayerStatus() == CURRENT_STATE_NORMAL) {
            holder.jzVideoPlayerStandard.setState(mVideoBlogList.get(position).getPlayerStatus());
        }
        if (context instanceof AstroRateReviewDetailActivity) {
            holder.linear_by.setVisibility(View.GONE);
            holder.astroImage.setVisibility(View.GONE);
        } else {
            holder.linear_by.setVisibility(View.VISIBLE);
            holder.astroImage.setVisibility(View.VISIBLE);
        }
        JZVideoPlayer.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                Log.v("blogEvent", String.valueOf(type));
                // A start click posts one view-count hit. Any exception, such as an empty objects
                // array, is logged and swallowed so the event still reaches the state check below.
                if (type == JZUserAction.ON_CLICK_START_ICON) {
                    try {
                        if (!String.valueOf(objects[0]).isEmpty())
                            hitApiOfVideoCount(String.valueOf(objects[0]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (type == JZUserAction.ON_CLICK_START_ICON || type == 2 || type == JZUserAction.ON_CLICK_PAUSE || type == JZUserAction.ON_CLICK_RESUME || type == 6) {
                    // Reads the player that is current at event time, which need not be this row's
                    // player, since the listener is shared.
                    int currentStatus = JZVideoPlayerManager.getCurrentJzvd().currentState;
                    if (currentStatus == JZVideoPlayer.CURRENT_STATE_PAUSE || currentStatus == 1) {
                        try {
                            // Unregistering a receiver that is not registered throws, so the
                            // failure is logged and ignored.
                            context.unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Runs after the 16:9 height above, so on the two matched phone specifications its new
        // layout params replace that height.
        setCardHeight(holder);
        imageLoader.displayImage(mVideoBlogList.get(position).getThumbnail(), holder.imgVideoThumbnail, options);
        imageLoader.displayImage(mVideoBlogList.get(position).getAstroImageUrl(), holder.astroImage, options);
        holder.articleTittle.setText(mVideoBlogList.get(position).getTitle());
        holder.articleDate.setText(mVideoBlogList.get(position).getDate());
        holder.astroName.setText(mVideoBlogList.get(position).getAstroName());
        holder.articleDes.setText(mVideoBlogList.get(position).getDescription());
        // parseInt throws on a count that is not numeric; "0" and "1" get the singular label, "2"
        // and up the plural.
        if (Integer.parseInt(mVideoBlogList.get(position).getVideoViewCount()) <= 1)
            holder.articleViews.setText(mVideoBlogList.get(position).getVideoViewCount() + " View");
        else
            holder.articleViews.setText(mVideoBlogList.get(position).getVideoViewCount() + " Views");
        if (mVideoBlogList.get(position).getVideo_duration() != null && !mVideoBlogList.get(position).getVideo_duration().isEmpty()) {
            holder.txtVideoDuration.setText(mVideoBlogList.get(position).getVideo_duration());
            holder.txtVideoDuration.setVisibility(View.VISIBLE);
        }else {
            holder.txtVideoDuration.setVisibility(View.GONE);
        }
        holder.astroName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time at the bound position, not when the listener is
                // made.
                openAstroProfile(mVideoBlogList.get(position).getAstroId(), mVideoBlogList.get(position).getAstroImageUrl());
            }
        });
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleReadMore(holder, position);
            }
        });
        holder.articleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(context).sendEvent("AstroTv Screen", "Video Blog Shared", "Video Blog Shared");
                FirebaseTracker.getInstance(context).sendEvent("AstroTv Screen", "Video Blog Shared");
                supportFunction(context, mVideoBlogList.get(position).getTitle(), mVideoBlogList.get(position).getId());
            }
        });
        // A recycled holder may still read "Read More" from an earlier row, so the label is forced
        // to "Read Less" before the click to make every long description start collapsed; 150
        // characters or fewer shows up to 20 lines with no toggle.
        if (mVideoBlogList.get(position).getDescription().length() > 150) {
            holder.readMore.setVisibility(View.VISIBLE);
            // the click toggles "Read Less" into the collapsed state
            holder.readMore.setText("Read Less");
            holder.readMore.performClick();
        } else {
            holder.readMore.setVisibility(View.GONE);
            holder.articleDes.setMaxLines(20);
        }
    }

    /**
     * The blogId parameter shadows the field. All five callbacks are empty, so the response and
     * any error are ignored and the count is sent once with no retry.
     */
    private void hitApiOfVideoCount(String blogId) {
        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("AstroTv Screen", "Astro_TV_View Blog");
        GoogleTracker.getInstance(context).sendEvent("AstroTv Screen", "Astro_TV_View Astro Profile", "Astro_TV_View Blog");
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                new VolleyResponseInterface() {
                    @Override
                    public void onJsonResponse(JSONObject jsonObject, int id) {
                    }

                    @Override
                    public void onJsonArrayResponse(JSONArray jsonArray, int id) {
                    }

                    @Override
                    public void onStatusCodeResponse(int statusCode, int id) {
                    }

                    @Override
                    public void onError(VolleyError volleyError, int id) {

                    }

                    @Override
                    public void onStringResponse(String response, int id) {

                    }
                }, Request.Method.POST);

        // POST_VIDEO_PLAYED_TIMMING only tags the request so callbacks could tell it apart; here
        // they do nothing with it.
        volleyInvokeWebService.hitWebService("https://api.streamsite.example/blog/updateBlogViews", getPayload(blogId), POST_VIDEO_PLAYED_TIMMING);
    }

    /**
     * A JSONException stops filling at the failing key and the partly filled object is still
     * returned and sent.
     */
    private JSONObject getPayload(String blogId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("blogId", blogId);
            jsonObject.put("userId", Constants.getUserInfo(context));
            jsonObject.put("deviceId", Constants.getOldDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getItemCount() {
        return mVideoBlogList.size();
    }


    /**
     * The cast fails if context is not an Activity. For specification 10 a 2000 px screen gives
     * 2000 / 2.5 = 800 px, for 7 it gives 1000 px; any other value keeps the earlier height.
     */
    private void setCardHeight(final ViewHolder holder) {
        int height = UtilityClass.getScreenHeight((Activity) context);
        if (UtilityClass.getPhoneSpecification() == 10) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.5));
            holder.jzVideoPlayerStandard.setLayoutParams(lp);
        } else if (UtilityClass.getPhoneSpecification() == 7) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height / 2));
            holder.jzVideoPlayerStandard.setLayoutParams(lp);
        }
    }

    /**
     * The current label is the toggle state: "Read Less" collapses to two ellipsized lines and
     * switches to "Read More", any other label expands to 20 lines and switches back.
     */
    private void handleReadMore(ViewHolder holder, int position) {
        if ("Read Less".equalsIgnoreCase(holder.readMore.getText().toString())) {
            holder.articleDes.setMaxLines(2);
            holder.articleDes.setEllipsize(TextUtils.TruncateAt.END);
            holder.readMore.setText("Read More");
        } else {
            holder.readMore.setText("Read Less");
            holder.articleDes.setMaxLines(20);
        }
    }

    /**
     * The extras keys "astroid" and "astroImageUrl" must match what the profile activity reads.
     */
    private void openAstroProfile(String astroId, String image) {
        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("AstroTv Screen", "Astro_TV_View Astro Profile");
        GoogleTracker.getInstance(context).sendEvent("AstroTv Screen", "Astro_TV_View Astro Profile", "Astro_TV_View Astro Profile");
        Intent intent = new Intent(context, AstroRateReviewDetailActivity.class);
        intent.putExtra("astroid", astroId);
        intent.putExtra("astroImageUrl", image);
        context.startActivity(intent);
    }

    /**
     * Looks up each child view once per inflated row so binds reuse the references instead of
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView parentLayout;
        LinearLayout articleShare,linear_by;
        FrameLayout layoutVideoContainer;
        TextView readMore;
        CircleImageView astroImage;
        ImageView imgVideoThumbnail;
        TextView articleTittle;
        TextView articleDate;
        TextView txtVideoDuration;
        TextView astroName;
        TextView articleDes;
        TextView articleViews;
        JZVideoPlayerStandard jzVideoPlayerStandard;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentCard);
            articleShare = itemView.findViewById(R.id.article_share);
            layoutVideoContainer = itemView.findViewById(R.id.layout_video_container);
            readMore = itemView.findViewById(R.id.readMore);
            astroImage = itemView.findViewById(R.id.astro_image);
            imgVideoThumbnail = itemView.findViewById(R.id.img_video_thumbnail);
            articleTittle = itemView.findViewById(R.id.article_tittle);
            articleDate = itemView.findViewById(R.id.article_date);
            txtVideoDuration = itemView.findViewById(R.id.txt_video_duration);
            astroName = itemView.findViewById(R.id.astrologer_name);
            articleDes = itemView.findViewById(R.id.article_description);
            articleViews = itemView.findViewById(R.id.article_views);
            linear_by = itemView.findViewById(R.id.linear_by);
            jzVideoPlayerStandard = itemView.findViewById(R.id.videoplayer);
        }
    }

    /**
     * Shares plain text with the title and a link ending in the blog id through a chooser; the
     * subject comes from the passed context while the start uses the adapter's own context.
     */
    private void supportFunction(Context context, String articalTitle, String blogId) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.Email_subject));
        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Checkout " + articalTitle + " on Astro Live: Live Astrology, Horoscope & Kundli https://api.streamsite.example/blog/redirect/viewBlog/" + blogId
        );
        this.context.startActivity(Intent.createChooser(sendIntent, "Share Using"));
    }
}
