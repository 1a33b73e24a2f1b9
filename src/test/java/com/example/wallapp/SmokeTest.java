package com.example.wallapp;

import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainActivityShowsPager() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(a.findViewById(R.id.view_pager));
        assertNotNull(((ViewPager) a.findViewById(R.id.view_pager)).getAdapter());
    }
}
