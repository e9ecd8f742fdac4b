/*
 * Renders one month grid with circle styling on top of MonthView, whose fields supply cell sizes,
 * the selected and current day, the info data and a shared paint. Each draw method sets its own
 * style, color or text size before drawing, because they share one paint. Row lines, a circle
 * behind the selected day, a corner dot for days with info text, and the day number (with the info
 * text beneath it) are produced by separate overrides; the overrides for the per-date background
 * and rest days draw nothing.
 */
package com.xiao.parent.view.checkcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 圆形样式日历
 */
public class CircleMonthView extends MonthView {

    public CircleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawLines(Canvas canvas, int rowCount) {
        //横线
        float width = getWidth();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(theme.colorLine());

        // Starts at 1, so each line marks the bottom of a row and no line is drawn at the top
        // edge.
        for (int i = 1; i <= rowCount; i++) {
            float y = rowSize * i;
            Path path = new Path();
            path.moveTo(0, y);
            path.lineTo(width, y);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void drawBG(Canvas canvas, int x, int y, int day) {
        if (day == selDay) {
            // 绘制选择的项目背景
            float l = x * columnSize + 1;
            float t = y * rowSize + 1;
            float r = l + columnSize - 2;
            float b = t + rowSize - 2;

            float centerX = (l + r) / 2f;
            float centerY = (t + b) / 2f;

            float radius = columnSize < rowSize ? columnSize : rowSize;
            radius /= 2f;
            paint.setColor(theme.colorSelectBG());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    protected void drawBG(Canvas canvas, int x, int y, int year, int month, int day) {
        // 不再画
    }

    @Override
    protected void createTheme() {
        theme = new DefaultDayTheme();
    }

    @Override
    protected void drawDecor(Canvas canvas, int x, int y, int year, int month, int day) {
        // 有信息的日期在右上角画标记点
        if (calendarInfos != null && calendarInfos.size() > 0) {
            // A date whose info text is empty gets no dot.
            if (TextUtils.isEmpty(calendarInfoText(year, month, day))) {
                return;
            }
            paint.setColor(theme.colorDecor());
            paint.setStyle(Paint.Style.FILL);
            // The dot sits 80% across and 20% down the cell, e.g. x 2 with columnSize 100 gives
            // center x 280.
            canvas.drawCircle((float) (x * columnSize + columnSize * 0.8), (float) (y * rowSize + rowSize * 0.2), (float) (theme.sizeDecor()), paint);
        }
    }

    @Override
    protected void drawRest(Canvas canvas, int x, int y, int year, int month, int day) {

    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, int year, int month, int day) {
        paint.setTextSize(theme.sizeDay());
        float l, t;

        l = x * columnSize + (columnSize - paint.measureText("" + day)) / 2f;
        // Ascent is negative, so subtracting half of ascent plus descent puts the text's vertical
        // middle at the cell's center.
        t = y * rowSize + (rowSize / 2f -(paint.ascent() + paint.descent()) / 2f);

        paint.setStyle(Paint.Style.STROKE);

        String info = calendarInfoText(year, month, day);

        if (day == selDay) {
            if ((!TextUtils.isEmpty(info))) {
                paint.setColor(theme.colorSelectDay());
                // With info present, the number moves up 10 pixels and the info is drawn 15 pixels
                // below the centered baseline, in the smaller description size.
                canvas.drawText("" + day, l, (int)(t-10), paint);
                paint.setTextSize(theme.sizeDesc());
                canvas.drawText(info, (int) (x * columnSize + (columnSize - paint.measureText(info)) / 2f),
                        (int) (t + 15), paint);
            } else {
                paint.setColor(theme.colorSelectDay());
                canvas.drawText("" + day, l, t, paint);
            }
        } else if (day == currDay && currDay != selDay && currMonth == selMonth) {
            paint.setColor(theme.colorToday());
            canvas.drawText("" + day, l, t, paint);
        } else if (!TextUtils.isEmpty(info)) {
            paint.setColor(theme.colorWeekday());
            canvas.drawText("" + day, l, (int)(t-10), paint);
            paint.setTextSize(theme.sizeDesc());
            paint.setColor(theme.colorDesc());
            // Math.abs keeps the offset positive, so info wider than the cell starts inside it
            // rather than left of it.
            canvas.drawText(info, (int) (x * columnSize + Math.abs((columnSize - paint.measureText(info)) / 2f)),
                    (int) (t + 15), paint);
        } else {
            paint.setColor(theme.colorWeekday());
            canvas.drawText("" + day, l, t, paint);
        }
    }


}
