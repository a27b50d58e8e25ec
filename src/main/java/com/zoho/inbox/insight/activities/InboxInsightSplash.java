package com.zoho.inbox.insight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.utilities.NavigationUtils;

/**
 * The launcher. A signed-in user goes on to the landing screen. A signed-out user is taken to the
 * account chooser, or to the no-internet page when offline; a cancelled chooser leaves this screen
 * with its sign-in button. "isHelp" (set after a sign-in) opens the onboarding, which syncs the
 * account first.
 */
public class InboxInsightSplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The extra is put as a boxed Boolean, so it may be absent or null.
        Boolean isHelp = (Boolean) getIntent().getSerializableExtra("isHelp");
        if (isHelp != null && isHelp) {
            NavigationUtils.goToOnBoardingClearStackActivity(this);
            finish();
            return;
        }

        if (IAMOAuth2SDK.getInstance(this).isUserSignedIn()) {
            NavigationUtils.goToSearchBoxActivity(this);
            return;
        }

        View signIn = findViewById(R.id.splash_sign_in);
        signIn.setVisibility(View.VISIBLE);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        if (savedInstanceState == null) {
            signIn();
        }
    }

    private void signIn() {
        if (NetworkUtil.isOnline(this)) {
            NavigationUtils.goToLoginActivity(this);
        } else {
            NavigationUtils.goToLoginNoInternetActivity(this);
        }
    }
}
