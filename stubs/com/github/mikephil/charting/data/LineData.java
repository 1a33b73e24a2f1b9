// Plain stand-in for the class LineData of the chart library MPAndroidChart (which can't be fetched here): it keeps
// what it is given and draws plainly. It is not the real library; only the members the app calls are here.
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet dataSet;
    private int valueTextColor;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Read by the stand-in LineChart. */
    public LineDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
