/*
 * Robolectric tests of the article screen, using helpers from RunningApp that control what the
 * app's server fetches get back. Each test opens the menu, taps the articles tab and waits for the
 * list adapter. The tests then check the rows, caching under the ba preference, pull-to-refresh,
 * error toasts, and opening an article page in WebActivity. Row positions start at 1 because
 * position 0 is the MyListView header.
 */
package com.velberia.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velberia.voa.activity.MainActivity;
import com.velberia.voa.activity.WebActivity;
import com.velberia.voa.util.Util;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends RunningApp {

    /**
     * The expected titles in server order; row k holds TITLES[k - 1].
     */
    private static final String[] TITLES = { "Learning English with the News", "Words of the Week",
            "Winter Holidays Around the World" };

    private static ListView articles(MainActivity activity) throws Exception {
        // Opens the menu first, so the tab tap shows the screen and its toggle closes the menu
        // again.
        moveView(activity).showHideLeftMenu();
        activity.findViewById(R.id.menu_ba).performClick();
        ListView list = (ListView) activity.findViewById(R.id.list_ba);
        // The adapter is not there right after the tap, so rows are read only once it is set.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void listShowsEveryArticleWithItsThumbnail() throws Exception {
        ListView list = articles(main());
        // One more than the titles, for the pull-to-refresh header row.
        assertEquals(TITLES.length + 1, list.getAdapter().getCount());
        for (int k = 1; k <= TITLES.length; k++) {
            View row = list.getAdapter().getView(k, null, list);
            assertEquals(TITLES[k - 1], text(row, R.id.item_ba_title));
            // Dates count down one day per row, and views halve per row: 256 >> k gives 128, 64
            // and 32 for k = 1 to 3.
            assertEquals("2026-12-1" + (6 - k), text(row, R.id.item_ba_date));
            assertEquals("" + (256 >> k), text(row, R.id.item_ba_views));
            assertTrue(text(row, R.id.item_ba_des).length() > 0);
            // The second entry has no thumbnail, so its image view is gone and only the other two
            // pictures are expected in the cache folder.
            assertEquals(k == 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.item_ba_image).getVisibility());
        }
        waitFor(() -> new File(pictures(), "ba1.png").exists() && new File(pictures(), "ba2.png").exists());
    }

    @Test
    public void cacheShowsAtOnceAndTheBackgroundRefreshTellsWhetherAnythingIsNew() throws Exception {
        // Seeds the ba preference with a one-entry reply in the server's JSON shape; the list must
        // show it before any fetch completes.
        Util.saveString(RuntimeEnvironment.getApplication(), "ba", "{\"r\":[{\"contentid\":\"99\",\"title\":\"cached\","
                + "\"thumb\":\"\",\"published\":\"\",\"description\":\"\",\"views\":\"\"}]}");
        ListView list = articles(main());
        assertEquals("cached", text(list.getAdapter().getView(1, null, list), R.id.item_ba_title));
        // The background fetch then replaces the cached entry with the full list and reports the
        // update.
        waitFor(() -> ShadowToast.showedToast("后台更新完毕"));
        assertEquals(TITLES.length + 1, list.getAdapter().getCount());

        // A second start, whose cache now matches the server, must report that nothing changed;
        // that toast text starts with a space.
        articles(main());
        waitFor(() -> ShadowToast.showedToast(" 后台沒有更新"));
    }

    @Test
    public void pullRefreshesAndAnUnreachableServerIsTold() throws Exception {
        MainActivity activity = main();
        ListView list = articles(activity);
        // A pull against unchanged data reports no update; after serverDown, a second pull reports
        // a network error and the progress bar ends invisible.
        pull(list);
        waitFor(() -> ShadowToast.showedToast("沒有更新"));
        serverDown();
        pull(list);
        waitFor(() -> ShadowToast.showedToast("網絡異常"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ba_progressbar).getVisibility());
    }

    @Test
    public void aBadReplyIsNotCachedAndThePullOrNextStartFetchesAgain() throws Exception {
        // A non-JSON reply must leave the ba preference empty, so that a later pull or start
        // fetches again.
        answer("<html>error</html>");
        MainActivity activity = main();
        moveView(activity).showHideLeftMenu();
        activity.findViewById(R.id.menu_ba).performClick();
        waitFor(() -> ShadowToast.showedToast("網絡異常"));
        assertEquals("", Util.getString(activity, "ba", ""));
        up(new File("stubs/data"));
        ListView list = (ListView) activity.findViewById(R.id.list_ba);
        pull(list);
        waitFor(() -> ShadowToast.showedToast("更新完毕"));
        assertEquals(TITLES.length + 1, list.getAdapter().getCount());

        // A start with a non-JSON cached value must still end with every row shown.
        Util.saveString(activity, "ba", "<html>error</html>");
        assertEquals(TITLES.length + 1, articles(main()).getAdapter().getCount());
    }

    @Test
    public void tappedArticleOpensItsPage() throws Exception {
        MainActivity activity = main();
        // Position 3 is the third article, counting past the header.
        articles(activity).performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        assertTrue(url.startsWith("http://dict-mobile.example/new/index.php?mod=infor&act=showInforContent&cid=100&k="));
        // Fetches the page URL and confirms it belongs to that article by finding its title.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains(TITLES[2]));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Drives the WebViewClient callbacks by hand: a finished page gives the success toast and
        // a visible view, and an error gives the failure toast.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(web.getString(R.string.loadsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "", url);
        assertEquals(web.getString(R.string.loadfiled), ShadowToast.getTextOfLatestToast());
        web.findViewById(R.id.btn_dsview_back).performClick();
        assertTrue(web.isFinishing());

        // A fresh activity checks that the back key finishes it as well.
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
