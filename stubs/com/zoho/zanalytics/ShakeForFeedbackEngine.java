// Stands in for the analytics SDK (com.zoho.zanalytics): shake detection and the screenshot
// ("bug") observer that open the committed feedback dialogs, plus the dialogs' shared state.
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

class ShakeForFeedbackEngine implements SensorEventListener {
    static int feedbackTheme = R.style.ZAnalyticsFeedbackTheme;
    static String languageCode;
    static AlertDialog alertDialog;
    static AlertDialog.Builder builder;
    static SupportStatus supportStatus;
    /** Colour resources in the order background, text input, submit, main text. */
    static int[] dialogColors = {R.color.janalytics_wite, R.color.janalytics_black, R.color.janalytics_black, R.color.janalytics_black};

    private static final float SHAKE_G = 2.7f;
    private static final long SHAKE_GAP_MS = 1000;
    private final Context context;
    private long lastShake;
    private Activity inFront;
    private final ContentObserver screenshotObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onNewImage(uri);
        }
    };

    ShakeForFeedbackEngine(Context context) {
        this.context = context;
    }

    boolean isShakeOn() {
        return !PrefWrapper.getBooleanPreferences(context, "shake_off", PrefWrapper.SDK_PREFS);
    }

    void setShakeOn(boolean on) {
        PrefWrapper.setBooleanPreferences(context, "shake_off", !on, PrefWrapper.SDK_PREFS);
        listen();
    }

    void setBugObserverEnabled(boolean enabled) {
        PrefWrapper.setBooleanPreferences(context, "bug_observer_off", !enabled, PrefWrapper.SDK_PREFS);
        listen();
    }

    /** Shake and screenshots are watched only while an activity of the app is in front. */
    void onFront(Activity activity, boolean front) {
        inFront = front ? activity : null;
        listen();
    }

    private void listen() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensors.unregisterListener(this);
        context.getContentResolver().unregisterContentObserver(screenshotObserver);
        if (inFront == null) {
            return;
        }
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (isShakeOn() && accelerometer != null) {
            sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (!PrefWrapper.getBooleanPreferences(context, "bug_observer_off", PrefWrapper.SDK_PREFS)) {
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
        }
    }

    /** A shake is a jolt above 2.7 g; one per second at most opens the shake dialog. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && now - lastShake > SHAKE_GAP_MS) {
            lastShake = now;
            SentimentDialog.show("", null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** A new image whose path names a screenshot opens the report dialog for it. */
    private void onNewImage(Uri uri) {
        if (uri == null) {
            return;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(Utils.screenShotPath)) {
                    Utils.screenShotPath = path;
                    SentimentDialog.show(path, null);
                }
            }
        } catch (Exception e) {
            Utils.printLog("screenshot observer: " + e);
        }
    }
}
