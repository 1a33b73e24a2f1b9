/*
 * Shows the security zones in a RecyclerView, with three global mode buttons (leave home, at home,
 * disarming) and the same three buttons inside each zone row. A mode choice writes the mode into
 * each affected zone's Object2, then passes the zone to SecurityModule.ControlSecurity. Each row's
 * ViewHolder registers itself on its zone as mSecurityViewHolder, and RefreshSecurityZoneState
 * redraws a zone through that back reference. The same redraw is triggered by a click, by binding
 * and by device pushes that arrive through Global.mDeviceSecurityPush. The push callback is
 * registered in iniData and cleared in onDestroy. A static handle to the fragment lets
 * HistoryFragment show it again after the history view is closed.
 */
package com.example.wallapp.fragment.security;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityZone;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceSecurityPush;

import java.util.ArrayList;




/**
 * Handles clicks on the top-level buttons only; clicks inside list rows go through SecurityAdapter
 * and onViewHolderClickListener.
 */
@SuppressLint("ValidFragment")
public class SecurityFragment extends Fragment implements View.OnClickListener
{
    private View mView;
    private LinearLayout mBackLayout;
    private ImageView mHistoryImg;
    private RecyclerView mRecyclerView;

    /**
     * The at-home button is found by the id security_armNight_text and the leave-home button by
     * security_armAway_text; the list rows use the same ids.
     */
    private TextView leaveHomeText ;
    private TextView atHomeText ;
    private TextView disarmingText ;

