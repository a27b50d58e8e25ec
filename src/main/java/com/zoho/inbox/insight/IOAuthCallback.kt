/*
 * Receives a sign-in result: a token on success, an SDK error code otherwise.
 */
package com.zoho.inbox.insight

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken

interface IOAuthCallback {

    fun onSuccess(iamToken: IAMToken)

    fun onError(iamErrorCodes: IAMErrorCodes)
}
