/*
 * Shows the history of each security module as a swipeable page, with a row of dots marking the
 * current page. One page is built per entry in SecurityModule.SecurityModuleList, and one dot is
 * added per entry in the same pass, so page i and dot i always match. A page-change listener moves
 * the single enabled dot as the pager settles on a new page, using oldPosition as shared state.
 * The back button removes this fragment and shows the SecurityFragment instance stored in
 * SecurityFragment.mSecurityFragment, which SecurityFragment hid when it opened this one.
 */
package com.example.wallapp.fragment.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wallapp.R;
import com.example.wallapp.adapter.HDLFragmentPagerAdapter;
import com.example.wallapp.bean.SecurityModule;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment implements View.OnClickListener
{
    private View mView;
    /**
     * Static and reassigned on every onCreateView, so it holds the pager of the most recently
     * created instance.
     */
    public static ViewPager mViewPager;
    private LinearLayout pointGroup;
    private LinearLayout mBackLayout;


    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * Index of the dot that is currently enabled; it starts at 0 to match the first dot enabled in
     * iniData.
     */
    private int oldPosition = 0 ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_history_layout,container,false);
        mViewPager  = mView.findViewById(R.id.view_pager_content);
        pointGroup = mView.findViewById(R.id.point_group);
        mBackLayout = mView.findViewById(R.id.securityHistory_backLayout);
        mBackLayout.setOnClickListener(this);
        // Must run after mViewPager and pointGroup are looked up, because iniData uses both.
        iniData();
        return mView;
    }

    private void iniData()
    {
        try
        {
            // A fresh list on every view creation, so a recreated view never pairs old pages with
            // new dots.
            mFragmentList = new ArrayList<>();
            for (int i = 0; i < SecurityModule.SecurityModuleList.size(); i++)
            {
                SecurityModule module = SecurityModule.SecurityModuleList.get(i);
                SecurityHistoryFragment moduleFragment = new SecurityHistoryFragment(module);
                mFragmentList.add(moduleFragment);
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // 20 px on the right of each dot spaces them apart in the row.
                layoutParams.rightMargin = 20;
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.point_bg);
                // Only the first dot starts enabled, matching setCurrentItem(0) below.
                if(i == 0)
                {
                    imageView.setEnabled(true);
                }
                else
                {
                    imageView.setEnabled(false);
                }
                pointGroup.addView(imageView);
            }
            // Child fragment manager, since the pages live inside this fragment.
            HDLFragmentPagerAdapter fragmentPagerAdapter = new HDLFragmentPagerAdapter(getChildFragmentManager(),mFragmentList);
            mViewPager.setAdapter(fragmentPagerAdapter);
            mViewPager.addOnPageChangeListener(onPageChangeListener);
            mViewPager.setCurrentItem(0);

            // With zero or one module there is nothing to page between, so the dot row is hidden.
            if(SecurityModule.SecurityModuleList.size() < 2)
            {
                pointGroup.setVisibility(View.GONE);
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            try
            {
                // ViewPager reports the page at the left edge here. Swiping from page 0 to 1 keeps
                // reporting 0 until page 1 is fully in place, while dragging back from 1 to 0
                // reports 0 at once, so the dots switch only when this index changes.
                if(position != oldPosition)
                {
                    // The old dot is disabled before the new one is enabled, so exactly one dot
                    // stays on.
                    pointGroup.getChildAt(oldPosition).setEnabled(false);
                    pointGroup.getChildAt(position).setEnabled(true);
                    oldPosition = position;
                }
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }

        @Override
        public void onPageSelected(int position)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    @Override
    public void onClick(View view)
    {
        if (view.equals(mBackLayout))
        {
            // The hidden SecurityFragment is shown again through its static handle, so that handle
            // must have been set before this fragment was opened.
            getFragmentManager().beginTransaction().remove(this).show(SecurityFragment.mSecurityFragment).commit();
        }
    }

}
