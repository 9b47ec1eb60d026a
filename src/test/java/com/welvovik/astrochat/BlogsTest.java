/*
 * Tests reach each video screen through AppDriver or ContentTest with a fresh backend and
 * signed-in user, then compare list sizes with the pages the backend served and check the
 * backend's call log and tables for paging offsets, counted views and requested ids.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.activities.VideoBlogActivity;
import com.welvovik.astrochat.activities.VideoBlogDetailsActivity;
import com.welvovik.astrochat.fragments.VideoFragment;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.jzvd.JZVideoPlayer;

/** Astro TV: the video blogs, their views and shares, and the older video screens. */
@RunWith(RobolectricTestRunner.class)
public class BlogsTest {
    private Backend backend;

    /**
     * A fresh backend and the seed's user 101 signed in before each test.
     */
    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        AppDriver.signIn();
    }

    @Test
    public void astroTvPagesThroughBlogsCountsAPlayAndSharesALink() {
        Activity tv = ContentTest.fromDrawer(R.id.blog_layout);
        assertTrue(tv instanceof TextureVideoBlogActivity);
        RecyclerView list = ContentTest.list(tv, R.id.blog_listing);
        // The first page holds 10 blogs.
        assertEquals(10, list.getAdapter().getItemCount());
        ((JZVideoPlayer) list.getChildAt(0).findViewById(R.id.videoplayer)).startButton.performClick();
        list.getChildAt(0).findViewById(R.id.article_share).performClick();
        // Scrolling far past the end makes the list ask for its next page; settle lets it arrive.
        list.scrollBy(0, 100000);
        AppDriver.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        // The second request starts at offset 10, the size of the first page, and brings the list
        // to 12.
        assertEquals("10", backend.calls("getVideoBlogList").get(1).param("start"));
        assertEquals(1, backend.calls("blog/updateBlogViews").size());
        assertEquals("1", backend.table("blogViews").get(0).getAsJsonObject().get("blogId").getAsString());
        // Sharing starts a chooser; the share intent itself is in its EXTRA_INTENT, and its link
        // ends with blog id 1.
        Intent share = shadowOf(tv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("viewBlog/1"));
    }

    @Test
    public void theOlderListPlaysABlogInItsVideoFragment() {
        Activity blogs = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), VideoBlogActivity.class));
        RecyclerView list = ContentTest.list(blogs, R.id.blog_listing);
        // This older list gets all 12 blogs at once, with no paging.
        assertEquals(12, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.img_play).performClick();
        AppDriver.settle();
        assertTrue(((AppCompatActivity) blogs).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideoFragment));
    }

    @Test
    public void theDetailsScreenShowsAVideoAndOpensARecommendedOne() {
        Activity details = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), VideoBlogDetailsActivity.class).putExtra("videoId", "1"));
        assertTrue(AppDriver.visibleText(details).contains("Mercury retrograde explained"));
        RecyclerView recommended = ContentTest.list(details, R.id.video_list);
        assertEquals(12, recommended.getAdapter().getItemCount());
        recommended.scrollToPosition(1);
        ContentTest.list(details, R.id.video_list);
        // findViewByPosition returns only a view that is laid out, so the scroll has to come
        // first.
        recommended.getLayoutManager().findViewByPosition(1).findViewById(R.id.parentCard).performClick();
        AppDriver.settle();
        // The second details request is the recommended video's: the first one was for id "1" at
        // launch.
        assertEquals("9", backend.calls("getVideoDetailById").get(1).param("id"));
    }
}
