package gradeview;

import android.graphics.Color;

import java.util.List;

/**
 * One polygon of the radar chart: a value per vertex, in vertex order, and its colour.
 */
public class RadarData {

    private List<Float> values;
    private int color = Color.GRAY;

    public RadarData(List<Float> values) {
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    List<Float> getValues() {
        return values;
    }

    int getColor() {
        return color;
    }
}
