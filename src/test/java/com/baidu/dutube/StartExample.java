/*
 * Walks through the first-run flow the way a user would and records what the home screen then
 * shows. It removes the settings AppTest sets, so the guide and the language choice appear again.
 * It starts the guide, presses skip, and launches MainActivity with the intent the guide started.
 * Every list dialog shown gets its first item picked. Then it waits for the feed, lets the clock
 * run two seconds, prints the texts and renders the window into a PNG.
 */
package com.baidu.dutube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.main.UserGuideActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * The start example (not part of the test run): plays Android's part. It starts the local server,
 * points the app's server setting at it, starts the launcher, skips the guide as a user would,
 * picks the first language offered, then prints the home screen's texts and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("language").remove("user_guide_shown").commit();
        // The guide is built directly rather than through launch, so AppTest's controller only
        // ever holds MainActivity.
        Activity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        System.out.println("Launcher: " + texts(guide.getWindow().getDecorView()));
        guide.findViewById(R.id.skip).performClick();
        idle();
        // Robolectric records the skip button's startActivity instead of performing it, and launch
        // replays that recorded intent.
        Intent next = shadowOf(guide).getNextStartedActivity();
        launch(next);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
            // Only AlertDialogs with a list, such as a choice list, are answered; other dialogs
            // are just printed.
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                shadowOf((AlertDialog) dialog).clickOnItem(0);
            }
        }
        View screen = activity.getWindow().getDecorView();
        waitFor("the home feed", () -> rows((android.widget.ListView) activity.findViewById(R.id.listview)) > 0);
        // Two seconds on the clock let delayed work such as animations finish before the screen is
        // captured.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        System.out.println("Home: " + texts(screen));
        // The bitmap takes the decor view's size, so layout must already have run. PNG ignores the
        // quality value of 100.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        // FileOutputStream does not create directories, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/home.png (server on port " + server.getPort() + ")");
    }
}
