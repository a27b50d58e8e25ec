package com.zoho.inbox.insight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.zoho.inbox.insight.R;

/**
 * Shows the terms of service, or the privacy policy, as the "option" extra ("terms" or "privacy")
 * asks.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView text = findViewById(R.id.privacy_policy_text);
        if ("terms".equals(getIntent().getStringExtra("option"))) {
            getSupportActionBar().setTitle(R.string.terms_title);
            text.setText(R.string.terms_text);
        } else {
            getSupportActionBar().setTitle(R.string.privacy_policy_title);
            text.setText(R.string.privacy_policy_text);
        }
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
