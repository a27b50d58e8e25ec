// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid 17.x): the service an app extends
// to hear that its instance-id token changed. The host (a test) calls onTokenRefresh itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance-id token is created or replaced; the app overrides it. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Refreshes come in through onTokenRefresh, never through a binding.
        return null;
    }
}
