/*
 * Landscape page: it inflates landscape_fragment and drops a new LineBarChartView, which loads its
 * own records, into frame_layout.
 */
package com.jalriria.beauty.CustomView;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalriria.beauty.HorizontalActivity;
import com.jalriria.beauty.R;

public class FragmentLandscape extends Fragment{

    private String DEBUG_TAG = "FragmentLandscape";

    private String uniqueID;

    private FrameLayout frameLayout;

    private LineBarChartView lineBarChartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View landscapeView = inflater.inflate(R.layout.landscape_fragment, container, false);
        // Requires fragment arguments holding "uniqueID"; here the value is only logged.
        uniqueID = getArguments().getString("uniqueID");
        Log.d(DEBUG_TAG, "unique id" + uniqueID);
        // The cast requires the host activity to be a HorizontalActivity; the chart uses it only
        // as its Context.
        HorizontalActivity hoActivity = (HorizontalActivity) getActivity();
        frameLayout = (FrameLayout) landscapeView.findViewById(R.id.frame_layout);
        lineBarChartView = new LineBarChartView(hoActivity);
        frameLayout.addView(lineBarChartView);

        return landscapeView;
    }

}
