// Stands in for the analytics SDK (com.zoho.zanalytics): shows the diagnostic info, or the system
// logs when opened with "is_trace", that the feedback will carry.
package com.zoho.zanalytics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class OtherDetailsFragment extends Fragment {
    static OtherDetailsFragment newInstance(Bundle args) {
        OtherDetailsFragment fragment = new OtherDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SentimentActivity activity = (SentimentActivity) getActivity();
        boolean trace = getArguments().getBoolean(SentimentActivity.IS_TRACE, false);
        TextView text = new TextView(activity);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // Section headers are stored as "HEADER:<title>"; the marker is not shown.
        text.setText(trace ? activity.logs : TextUtils.join("", activity.diagnosticList).replace("HEADER:", ""));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        return scroll;
    }
}
