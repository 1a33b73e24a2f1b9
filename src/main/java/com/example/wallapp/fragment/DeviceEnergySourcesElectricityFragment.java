/*
 * Shows a room's electricity use for three circuits and their total, as a line chart for one
 * period (year, month or day) or, for the total only, as a pie of each circuit's share. The
 * per-circuit series are filled with Math.random values when the view is created, and integer sums
 * per circuit, per period and for the total are derived from them. The live reading and switch
 * label come from Global.CurrentEnergy and are refreshed whenever the DeviceEnergyPush callback
 * fires. Click handlers change currentChannel, mPeriod or IsLineChart and then call refreshData,
 * which picks the chart, loads its data and updates the text views. The switch text sends an
 * on/off command for the selected channel.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.example.wallapp.R;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceEnergyPush;

import java.util.ArrayList;

/**
 * The only constructor takes a Room, so Android lint's check that a fragment has a public
 * no-argument constructor is suppressed here.
 */
@SuppressLint("ValidFragment")
public class DeviceEnergySourcesElectricityFragment extends Fragment implements View.OnClickListener {

    /**
     * Pie slices take these colours in order, and loaderPieChart appends holo blue after them.
     * With three slices, circuits 1, 2 and 3 get the first three colours.
     */
    private final static int[] mColors = {Color.rgb(39, 154, 255), Color.rgb(255, 145, 71), Color.rgb(252, 200, 0),
            Color.rgb(51, 206, 201), Color.rgb(255, 90, 90), Color.rgb(255, 100, 245)};
    /**
     * Each year list holds 12 entries with x from 1 to 12, one per month, for one circuit.
     */
    private ArrayList<Entry> yearData1;
    private ArrayList<Entry> yearData2;
    private ArrayList<Entry> yearData3;
    /**
     * Each month list holds 31 entries with x from 1 to 31.
     */
    private ArrayList<Entry> monthData1;
    private ArrayList<Entry> monthData2;
    private ArrayList<Entry> monthData3;
    /**
     * Each day list holds 24 entries with x from 1 to 24.
     */
    private ArrayList<Entry> dayData1;
    private ArrayList<Entry> dayData2;
    private ArrayList<Entry> dayData3;
    /**
     * Point-by-point sums of the three circuit lists for the same period, built after the circuit
     * lists exist.
     */
    private ArrayList<Entry> totalYearData;
    private ArrayList<Entry> totalMonthData;
    private ArrayList<Entry> totalDayData;
    /**
     * True shows the line chart and false shows the pie. refreshData forces it back to true
     * whenever a single circuit is selected.
     */
    private boolean IsLineChart = true;
    private Room mRoom;
    private ArrayList<String> mChannelNames;
    /**
     * Starts at 0, so the first chart drawn is the year view.
     */
    private int mPeriod = 0;
    /**
     * Integer sums of the matching series, filled while that series is generated and shown in
     * tvDay, tvMonth and tvYear. The float-to-int compound additions drop the fraction at each
     * step.
     */
    private int dayValues1;
    private int dayValues2;
    private int dayValues3;
    private int monthValues1;
    private int monthValues2;
    private int monthValues3;
    private int yearValues1;
    private int yearValues2;
    private int yearValues3;
    /**
     * Sums of the three circuit integers for each period, shown when the total channel is
     * selected.
     */
    private int totalDayValues;
    private int totalMonthValues;
    private int totalYearValues;
    /**
     * Both are set in iniData from the current skin before any chart is configured or loaded.
     */
    private int textColor;
    private int gradientId;

    private View mView;

    private ImageView ivTogglesBtn; //饼状图和折线图切换
    private TextView tvName;
    private TextView tvAllSwitch;
    private LinearLayout layoutName;
    private TextView tvLabel;
    private TextView tvCurrent;
    private TextView tvDay;
    private TextView tvMonth;
    private TextView tvYear;
    private LinearLayout layoutDay;
    private LinearLayout layoutMonth;
    private LinearLayout layoutYear;

    private PieChart mPieChart;
    private LineChart mLineChart;
    private XAxis xAxis;
    private YAxis yAxis;

