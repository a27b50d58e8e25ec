// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging 17.x): the
// service an app extends to receive push messages. There is no push channel here: the host (a
// test) hands each RemoteMessage to onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message that arrives; the app overrides it. A message no one handles is dropped. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Messages come in through onMessageReceived, never through a binding.
        return null;
    }
}
