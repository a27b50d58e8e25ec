package com.zoho.inbox.insight.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.fcm.IBISFirebaseInstanceIDService;
import com.zoho.inbox.insight.fcm.IBISFirebaseMessagingService;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mailserver.ServerState;

/** The host's side of push (Firebase): token refreshes and messages handed to the app's services. */
public final class Push {

    private Push() {
    }

    /** Hands a token refresh to the app's instance-id service; waits until the server holds the token. */
    public static String refreshToken() {
        Robolectric.buildService(IBISFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        Context app = RuntimeEnvironment.getApplication();
        TestEnv.waitUntil(() -> PreferenceUtils.isPushRegistered(app) && token.equals(ServerState.pushToken()));
        return token;
    }

    /** Hands a message with this data to the app's messaging service, as Firebase would. */
    public static void deliver(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(IBISFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    /** The new-mail push the mail server sends for a mail it holds. */
    public static void newMail(JSONObject mail) throws Exception {
        deliver("addInfo", new JSONObject().put("emailid", mail.getString("from"))
                        .put("subject", mail.getString("subject")).put("content", "New mail").toString(),
                "msg", mail.getString("subject"),
                "rfid", mail.getString("folder") + "#" + mail.getString("id"));
    }
}
