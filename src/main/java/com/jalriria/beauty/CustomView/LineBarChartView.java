/*
 * Landscape chart panel: it loads all records through its own RecordsManager, inflates
 * line_bar_chart and places a LineChartView in line_chart_layout. When records exist, it fills the
 * bar row with one severity column per recent record. All of this happens in the constructor, so
 * the view shows the database as it was when built.
 */
package com.jalriria.beauty.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriria.beauty.R;
import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;

import java.util.ArrayList;
import java.util.List;

public class LineBarChartView extends FrameLayout {
    private String DEBUG_TAG = "line bar chart debug";
    private LinearLayout linearLayout;
    private ArrayList<Integer> valuesSeverity;
    private List<Record> records;
    private ArrayList<String> xVals;
    private RecordsManager rm;

    public LineBarChartView(Context context) {
        super(context);
        rm = new RecordsManager(getContext());
        xVals = new ArrayList<String>();
        valuesSeverity = new ArrayList<Integer>();
        records = rm.getAllRecords();

        LayoutInflater.from(context).inflate(R.layout.line_bar_chart, this);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.line_chart_layout);
        linearLayout = (LinearLayout) findViewById(R.id.bar_chart_layout);
        LineChartView lineChartView = new LineChartView(context);
        frameLayout.addView(lineChartView);
        if (records.size() > 0) {
            drawBarChart(context);
        }
    }

    public void drawBarChart(Context context) {
        // Covers the newest min(size, 12) records, oldest first; for example, 15 records gives
        // indices 3..14, mapped to columns 0..11. xVals and valuesSeverity are filled in the same
        // order, so column i reads entry i of each.
        int historyX = Math.min(records.size(), 12);
        for (int i = records.size() - historyX; i < records.size(); i++) {
            Record rcd = records.get(i);
            String timeStamp = rcd.getTimeStamp();
            int month = Integer.parseInt(timeStamp.substring(4, 6), 10);
            int day = Integer.parseInt(timeStamp.substring(6, 8), 10);
            xVals.add("" + month + "/" + day);
            valuesSeverity.add(rcd.getSeverity());
        }
        for (int i = 0; i < historyX; i++) {
            // bar_chart_layout needs at least historyX children, each a LinearLayout whose child 0
            // is the severity ImageView and child 1 the date TextView.
            LinearLayout severityLayout = (LinearLayout) linearLayout.getChildAt(i);
            ImageView severityImage = (ImageView) severityLayout.getChildAt(0);
            // Severities 0..5 each pick a matching image; any other value leaves the column's
            // image as laid out.
            if (valuesSeverity.get(i).equals(0)) {
                severityImage.setImageResource(R.drawable.severity_0);
            } else if (valuesSeverity.get(i).equals(1)) {
                severityImage.setImageResource(R.drawable.severity_1);
            } else if (valuesSeverity.get(i).equals(2)) {
                severityImage.setImageResource(R.drawable.severity_2);
            } else if (valuesSeverity.get(i).equals(3)) {
                severityImage.setImageResource(R.drawable.severity_3);
            } else if (valuesSeverity.get(i).equals(4)) {
                severityImage.setImageResource(R.drawable.severity_4);
            } else if (valuesSeverity.get(i).equals(5)) {
                severityImage.setImageResource(R.drawable.severity_5);
            }
            TextView monthDayTV = (TextView) severityLayout.getChildAt(1);
            String monthDay = xVals.get(i);
            // left-pad the label to five characters
            int blankSpaceNumber = 5 - monthDay.length();
            // For example, "3/5" has length 3, so two spaces are prepended; "12/25" is already
            // five characters and gets none.
            for (int padIndex = 0; padIndex < blankSpaceNumber; padIndex++) {
                monthDay = " " + monthDay;
            }
            monthDayTV.setText(monthDay);
        }
    }
}
