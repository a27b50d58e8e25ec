/*
 * Handles Firebase instance token refreshes: onTokenRefresh reads the new token, logs it and hands
 * it to sendRegistrationToServer, which stores it in preferences and then calls
 * GcmHelper.getPushNotificationInsid.
 */
package com.zoho.inbox.insight.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zoho.inbox.insight.services_and_network.GcmHelper;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

public class IBISFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        MLog.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        MLog.d(TAG, "Refreshed token: "+"sendRegistrationToServer===>"+refreshedToken);

        // The token is saved before the GcmHelper call, which receives only the context and not
        // the token.
        PreferenceUtils.saveFCMToken(getApplicationContext(), refreshedToken);
        GcmHelper.getPushNotificationInsid(getApplicationContext());

    }

}
