// Stand-in for the Zoho sign-in SDK's data-centre (DCL) data (com.zoho.accounts.zohoaccounts):
// the base domain the user's services live under and the data centre's location code.
package com.zoho.accounts.zohoaccounts;

public class DCLData {

    private final String baseDomain;
    private final String location;

    DCLData(String baseDomain, String location) {
        this.baseDomain = baseDomain;
        this.location = location;
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    public String getLocation() {
        return location;
    }
}
