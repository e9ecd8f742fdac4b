package com.xiao.parent.view.datetimepick;

/**
 * The whole numbers from minValue to maxValue, both included, for a WheelView: (1, 12) gives the
 * twelve months, index 0 being 1.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Number of values; 0 when maxValue is below minValue.
     */
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    /**
     * The value at index, e.g. index 2 of (2010, 2020) is 2012.
     */
    public int getItem(int index) {
        return minValue + index;
    }
}
