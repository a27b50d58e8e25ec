// Stands in for the analytics SDK (com.zoho.zanalytics): the SDK's running parts, null until started.
package com.zoho.zanalytics;

import com.zoho.zanalytics.corePackage.Engine;

class Singleton {
    static Engine engine;
    static ShakeForFeedbackEngine shakeForFeedbackEngine;
}
