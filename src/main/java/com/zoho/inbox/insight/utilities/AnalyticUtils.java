/*
 * Thin static wrapper over the analytics library: one call registers shake-for-feedback on the
 * application with a disable listener that does nothing, and the other records a named event under
 * a category.
 */
package com.zoho.inbox.insight.utilities;

import android.app.Application;

import com.zoho.zanalytics.ShakeForFeedback;
import com.zoho.zanalytics.ShakeForFeedbackOnDisableListener;
import com.zoho.zanalytics.ZAnalyticsEvents;

public class AnalyticUtils {
    public static void initializeZAnalytics(Application application) throws Exception {
        ShakeForFeedback.init(application);
        ShakeForFeedback.setOnDisableListener(new ShakeForFeedbackOnDisableListener() {
                                                  @Override
                                                  public void onDisable() {

                                                  }
                                              }
        );
    }

    public static void sendEvent(String eventName, String category) {
        // The library takes the category first, so the arguments go in the reverse of this
        // method's order.
        ZAnalyticsEvents.addEvent(category, eventName);
    }


}
