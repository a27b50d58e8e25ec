// Stands in for the analytics SDK (com.zoho.zanalytics): the app's entry to shake-for-feedback.
// The switch is kept in the SDK's preferences; feedback opens the committed SentimentActivity.
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zoho.zanalytics.corePackage.Engine;

import java.util.ArrayList;
import java.util.Map;

public class ShakeForFeedback {
    private static ShakeForFeedbackOnDisableListener onDisableListener;

    /** Starts the SDK for the application: activity tracking, device details, shake and screenshots. */
    public static void init(Application application) {
        Singleton.engine = new Engine(application, new Engine.FrontListener() {
            @Override
            public void onFront(Activity activity, boolean inFront) {
                Singleton.shakeForFeedbackEngine.onFront(activity, inFront);
            }
        });
        Singleton.shakeForFeedbackEngine = new ShakeForFeedbackEngine(application);
        Utils.deviceDetails.put("OS", "Android " + Build.VERSION.RELEASE);
        Utils.deviceDetails.put("Device", Build.MANUFACTURER + " " + Build.MODEL);
        Utils.deviceDetails.put("App", application.getPackageName());
    }

    public static void setOnDisableListener(ShakeForFeedbackOnDisableListener listener) {
        onDisableListener = listener;
    }

    public static boolean isShakeForFeedbackOn() {
        return Singleton.shakeForFeedbackEngine != null && Singleton.shakeForFeedbackEngine.isShakeOn();
    }

    public static void switchOn() {
        Singleton.shakeForFeedbackEngine.setShakeOn(true);
    }

    public static void switchOff() {
        Singleton.shakeForFeedbackEngine.setShakeOn(false);
    }

    /** Turned off from the shake dialog: the app hears it through its listener. */
    static void disable() {
        switchOff();
        if (onDisableListener != null) {
            onDisableListener.onDisable();
        }
    }

    /** Opens the feedback form with no screenshot. */
    public static void openFeedback() {
        startFeedback(1, 1);
    }

    /** From the rate-us prompt; source tells which prompt (2 manual, 3 on criteria). */
    public static void rateUsOpenFeedback(int source) {
        startFeedback(source, 1);
    }

    /** Gathers the details shown as diagnostic info and logs, then starts SentimentActivity. */
    static void startFeedback(int source, int type) {
        ArrayList<String> info = new ArrayList<>();
        addSection(info, "HEADER:User Details\n", Utils.userDetails);
        addSection(info, "HEADER:\nDevice Details\n", Utils.deviceDetails);
        Utils.setDynInfo(info);
        StringBuilder logs = new StringBuilder();
        for (String line : Utils.logInfo) {
            logs.append(line).append("\n");
        }
        Utils.setLogs(logs.toString());

        Context from = Utils.getContextForFeedback();
        Intent intent = new Intent(from, SentimentActivity.class);
        intent.putExtra(SentimentActivity.SOURCE, source);
        intent.putExtra(SentimentActivity.TYPE, type);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private static void addSection(ArrayList<String> info, String header, Map<String, String> details) {
        if (details.size() > 0) {
            info.add(header);
        }
        for (Map.Entry<String, String> entry : details.entrySet()) {
            info.add("\n" + entry.getKey() + "\n" + entry.getValue());
        }
    }
}
