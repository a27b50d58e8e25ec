// Stands in for the analytics SDK (com.zoho.zanalytics): told when the user turns shake-for-feedback off.
package com.zoho.zanalytics;

public interface ShakeForFeedbackOnDisableListener {
    void onDisable();
}
