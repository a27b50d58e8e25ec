// Stands in for the analytics SDK (com.zoho.zanalytics): the texts of the app-update alert (version_alert).
package com.zoho.zanalytics;

public class AppUpdateAlertUI {
    private final String title;
    private final String versionName;
    private final String description;

    public AppUpdateAlertUI(String title, String versionName, String description) {
        this.title = title;
        this.versionName = versionName;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }
}
