// Stand-in for the Zoho sign-in SDK's IAMErrorCodes (com.zoho.accounts.zohoaccounts): why a token
// fetch failed. The stand-in's chooser fails only when the user backs out of it.
package com.zoho.accounts.zohoaccounts;

public enum IAMErrorCodes {

    user_cancelled("The user cancelled the sign-in");

    private final String description;

    IAMErrorCodes(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
