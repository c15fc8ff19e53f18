package com.velberia.voa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velberia.voa.activity.MainActivity;
import com.velberia.voa.view.MyMoveView;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app against the content server of stubs/, on stubs/data unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    /**
     * Null whenever no server holds the port; serverDown resets it, so a second call does nothing.
     */
    private static HttpServer server;

    @Before
    public void serverUp() throws IOException {
        up(new File("stubs/data"));
    }

    @After
    public void serverDown() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    protected void up(File data) throws IOException {
        // Without this stop, binding port 80 again would fail with a BindException while the
        // earlier server still holds it.
        serverDown();
        server = ContentServer.start(data);
    }

    /** Answers every request with this error page instead of the content server. */
    protected void answer(String page) throws IOException {
        serverDown();
        // Backlog 0 lets the system choose its default queue length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> {
            // The declared length is the page's char count, while getBytes writes bytes in the
            // platform charset, so the page must be single-byte text for the two to agree.
            ex.sendResponseHeaders(500, page.length());
            ex.getResponseBody().write(page.getBytes());
            ex.close();
        });
        server.start();
    }

    /** Runs the main looper, as the app's threads post to it, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 1000 rounds of due main-looper work plus a 10 ms sleep, so about 10 s. The
        // condition is tested before each round, so a condition that already holds runs no looper
        // work at all.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more so that running out of rounds fails the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    /** Lets animations such as the menu's slide run to their end. */
    protected static void settle() {
        // Moves the looper's clock 500 ms ahead, running every message posted or delayed within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static MyMoveView moveView(Activity activity) {
        // Takes the first child of the content frame to be the MyMoveView; any other layout gives
        // a ClassCastException.
        return (MyMoveView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static File pictures() {
        return new File(android.os.Environment.getExternalStorageDirectory(), "kvoa/image");
    }

    protected static void pull(View list) {
        // Down at (10,10), a move to (10,1000) at 10 ms, and up there at 20 ms: a 990-pixel
        // downward drag delivered straight to the view.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
