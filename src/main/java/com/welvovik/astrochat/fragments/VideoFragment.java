/*
 * Hosts a single video in a fragment: it reads the video and thumbnail URLs plus playback flags
 * from its arguments, shows a thumbnail, and plays the stream through a MediaPlayer drawn on a
 * resizable surface with an overlaid controller. Setup is split across callbacks: onCreateView
 * creates the player and sets its data source, surfaceCreated attaches the surface and starts
 * async preparation, and onPrepared either starts playback or waits for a tap on the overlay card.
 * The fragment also serves as the controller's playback interface, answering position, duration
 * and play state from the shared player field, which resetPlayer nulls when the surface goes away.
 * Full screen means a requested landscape orientation, and each toggle notifies the rotation
 * listener shortly afterwards.
 */
package com.welvovik.astrochat.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.listeners.RotationListener;
import com.welvovik.astrochat.video.videoUtil.ResizeSurfaceView;
import com.welvovik.astrochat.video.videoUtil.VideoControllerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class VideoFragment extends Fragment
        implements SurfaceHolder.Callback, VideoControllerView.MediaPlayerControlListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {
    /**
     * Shared singleton loader, initialised with a default configuration each time the view is
     * created.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Hosting activity, captured in onCreateView; orientation requests and finish calls go through
     * it.
     */
    private Activity context;
    private ResizeSurfaceView mVideoSurface;
    private MediaPlayer mMediaPlayer;
    private View mContentView;
    private VideoControllerView controller;
    private SpinKitView mLoadingView;
    private int mVideoWidth;
    private int mVideoHeight;
    private ImageView imgVideoThumbnail;
    /**
     * Start offset in milliseconds applied by onPrepared through seekTo; it is 0 when the argument
     * is absent.
     */
    private int seekPosition;
    /**
     * When false, playback waits for a tap on the overlay card; autoPlayIntro overrides this and
     * hides the overlay instead.
     */
    private boolean autoPlay;
    private boolean autoPlayIntro;
    RelativeLayout card_video_overlay;
    /**
     * Notified after each full-screen toggle; supplied by the parent fragment if there is one,
     * otherwise by the host.
     */
    private RotationListener rotationListener;
    private String videoUrl;
    private String thumbUrl;

    /**
     * Set by onCompletion and cleared on prepare or start; the controller reads it through
     * isComplete.
     */
    private boolean mIsComplete;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment takes precedence over the host context as rotation listener;
        // whichever is chosen must implement RotationListener or the cast throws
        // ClassCastException.
        Fragment fragment = getParentFragment();

        if (fragment != null)
            rotationListener = (RotationListener) fragment;
        else
            rotationListener = (RotationListener) context;
    }

    public VideoFragment() {
        // The placeholder frame is shown both while loading and on failure, and images are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_product_frame)
                .showImageOnFail(R.drawable.no_product_frame).cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        context = getActivity();
        // The cast requires the host to be a FragmentActivity.
        imageLoader.init(ImageLoaderConfiguration.createDefault((FragmentActivity) context));
        try {
            // Missing keys fall back to Bundle defaults: null URLs, seek position 0 and false
            // flags, so with no arguments nothing plays automatically.
            if (getArguments() != null) {
                videoUrl = getArguments().getString("videoUrl");
                thumbUrl = getArguments().getString("thumbUrl");
                seekPosition = getArguments().getInt("seekPosition");
                autoPlay = getArguments().getBoolean("autoPlay");
                autoPlayIntro = getArguments().getBoolean("autoPlayIntro");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mVideoSurface = (ResizeSurfaceView) view.findViewById(R.id.videoSurface);
        mContentView = view.findViewById(R.id.video_container);
        mLoadingView = (SpinKitView) view.findViewById(R.id.vidLoader);
        imgVideoThumbnail = (ImageView) view.findViewById(R.id.img_video_thumbnail);
        card_video_overlay = (RelativeLayout) view.findViewById(R.id.card_video_overlay);

        // The thumbnail is set up before the URL check, so it is shown even when there is no video
        // to play.
        setThumbNails();
        // Without a video URL the surface and spinner are hidden and no player, controller or
        // surface callback is created, so the control methods see a null player.
        if (videoUrl == null || videoUrl.isEmpty()) {
            mVideoSurface.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            return view;
        }

        SurfaceHolder videoHolder = mVideoSurface.getHolder();
        // Registering here makes surfaceCreated the step that attaches the display and prepares,
        // so preparation waits until the surface exists.
        videoHolder.addCallback(this);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        controller = new VideoControllerView.Builder(context, this).withVideoTitle("").withVideoSurfaceView(mVideoSurface)
                .canControlBrightness(true).canControlVolume(true).canSeekVideo(true).exitIcon(R.drawable.back_arrow_white)
                .pauseIcon(R.drawable.ic_media_pause).playIcon(R.drawable.ic_media_play)
                .shrinkIcon(R.drawable.ic_media_fullscreen_shrink).stretchIcon(R.drawable.ic_media_fullscreen_stretch)
                .build((FrameLayout) view.findViewById(R.id.videoSurfaceContainer));

        // Without autoplay the top bar and full-screen button are hidden and the overlay card is
        // shown to catch the first tap.
        if (!autoPlay) {
            controller.findViewById(R.id.layout_top).setVisibility(View.GONE);
            card_video_overlay.setVisibility(View.VISIBLE);
            controller.findViewById(R.id.bottom_fullscreen).setVisibility(View.GONE);
        }

        // Intro mode is checked after autoPlay and hides the overlay again, so it wins when both
        // flags are set.
        if (autoPlayIntro) {
            controller.findViewById(R.id.layout_top).setVisibility(View.GONE);
            card_video_overlay.setVisibility(View.GONE);
            controller.findViewById(R.id.bottom_fullscreen).setVisibility(View.GONE);
        }

        controller.findViewById(R.id.top_back).setOnClickListener(v -> {
            videoBackPressed();
        });
        // The spinner stays until onPrepared or a buffering or rendering info event hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        // Failures while setting the data source are only logged, leaving the spinner visible.
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(context, Uri.parse(videoUrl));
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnInfoListener(this);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mVideoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Taps before preparation, or after resetPlayer cleared the controller, are
                // ignored; returning false leaves the event unconsumed.
                if (mediaPrepared && controller != null) {
                    controller.toggleControllerView();
                }
                return false;
            }
        });

        return view;
    }

    /**
     * In full screen the back action only rotates back to portrait; otherwise it closes the host
     * activity.
     */
    public void videoBackPressed() {
        if (isFullScreen())
            toggleFullScreen();
        else
            getActivity().finish();
    }

    private void setThumbNails() {
        imgVideoThumbnail.setVisibility(View.VISIBLE);
        // A given thumbnail URL goes to the image loader; otherwise a frame is taken from the
        // video itself in the background, with the second argument "video" selecting that path.
        if (thumbUrl != null && !thumbUrl.isEmpty()) {
            imageLoader.displayImage(thumbUrl, imgVideoThumbnail, options);
        } else {
            LoadVideoThumbnail loader = new LoadVideoThumbnail();
            loader.execute(videoUrl, "video");
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Adjust the size of the video
        // so it fits on the screen
        mVideoHeight = mp.getVideoHeight();
        mVideoWidth = mp.getVideoWidth();
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // The surface is fitted into the container's current size.
            mVideoSurface.adjustSize(mContentView.getWidth(), mContentView.getHeight(), mMediaPlayer.getVideoWidth(),
                    mMediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Once a real video size is known, the surface is refitted to the full display size, using
        // its own current dimensions as the aspect source.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mVideoSurface.adjustSize(getDeviceWidth(context), getDeviceHeight(context), mVideoSurface.getWidth(),
                    mVideoSurface.getHeight());
        }
    }

    /**
     * Releases the player and drops the controller; afterwards the control methods return
     * defaults, and surfaceCreated will not prepare again because the player is gone. A second
     * call finds a null player and does nothing.
     */
    public void resetPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            controller = null;
            mVideoSurface.destroyDrawingCache();
            mVideoSurface.postInvalidate();
        }
    }

    /**
     * Reads the default display width in pixels from the window manager; getDeviceHeight does the
     * same for height.
     */
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        try {
            // The null check covers both the no-video case and a surface recreated after
            // resetPlayer.
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(surfaceholder);
                // Asynchronous preparation keeps the UI thread free; onPrepared continues the
                // setup.
                mMediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        resetPlayer();
    }

    /**
     * Becomes true once onPrepared runs and gates the surface's touch handler; no method here sets
     * it back to false.
     */
    private boolean mediaPrepared;

    @Override
    public void onPrepared(MediaPlayer mp) {
        mLoadingView.setVisibility(View.GONE);
        mVideoSurface.setVisibility(View.VISIBLE);
        // Autoplay and intro mode both start at once and hide the thumbnail; otherwise the
        // thumbnail stays and a tap on the overlay card hides the card and thumbnail and starts
        // the player.
        if (autoPlay) {
            mMediaPlayer.start();
            imgVideoThumbnail.setVisibility(View.GONE);
        } else {
            if (autoPlayIntro) {
                mMediaPlayer.start();
                imgVideoThumbnail.setVisibility(View.GONE);
            } else {
                imgVideoThumbnail.setVisibility(View.VISIBLE);
                card_video_overlay.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        card_video_overlay.setVisibility(View.GONE);

                        if (mMediaPlayer != null)
                            mMediaPlayer.start();
                        imgVideoThumbnail.setVisibility(View.GONE);
                    }
                });
            }
        }
        mIsComplete = false;
        mediaPrepared = true;
        // In the autoplay cases the seek follows start, so playback jumps to seekPosition; with
        // the default 0 it stays at the beginning.
        mMediaPlayer.seekTo(seekPosition);
    }

    @Override
    public int getCurrentPosition() {
        // Control methods answer 0 or false once the player is null, so the controller can keep
        // polling after release.
        if (mMediaPlayer != null)
            return mMediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getDuration();
        else
            return 0;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    @Override
    public void pause() {
        // The controller's play button is toggled together with the pause, and exceptions from
        // either are logged rather than thrown.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                controller.togglePausePlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mMediaPlayer != null)
            mMediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        // Starting clears the completion flag so the controller no longer reports the video as
        // finished.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mIsComplete = false;
        }
    }

    @Override
    public boolean isFullScreen() {
        // Full screen is judged only by the requested orientation, not by the actual display, so a
        // user rotation without a request counts as not full screen.
        return context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        if (isFullScreen())
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The listener runs 100 ms after the orientation request, on a handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rotationListener.onLandscapeRotate();
            }
        }, 100);
    }

    @Override
    public void exit() {
        // The player is released before the activity finishes.
        resetPlayer();
        context.finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // On completion the player seeks to 100 ms, the controller's progress and play button are
        // refreshed and a full-screen toggle is sent to it; if the fragment is still in landscape,
        // the back action then rotates to portrait.
        mIsComplete = true;
        mMediaPlayer.seekTo(100);
        controller.setSeekProgress();
        controller.togglePausePlay();
        controller.toggleFullScreen();
        if (isFullScreen()) {
            videoBackPressed();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start shows the spinner, while buffering end and the first rendered frame hide
        // it; true marks those events handled and any other event returns false.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mLoadingView.setVisibility(View.VISIBLE);
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mLoadingView.setVisibility(View.GONE);
                return true;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mLoadingView.setVisibility(View.GONE);
                return true;
            default:
                return false;
        }
    }

    /**
     * Loads a thumbnail bitmap in the background: urls[0] is the source and urls[1] picks the
     * method, an empty value downloading an image and anything else grabbing a video frame, so the
     * "video" passed by setThumbNails takes the frame path.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            if (urls[1].isEmpty())
                return getBitmapFromUrl(urls[0]);
            else
                return getVideoFrameFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // A null result from a failed load gives an empty drawable; exceptions, such as
                // getResources on a detached fragment, are logged.
                imgVideoThumbnail.setBackgroundDrawable(new BitmapDrawable(getResources(), result));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("video", String.valueOf(result));
        }
    }

    /**
     * Sets the thumbnail view's image, which draws over any background set by the frame loader.
     */
    public void setBackgroundImage(int resId) {
        imgVideoThumbnail.setImageResource(resId);
    }

    /**
     * Downloads and decodes an image over HTTP and so must run off the main thread; an I/O failure
     * returns null, as does a stream BitmapFactory cannot decode.
     */
    public static Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Grabs the frame closest to 3000 microseconds, that is 3 ms into the video, with an empty
     * header map for the source; any failure is logged and yields null, and the retriever is
     * always released, with a release IOException rethrown unchecked.
     */
    @SuppressLint("NewApi")
    public static Bitmap getVideoFrameFromUrl(String videoUrl) {
        MediaMetadataRetriever mmr = null;
        try {
            Bitmap bitmap = null;
            try {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoUrl, new HashMap<String, String>());
                bitmap = mmr.getFrameAtTime(3000, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Buffer progress is not tracked and is always reported as 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }
}
