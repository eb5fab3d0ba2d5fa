/*
 * Draws a line chart of the most recent skin records, re-reading every record from RecordsManager
 * on each draw. onDraw keeps at most the last 12 records and picks a y-axis step of 1, 2 or 5
 * times a power of ten. It then draws dashed grid lines, right-aligned axis labels, and two
 * rounded polylines: total counts in white and severe counts in gray. One Paint and one Path are
 * reset and reused for every layer, so the drawing order decides what ends up on top.
 */
package com.jalriria.beauty.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartView extends View {
    private String DEBUG_TAG = "line chart debug";
    /**
     * Built in a field initializer; getContext() already works here because the View constructor
     * has stored the context before field initializers run.
     */
    private RecordsManager rm = new RecordsManager(getContext());
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    /**
     * Dash pattern of 5 px on and 10 px off, used only for the grid lines.
     */
    private DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 5,10 }, 0);
    /**
     * Rounds the joints of the data polylines with a radius of 10 px.
     */
    private CornerPathEffect cornerPathEffect = new CornerPathEffect(10);
    public LineChartView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // h is 90% of the canvas height; with the h/15 top offset used below, the plot spans about
        // 6% to 96% of the canvas height.
        int h = (int) (canvas.getHeight() * 0.90);
        int w = canvas.getWidth();

        List<Record> records = rm.getAllRecords();
        ArrayList<Integer> valuesNumber = new ArrayList<>();
        ArrayList<Integer> valuesSevereNumber = new ArrayList<>();
        // Only the last 12 records in list order are plotted.
        int historyX = 12;

        int valueMin = 0;
        int valueMax = 0;
        int yAxisMin = 0;
        int yAxisMax = 0;
        // Nothing is drawn when there are no records, which also keeps the get(0) calls below from
        // failing.
        if(records.size()>0){//如果有痘痘记录才绘图
            int dx = Math.min(records.size(),historyX);
            //根据历史记录大小得到valuesNumber和valuesSevereNumber范围
            for (int i = records.size()-dx; i < records.size(); i++){
                Record rcd = records.get(i);
                valuesNumber.add(rcd.getNumber());
                valuesSevereNumber.add(rcd.getSevereNumber());
            }

            // 确定y坐标范围
            valueMin = 0;
            // The floor of 10 keeps yAxisMax above yAxisMin, so the range divisor below is never
            // zero; severe counts do not affect the range.
            valueMax = Math.max(Collections.max(valuesNumber), 10);

            // Compute the plot unit
            int diff = valueMax - valueMin;
            // plotDigit is one less than the digit count of diff/2.5, e.g. diff 37 gives 14.8,
            // then 14, then plotDigit 1.
            int plotDigit = String.valueOf((int)(diff/2.5)).length()-1;
            float plotUnitJudge = (float) (diff/(2.5*Math.pow(10, plotDigit)));
            float plotUnit; // 最终确定的坐标间隔

            // Picks 1, 2 or 5 times 10^plotDigit: diff 37 gives judge 1.48 and a step of 10, while
            // diff 10 gives judge 4 and a step of 2.
            if (plotUnitJudge<=2){
                plotUnit = (int) Math.pow(10,plotDigit);
            } else if (plotUnitJudge > 2 && plotUnitJudge <= 4){
                plotUnit= (int) (2 * Math.pow(10,plotDigit));
            } else if (plotUnitJudge > 4){
                plotUnit = (int) (5 * Math.pow(10,plotDigit));
            } else {
                plotUnit = 100;
            }

            // y坐标最接近range的min/max
            yAxisMin = (int) Math.floor(valueMin/plotUnit) * (int) plotUnit;
            yAxisMax = (int) Math.ceil(valueMax/plotUnit) * (int) plotUnit;

            // 画背景虚线
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.GRAY);
            mPaint.setAlpha(204);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth((float) (h*0.00694));
            mPaint.setPathEffect(dashPathEffect);
            // yLabel += plotUnit narrows the float sum back to int, which is exact because
            // plotUnit holds a whole number.
            for (int yLabel=yAxisMin; yLabel<=yAxisMax; yLabel+=plotUnit){
                mPath.reset();
                // A value v maps to y = h/15 + (yAxisMax - v) * h / range using integer division,
                // so yAxisMax lands at the top and 0 at the bottom.
                mPath.moveTo(w/8, h/15 + ((yAxisMax-yLabel)*h)/(yAxisMax-yAxisMin));
                mPath.lineTo(w, h/15 + ((yAxisMax-yLabel)*h)/(yAxisMax-yAxisMin));
                canvas.drawPath(mPath,mPaint);
            }

            // 写纵坐标数字
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTextSize((float) (h*0.0648));

            for (int yLabel=yAxisMin; yLabel<=yAxisMax; yLabel+=plotUnit){
                // Labels end at w/12, left of the grid start at w/8, and their baseline at h/11
                // instead of h/15 puts each one slightly below its line.
                canvas.drawText(String.valueOf(yLabel),w/12,h/11 + ((yAxisMax-yLabel)*h)/(yAxisMax-yAxisMin),mPaint);
            }

            //画痘痘总数图线
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth((float) (h*0.02780));
            mPaint.setPathEffect(cornerPathEffect);
            mPath.reset();
            // Point i sits at x = w/6 + i*w/15, so a full 12-point series ends near 0.9w.
            mPath.moveTo(w/6,h/15+((yAxisMax-valuesNumber.get(0))*h)/(yAxisMax-yAxisMin));
            for (int i=1; i<valuesNumber.size(); i++){
                mPath.lineTo(w/6+i*w/15,h/15+((yAxisMax-valuesNumber.get(i))*h)/(yAxisMax-yAxisMin));
            }
            canvas.drawPath(mPath,mPaint);

            //画严重痘痘总数图线
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.GRAY);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth((float) (h*0.02780));
            mPaint.setPathEffect(cornerPathEffect);
            mPath.reset();
            // Drawn after the total-count line with the same x positions, so it overlaps the white
            // line where the two meet.
            mPath.moveTo(w/6,h/15+((yAxisMax-valuesSevereNumber.get(0))*h)/(yAxisMax-yAxisMin));
            for (int i=1; i<valuesSevereNumber.size(); i++){
                mPath.lineTo(w/6+i*w/15,h/15+((yAxisMax-valuesSevereNumber.get(i))*h)/(yAxisMax-yAxisMin));
            }
            canvas.drawPath(mPath,mPaint);

        }
    }
}
