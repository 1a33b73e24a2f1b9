/*
 * Drives MainActivity under Robolectric to the pager's third page and checks the video page's
 * buttons. The unlock image only animates, while the monitor image opens a view holding
 * monitor_back and surfaceView, which its back button removes again. The main looper is idled
 * after each step so that posted fragment and view work has run before findViewById is checked.
 */
package com.example.wallapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    // The third page of the pager; Monitor opens the camera monitor, its back closes it,
    // the other buttons only wobble.
    @Test
    public void monitorOpensAndClosesOtherButtonsWobble() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the pager is looked up.
        ShadowLooper.idleMainLooper();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Index 2 is the third page, counted from zero.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(VideoPageFragment.class,
                ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getClass());

        View unlock = a.findViewById(R.id.img_unlock);
        unlock.performClick();
        assertNotNull(unlock.getAnimation());
        ShadowLooper.idleMainLooper();
        // A null result shows the unlock click did not open the monitor.
        assertNull(a.findViewById(R.id.monitor_back));

        a.findViewById(R.id.img_monitor).performClick();
        ShadowLooper.idleMainLooper();
        View back = a.findViewById(R.id.monitor_back);
        assertNotNull(back);
        // The opened monitor carries its surface as well as the back button.
        assertNotNull(a.findViewById(R.id.surfaceView));

        back.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(a.findViewById(R.id.monitor_back));
    }
}