    private PopupWindow mPopupWindow;

    /**
     * 0 is the total and 1 to 3 are the circuits. It is set only in popOnClick and read by every
     * refresh, chart and switch method.
     */
    private int currentChannel = 0;

    /**
     * Static reference to the instance, set in onResume and cleared in onDestroy.
     */
    public static DeviceEnergySourcesElectricityFragment mFragment;

    /**
     * Undoes the dimming from showChannelLayout, which set the window alpha to 0.5, once the popup
     * is closed by any means.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

            darkenBackground(1f);
        }
    };

    /**
     * UpdateUI posts its work with runOnUiThread because it changes views, which Android allows
     * only on the main thread. It refreshes only the live reading and the switch label, not the
     * charts.
     */
    private DeviceEnergyPush deviceEnergyPush = new DeviceEnergyPush() {
        @Override
        public void UpdateUI() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception during the refresh is caught and dropped, so one failed update
                    // does not stop later pushes.
                    try {
                        updateCurrentText();
                        updateSwitchState();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        }
    };

    /**
     * The mChannelNames index equals currentChannel. Index 0 is the total label shown in tvName and 1
     * to 3 name the channels, so the order must not change.
     */
    public DeviceEnergySourcesElectricityFragment(Room room) {
        this.mRoom = room;
        mChannelNames = new ArrayList<String>();
        mChannelNames.add("总电量查询");
        mChannelNames.add("第一回路");
        mChannelNames.add("第二回路");
        mChannelNames.add("第三回路");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        mView = inflater.inflate(R.layout.hdl_fragment_device_energy_sources_electricity_layout, container, false);
        tvName = mView.findViewById(R.id.electricity_inquire_tv);
        tvAllSwitch = mView.findViewById(R.id.electricity_switch);
        layoutName = mView.findViewById(R.id.electricity_inquire_layout);
        tvName.setText(mChannelNames.get(0).toString());
        ivTogglesBtn = mView.findViewById(R.id.electricity_toggles);
        tvLabel = mView.findViewById(R.id.tv_label);
        tvCurrent = mView.findViewById(R.id.tv_current);
        tvDay = mView.findViewById(R.id.tv_day);
        tvMonth = mView.findViewById(R.id.tv_months);
        tvYear = mView.findViewById(R.id.tv_year);
        mLineChart = mView.findViewById(R.id.electricity_lineChart);
        mPieChart = mView.findViewById(R.id.electricity_pieChart);
        layoutDay = mView.findViewById(R.id.layout_day);
        layoutMonth = mView.findViewById(R.id.layout_months);
        layoutYear = mView.findViewById(R.id.layout_year);
        // All six clickable views share this fragment's onClick, which tells them apart by
        // identity.
        ivTogglesBtn.setOnClickListener(this);
        tvAllSwitch.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        layoutDay.setOnClickListener(this);
        layoutMonth.setOnClickListener(this);
        layoutYear.setOnClickListener(this);
        // This must come before initLineChart and initPieChart, which read textColor for axis
        // and legend text. It also sets gradientId, which loaderLineChart uses.
        iniData();
        initLineChart();
        initPieChart();
        // currentChannel starts at 0, so the first figures shown are the totals, matching the
        // total branch of popOnClick.
        tvDay.setText("" + totalDayValues);
        tvMonth.setText("" + totalMonthValues);
        tvYear.setText("" + totalYearValues);
        // Draws the first chart for channel 0 and the year period, and fills the label and live
        // reading.
        refreshData();
        // Assigning the static field replaces whatever receiver was registered before, so only the
        // most recently created view receives pushes, until onDestroy clears it. The read request is sent only after the
        // views and charts are ready.
        Global.mDeviceEnergyPush = deviceEnergyPush;
        Global.CurrentEnergy.SendReadData();
        return mView;
    }

