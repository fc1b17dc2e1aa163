/*
 * Runs the app from the launcher to the dashboard against a local update server and reports what
 * it shows. It serves the shipped ship.vdb as <version>.vdb, next to a ver.htm that holds the
 * version. Plain-http traffic is pointed at that server through the proxy properties. It then
 * launches SplashActivity and builds MainActivity from the intent the splash started. Finally it
 * prints each card's visible texts and draws the content view into target/dashboard.png. The
 * server is stopped in finally, even when a step fails.
 */
package com.dalbefen.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbefen.stopbadapp.antispy.MainActivity;
import com.dalbefen.stopbadapp.antispy.SplashActivity;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import updateserver.VdbUpdateServer;

/**
 * The start: does the host's part and no more. It starts the update server stand-in (the app's
 * update hosts point at it through the proxy setting), launches SplashActivity as the launcher
 * does, lets it hand over to MainActivity, prints the dashboard and writes its picture.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Path ship = Paths.get("src/main/assets/ship.vdb");
        // The version is the second space-separated word of the first line. For example, a first
        // line "VDB 42 ..." gives "42", so the file is served as 42.vdb and ver.htm holds 42. A
        // first line with one word throws here.
        String version = Files.readAllLines(ship).get(0).split(" ")[1];
        File served = Files.createTempDirectory("vdb").toFile();
        Files.copy(ship, new File(served, version + ".vdb").toPath());
        // ver.htm holds only the version, in ASCII, with no line end.
        Files.write(new File(served, "ver.htm").toPath(), version.getBytes(StandardCharsets.US_ASCII));
        VdbUpdateServer server = new VdbUpdateServer(served);
        server.start();
        // The port is known only after start, because the server binds to a free port.
        VdbUpdateServer.useAsProxy(server.getPort());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // Building MainActivity from the splash's own intent gives it the same action and
            // extras as the real handover.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // visible() attaches the activity's window, so its views can be measured and drawn.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            // Idling runs posted main-looper work, so the cards are in place before they are
            // counted.
            shadowOf(Looper.getMainLooper()).idle();

            ViewGroup cards = main.findViewById(R.id.cards_container_rv);
            System.out.println("== Dashboard (" + cards.getChildCount() + " cards) ==");
            for (int i = 0; i < cards.getChildCount(); i++) {
                StringBuilder texts = new StringBuilder();
                collectTexts(cards.getChildAt(i), texts);
                System.out.println("card " + (i + 1) + ":" + texts);
            }

            View content = main.findViewById(android.R.id.content);
            // EXACTLY specs fix the content at 480 by 800 pixels, whatever sizes its layout asks
            // for.
            content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 480, 800);
            // Under the class's native graphics mode, drawing into this ARGB_8888 bitmap renders
            // real pixels.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist there.
            File png = new File("target/dashboard.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE is skipped together with its whole
     * subtree. Each non-empty TextView, including subclasses such as buttons, adds " [text]". A
     * card with a title and a button might give " [Scan] [Start]". A card with no visible text
     * adds nothing.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
