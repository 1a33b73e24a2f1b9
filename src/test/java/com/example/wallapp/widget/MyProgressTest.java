/*
 * Renders the two progress bar widgets into real bitmaps and samples pixels to check where the
 * fill, the thumb and the cursor text land. Native graphics mode makes getPixel return what was
 * actually drawn. draw measures and lays each view out at an exact size before drawing, so each
 * check follows from a proportion: the fill width is progress over max times the 300 px width.
 * MyProgress is checked filling from the left and drawing its drag text below itself after a
 * touch. MyProgress_1 is checked for its unspecified-size measure, its fill anchored at the right,
 * and both its colour and drawable thumbs.
 */
package com.example.wallapp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The two progress bars, drawn on their own (no app screen sets them up this way). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProgressTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lays the view out at w by h and draws it into a bitmap h high, or higher to see what it draws below. */
    private static Bitmap draw(View v, int w, int h, int bitmapHeight) {
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, bitmapHeight, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void myProgressFillsFromTheLeftToTheProgressOfItsMax() {
        MyProgress bar = new MyProgress(app);
        bar.setDirection(MyProgress.PROGRESS_ORIGIN_LEFT);
        bar.setProgress(40); // before layout: 40 of 100 of 300 px is 120 px
        Bitmap b = draw(bar, 300, 50, 50);
        // The two pixels sit 10 px either side of the 120 px edge: yellow fill at 110, red track
        // at 130.
        assertEquals(Color.YELLOW, b.getPixel(110, 5));
        assertEquals(Color.RED, b.getPixel(130, 5));
        bar.setMaxProgress(200);
        // 150 of 200 is 75%, and 75% of 300 px is 225 px, so 220 is filled and 230 is not.
        bar.setProgress(150); // 225 px
        b = draw(bar, 300, 50, 50);
        assertEquals(Color.YELLOW, b.getPixel(220, 5));
        assertEquals(Color.RED, b.getPixel(230, 5));
    }

    @Test
    public void myProgressDrawsItsThumbAndTheCursorTextAtTheSizeSet() {
        MyProgress bar = new MyProgress(app);
        // Gives the bar a parent before touch events are dispatched to it.
        new FrameLayout(app).addView(bar);
        bar.setThumbBackground(Color.BLUE);
        assertEquals(Color.BLUE, draw(bar, 300, 50, 50).getPixel(290, 25)); // drag 0: at the right-hand origin

        bar.setSeekBarChangeListener(new MyProgress.OnSeekChangeListener() {
            public void onTouch_Down(MyProgress s, int p) { }
            public void onTouch_Up(MyProgress s, int p) { }
            public void onProgressChange(MyProgress s, int p) { }
            public void onProgress_DragChange(MyProgress s, int p) { }
        });
        bar.setCursorTextSize(60);
        long t = SystemClock.uptimeMillis();
        // A down event at x 150, half of the 300 px width, puts the drag at the 50% the text
        // shows.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 25, 0));
        Bitmap b = draw(bar, 300, 50, 200); // "50%" goes under the thumb
        int rows = 0;
        // Counts the rows below the bar's 50 px that hold any black pixel. Text at size 60 spans
        // well over 30 rows, which shows the size set above was applied.
        for (int y = 50; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                if (b.getPixel(x, y) == Color.BLACK) {
                    rows++;
                    break;
                }
            }
        }
        assertTrue("text rows: " + rows, rows > 30);
    }

    @Test
    public void myProgress1MeasuresFillsByColourAndPutsTheThumbAtTheProgress() {
        MyProgress_1 bar = new MyProgress_1(app);
        // Unspecified specs leave the size to the view, which reports its own 300 by 50.
        bar.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, bar.getMeasuredWidth());
        assertEquals(50, bar.getMeasuredHeight());

        bar.setProgressBackground(Color.YELLOW);
        bar.setThumbBackground(Color.BLUE);
        bar.setProgress(2500); // of 10000, from the right: 225..300
        Bitmap b = draw(bar, 300, 50, 50);
        // 25% of 300 px is 75 px, measured in from the right edge, so x 200 keeps the red track, x
        // 280 is filled, and the blue thumb sits on the fill's left edge at 225.
        assertEquals(Color.RED, b.getPixel(200, 5));
        assertEquals(Color.YELLOW, b.getPixel(280, 5));
        assertEquals(Color.BLUE, b.getPixel(225, 25));

        GradientDrawable knob = new GradientDrawable();
        knob.setColor(Color.GREEN);
        knob.setSize(20, 20);
        // A drawable thumb takes the colour thumb's place at the same progress position.
        bar.setThumbBackground(knob);
        assertEquals(Color.GREEN, draw(bar, 300, 50, 50).getPixel(225, 25));
    }
}