    /**
     * 添加数据
     */
    private void iniData() {
        // A skin value of 0 picks the day colour and gradient, and any other value picks the night
        // ones.
        if (Global.getSkin() == 0) {
            textColor = getResources().getColor(R.color.device_name);
            gradientId = R.drawable.gradient_yellow;
        } else {
            textColor = getResources().getColor(R.color.device_name_night);
            gradientId = R.drawable.gradient_yellow_night;
        }
        // The circuit series must be built before the totals, since each getTotal method reads
        // both the circuit lists and the circuit sums they set.
        yearData1 = getYearData1();
        yearData2 = getYearData2();
        yearData3 = getYearData3();
        monthData1 = getMonthData1();
        monthData2 = getMonthData2();
        monthData3 = getMonthData3();
        dayData1 = getDayData1();
        dayData2 = getDayData2();
        dayData3 = getDayData3();
        totalYearData = getTotalYearData();
        totalMonthData = getTotalMonthData();
        totalDayData = getTotalDayData();
    }

    /**
     * 初始化饼状图
     */
    private void initPieChart() {
        // With percent values on, each slice value is drawn as its share of the pie's sum, not as
        // the raw number.
        mPieChart.setUsePercentValues(true); //显示百分比
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDrawHoleEnabled(true);//显示空心圆
        // The hole and the transparent circle share a radius of 58 percent of the pie, so the ring
        // looks like one band.
        mPieChart.setHoleRadius(58f);
        mPieChart.setHoleColor(Color.TRANSPARENT);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(58f);
        mPieChart.setTransparentCircleColor(Color.TRANSPARENT);
        mPieChart.setDrawCenterText(false);
        mPieChart.setRotationAngle(0f);
        mPieChart.setRotationEnabled(false); //旋转
        mPieChart.setHighlightPerTapEnabled(true);
        Legend l = mPieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setTextColor(textColor);
        l.setTextSize(18f);
        l.setFormSize(18f);
        l.setEnabled(true);
        // entry label styling
        mPieChart.setEntryLabelColor(Color.TRANSPARENT);
        mPieChart.setEntryLabelTextSize(20);
    }

    /**
     * 初始化折线图
     */
    private void initLineChart() {
        //折线图背景
        mLineChart.setBackgroundResource(R.color.transparent);
        //设置是否显示区域背景边框，false 代表不显示
        mLineChart.setDrawBorders(false);
        //设置折线图是否显示网格背景
        mLineChart.setDrawGridBackground(false);
        //不显示右边 Y 轴
        mLineChart.getAxisRight().setEnabled(false);

        // 设置描述
        mLineChart.getDescription().setEnabled(false);
        //是否允许用户对图表进行交互操作
        mLineChart.setTouchEnabled(false);
        //获取Legend（下方横线）,是否显示 false代表不显示
        mLineChart.getLegend().setEnabled(false);
        //设置x轴和y轴的缩放比例
        mLineChart.setScaleMinima(1f, 1f);

        //-----设置X轴--------
        xAxis = mLineChart.getXAxis();
        //是否绘制X轴线
        xAxis.setDrawAxisLine(true);
        //设置X轴是否展示
        xAxis.setEnabled(true);
        //设置网格格子（X轴的网格），false代表不显示
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(20f);
        xAxis.setTextColor(textColor);
        //设置X轴数据的位置，有顶部，底部和内部,默认的底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With this false, the chart does not shift the first and last x labels inward to keep
        // them inside the chart.
        xAxis.setAvoidFirstLastClipping(false);
        //-----设置Y轴------
        yAxis = mLineChart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        //显示y数据
        yAxis.setDrawLabels(true);
        yAxis.setEnabled(true);
        yAxis.setDrawGridLines(true);
        //字体颜色
        yAxis.setTextColor(textColor);
        yAxis.setTextSize(20f);
        // The y labels are drawn outside the plot area, beside the dashed grid lines set below.
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setGridColor(Color.GRAY);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        // A fixed minimum of 0 keeps the baseline at zero even when every value in the series is
        // well above it.
        yAxis.setAxisMinimum(0f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Published for other code each time the page comes to the front.
        mFragment = this;
        if (RoomFragment.mActionBarBackBtn != null) {
            // The back button is put in state 1 while this page is active and back to state 0 in
            // onDestroy.
            RoomFragment.mActionBarBackBtn.updateState(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragment = null;
        // Gone: pushes stop coming here until the page is opened again.
        Global.mDeviceEnergyPush = null;
        if (RoomFragment.mActionBarBackBtn != null) {
            RoomFragment.mActionBarBackBtn.updateState(0);
        }
    }

    /**
     * Needs yearData1 to yearData3 to hold at least 12 entries each, or get(n) throws. The sum
     * reads each circuit's integer total, so it can differ by a few units from the sum of the
     * float points.
     */
    private ArrayList<Entry> getTotalYearData() {
        totalYearValues = yearValues1 + yearValues2 + yearValues3;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int n = 0; n < 12; n++) {
            // Point n adds the three circuits' values for the same month. For example, 50.2, 30.5
            // and 41.0 give 121.7 at x = n + 1.
            float yValue = yearData1.get(n).getY() + yearData2.get(n).getY() + yearData3.get(n).getY();
            values.add(new Entry(n + 1, yValue));
        }
        return values;
    }

    private ArrayList<Entry> getYearData1() {
        yearValues1 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 12; i++) {
            // Math.random() lies in [0, 1), so each monthly value lies in [20, 120).
            float yValue = (float) (Math.random() * 100) + 20;
            // Compound assignment casts to int after each addition. For example, 0 + 57.8 stores
            // 57, then 57 + 33.6 stores 90.
            yearValues1 += yValue;
            values.add(new Entry(i + 1, yValue));
        }
        return values;
    }

    private ArrayList<Entry> getYearData2() {
        yearValues2 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 12; i++) {
            float yValue = (float) (Math.random() * 100) + 20;
            yearValues2 += yValue;
            values.add(new Entry(i + 1, yValue));
        }
        return values;
    }

