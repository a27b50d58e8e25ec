// Stand-in for the Zoho sign-in SDK's IAMTokenCallback (com.zoho.accounts.zohoaccounts): how the
// account chooser reports its outcome.
package com.zoho.accounts.zohoaccounts;

public interface IAMTokenCallback {

    void onTokenFetchInitiated();

    void onTokenFetchComplete(IAMToken iamToken);

    void onTokenFetchFailed(IAMErrorCodes iamErrorCodes);
}
