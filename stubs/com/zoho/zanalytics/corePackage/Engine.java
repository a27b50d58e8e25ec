// Stands in for the analytics SDK (com.zoho.zanalytics): the running engine behind Singleton.engine.
// It keeps the application and the activity in front in Gasoline, and the token from the manifest
// meta-data that Gasoline reads.
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class Engine {
    public String overridedUserAgent;
    public final NetworkStack networkStack = new NetworkStack();
    public final long sessionStartTime = System.currentTimeMillis();

    /** Starts tracking; the listener hears each activity coming to the front or leaving it. */
    public Engine(Application application, final FrontListener frontListener) {
        Gasoline.setCurrentContext(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Gasoline.setCurrentActivity(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                Gasoline.setCurrentActivity(activity);
                frontListener.onFront(activity, true);
            }

            public void onActivityPaused(Activity activity) {
                frontListener.onFront(activity, false);
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (Gasoline.getCurrentActivity() == activity) {
                    Gasoline.setCurrentActivity(null);
                }
            }
        });
    }

    public Context getContext() {
        return Gasoline.getCurrentContext();
    }

    public Activity getActivity() {
        return Gasoline.getCurrentActivity();
    }

    /** The "com.zoho.zanalytics.apitoken" meta-data; EngineFailure when the manifest has none. */
    public String getApiToken() throws EngineFailure {
        return Gasoline.getApiToken();
    }

    public interface FrontListener {
        void onFront(Activity activity, boolean inFront);
    }
}