    private ArrayList<Entry> getYearData3() {
        yearValues3 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 12; i++) {
            float yValue = (float) (Math.random() * 100) + 20;
            yearValues3 += yValue;
            values.add(new Entry(i + 1, yValue));
        }
        return values;
    }

    private ArrayList<Entry> getTotalMonthData() {
        totalMonthValues = monthValues1 + monthValues2 + monthValues3;
        ArrayList<Entry> values = new ArrayList<Entry>();
        // Loops over all 31 days, so each monthly list must have at least 31 entries.
        for (int n = 0; n < 31; n++) {
            float yValue = monthData1.get(n).getY() + monthData2.get(n).getY() + monthData3.get(n).getY();
            values.add(new Entry(n + 1, yValue));
        }
        return values;
    }

    private ArrayList<Entry> getMonthData1() {
        monthValues1 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 31; i++) {
            // Each daily value lies in [0, 10) and carries no offset, unlike the yearly values.
            float yValue = (float) (Math.random() * 10);
            values.add(new Entry(i + 1, yValue));
            // Added after the entry is stored, and truncated to int at each step, as in the year
            // sums.
            monthValues1 += yValue;
        }
        return values;
    }

    private ArrayList<Entry> getMonthData2() {
        monthValues2 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 31; i++) {
            float yValue = (float) (Math.random() * 10);
            values.add(new Entry(i + 1, yValue));
            monthValues2 += yValue;
        }
        return values;
    }

    private ArrayList<Entry> getMonthData3() {
        monthValues3 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 31; i++) {
            float yValue = (float) (Math.random() * 10);
            values.add(new Entry(i + 1, yValue));
            monthValues3 += yValue;
        }
        return values;
    }

    private ArrayList<Entry> getTotalDayData() {
        totalDayValues = dayValues1 + dayValues2 + dayValues3;
        ArrayList<Entry> values = new ArrayList<Entry>();
        // Loops over all 24 hours, so each daily list must have at least 24 entries.
        for (int n = 0; n < 24; n++) {
            float yValue = dayData1.get(n).getY() + dayData2.get(n).getY() + dayData3.get(n).getY();
            values.add(new Entry(n + 1, yValue));
        }
        return values;
    }

    private ArrayList<Entry> getDayData1() {
        dayValues1 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 24; i++) {
            // Each hourly value lies in [0, 6).
            float yValue = (float) (Math.random() * 6);
            values.add(new Entry(i + 1, yValue));
            dayValues1 += yValue;
        }
        return values;
    }

    private ArrayList<Entry> getDayData2() {
        dayValues2 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 24; i++) {
            float yValue = (float) (Math.random() * 6);
            values.add(new Entry(i + 1, yValue));
            dayValues2 += yValue;
        }
        return values;
    }

    private ArrayList<Entry> getDayData3() {
        dayValues3 = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < 24; i++) {
            float yValue = (float) (Math.random() * 6);
            values.add(new Entry(i + 1, yValue));
            dayValues3 += yValue;
        }
        return values;
    }

    /**
     * Also sets the x-axis label count and tvLabel as side effects, so it has to run on every
     * line-chart load, not only to produce a string.
     */
    private String getCurrentString() {
        int count = 0;
        String label = "";
        if (mPeriod == 0) {
            count = 12;
            label = "2019年度耗电";
            // The forced label count equals the number of points for the period (12, 31 or 24), so
            // each x value gets one label. mPeriod 0 means year, 1 means month, and any other value
            // means day.
            xAxis.setLabelCount(count, true);
        } else if (mPeriod == 1) {
            count = 31;
            label = "2019年当月耗电";
            xAxis.setLabelCount(count, true);
        } else {
            count = 24;
            label = "2019年当日耗电";
            xAxis.setLabelCount(count, true);
        }
        // The returned text is also used as the data set's label, but the line chart's legend is
        // off, so it shows only in tvLabel.
        tvLabel.setText(label);
        return label;
    }

    /**
     * Returns the stored list itself, not a copy, so the chart and this fragment share the same
     * entries.
     */
    private ArrayList<Entry> getCurrentLineChartData() {
        ArrayList<Entry> values = new ArrayList<Entry>();
        if (currentChannel == 0) {
            if (mPeriod == 0) {
                values = totalYearData;
            } else if (mPeriod == 1) {
                values = totalMonthData;
            } else {
                values = totalDayData;
            }
        } else if (currentChannel == 1) {
            if (mPeriod == 0) {
                values = yearData1;
            } else if (mPeriod == 1) {
                values = monthData1;
            } else {
                values = dayData1;
            }
        } else if (currentChannel == 2) {
            if (mPeriod == 0) {
                values = yearData2;
            } else if (mPeriod == 1) {
                values = monthData2;
            } else {
                values = dayData2;
            }
        } else if (currentChannel == 3) {
            if (mPeriod == 0) {
                values = yearData3;
            } else if (mPeriod == 1) {
                values = monthData3;
            } else {
                values = dayData3;
            }
        } else {
            if (mPeriod == 0) {
                values = totalYearData;
            } else if (mPeriod == 1) {
                values = totalMonthData;
            } else {
                values = totalDayData;
            }
        }
        return values;
    }

    /**
     * Slices always come from the three channels, labelled with mChannelNames entries 1 to 3,
     * whatever currentChannel is. With usePercentValues and PercentFormatter each slice shows its
     * share: totals of 600, 300 and 300 show as 50%, 25% and 25%.
     */
    private ArrayList<PieEntry> getCurrentPieChartData() {
        ArrayList<PieEntry> values = new ArrayList<>();
        if (mPeriod == 0) {
            values.add(new PieEntry(yearValues1, mChannelNames.get(1)));
            values.add(new PieEntry(yearValues2, mChannelNames.get(2)));
            values.add(new PieEntry(yearValues3, mChannelNames.get(3)));
        } else if (mPeriod == 1) {
            values.add(new PieEntry(monthValues1, mChannelNames.get(1)));
            values.add(new PieEntry(monthValues2, mChannelNames.get(2)));
            values.add(new PieEntry(monthValues3, mChannelNames.get(3)));
        } else {
            values.add(new PieEntry(dayValues1, mChannelNames.get(1)));
            values.add(new PieEntry(dayValues2, mChannelNames.get(2)));
            values.add(new PieEntry(dayValues3, mChannelNames.get(3)));
        }
        return values;
    }

    /**
     * 刷新数据显示
     */
    private void refreshData() {
        // The pie compares the three circuits, so it is offered only for the total. Picking a
        // circuit hides the toggle and resets IsLineChart, so going back to the total shows the
        // line chart again.
        if (currentChannel != 0) {
            ivTogglesBtn.setVisibility(View.GONE);
            IsLineChart = true;
        } else {
            ivTogglesBtn.setVisibility(View.VISIBLE);
        }
        if (IsLineChart) {
            mPieChart.setVisibility(View.GONE);
            mLineChart.setVisibility(View.VISIBLE);
            loaderLineChart();
        } else {
            mPieChart.setVisibility(View.VISIBLE);
            mLineChart.setVisibility(View.GONE);
            loaderPieChart();
        }
        // Refreshes the live reading for the newly selected channel. tvName then takes that
        // channel's name.
        updateCurrentText();
        tvName.setText(mChannelNames.get(currentChannel).toString());
    }

    private void updateSwitchState() {
        // Sets the switch text and its selected state from the Global switch fields. Any channel
        // outside 0 to 3 leaves the view unchanged.
        switch (currentChannel) {
            case 0:
                // For the total, the switch shows off only when all three circuits read 0. One
                // nonzero circuit is enough to show it on.
                if ((Global.CurrentEnergy.SwitchState_1 == 0) && (Global.CurrentEnergy.SwitchState_2 == 0) && (Global.CurrentEnergy.SwitchState_3 == 0)) {
                    tvAllSwitch.setText("总电关");
                    tvAllSwitch.setSelected(false);
                } else {
                    tvAllSwitch.setText("总电开");
                    tvAllSwitch.setSelected(true);
                }
                break;
            case 1:
                if (Global.CurrentEnergy.SwitchState_1 == 0) {
                    tvAllSwitch.setText("总电关");
                    tvAllSwitch.setSelected(false);
                } else {
                    tvAllSwitch.setText("总电开");
                    tvAllSwitch.setSelected(true);
                }
                break;
            case 2:
                if (Global.CurrentEnergy.SwitchState_2 == 0) {
                    tvAllSwitch.setText("总电关");
                    tvAllSwitch.setSelected(false);
                } else {
                    tvAllSwitch.setText("总电开");
                    tvAllSwitch.setSelected(true);
                }
                break;
            case 3:
                if (Global.CurrentEnergy.SwitchState_3 == 0) {
                    tvAllSwitch.setText("总电关");
                    tvAllSwitch.setSelected(false);
                } else {
                    tvAllSwitch.setText("总电开");
                    tvAllSwitch.setSelected(true);
                }
                break;
        }
    }

    private void updateCurrentText() {
        switch (currentChannel) {
            case 0:
                // Adds every reading in RealTimeValue, whatever its length. For example, 3, 4 and
                // 5 show as 12. An empty array leaves the previous text.
                if (Global.CurrentEnergy.RealTimeValue.length > 0) {
                    int mTotal = 0;
                    for (int i = 0; i < Global.CurrentEnergy.RealTimeValue.length; i++) {
                        mTotal += Global.CurrentEnergy.RealTimeValue[i];
                    }
                    tvCurrent.setText("" + mTotal);
                }
                break;
            case 1:
                // Each circuit checks that its index exists before reading it, so a short array
                // leaves the old text in place rather than throwing.
                if (Global.CurrentEnergy.RealTimeValue.length > 0) {
                    tvCurrent.setText("" + Global.CurrentEnergy.RealTimeValue[0]);
                }
                break;
            case 2:
                if (Global.CurrentEnergy.RealTimeValue.length > 1) {
                    tvCurrent.setText("" + Global.CurrentEnergy.RealTimeValue[1]);
                }
                break;
            case 3:
                if (Global.CurrentEnergy.RealTimeValue.length > 2) {
                    tvCurrent.setText("" + Global.CurrentEnergy.RealTimeValue[2]);
                }
                break;
        }
    }

    private void loaderPieChart() {

        PieDataSet dataSet = new PieDataSet(getCurrentPieChartData(), "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(15f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : mColors) {
            colors.add(c);
        }
        // Appended after the six fixed colours, so it would colour a seventh slice.
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        // With a selection shift of 0, a highlighted slice is drawn in place rather than pushed
        // outward.
        dataSet.setSelectionShift(0f);
        dataSet.setValueTextColor(Color.BLACK);
        // These set where the connector lines for the outside-slice values start and how long
        // their two parts are.
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.8f);
        dataSet.setUsingSliceColorAsValueLineColor(true);//用扇区颜色做为指示线的颜色
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE); //OUTSIDE_SLICE:数值显示在扇区外
        PieData data = new PieData(dataSet);
        // Given the chart, the formatter adds a percent sign to the share values that
        // usePercentValues produces.
        data.setValueFormatter(new PercentFormatter(mPieChart));
        data.setValueTextSize(21f);
        data.setValueTextColor(textColor);
        mPieChart.setData(data);
        mPieChart.animateY(1000, Easing.EaseInOutQuad);
        // Passing null clears any slice highlight left from the previous data.
        mPieChart.highlightValues(null);
        // Turns rotation on after data is loaded, overriding the false set in initPieChart, so the
        // loaded pie can be turned by touch.
        mPieChart.setRotationEnabled(true);
        mPieChart.invalidate();

    }

    private void loaderLineChart() {
        //获取数据
        ArrayList<Entry> values = getCurrentLineChartData();
        LineDataSet set1;
        // The label call also sets the x label count for the period, so it must come before the
        // chart is drawn.
        set1 = new LineDataSet(values, getCurrentString());
        LineData data = new LineData(set1);
        data.setValueTextColor(textColor);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // 线宽和颜色
        set1.setLineWidth(2f);
        // Smooths the curve between points. 0.3 is a moderate bend between a straight line at 0
        // and the library's maximum of 1.
        set1.setCubicIntensity(0.3f);
        set1.setColor(getResources().getColor(R.color.color_line_yellow));
        // 渐变填充
        set1.setDrawFilled(true);
        // gradientId comes from iniData, so the fill matches the day or night skin.
        set1.setFillDrawable(getResources().getDrawable(gradientId));
        set1.setFillAlpha(100);
        // 显示坐标点的小圆点
        set1.setDrawCircles(true);
        set1.setCircleRadius(5f);
        // 设置圆点的颜色
        set1.setCircleColor(getResources().getColor(R.color.yellow));
        //设置小圆点的空心半径
        set1.setCircleHoleRadius(3f);
        // 显示高亮指示线
        set1.setDrawVerticalHighlightIndicator(true);
        set1.setDrawHorizontalHighlightIndicator(true);

        // 高亮线颜色
        set1.setHighLightColor(textColor);
        set1.setHighlightLineWidth(0.5f);
        // Starts a one-second vertical animation, and invalidate then redraws with the new data.
        mLineChart.animateY(1000);
        mLineChart.setData(data);
        mLineChart.invalidate();
    }

    /**
     * Groups the four popup rows and their texts. Each row carries the holder as its tag so a
     * click handler can reach all of them.
     */
    static class Holder {
        LinearLayout layout_total;
        LinearLayout layout_channel_1;
        LinearLayout layout_channel_2;
        LinearLayout layout_channel_3;
        TextView tv_total;
        TextView tv_channel_1;
        TextView tv_channel_2;
        TextView tv_channel_3;
    }

    /**
     * 显示回路选择弹框
     */
    private void showChannelLayout(View v, int[] location) {
        Holder holder = new Holder();
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.hdl_electricity_pop_layout, null, false);
        holder.layout_total = contentView.findViewById(R.id.layout_total);
        holder.layout_channel_1 = contentView.findViewById(R.id.layout_channel_1);
        holder.layout_channel_2 = contentView.findViewById(R.id.layout_channel_2);
        holder.layout_channel_3 = contentView.findViewById(R.id.layout_channel_3);
        holder.tv_total = contentView.findViewById(R.id.tv_total);
        holder.tv_channel_1 = contentView.findViewById(R.id.tv_channel_1);
        holder.tv_channel_2 = contentView.findViewById(R.id.tv_channel_2);
        holder.tv_channel_3 = contentView.findViewById(R.id.tv_channel_3);
        holder.layout_total.setTag(holder);
        holder.layout_channel_1.setTag(holder);
        holder.layout_channel_2.setTag(holder);
        holder.layout_channel_3.setTag(holder);
        holder.layout_total.setOnClickListener(popOnClick);
        holder.layout_channel_1.setOnClickListener(popOnClick);
        holder.layout_channel_2.setOnClickListener(popOnClick);
        holder.layout_channel_3.setOnClickListener(popOnClick);
        // Measuring with unspecified specs (0, 0) gives the content its natural size before the
        // popup is created.
        contentView.measure(0, 0);
        // 新建弹出窗口
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it, and the focusable flag passed to the constructor lets the back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);

        // Places the popup at the clicked view's window position, moved down by half its height.
        // For example, a view at (40, 200) that is 80 high puts the popup's corner at (40, 240).
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                location[1] + v.getMeasuredHeight() / 2);
        mPopupWindow.setOnDismissListener(onDismissListener);
        // Dims the whole window to half opacity. onDismissListener sets it back to 1 when the
        // popup closes.
        darkenBackground(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 is half transparent and 1 is fully
     * opaque. The attributes take effect only once they are set back on the window.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    private View.OnClickListener popOnClick = new View.OnClickListener() {

        // Each row sets the channel, writes that channel's day, month and year sums, and redraws
        // with refreshData. The popup is then dismissed, which brings back the window alpha
        // through onDismissListener.
        @Override
        public void onClick(View v) {
            try {
                Holder holder = (Holder) v.getTag();
                switch (v.getId()) {
                    case R.id.layout_total:
                        currentChannel = 0;
                        tvDay.setText("" + totalDayValues);
                        tvMonth.setText("" + totalMonthValues);
                        tvYear.setText("" + totalYearValues);
                        refreshData();
                        break;
                    case R.id.layout_channel_1:
                        currentChannel = 1;
                        tvDay.setText("" + dayValues1);
                        tvMonth.setText("" + monthValues1);
                        tvYear.setText("" + yearValues1);
                        refreshData();
                        break;
                    case R.id.layout_channel_2:
                        currentChannel = 2;
                        tvDay.setText("" + dayValues2);
                        tvMonth.setText("" + monthValues2);
                        tvYear.setText("" + yearValues2);
                        refreshData();
                        break;
                    case R.id.layout_channel_3:
                        currentChannel = 3;
                        tvDay.setText("" + dayValues3);
                        tvMonth.setText("" + monthValues3);
                        tvYear.setText("" + yearValues3);
                        refreshData();
                        break;
                }
                // Dismissed after the refresh, so if refreshData throws, the catch skips this and
                // the popup stays open.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    @Override
    public void onClick(View view) {
        try {
            boolean mSwitchState;
            // The window location positions the popup just below the centre line of the name row.
            if (view.equals(layoutName)) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                showChannelLayout(view, location);
            } else if (view.equals(layoutDay)) {
                // mPeriod 2 selects the day view. Changing the period leaves the day, month and year
                // totals as they are, since they do not depend on it.
                mPeriod = 2;
                refreshData();
            } else if (view.equals(layoutMonth)) {
                // mPeriod 1 selects the month view and 0 the year view. Each calls refreshData to
                // reload the chart and label.
                mPeriod = 1;
                refreshData();
            } else if (view.equals(layoutYear)) {
                mPeriod = 0;
                refreshData();
            } else if (view.equals(ivTogglesBtn)) {
                // The toggle is visible only for the total, so this switch between line and pie
                // happens only while channel 0 is selected.
                IsLineChart = !IsLineChart;
                refreshData();
            } else if (view.equals(tvAllSwitch)) {
                // Sends 0 when the channel reads on and 100 when it reads off, so each tap asks
                // for the opposite state. currentChannel is passed as is, including 0 for the
                // total.
                mSwitchState = Global.CurrentEnergy.getSwitchState(currentChannel);
                Global.CurrentEnergy.SendData(currentChannel, mSwitchState ? 0 : 100);
                // Re-reads the Global switch fields right away. Later pushes update the label
                // again through UpdateUI.
                updateSwitchState();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
