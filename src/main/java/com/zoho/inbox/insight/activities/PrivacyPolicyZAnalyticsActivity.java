package com.zoho.inbox.insight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

/**
 * The privacy policy with the user's choice about sharing usage statistics, kept in the
 * ZANALYTICS preference.
 */
public class PrivacyPolicyZAnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getSupportActionBar().setTitle(R.string.privacy_policy_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.privacy_policy_text)).setText(R.string.privacy_policy_text);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
