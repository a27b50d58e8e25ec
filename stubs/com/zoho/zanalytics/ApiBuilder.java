// Stands in for the analytics SDK (com.zoho.zanalytics): the paths of its API calls. There is no
// analytics server here, so no host is named; NetworkStack keeps the requests.
package com.zoho.zanalytics;

class ApiBuilder {
    static String getCriteriaForRateUs() {
        return "/rateus/criteria";
    }

    static String sendRateUsStats(int popupType, int action, int disableType) {
        return "/rateus/stats?popuptype=" + popupType + "&action=" + action + "&disabletype=" + disableType;
    }

    static String sendFeedback() {
        return "/feedback";
    }
}
