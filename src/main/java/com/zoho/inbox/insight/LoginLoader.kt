/*
 * Starts an account-chooser sign-in through the OAuth SDK and routes its result. A token goes to
 * the given callback; with no callback, the app's launch activity is started instead. Failures are
 * logged and passed to the callback if one exists. The push flag on the messaging service is set
 * before the chooser opens and set again after success.
 */
package com.zoho.inbox.insight

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.inbox.insight.fcm.IBISFirebaseMessagingService
import com.zoho.inbox.insight.utilities.MLog

fun onSwitchLoginActivity(context: Context, callback: IOAuthCallback?) {
    IBISFirebaseMessagingService.isPush = true
    val iamoAuth2SDK = IAMOAuth2SDK.getInstance(context)

    // The cast throws ClassCastException if the context is not an Activity.
    iamoAuth2SDK.presentAccountChooser(context as Activity, object : IAMTokenCallback {
        override fun onTokenFetchComplete(iamToken: IAMToken) {
            if (callback != null) {
                try {
                    callback.onSuccess(iamToken)
                    IBISFirebaseMessagingService.isPush = true
                } catch (e: Exception) {
                    // A throwing callback is only logged, so the exception never reaches the SDK
                    // and line-by-line the push flag is not set again.
                    MLog.e("Token ", "onSuccess failed====>>" + e.message)
                }
            } else {
                // If the package manager returns no launch intent, nothing is started.
                context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { context.startActivity(it) }
                IBISFirebaseMessagingService.isPush = true
            }

        }

        override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
            MLog.e("Token ", "Failed====>>" + iamErrorCodes.description)
            callback?.onError(iamErrorCodes)
        }

        override fun onTokenFetchInitiated() {}
    })
}
