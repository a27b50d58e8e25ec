// Stands in for the analytics SDK (com.zoho.zanalytics): told before the feedback flow leaves the app.
package com.zoho.zanalytics;

public interface SupportStatus {
    void onExternalAppOpen();
}
