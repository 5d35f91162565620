package com.dranotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotec.ui.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test (surefire's default includes skip it):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the server stand-in, launches SplashActivity as the launcher would, follows it into the activity it
 * opens, lets Home load, writes target/screen.png and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Each round advances main-looper time by 100 ms, so the splash delay elapses until a
        // started activity is recorded. waitFor gives up after ten seconds.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the logo animation
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // Unlike the peek above, this call consumes the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded by the name in the intent, so the test follows whichever activity
        // the splash chose. Passing the intent lets its extras reach that activity.
        Activity main = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        ListView home = (ListView) ((PullToRefreshAdapterViewBase<?>) main.findViewById(R.id.home_listview)).getRefreshableView();
        // Header views count as adapter items, so the list only holds data once the count exceeds
        // the number of headers.
        waitFor(() -> home.getAdapter().getCount() > home.getHeaderViewsCount());
        // Twenty rounds of 100 ms of looper time plus 50 ms of real sleep give background image
        // loads about a second to land.
        for (int i = 0; i < 20; i++) { // images arrive from the server stand-in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(main.getClass().getSimpleName() + " -> target/screen.png");
        print(decor);
    }

    private static void print(View view) {
        // Skips hidden views and views clipped entirely out of sight, together with their
        // children.
        if (!view.isShown() || !view.getLocalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
