/*
 * Checks the app's shell under Robolectric with the content server up. It covers the splash's
 * delayed hand-off to MainActivity and its cancelling by back, the sliding menu and the screens
 * its entries open, the settings entry that empties the picture folder, and the rating dialog.
 * Each test builds fresh activities through RunningApp and drives the main looper with waitFor and
 * settle, so delayed posts and menu animations have finished before each assertion.
 */
package com.velberia.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.velberia.voa.activity.LoadingActivity;
import com.velberia.voa.activity.MainActivity;
import com.velberia.voa.view.MyMoveView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends RunningApp {

    @Test
    public void splashOpensMainAfterItsDelayUnlessBackClosesIt() throws Exception {
        LoadingActivity waiting = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Volume up is a key that must not close the splash; this splash should still open
        // MainActivity.
        waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        LoadingActivity closed = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Back is sent as a full down-and-up pair, so the splash sees a complete press.
        closed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        closed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Sleeps 3.3 s of real time before running the looper, so the splash's delay has passed by
        // the time waitFor idles it.
        Thread.sleep(3300);
        waitFor(() -> waiting.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(closed.isFinishing());
        // The closed splash must have started nothing, even after the delay.
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void menuButtonsToggleTheMenuAndEachEntryShowsItsScreenInitedOnce() {
        MainActivity activity = main();
        MyMoveView moveView = moveView(activity);
        // Each row holds a menu entry, a view that the screen it opens must contain, and the
        // button on that screen which reopens the menu. The loop runs over the rows twice, 8
        // rounds, picking the row with i % 4.
        int[][] entries = { { R.id.menu_ba, R.id.list_ba, R.id.btn_nor_back },
                { R.id.menu_setting, R.id.btn_clear_cache, R.id.settingleftButton },
                { R.id.menu_about, R.id.abouttest, R.id.aboutleftButton },
                { R.id.menu_ds, R.id.normal_listview, R.id.btn_nor_back } };
        View[] shown = new View[entries.length];
        // Opens the menu before the first round, since each round starts from an open menu.
        activity.findViewById(R.id.btn_nor_back).performClick();
        for (int i = 0; i < 2 * entries.length; i++) {
            int[] entry = entries[i % entries.length];
            assertFalse(activity.mNormalView.isScroll());
            settle();
            // State 1, with the content view's left edge pushed right, means the menu is showing.
            assertEquals(1, moveView.getNowState());
            assertTrue(moveView.getChildAt(1).getLeft() > 0);
            activity.findViewById(entry[0]).performClick();
            settle();
            View screen = moveView.getChildAt(1);
            // State 0 and a left edge of 0 mean the chosen screen now covers the menu.
            assertEquals(0, moveView.getNowState());
            assertEquals(0, screen.getLeft());
            assertNotNull(screen.findViewById(entry[1]));
            // From the second pass on, the entry must give back the very screen object of the
            // first pass, so no screen is built twice.
            assertTrue(i < entries.length || shown[i % entries.length] == screen);
            shown[i % entries.length] = screen;
            // Reopens the menu for the next round.
            screen.findViewById(entry[2]).performClick();
        }
    }

    @Test
    public void settingsEntryEmptiesThePictureFolder() throws Exception {
        MainActivity activity = main();
        pictures().mkdirs();
        assertTrue(new File(pictures(), "old.png").createNewFile());
        // Opens the menu directly rather than through its button.
        moveView(activity).showHideLeftMenu();
        activity.findViewById(R.id.menu_setting).performClick();
        settle();
        activity.findViewById(R.id.btn_clear_cache).performClick();
        // The folder itself must remain: if it were deleted, list() would return null and this
        // line would throw.
        assertEquals(0, pictures().list().length);
        assertEquals("图片缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogOpensTheStorePageAndIsNotShownOnceAnswered() {
        MainActivity activity = main();
        // The dialog is showing on the first start without any action.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velberia.voa", store.getDataString());
        main();
        // A second start that creates no new AlertDialog leaves the latest one unchanged, which
        // shows the answered dialog is not asked again.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
