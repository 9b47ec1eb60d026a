/*
 * Shows one mantra's text, image and optional audio from intent extras, and lets the user download
 * that audio to external storage and play it with a seek bar. Playback uses the MediaPlayer held
 * in the application singleton's mPlayer field: initViews replaces it with a new instance, and
 * back navigation releases it and sets it to null. Tapping play uses the cached file if it exists,
 * otherwise it starts a DownloadTask whose onPostExecute refreshes the total time and starts
 * playback. While audio plays, a Runnable reposted on mHandler moves the seek bar once per second,
 * and pause, stop, completion and destroy remove it. On close the activity returns the scroll
 * position it was given, with result code 1.
 */
package com.welvovik.astrochat.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ohoussein.playpause.PlayPauseView;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.DonutProgress;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Acts as the click listener for the play button, the download ring, the download icon and the
 * back arrow, all dispatched by view id in onClick.
 */
public class ViewMantraActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mMantraName, mMantraMeaning, mMantraChantingMethod, mMantraSignificance, txtTotalTime, txtStartTime;
    private TextView mMantraSignificanceHeading, mMantraMeaningHeading, mMantraChantingMethodHeading;
    private ImageView mMantraImage, mBackArrow;
    ImageView imgCancel, downloadImage;
    /**
     * Read from the "viewMantraScrollPos" extra and handed back unchanged in setActivityResult, so
     * the calling screen can restore its scroll position.
     */
    private int selectedPosition = 0;

    PlayPauseView playPauseView;
    SeekBar seekbar;
    /**
     * True while the user drags the thumb, so the per-second ticker does not pull the thumb back
     * to the playback position mid-drag.
     */
    boolean progressTouched = false;
    Handler mHandler;
    String strMantraAudioURL;
    /**
     * Holds the latest ticker created by methodSeekBar, so pause, stop, completion and destroy can
     * remove it from mHandler.
     */
    Runnable runnable;
    RelativeLayout linear_audio;
    /**
     * Latest download started; the download ring tap and onDestroy cancel it.
     */
    DownloadTask asyncTask;
    DonutProgress donutProgress;
    ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.view_mantra_layout);
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Touching outside the window does not close it. It closes through the cancel icon, back
        // press or back arrow, and each of these sets the result first.
        setFinishOnTouchOutside(false);
        initViews();
        try {
            // initViews has just installed a new player, so this listener attaches to that
            // instance. On completion it shows the play icon, stops the ticker and rewinds the bar
            // and the elapsed label to zero.
            if (ApplicationClass.getInstance().mPlayer != null) {
                ApplicationClass.getInstance().mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playPauseView.change(true);
                        if (mHandler != null && runnable != null) {
                            mHandler.removeCallbacks(runnable);
                        }
                        seekbar.setProgress(0);
                        txtStartTime.setText("00:00");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills in the total time if the audio is already cached. Otherwise it disables seeking
        // and shows the download icon instead of the play button.
        getDownloadFileDuration();
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Freezes the ticker's updates of the thumb until the drag ends.
                progressTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ApplicationClass.getInstance().mPlayer != null) {
                    // seekbar progress is in seconds
                    ApplicationClass.getInstance().mPlayer.seekTo(seekBar.getProgress() * 1000);
                    // Updates the elapsed label right away instead of waiting up to a second for
                    // the next tick.
                    setStartText(seekBar.getProgress());
                }
                progressTouched = false;
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio();
                setActivityResult();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationClass.getInstance().mPlayer != null) {
            // Resumes only a player paused past its second second, because position/1000 must
            // exceed 1. Paused at 1500 ms gives 1 and nothing happens; paused at 2500 ms gives 2
            // and playback resumes.
            Boolean toResume = !ApplicationClass.getInstance().mPlayer.isPlaying() && ApplicationClass.getInstance().mPlayer.getCurrentPosition()/1000 >1;
            if (toResume){
                resumeAudio();
            }
        }
        ApplicationClass.getInstance().setCurrentActivity(this);
        // Registered on every resume and unregistered in onPause, so each registration has exactly
        // one matching unregister.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(null);
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The ticker is removed before the player is stopped. Cancelling the download then
            // leads to onCancelled, which deletes the partial file.
            if (mHandler != null && runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
            stopAudio();
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * back button click
     */
    @Override
    public void onBackPressed() {
        // Stops the player if it is playing, then releases it and clears the shared field, so the
        // next screen starts without this instance.
        if (ApplicationClass.getInstance().mPlayer != null) {
            if (ApplicationClass.getInstance().mPlayer.isPlaying()) {
                stopAudio();
            }
        }
        if (ApplicationClass.getInstance().mPlayer != null) {
            ApplicationClass.getInstance().mPlayer.release();
        }
        ApplicationClass.getInstance().mPlayer = null;
        setActivityResult();
        super.onBackPressed();
    }
    /**
     * set result
     */
    private void setActivityResult() {
        Intent returnResult = new Intent();
        returnResult.putExtra("viewMantraScrollPos", selectedPosition);
        // Result code 1 with the scroll position extra; every closing path calls this before
        // finishing.
        setResult(1, returnResult);
    }

    /**
     * init views object
     */
    private void initViews() {
        mMantraSignificance = (TextView) findViewById(R.id.mantra_significance);
        mMantraName = (TextView) findViewById(R.id.mantra_name);
        mMantraMeaning = (TextView) findViewById(R.id.mantra_meaning);
        mMantraChantingMethod = (TextView) findViewById(R.id.mantra_chanting_method);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        mMantraSignificanceHeading = (TextView) findViewById(R.id.mantra_significance_heading);
        mMantraMeaningHeading = (TextView) findViewById(R.id.mantra_meaning_heading);
        mMantraChantingMethodHeading = (TextView) findViewById(R.id.mantra_chanting_heading);
        linear_audio = (RelativeLayout) findViewById(R.id.linear_audio);
        imgCancel = (ImageView) findViewById(R.id.imgCancel);
        downloadImage = (ImageView) findViewById(R.id.downloadImage);
        mMantraImage = (ImageView) findViewById(R.id.mantra_image);
        mBackArrow = (ImageView) findViewById(R.id.back_arrow);
        txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime);
        playPauseView = (PlayPauseView) findViewById(R.id.play_pause_button);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        progress = (ProgressBar) findViewById(R.id.progress);

        playPauseView.setOnClickListener(this);
        donutProgress.setOnClickListener(this);
        downloadImage.setOnClickListener(this);
        mBackArrow.setOnClickListener(this);
        // Created on the main thread during onCreate, so the posted ticker runs on the UI thread
        // and can touch views.
        mHandler = new Handler();
        // Frees any player left in the shared field by an earlier screen before replacing it with
        // an idle instance.
        if (ApplicationClass.getInstance().mPlayer != null) {
            ApplicationClass.getInstance().mPlayer.release();
        }
        ApplicationClass.getInstance().mPlayer = new MediaPlayer();
        setViews();
    }

    /**
     * set views data
     */
    private void setViews() {
        try {
            // Without extras the text views keep their layout defaults and no audio URL is set.
            if (getIntent() != null && getIntent().getExtras() != null) {
                selectedPosition = getIntent().getExtras().getInt("viewMantraScrollPos");

                String mantraName = getIntent().getExtras().getString("mantraName");
                mMantraName.setText(mantraName);

                String mantraSignificance = getIntent().getExtras().getString("mantraSignificance");
                // getString returns null for a missing key. isEmpty would then throw, and the
                // outer catch would skip every field after this one.
                if (mantraSignificance.isEmpty()) {
                    mMantraSignificanceHeading.setVisibility(TextView.GONE);
                    mMantraSignificance.setVisibility(TextView.GONE);
                } else {
                    mMantraSignificanceHeading.setVisibility(TextView.VISIBLE);
                    mMantraSignificance.setVisibility(TextView.VISIBLE);
                    mMantraSignificance.setText(mantraSignificance);
                }

                String mantraMeaning = getIntent().getExtras().getString("mantraMeaning");
                if (mantraMeaning.isEmpty()) {
                    mMantraMeaningHeading.setVisibility(TextView.GONE);
                    mMantraMeaning.setVisibility(TextView.GONE);
                } else {
                    mMantraMeaningHeading.setVisibility(TextView.VISIBLE);
                    mMantraMeaning.setVisibility(TextView.VISIBLE);
                    mMantraMeaning.setText(mantraMeaning);
                }

                String chantingMethod = getIntent().getExtras().getString("mantraChantingMethod");
                if (chantingMethod.isEmpty()) {
                    mMantraChantingMethodHeading.setVisibility(TextView.GONE);
                    mMantraChantingMethod.setVisibility(TextView.GONE);
                } else {
                    mMantraChantingMethodHeading.setVisibility(TextView.VISIBLE);
                    mMantraChantingMethod.setVisibility(TextView.VISIBLE);
                    mMantraChantingMethod.setText(chantingMethod);
                }

                String mantraImage = getIntent().getExtras().getString("mantraImage");
                // The image is loaded only for a non-null, non-empty URL, and the placeholder
                // shows until it arrives.
                if (mantraImage != null) {
                    if (!mantraImage.isEmpty()) {
                        Picasso.with(this)
                                .load(mantraImage)
                                .placeholder(R.drawable.mantra_bg)
                                .into(mMantraImage);
                    }
                }

                donutProgress.setShowText(false);

                strMantraAudioURL = getIntent().getExtras().getString("mantra_audio");
                // Without an audio URL the play button, the download ring and the whole audio row
                // are hidden.
                if (strMantraAudioURL == null || strMantraAudioURL.equals("")) {
                    donutProgress.setVisibility(View.GONE);
                    playPauseView.setVisibility(View.GONE);
                    linear_audio.setVisibility(View.GONE);
                } else {
                    playPauseView.setVisibility(View.VISIBLE);
                    linear_audio.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void methodSeekBar() {
        // The bar works in whole seconds: a duration of 185400 ms gives a max of 185.
        seekbar.setMax(ApplicationClass.getInstance().mPlayer.getDuration() / 1000);
        // runOnUiThread runs the ticker at once when called on the UI thread. It then reposts
        // itself every 1000 ms until removed, and it keeps posting even while mPlayer is null.
        runOnUiThread(runnable = new Runnable() {
            @Override
            public void run() {
                if (ApplicationClass.getInstance().mPlayer != null) {
                    int nCurrentPos = ApplicationClass.getInstance().mPlayer.getCurrentPosition() / 1000;
                    if (!progressTouched) {
                        seekbar.setProgress(nCurrentPos);
                        setStartText(nCurrentPos);
                    }
                }
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Formats a count of seconds as minutes and seconds: 7 gives "00:07", 42 gives "00:42" and 125
     * gives "02:05". From 100 minutes up, the minute part grows past two digits, so 6000 gives
     * "100:00".
     */
    private void setStartText(int progress) {
        if (progress < 60) {
            if (progress < 10) {
                txtStartTime.setText("00:0" + progress);
            } else {
                txtStartTime.setText("00:" + progress);
            }
        } else if (progress >= 60) {
            String newMins = String.format(Locale.US, "%02d:%02d", progress / 60, progress % 60);
            txtStartTime.setText(newMins);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                if (ApplicationClass.getInstance().mPlayer != null) {
                    if (ApplicationClass.getInstance().mPlayer.isPlaying()) {
                        stopAudio();
                    }
                }
                if (ApplicationClass.getInstance().mPlayer != null) {
                    ApplicationClass.getInstance().mPlayer.release();
                }
                ApplicationClass.getInstance().mPlayer = null;
                setActivityResult();
                finish();
                break;
            case R.id.downloadImage:
                // A missing URL, or the literal text "null", leaves this tap with no effect.
                if (strMantraAudioURL == null || strMantraAudioURL.equals("null") || strMantraAudioURL.equals("")) {
                } else {
                    // The cache name is the text after the last '/', so ".../audio/om.mp3" gives
                    // "om.mp3". A URL with no '/' is used whole.
                    String fileName = strMantraAudioURL.substring(strMantraAudioURL.lastIndexOf('/') + 1);
                    asyncTask = new DownloadTask(fileName);
                    asyncTask.execute(strMantraAudioURL);
                }
                break;
            case R.id.donut_progress:
                // Cancelling moves the task to onCancelled, which deletes the partial file and
                // restores the download icon.
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
                break;
            case R.id.play_pause_button:
                if (strMantraAudioURL == null || strMantraAudioURL.equals("null") || strMantraAudioURL.equals("")) {
                    Log.e("MantraAdapter", "No File Exists");
                } else {
                    String fileName = strMantraAudioURL.substring(strMantraAudioURL.lastIndexOf('/') + 1);
                    File file = new File(Constants.baseExternalPathForAudio + fileName);
                    if (file.exists()) {
                        // The button is in the play state after change(true), which the code calls
                        // after pause, completion and load, so true here means audio is not
                        // playing.
                        if (playPauseView.isPlay()) {
                            // Resumes only a paused player whose position is above 1 s and below
                            // 10000 s. For example, a player at 0.8 s gives 0, so the file is
                            // played again from the start through playAudio.
                            Boolean toResume = !ApplicationClass.getInstance().mPlayer.isPlaying() && ApplicationClass.getInstance().mPlayer.getCurrentPosition()/1000 >1 && ApplicationClass.getInstance().mPlayer.getCurrentPosition()/1000 < 10000;
                            if (toResume){
                                resumeAudio();
                            } else {
                                playAudio(Constants.baseExternalPathForAudio + fileName);
                            }
                        } else {
                            pauseAudio();
                            // Switches the button back to the play icon after pausing.
                            playPauseView.change(true);
                        }
                    } else {
                        // No cached file yet, so the audio is downloaded first. onPostExecute then
                        // starts playback.
                        asyncTask = new DownloadTask(fileName);
                        asyncTask.execute(strMantraAudioURL);
                    }
                }
                break;
        }
    }

    private void playAudio(String uri) {
        try {
            seekbar.setEnabled(true);
            Uri audioUri = Uri.parse(uri);
            // Pauses a playing player before it is given a new source.
            if (ApplicationClass.getInstance().mPlayer != null && ApplicationClass.getInstance().mPlayer.isPlaying()) {
                pauseAudio();
            }
            ApplicationClass.getInstance().mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // MediaPlayer accepts a data source only in its idle state, that is, as a new
                // instance or after reset() in stopAudio. In any other state this throws, and the
                // code resumes the current source instead.
                ApplicationClass.getInstance().mPlayer.setDataSource(ViewMantraActivity.this, audioUri);
            } catch (IllegalStateException e) {
                resumeAudio();
            }
            // prepare() is synchronous, so the duration is valid when methodSeekBar reads it right
            // after.
            ApplicationClass.getInstance().mPlayer.prepare();
            if (!ApplicationClass.getInstance().mPlayer.isPlaying()) {
                ApplicationClass.getInstance().mPlayer.start();
            }
            playPauseView.change(false);
            methodSeekBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null mPlayer throws here, and the catch only logs it.
     */
    private void resumeAudio() {
        try {
            if (!ApplicationClass.getInstance().mPlayer.isPlaying()) {
                ApplicationClass.getInstance().mPlayer.start();
            }
            playPauseView.change(false);
            methodSeekBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseAudio() {
        try {
            // Removing the ticker freezes the bar at the paused position. Each step has its own
            // catch, so a failure in one does not skip the other.
            if (mHandler != null && runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ApplicationClass.getInstance().mPlayer.pause();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void stopAudio() {
        try {
            if (mHandler != null && runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Calling stop and then reset returns the player to its idle state, which playAudio
            // needs before it can set a data source again.
            ApplicationClass.getInstance().mPlayer.stop();
            ApplicationClass.getInstance().mPlayer.reset();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /*
     * download file
     *
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        String fileName;
        private PowerManager.WakeLock mWakeLock;

        /**
         * Runs on the UI thread when the task is created, swapping the play button for the
         * download ring and spinner before execute starts the work.
         */
        public DownloadTask(String fileName) {
            this.fileName = fileName;
            playPauseView.setVisibility(View.GONE);
            donutProgress.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadImage.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Deletes the partial file because the play button checks only file.exists() and would
            // otherwise treat an incomplete download as complete.
            new File(Constants.baseExternalPathForAudio + fileName).delete();
            Toast.makeText(ViewMantraActivity.this, "Downloading Cancelled", Toast.LENGTH_SHORT).show();
            downloadImage.setVisibility(View.VISIBLE);
            donutProgress.setVisibility(View.GONE);
            progress.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // doInBackground publishes percentages from 0 to 100.
            donutProgress.setMax(100);
            donutProgress.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility(View.INVISIBLE);
            playPauseView.setVisibility(View.VISIBLE);
            donutProgress.setVisibility(View.GONE);
            // A non-null result is an error message. On cancel, AsyncTask calls onCancelled
            // instead of this method, so null here means success.
            if (result != null) {
                new File(Constants.baseExternalPathForAudio + fileName).delete();
                Toast.makeText(ViewMantraActivity.this, "Downloading Failed", Toast.LENGTH_SHORT).show();
                // The file was just deleted, so this call brings back the download icon and
                // disables seeking.
                getDownloadFileDuration();
                return;
            }
            getDownloadFileDuration();
            // On success, the total time is shown first and playback then starts from the
            // downloaded file.
            playAudio(Constants.baseExternalPathForAudio + fileName);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            HttpURLConnection connection = null;
            FileOutputStream output = null;
            try {
                // The stored URL is passed through ApplicationClass.backendUrl before the
                // connection is opened.
                URL url = new URL(ApplicationClass.backendUrl(sUrl[0]));
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 becomes an error message, which onPostExecute handles
                // as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                // getContentLength returns -1 when the size is unknown, and in that case no
                // progress is published.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                File sDcard;
                // If external storage is not mounted the parent is null, so the file is made from
                // the bare name. Otherwise the cache folder is created when it is missing.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    sDcard = null;
                else {
                    sDcard = new File(Constants.baseExternalPathForAudio);
                    if (!sDcard.exists()) {
                        sDcard.mkdirs();
                    }
                }
                File outputFile = new File(sDcard, fileName);
                output = new FileOutputStream(outputFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per 4096-byte chunk and returns null, leaving
                    // cleanup to onCancelled.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes its text, which sends onPostExecute down the failure path.
                return e.toString();
            } finally {
                // Both streams are closed, with close errors ignored, and the connection is always
                // disconnected.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }
    }
    /**
     * get duration time
     */
    private void getDownloadFileDuration() {
        // A missing URL, or the literal text "null", leaves the labels and controls unchanged.
        if (strMantraAudioURL == null || strMantraAudioURL.equals("null") || strMantraAudioURL.equals("")) {

        } else {
            String fileName = strMantraAudioURL.substring(strMantraAudioURL.lastIndexOf('/') + 1);
            File file = new File(Constants.baseExternalPathForAudio + fileName);
            if (file.exists()) {
                // A temporary player is created only to read the file's length and is released
                // right after. create returns null when the file cannot be opened.
                MediaPlayer mediaPlayer = MediaPlayer.create(ViewMantraActivity.this, Uri.fromFile(file));
                if (mediaPlayer == null) {
                    return;
                }
                String newMins;
                int currentPos = mediaPlayer.getDuration() / 1000;
                mediaPlayer.release();
                // 45 seconds shows "00:45"; 200 seconds shows "03:20".
                if (currentPos < 60) {
                    txtTotalTime.setText(String.format(Locale.US, "00:%02d", currentPos));
                } else if (currentPos >= 60) {
                    newMins = String.format(Locale.US, "%02d:%02d", currentPos / 60, currentPos % 60);
                    txtTotalTime.setText(newMins);
                }
            } else {
                // No cached file: seeking is disabled and the download icon replaces the play
                // button until a download succeeds.
                seekbar.setEnabled(false);
                downloadImage.setVisibility(View.VISIBLE);
                playPauseView.setVisibility(View.GONE);
            }
        }
    }
}
