// Stands in for the analytics SDK (com.zoho.zanalytics): the engine's checked failure.
package com.zoho.zanalytics.corePackage;

public class EngineFailure extends Exception {
    public EngineFailure(String message) {
        super(message);
    }
}
