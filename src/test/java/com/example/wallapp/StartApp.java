package com.example.wallapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README "Start the app"), not one of the tests: surefire runs it only when
 * asked for with -Dtest=StartApp. It starts the app from its launcher intent (TestApp.start) with the
 * DB files of -Dwallapp.db (default src/test/resources/db) and the panel's network on loopback, keeps
 * it running for -Dwallapp.seconds (default 10), advancing the main looper's clock with real time so
 * the app's timers, uploads to port 6001 and the replies of the bus stand-in TestApp starts are served,
 * then writes the screen to target/wallapp-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        File db = new File(System.getProperty("wallapp.db", "src/test/resources/db"));
        long seconds = Long.parseLong(System.getProperty("wallapp.seconds", "10"));
        // Robolectric's clock starts at 1970; the clock on the home page shows this machine's time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MainActivity main = TestApp.start(db);
        System.out.println("WallApp running on " + db + " (data folder " + TestApp.DATA + ") for " + seconds + " s");

        long last = System.currentTimeMillis();
        long end = last + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/wallapp-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
