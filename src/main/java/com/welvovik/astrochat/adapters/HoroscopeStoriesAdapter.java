/*
 * Shows horoscope stories as circular thumbnails with names, and plays a story's video in a dialog
 * when its thumbnail is tapped. The constructor copies only entries that have a video URL into the
 * adapter's own list and records a screen view. onBindViewHolder fills each row and opens the
 * dialog only when the hosting fragment is an OnlineAstrologerFragment or a
 * PopularAstrologerFragment whose refreshLoader exists and is not refreshing. openDialog routes
 * the video through a caching proxy, starts it, and registers a player-wide action listener. The
 * close icon releases all players, clears that listener and resets the static isStoryOpen flag.
 */
package com.welvovik.astrochat.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.fragments.OnlineAstrologerFragment;
import com.welvovik.astrochat.fragments.PopularAstrologerFragment;
import com.welvovik.astrochat.models.HoroscopeModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeStoriesAdapter extends RecyclerView.Adapter<HoroscopeStoriesAdapter.HoroHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<HoroscopeModel> horoStories;
    private Fragment mFragment;
    /**
     * Reassigned on every openDialog call, so it refers to the player of the most recently opened
     * dialog.
     */
    public JZVideoPlayerStandard jzVideoPlayer_horovideo;
    /**
     * Static, so every adapter instance shares it. It becomes true when the start-icon event fires
     * in openDialog and is reset when the dialog is closed.
     */
    public static Boolean isStoryOpen = false;

    ImageLoader imageLoader;


    /**
     * Used both for row thumbnails and for the dialog player's thumbnail. mantra_bg is shown while
     * loading and on failure, and images are cached in memory and on disk.
     */
    DisplayImageOptions optionsVideo = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mantra_bg)
            .showImageOnFail(R.drawable.mantra_bg)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();


    public HoroscopeStoriesAdapter(Context context, List<HoroscopeModel> horoscopeList, Fragment fragment) {
        this.mContext = context;

        this.mFragment = fragment;

        // Positions used by the adapter index this filtered copy, not horoscopeList. Changes made
        // to horoscopeList after construction are not seen here.
        horoStories = new ArrayList<>();

        // only stories that have a video are shown
        for (int i = 0; i < horoscopeList.size(); i++) {
            // An entry whose URL is null or "" is dropped, so positions shift: if only source
            // items 0 and 2 have videos, adapter position 1 is source item 2.
            if (horoscopeList.get(i).getVideoUrl() != null && !horoscopeList.get(i).getVideoUrl().isEmpty()) {
                horoStories.add(horoscopeList.get(i));
            }

        }

        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();

        // Each new adapter sends one screen view to both trackers.
        GoogleTracker.getInstance(mContext).sendScreenView("HOROSCOPE STORIES");
        FirebaseTracker.getInstance(mContext).sendScreenView("HOROSCOPE STORIES");

    }

    @Override
    public HoroHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.horoscope_stories_item, parent, false);
        return new HoroHolder(view);
    }

    @Override
    public void onBindViewHolder(final HoroHolder holder, final int position) {

        holder.text_name.setText(horoStories.get(position).getNameEnglish());

        // With no thumbnail URL, displayImage is skipped, so a recycled holder keeps whatever
        // image it showed before.
        if (horoStories.get(position).getThumbnailUrl() != null && !horoStories.get(position).getThumbnailUrl().isEmpty()) {

            imageLoader.displayImage(horoStories.get(position).getThumbnailUrl(), holder.img_stories, optionsVideo);

        }

        // Each bind replaces the listener, and position is fixed at bind time.
        holder.img_stories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // open only when the hosting fragment is not refreshing
                if (mFragment instanceof OnlineAstrologerFragment) {
                    if (((OnlineAstrologerFragment) mFragment).refreshLoader != null && !((OnlineAstrologerFragment) mFragment).refreshLoader.isRefreshing()) {
                        openDialog(holder, position);
                    }
                } else if (mFragment instanceof PopularAstrologerFragment) {
                    if (((PopularAstrologerFragment) mFragment).refreshLoader != null && !((PopularAstrologerFragment) mFragment).refreshLoader.isRefreshing()) {
                        openDialog(holder, position);
                    }
                }


            }
        });

    }

    /**
     * A new Dialog and player are built on every call. The holder argument is not read.
     */
    private void openDialog(HoroHolder holder, final int position) {

        final Dialog dialog = new Dialog(mContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_horo_stories);

        // Called after setContentView. The full width and transparent background leave only the
        // layout's own content visible.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setTitle("");

        // Back presses and outside taps do not close the dialog, so in this code img_cross is the
        // only way to dismiss it.
        dialog.setCancelable(false);


        jzVideoPlayer_horovideo = (JZVideoPlayerStandard) dialog.findViewById(R.id.jzVideoPlayer_horovideo);
        jzVideoPlayer_horovideo.fullscreenButton.setVisibility(View.GONE);
        ImageView img_cross = (ImageView) dialog.findViewById(R.id.img_cross);

        // getProxyUrl returns a URL served through the videocache server, which lets replays read
        // from its cache.
        HttpProxyCacheServer proxy = ApplicationClass.getProxy(mContext);

        // This is always true here, because the constructor kept only entries with a video URL.
        if (horoStories.get(position).getVideoUrl() != null && !horoStories.get(position).getVideoUrl().isEmpty()) {
            jzVideoPlayer_horovideo.setUp(proxy.getProxyUrl(horoStories.get(position).getVideoUrl()),
                    JZVideoPlayer.SCREEN_WINDOW_LIST, "");
            JZVideoPlayer.setVideoImageDisplayType(1);
            imageLoader.displayImage(horoStories.get(position).getThumbnailUrl(), jzVideoPlayer_horovideo.thumbImageView, optionsVideo);
            // Simulates a tap on the start button so playback begins without user input.
            jzVideoPlayer_horovideo.startButton.performClick();

            // setJzUserAction is static, so this listener receives events from every JZ player
            // until it is cleared on close.
            JZVideoPlayer.setJzUserAction(new JZUserAction() {
                @Override
                public void onEvent(int type, Object url, int screen, Object... objects) {
                    Log.v("blogEvent", String.valueOf(type));
                    if (type == JZUserAction.ON_CLICK_START_ICON) {
                        try {
                            isStoryOpen = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (type == JZUserAction.ON_CLICK_START_ICON || type == 2 || type == JZUserAction.ON_CLICK_PAUSE || type == JZUserAction.ON_CLICK_RESUME || type == 6) {
                        int screenType = JZVideoPlayerManager.getCurrentJzvd().currentState;
                    }
                }
            });

            GoogleTracker.getInstance(mContext).sendScreenView("HOROSCOPE STORIES PLAYED");
            FirebaseTracker.getInstance(mContext).sendScreenView("HOROSCOPE STORIES PLAYED");
        }

        // The steps run in this order: dismiss, stop all players, remove the global listener, then
        // reset the shared flag.
        img_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JZVideoPlayer.releaseAllVideos();
                JZVideoPlayer.setJzUserAction(null);
                isStoryOpen = false;
                isStoryOpen = null;
            }
        });


        dialog.show();

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the list passed to the constructor.
        return horoStories.size();
    }

    class HoroHolder extends RecyclerView.ViewHolder {
        private TextView text_name;
        private CircleImageView img_stories;

        public HoroHolder(View itemView) {
            super(itemView);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            img_stories = (CircleImageView) itemView.findViewById(R.id.img_stories);
        }
    }

}
