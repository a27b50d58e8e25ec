// Stand-in for the Zoho sign-in SDK's IAMToken (com.zoho.accounts.zohoaccounts): the OAuth access
// token handed to the app once an account is signed in.
package com.zoho.accounts.zohoaccounts;

public class IAMToken {

    private final String token;

    IAMToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
