/*
 * Opens the signed-in app's content screens from the home screen's drawer or directly by intent,
 * and checks what each list shows and which requests reach the in-process backend when items are
 * played, opened, posted, edited or deleted. home and fromDrawer launch through the launcher
 * intent and follow the screen a drawer item starts. list lays a view out at a fixed size so its
 * child rows exist to be clicked, and editTextOf finds the input inside a dialog.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.HoroscopeActivity;
import com.welvovik.astrochat.activities.HoroscopePagerActivity;
import com.welvovik.astrochat.activities.MantraActivity;
import com.welvovik.astrochat.activities.QAAndPostActivity;
import com.welvovik.astrochat.activities.TipActivity;
import com.welvovik.astrochat.activities.ViewHoroscopeNewActivity;
import com.welvovik.astrochat.fragments.ViewMantraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import backend.Backend;
import cn.jzvd.JZVideoPlayer;

/** Daily horoscopes, mantras, tips and Q&A, each opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        AppDriver.signIn();
    }

    /** Home from the launcher. */
    static Activity home() {
        Constants.setTourTakenStatus(RuntimeEnvironment.getApplication(), true);
        return AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Home, then a drawer or bottom-bar item. */
    static Activity fromDrawer(int item) {
        home().findViewById(item).performClick();
        return AppDriver.follow();
    }

    /**
     * Measures and lays out the view at exactly 1080 by 1920 pixels; a RecyclerView or ListView
     * holds no child views until laid out, so getChildAt on the result returns real rows.
     */
    static <T extends View> T list(Activity activity, int id) {
        T list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Depth-first search returning the first EditText under the view, or null when there is none.
     */
    private static EditText editTextOf(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextOf(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The horoscope list holds one row per sign, 12 in all; starting the first row's video records
     * one view of type "horoscope" against that sign's latest blog id.
     */
    @Test
    public void theHoroscopeListShowsEachSignsLatestTextAndCountsAVideoPlayed() {
        Activity screen = fromDrawer(R.id.horosopeLayout);
        assertTrue(screen instanceof ViewHoroscopeNewActivity);
        RecyclerView list = list(screen, R.id.blog_listing);
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleText(screen).contains("Aries ka din shubh hai (2026-12-17)"));
        ((JZVideoPlayer) list.getChildAt(0).findViewById(R.id.videoplayer)).startButton.performClick();
        AppDriver.settle();
        assertEquals(1, backend.table("blogViews").size());
        assertEquals("horoscope", backend.table("blogViews").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("2701", backend.table("blogViews").get(0).getAsJsonObject().get("blogId").getAsString()); // Aries' latest
    }

    @Test
    public void aSignOpensItsPageWithTodaysText() {
        Activity grid = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HoroscopeActivity.class));
        RecyclerView list = list(grid, R.id.horoscope_listView);
        // Clicking the card at index 4 is expected to request zodiacId "5" and open that sign's
        // pager page with its daily text.
        list.getChildAt(4).findViewById(R.id.card_horoscope).performClick();
        Activity pager = AppDriver.follow();
        assertTrue(pager instanceof HoroscopePagerActivity);
        assertEquals("5", backend.calls("dailyHoroscope").get(0).param("zodiacId"));
        assertTrue(AppDriver.visibleText(pager).contains("Leo, 2026-12-17: A calm day"));
    }

    /** Aries has a video today: its video mark is back on it after the signs are scrolled down and up again. */
    @Test
    public void aSignWithAVideoKeepsItsMarkAfterTheGridIsScrolled() {
        Activity grid = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HoroscopeActivity.class));
        RecyclerView list = grid.findViewById(R.id.horoscope_listView);
        // Scrolling 100000 pixels each way reaches both ends of the grid, so the first row is
        // shown again after the others have been, and its overlay is checked then.
        list.scrollBy(0, 100000);
        AppDriver.settle();
        list.scrollBy(0, -100000);
        AppDriver.settle();
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_video_overlay).isShown());
    }

    @Test
    public void aMantraOpensWithItsTextsAndItsAudioIsDownloadedAndPlayed() {
        // Storage is reported mounted so the audio file can be saved externally, and the media
        // player gives every source a 95000 ms length so that playback can begin.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        Activity mantras = fromDrawer(R.id.mantrasLayout);
        assertTrue(mantras instanceof MantraActivity);
        RecyclerView list = list(mantras, R.id.mantra_listView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first of the two mantras is opened; pressing play requests its audio file by name,
        // saves it under the audio path and starts the shared player.
        list.getChildAt(0).findViewById(R.id.mantra_lay).performClick();
        Activity mantra = AppDriver.follow();
        assertTrue(mantra instanceof ViewMantraActivity);
        assertTrue(AppDriver.visibleText(mantra).contains("A prayer for health."));
        mantra.findViewById(R.id.play_pause_button).performClick();
        AppDriver.settle();
        assertEquals("mrityunjaya.mp3", backend.calls("audio").get(0).arg(0));
        assertTrue(new File(Constants.baseExternalPathForAudio + "mrityunjaya.mp3").exists());
        assertTrue(ApplicationClass.getInstance().mPlayer.isPlaying());
        // The second press pauses at once, without a settle.
        mantra.findViewById(R.id.play_pause_button).performClick();
        assertFalse(ApplicationClass.getInstance().mPlayer.isPlaying());
    }

    @Test
    public void theTipsScreenListsAstrologersTips() {
        Activity tips = fromDrawer(R.id.tipsLayout);
        assertTrue(tips instanceof TipActivity);
        assertTrue(ContentTest.<RecyclerView>list(tips, R.id.tipList).getAdapter().getItemCount() > 0);
    }

    /** When the network comes back the tips are reloaded from the first, not added again. */
    @Test
    public void theTipsAreListedOnceAfterTheNetworkReturns() {
        // refeshData stands for the network returning; equal counts show the reload replaced the
        // rows rather than appending them to those already shown.
        TipActivity tips = (TipActivity) fromDrawer(R.id.tipsLayout);
        tips.refeshData();
        AppDriver.settle();
        assertEquals(backend.table("tips").size(), ContentTest.<RecyclerView>list(tips, R.id.tipList).getAdapter().getItemCount());
    }

    /**
     * A question is posted from the form, then the first row is edited through its dialog and the
     * row at index 2 deleted after a confirmation, each change checked in the backend's questions
     * table.
     */
    @Test
    public void questionsAreListedAskedEditedAndDeleted() {
        Activity qa = fromDrawer(R.id.qaLayout);
        assertTrue(qa instanceof QAAndPostActivity);
        assertTrue(AppDriver.visibleText(qa).contains("Which gemstone suits a Leo?"));
        qa.findViewById(R.id.postText).performClick();
        AppDriver.settle();
        ((EditText) qa.findViewById(R.id.newQuestion)).setText("Will I travel in spring?");
        qa.findViewById(R.id.sendButton).performClick();
        AppDriver.settle();
        String text = AppDriver.visibleText(qa);
        // After posting, the new question is visible and the earlier one no longer is; the text is
        // the failure message.
        assertTrue(text, text.contains("Will I travel in spring?") && !text.contains("Which gemstone"));
        ExpandableListView posts = list(qa, R.id.expandableListView);
        posts.getChildAt(0).findViewById(R.id.edit).performClick();
        AppDriver.settle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit dialog's input is found by search rather than by id, then filled and confirmed.
        editTextOf(edit.getWindow().getDecorView()).setText("Will I travel abroad in spring?");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The list is laid out again after the edit; index 2 is the row the final assertion
        // expects to be question "1".
        ContentTest.<ExpandableListView>list(qa, R.id.expandableListView).getChildAt(2).findViewById(R.id.delete).performClick();
        AppDriver.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The edit landed on question "4", and question "1" no longer exists.
        assertEquals("Will I travel abroad in spring?", backend.find("questions", "questionId", "4").get("question").getAsString());
        assertEquals(null, backend.find("questions", "questionId", "1"));
    }
}
