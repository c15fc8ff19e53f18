/*
 * Robolectric tests of the daily sentence screen, the first screen MainActivity shows. They cover
 * its rows and pictures, the ds preference cache and when it is refetched, pull-to-refresh with
 * its header, network and bad-reply errors, and paging in DSViewPagerActivity. List positions
 * start at 1 because MyListView adds a header row at 0.
 */
package com.velberia.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velberia.voa.activity.DSViewPagerActivity;
import com.velberia.voa.activity.MainActivity;
import com.velberia.voa.util.Const;
import com.velberia.voa.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DailySentenceTest extends RunningApp {

    /**
     * The expected English sentences in list order; row k holds CONTENT[k - 1].
     */
    private static final String[] CONTENT = { "The best way to predict the future is to create it.",
            "Little by little, one travels far.", "Where there is a will, there is a way." };

    private static ListView list(MainActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.normal_listview);
        // Rows are read only after the list has an adapter.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Seeds the ds preference with one sentence whose title is the given date and whose picture is
     * ds1.png. This lets a test choose whether the cache counts as today's.
     */
    private static void cache(String title) {
        Util.saveString(RuntimeEnvironment.getApplication(), "ds", "{\"Results\":[{\"picture\":\"p/ds1.png\","
                + "\"content\":\"cached\",\"sid\":\"9\",\"tts\":\"\",\"translation\":\"\",\"note\":\"\",\"title\":\""
                + title + "\"}]}");
    }

    @Test
    public void listShowsEverySentenceAndKeepsItsPictures() throws Exception {
        ListView list = list(main());
        ListAdapter adapter = list.getAdapter();
        assertEquals(CONTENT.length + 1, adapter.getCount());
        int width = Util.getWindowWidth(list.getContext());
        for (int k = 1; k <= CONTENT.length; k++) {
            View row = adapter.getView(k, null, list);
            assertEquals(CONTENT[k - 1], text(row, R.id.item_daily_en));
            assertFalse(text(row, R.id.item_daily_ch).isEmpty());
            int imageWidth = row.findViewById(R.id.item_daily_image).getLayoutParams().width;
            // Only the first row's picture is exactly as wide as the window.
            assertEquals(k == 1, imageWidth == width);
        }
        // One cached picture file per sentence must appear in the pictures folder.
        waitFor(() -> pictures().list() != null && pictures().list().length == CONTENT.length);

        // With the server down, a restart must draw row 2's picture from the cache rather than the
        // loading placeholder.
        serverDown();
        ListView again = list(main());
        ImageView image = (ImageView) again.getAdapter().getView(2, null, again).findViewById(R.id.item_daily_image);
        assertNotEquals(R.drawable.loading_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cacheShowsAtOnceAndIsRefetchedWhenNotToday() throws Exception {
        // A cache titled today is used without a fetch: after a pause and settle, no network error
        // is shown even though the server is down.
        serverDown();
        cache(Util.getDate(0));
        ListView list = list(main());
        assertEquals("cached", text(list.getAdapter().getView(1, null, list), R.id.item_daily_en));
        Thread.sleep(300);
        settle();
        assertFalse(ShadowToast.showedToast("网络异常"));

        // A cache with an older title is still shown at once but triggers a fetch, which fails
        // while the server is down.
        cache("2000-01-01");
        list = list(main());
        assertEquals("cached", text(list.getAdapter().getView(1, null, list), R.id.item_daily_en));
        waitFor(() -> ShadowToast.showedToast("网络异常"));

        // Once the server is back, a fresh start fetches all three sentences and reports the
        // update.
        up(new File("stubs/data"));
        ListView fetched = list(main());
        waitFor(() -> fetched.getAdapter().getCount() == CONTENT.length + 1 && ShadowToast.showedToast("更新完毕"));
    }

    @Test
    public void pullRefreshesAndTellsWhenNothingIsNew() throws Exception {
        // Copies the stub data with its newest date swapped for today's, so the fetched list
        // counts as current.
        Path data = Files.createTempDirectory("data");
        Files.writeString(data.resolve("sentences.json"), new String(Files.readAllBytes(
                new File("stubs/data/sentences.json").toPath()), "UTF-8").replace("2026-12-15", Util.getDate(0)));
        up(data.toFile());
        MainActivity activity = main();
        ListView list = list(activity);
        // The stored refresh time before the pull, so the test can check that the pull stores a
        // new one.
        String refreshed = Util.getString(activity, Const.REFRESHNAME_DS, "");
        View header = activity.findViewById(R.id.head_tips);
        pull(list);
        assertTrue(text(list, R.id.head_time).startsWith("上次更新: "));
        // The padded header row is head_tips' grandparent. It is fully open at top padding 0 while
        // refreshing, and hidden again with a negative padding after the refresh reports nothing
        // new.
        assertEquals(0, ((View) header.getParent().getParent()).getPaddingTop());
        waitFor(() -> ShadowToast.showedToast("沒有更新"));
        assertNotEquals(refreshed, Util.getString(activity, Const.REFRESHNAME_DS, ""));
        assertTrue(((View) header.getParent().getParent()).getPaddingTop() < 0);
    }

    @Test
    public void unreachableServerIsToldAndTheProgressBarHidden() throws Exception {
        // With no server, the start reports a network error and the progress bar ends invisible.
        serverDown();
        MainActivity activity = main();
        waitFor(() -> ShadowToast.showedToast("网络异常"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ds_progressbar).getVisibility());
    }

    @Test
    public void aBadReplyIsNotCachedAndThePullOrNextStartFetchesAgain() throws Exception {
        // A non-JSON reply shows a network error and leaves ds empty; once the server is back, a
        // pull loads all three sentences.
        answer("<html>error</html>");
        MainActivity activity = main();
        waitFor(() -> ShadowToast.showedToast("网络异常"));
        assertEquals("", Util.getString(activity, "ds", ""));
        up(new File("stubs/data"));
        pull(activity.findViewById(R.id.normal_listview));
        waitFor(() -> ShadowToast.showedToast("更新完毕"));
        assertEquals(CONTENT.length + 1, list(activity).getAdapter().getCount());

        // A start with a non-JSON cached value must still end with every row.
        Util.saveString(activity, "ds", "<html>error</html>");
        assertEquals(CONTENT.length + 1, list(main()).getAdapter().getCount());
    }

    @Test
    public void tappedSentenceOpensInFullAndPages() throws Exception {
        MainActivity activity = main();
        ListView list = list(activity);
        // List position 2 is the second sentence, so the intent carries index 1, its index in the
        // data list without the header.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("index", -1));

        DSViewPagerActivity page = Robolectric.buildActivity(DSViewPagerActivity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        assertEquals(CONTENT[1], text(screen, R.id.dsview_content));
        assertEquals("2026-12-14", text(screen, R.id.dsview_title));
        assertEquals("积少成多，行远自迩。", text(screen, R.id.dsview_note));
        assertEquals("小编：每天进步一点点。", text(screen, R.id.dsview_translation));
        // The sentence on screen has its picture downloaded into the cache folder.
        waitFor(() -> new File(pictures(), "ds2.png").exists());
        // Two next taps from index 1: the first moves to 2, and the second is past the end and
        // ignored, so the last sentence stays on screen.
        screen.findViewById(R.id.btn_dsview_next).performClick();
        screen.findViewById(R.id.btn_dsview_next).performClick();
        assertEquals(CONTENT[2], text(screen, R.id.dsview_content));
        screen.findViewById(R.id.btn_dsview_prev).performClick();
        assertEquals(CONTENT[1], text(screen, R.id.dsview_content));
        screen.findViewById(R.id.btn_dsview_back).performClick();
        assertTrue(page.isFinishing());

        // A fresh page checks that the back key finishes it as well.
        page = Robolectric.buildActivity(DSViewPagerActivity.class, intent).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
