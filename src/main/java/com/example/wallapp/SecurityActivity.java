/*
 * Hosts the security page by adding one SecurityFragment to the content container in a single
 * committed transaction. It first picks a day or night theme from the global skin setting. Each
 * time window focus changes, it hides the navigation bar again in sticky immersive mode.
 */
package com.example.wallapp;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.wallapp.fragment.security.SecurityFragment;
import com.example.wallapp.global.Global;

public class SecurityActivity extends FragmentActivity {
    private Fragment mSecurityFragment;
    private FragmentManager fm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The security page is added anew below and builds its module pages itself, so no fragment
        // is restored from a saved state (the module history pages have no empty constructor).
        super.onCreate(null);
        // setTheme has to run before setContentView so the inflated views get the theme; skin 0
        // selects the day theme and any other value selects the night theme.
        if(Global.getSkin()==0){
            setTheme(R.style.Theme_Splash);
        }else {
            setTheme(R.style.Theme_SplashNight);
        }

        setContentView(R.layout.activity_security);

        mSecurityFragment = new SecurityFragment();
        fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.security_content,mSecurityFragment);
        fragmentTransaction.show(mSecurityFragment);
        fragmentTransaction.commit();
    }

    /**
     * 隐藏虚拟按键
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideVirtualButtons();
    }

    public void hideVirtualButtons() {
        // Below API 19 no flags are set, so the navigation bar stays visible there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // latest api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
