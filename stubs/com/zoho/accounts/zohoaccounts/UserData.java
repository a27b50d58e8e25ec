// Stand-in for the Zoho sign-in SDK's signed-in user (com.zoho.accounts.zohoaccounts): the user's
// data centre, from stand-in.properties.
package com.zoho.accounts.zohoaccounts;

public class UserData {

    private final DCLData dclData;

    UserData(DCLData dclData) {
        this.dclData = dclData;
    }

    public DCLData getDCLData() {
        return dclData;
    }

    /** The data centre the user lives in, the same as its DCL data's location. */
    public String getLocation() {
        return dclData.getLocation();
    }
}
