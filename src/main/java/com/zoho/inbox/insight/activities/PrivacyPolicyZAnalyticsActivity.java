package com.zoho.inbox.insight.activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

/**
 * The privacy policy with the user's choice about sharing usage statistics, kept in the
 * ZANALYTICS preference.
 */
public class PrivacyPolicyZAnalyticsActivity extends PrivacyPolicyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch usage = findViewById(R.id.privacy_usage_switch);
        usage.setVisibility(Switch.VISIBLE);
        usage.setChecked(PreferenceUtils.getZAnalytics(this));
        usage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferenceUtils.setZAnalytics(PrivacyPolicyZAnalyticsActivity.this, isChecked);
            }
        });
    }
}
