/*
 * An activity that, when created, hands itself to the OAuth SDK singleton so the SDK can process
 * the incoming sign-in redirect.
 */
package com.zoho.inbox.insight

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

class HandleRedirectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val iamoAuth2SDK = IAMOAuth2SDK.getInstance(this)
        iamoAuth2SDK.handleRedirection(this)
    }
}
