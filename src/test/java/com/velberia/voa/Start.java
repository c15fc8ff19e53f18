/*
 * Runs the app's start end to end and records the result. It builds the splash, waits 3 s of real
 * time, runs the looper until the splash finishes, then builds MainActivity from the intent the
 * splash started. It then waits for the list adapter and at least three saved pictures, gives
 * background work another second and the looper 500 ms, prints each sentence row and draws the
 * window into a bitmap.
 */
package com.velberia.voa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.velberia.voa.activity.LoadingActivity;
import com.velberia.voa.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the content server on stubs/data, the splash, then the main screen
 * once its daily sentences have loaded; prints the rows it shows and saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends RunningApp {

    @Test
    public void start() throws Exception {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Thread.sleep(3000);
        waitFor(() -> splash.isFinishing());
        // Building from the splash's own intent keeps any extras it passes to MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        ListView list = (ListView) main.findViewById(R.id.normal_listview);
        // list() is null until the picture folder exists, hence the null test before the count.
        waitFor(() -> list.getAdapter() != null && pictures().list() != null && pictures().list().length >= 3);
        Thread.sleep(1000);
        waitFor(() -> true);
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without item_daily_en have another layout and are skipped.
            if (row.findViewById(R.id.item_daily_en) != null) {
                System.out.println(text(row, R.id.item_daily_en) + " | " + text(row, R.id.item_daily_ch));
            }
        }
        View screen = main.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved as target/start.png");
    }
}
