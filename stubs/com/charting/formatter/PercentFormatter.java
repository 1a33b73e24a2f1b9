// Plain stand-in for the absent chart library's class PercentFormatter: it keeps what it is given and draws
// plainly. It is not the real library; only the members the app calls are here.
package com.charting.formatter;

import com.charting.charts.PieChart;

/** Value formatter for a pie chart's values; the stand-in only keeps the chart it was made for. */
public class PercentFormatter {
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }
}