    /**
     * Set in iniData and read by HistoryFragment to show this fragment again.
     */
    public static SecurityFragment mSecurityFragment ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView =  inflater.inflate(R.layout.fragment_security,container,false);
        // iniData runs first, so the static handle and the push callback are in place and each
        // zone has been read before the list is built.
        iniData();
        iniView();
        return mView;
    }


    private void iniData()
    {
        mSecurityFragment = this ;
        // From here until onDestroy, pushes handed to Global.mDeviceSecurityPush reach this
        // instance.
        Global.mDeviceSecurityPush = devicePush;
        for (int i = 0; i < SecurityModule.SecurityZoneList.size(); i++)
        {
            SecurityZone mSecurityZone = SecurityModule.SecurityZoneList.get(i);
            // Called once per zone, in list order; nothing here waits for a result.
            SecurityModule.ReadSecurityMode(mSecurityZone);
        }
    }

    private void iniView()
    {
        mBackLayout = mView.findViewById(R.id.security_backLayout);
        mHistoryImg = mView.findViewById(R.id.securityHistoryIcon);
        leaveHomeText = mView.findViewById(R.id.security_armAway_text);
        atHomeText = mView.findViewById(R.id.security_armNight_text);
        disarmingText = mView.findViewById(R.id.security_disarming_text);
        mRecyclerView = mView.findViewById(R.id.security_recyclerView);

        mBackLayout.setOnClickListener(this);
        mHistoryImg.setOnClickListener(this);
        leaveHomeText.setOnClickListener(this);
        atHomeText.setOnClickListener(this);
        disarmingText.setOnClickListener(this);

        try
        {
            // Landscape gets a two-column staggered grid; any other orientation gets a single
            // vertical list.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                iniS10RecyclerView();
            }
            else
            {
                iniS57RecyclerView();
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }


    private void iniS57RecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SecurityAdapter securityAdapter = new SecurityAdapter();
        securityAdapter.setOnViewHolderClickListener(onViewHolderClickListener);
        mRecyclerView.setAdapter(securityAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    private void iniS10RecyclerView()
    {
        final int SPAN_COUNT = 2;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        SecurityAdapter adapter  = new SecurityAdapter();
        adapter.setOnViewHolderClickListener(onViewHolderClickListener);
        mRecyclerView.setAdapter(adapter);
        // Adding a decoration on each call does not stack spacing, because every onCreateView
        // inflates a new RecyclerView.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, 15, true));
    }


    /**
     * Splits a fixed gap between the columns so every cell loses the same total width. With
     * spanCount 2 and spacing 15 including edges, column 0 gets left 15 and right 15/2 = 7, and
     * column 1 gets left 15 - 15/2 = 8 and right 30/2 = 15. The outer gaps are 15 and the inner
     * gap is 7 + 8 = 15. Without edges, column 0 gets right 15 - 7 = 8 and column 1 gets left 7,
     * so the inner gap is still 15 and the outer gaps are 0.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
        {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge)
            {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top gap; every row gets a bottom gap, so rows end up
                // separated by exactly one spacing.
                if (position < spanCount)
                {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else
            {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges the first row has no top gap, and later rows get a top gap that
                // separates them from the row above.
                if (position >= spanCount)
                {
                    outRect.top = spacing;
                }
            }
        }
    }


    /**
     * All three buttons are deselected first, then the one matching SecurityModule.Status is
     * selected. Enabled flags are never reset up front, so they carry over between calls. In
     * leave-home the at-home button is disabled, and in at-home the leave-home button is disabled,
     * so switching between the two armed modes here requires disarming first. An unknown status
     * leaves all three deselected and the enabled flags as they were.
     */
    private void RefreshGlobalSecurityState()
    {
        atHomeText.setSelected(false);
        leaveHomeText.setSelected(false);
        disarmingText.setSelected(false);
        switch (SecurityModule.Status)
        {
            case SecurityModule.STATE_LEAVE_HOME:
                leaveHomeText.setSelected(true);
                atHomeText.setEnabled(false);
                break;
            case SecurityModule.STATE_AT_HOME:
                atHomeText.setSelected(true);
                leaveHomeText.setEnabled(false);
                break;
            case SecurityModule.STATE_DISARMING:
                disarmingText.setSelected(true);
                leaveHomeText.setEnabled(true);
                atHomeText.setEnabled(true);
                break;
            default:
                break;
        }
    }


    /**
     * Maps a sensor value to its label: 0 gives contact closure, 1 disconnects, 2 offline, and any
     * other value the default string. If resources can't be read, for example when the fragment is
     * detached, the fixed literal is returned instead.
     */
    private String getSensorStateValue(int value)
    {
        try
        {
            String init_status = getResources().getString(R.string.security_default);
            String contact_closure = getResources().getString(R.string.security_contact_closure);
            String contact_disconnects = getResources().getString(R.string.security_contact_disconnects);
            String contact_offline = getResources().getString(R.string.security_contact_offline);
            switch (value)
            {
                case 0:
                    init_status = contact_closure;
                    break;
                case 1:
                    init_status = contact_disconnects;
                    break;
                case 2:
                    init_status = contact_offline;
                    break;
                default:
                    break;
            }
            return init_status;
        }
        catch(Exception e)
        {
        return "默认状态";
        }
    }


    /**
     * Writes through the zone's mSecurityViewHolder, the holder created most recently for that
     * zone. If the zone has no holder yet, the first access throws and the catch ends the method
     * with nothing changed. For each mode, the selected flags follow Object2; the disarm button's
     * enabled flag is never touched.
     */
    private void RefreshSecurityZoneState(SecurityZone mSecurityZone)
    {
        try
        {
            String sensorStatus = "";

            switch (mSecurityZone.Object2)
            {
                case SecurityModule.STATE_AT_HOME:
                    mSecurityZone.mSecurityViewHolder.securityAtHomeText.setEnabled(true);
                    mSecurityZone.mSecurityViewHolder.securityAtHomeText.setSelected(true);
                    mSecurityZone.mSecurityViewHolder.securityLeaveHomeText.setSelected(false);
                    mSecurityZone.mSecurityViewHolder.securityLeaveHomeText.setEnabled(false);
                    mSecurityZone.mSecurityViewHolder.securityDisarmingText.setSelected(false);
                    break;
                case SecurityModule.STATE_DISARMING:
                    mSecurityZone.mSecurityViewHolder.securityAtHomeText.setEnabled(true);
                    mSecurityZone.mSecurityViewHolder.securityAtHomeText.setSelected(false);
                    mSecurityZone.mSecurityViewHolder.securityLeaveHomeText.setSelected(false);
                    mSecurityZone.mSecurityViewHolder.securityLeaveHomeText.setEnabled(true);
                    mSecurityZone.mSecurityViewHolder.securityDisarmingText.setSelected(true);
                    break;
                case SecurityModule.STATE_LEAVE_HOME:
                    mSecurityZone.mSecurityViewHolder.securityAtHomeText.setEnabled(false);
                    mSecurityZone.mSecurityViewHolder.securityAtHomeText.setSelected(false);
                    mSecurityZone.mSecurityViewHolder.securityLeaveHomeText.setSelected(true);
                    mSecurityZone.mSecurityViewHolder.securityLeaveHomeText.setEnabled(true);
                    mSecurityZone.mSecurityViewHolder.securityDisarmingText.setSelected(false);
                    break;
                default:
                    break;
            }

            // Sensor row i shows the label for DryContactList[i]. This relies on SensorHolderList
            // having been built from the same list in the same order by the ViewHolder
            // constructor.
            for (int i = 0; i < mSecurityZone.DryContactList.size(); i++)
            {
                SecurityZone.DryContact dryContact = mSecurityZone.DryContactList.get(i);
                sensorStatus = getSensorStateValue(dryContact.Object2);
                mSecurityZone.mSecurityViewHolder.SensorHolderList.get(i).mSensorStatusText.setText(sensorStatus);
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }


    private DeviceSecurityPush devicePush = new DeviceSecurityPush()
    {
        @Override
        public void UpdateUI(final SecurityZone mSecurityZone)
        {
            // Pushes can arrive on any thread, so the view update is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        RefreshSecurityZoneState(mSecurityZone);
                    }catch (Exception e)
                    {
                        e.getMessage();
                    }
                }
            });
        }
    };

    // Per-zone mode buttons inside the list items
    private OnViewHolderClickListener onViewHolderClickListener = new OnViewHolderClickListener()
    {
        @Override
        public void onViewHolderClick(View view, SecurityAdapter.ViewHolder holder, int position)
        {
            try
            {
                SecurityZone mSecurityZone = holder.mSecurityZone;
                // The row layout reuses the global buttons' ids, which is how a row click is told
                // apart by mode.
                switch (view.getId())
                {
                    case R.id.security_armAway_text:
                        // Object2 is set before ControlSecurity so the call sees the chosen mode;
                        // the same pattern holds in the other two cases.
                        mSecurityZone.Object2 = SecurityModule.STATE_LEAVE_HOME;
                        SecurityModule.ControlSecurity(mSecurityZone);
                        break;
                    case R.id.security_armNight_text:
                        mSecurityZone.Object2 = SecurityModule.STATE_AT_HOME;
                        SecurityModule.ControlSecurity(mSecurityZone);
                        break;
                    case R.id.security_disarming_text:
                        mSecurityZone.Object2 = SecurityModule.STATE_DISARMING;
                        SecurityModule.ControlSecurity(mSecurityZone);
                        break;
                    default:
                        break;
                }
                // The row is redrawn at once from the local value, without waiting for a device
                // push.
                RefreshSecurityZoneState(mSecurityZone);
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the callback stops later pushes from reaching this destroyed fragment.
        Global.mDeviceSecurityPush = null;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            if (view.equals(mBackLayout))
            {
                getActivity().finish();
                getActivity().setResult(0);
            }
            else if (view.equals(atHomeText))
            {
                // Every zone gets the same mode and its own ControlSecurity call, and then the
                // global Status is set. List rows are not redrawn by this handler.
                for (int i = 0; i < SecurityModule.SecurityZoneList.size(); i++)
                {
                    SecurityZone mSecurityZone = SecurityModule.SecurityZoneList.get(i);
                    mSecurityZone.Object2 = SecurityModule.STATE_AT_HOME;
                    SecurityModule.ControlSecurity(mSecurityZone);
                }
                SecurityModule.Status = SecurityModule.STATE_AT_HOME;
            }
            else if (view.equals(disarmingText))
            {
                for (int i = 0; i < SecurityModule.SecurityZoneList.size(); i++)
                {
                    SecurityZone mSecurityZone = SecurityModule.SecurityZoneList.get(i);
                    mSecurityZone.Object2 = SecurityModule.STATE_DISARMING;
                    SecurityModule.ControlSecurity(mSecurityZone);
                }
                SecurityModule.Status = SecurityModule.STATE_DISARMING;
            }
            else if (view.equals(leaveHomeText))
            {
                for (int i = 0; i < SecurityModule.SecurityZoneList.size(); i++)
                {
                    SecurityZone mSecurityZone = SecurityModule.SecurityZoneList.get(i);
                    mSecurityZone.Object2 = SecurityModule.STATE_LEAVE_HOME;
                    SecurityModule.ControlSecurity(mSecurityZone);
                }
                SecurityModule.Status = SecurityModule.STATE_LEAVE_HOME;
            }
            else if(view.equals(mHistoryImg))
            {
                // The history view is added on top and this fragment is only hidden, so its state
                // and push registration stay alive until HistoryFragment shows it again.
                HistoryFragment mHistoryFragment =  new HistoryFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.security_content,mHistoryFragment);
                ft.hide(this);
                ft.commit();
            }
            // Runs after every click handled here, including back and history, which leave Status
            // unchanged.
            RefreshGlobalSecurityState();
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }




    /**
     * Reads SecurityModule.SecurityZoneList directly, so the item count and the zone chosen for
     * each position follow that list as it stands when the RecyclerView asks.
     */
    public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.ViewHolder> implements View.OnClickListener
    {
        private OnViewHolderClickListener mOnViewHolderClickListener = null;

        public SecurityAdapter()
        {
        }

        public void setOnViewHolderClickListener(OnViewHolderClickListener listener)
        {
            mOnViewHolderClickListener = listener;
        }


        /**
         * Each position is its own view type, so a holder, built with its zone's name and sensor
         * rows, is only ever recycled for that zone's position.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_security_recycler_item_layout,
                    parent, false);
            // viewType equals the position, so this picks the zone shown at that position.
            SecurityZone mSecurityZone = SecurityModule.SecurityZoneList.get(viewType);
            return new ViewHolder(mView,mSecurityZone);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            holder.securityName.setText(holder.mSecurityZone.Name);
            RefreshSecurityZoneState(holder.mSecurityZone);
            // Each button carries its holder as a tag, so the single onClick of this adapter can
            // tell which row was clicked.
            holder.securityLeaveHomeText.setTag(holder);
            holder.securityAtHomeText.setTag(holder);
            holder.securityDisarmingText.setTag(holder);
            holder.securityLeaveHomeText.setOnClickListener(this);
            holder.securityAtHomeText.setOnClickListener(this);
            holder.securityDisarmingText.setOnClickListener(this);
        }

        @Override
        public int getItemCount()
        {
            return SecurityModule.SecurityZoneList.size();
        }



        @Override
        public void onClick(View view)
        {

            ViewHolder mViewHolder = (ViewHolder)view.getTag();
            // A click with no holder tag, or before a listener is set, is ignored.
            if((mViewHolder == null)|| (mOnViewHolderClickListener == null))
                return;
            mOnViewHolderClickListener.onViewHolderClick(view,mViewHolder,mViewHolder.getLayoutPosition());
        }


        public class SensorHolder
        {
            public TextView mSensorNameText;
            public TextView mSensorStatusText;
        }


        /**
         * Bound to one zone for its whole life. The constructor registers the holder on that zone,
         * replacing any earlier holder, so later redraws write to the newest one.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public SecurityZone mSecurityZone;
            public View mView;
            private TextView securityName;
            private LinearLayout securitySensorContent;
            private TextView securityAtHomeText ;
            private TextView securityLeaveHomeText ;
            private TextView securityDisarmingText ;

            public ArrayList<SensorHolder> SensorHolderList;

            public ViewHolder(View itemView,SecurityZone mSecurityZone)
            {
                super(itemView);
                try
                {
                    SensorHolderList = new ArrayList<>();
                    this.mSecurityZone = mSecurityZone;
                    mSecurityZone.mSecurityViewHolder = this;
                    this.securityName = itemView.findViewById(R.id.securityName);
                    this.securityAtHomeText = itemView.findViewById(R.id.security_armNight_text);
                    this.securityLeaveHomeText = itemView.findViewById(R.id.security_armAway_text);
                    this.securityDisarmingText = itemView.findViewById(R.id.security_disarming_text);
                    this.securitySensorContent = itemView.findViewById(R.id.security_sensorContent);

                    // At-home starts selected until RefreshSecurityZoneState in onBindViewHolder
                    // applies the zone's real mode.
                    this.securityAtHomeText.setSelected(true);

                    // Emptying the container makes child index i line up with DryContactList index
                    // i below.
                    securitySensorContent.removeAllViews();
                    for (int i = 0; i < mSecurityZone.DryContactList.size(); i++)
                    {
                        SecurityZone.DryContact dryContact  = mSecurityZone.DryContactList.get(i);
                        SensorHolder mSensorHolder = new SensorHolder();
                        // Inflating with a root attaches the row to securitySensorContent and
                        // returns the container, not the row, so the row is read back by index.
                        getLayoutInflater().inflate(R.layout.fragment_security_sensor_item_layout,
                                securitySensorContent);
                        View mView = securitySensorContent.getChildAt(i);
                        mSensorHolder.mSensorNameText = mView.findViewById(R.id.security_sensor_name);
                        mSensorHolder.mSensorStatusText = mView.findViewById(R.id.security_sensor_status);
                        mSensorHolder.mSensorNameText.setText(dryContact.Name);
                        // The initial text is the default string followed by the row index, for
                        // example the default text plus "1" for the second sensor, until
                        // RefreshSecurityZoneState replaces it.
                        mSensorHolder.mSensorStatusText.setText(getResources()
                                .getString(R.string.security_default)+i);
                        SensorHolderList.add(mSensorHolder);
                    }
                }
                catch(Exception e)
                {
                    e.getMessage();
                }
            }
        }
    }


    /**
     * Callback from SecurityAdapter to the fragment, carrying the clicked button, its row holder
     * and the holder's layout position.
     */
    public interface OnViewHolderClickListener
    {
        void onViewHolderClick(View view, SecurityAdapter.ViewHolder holder, int position);
    }
}
