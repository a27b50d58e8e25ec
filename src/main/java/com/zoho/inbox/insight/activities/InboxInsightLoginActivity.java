/*
 * Runs sign-in for the app, either through the OAuth SDK in checkActivity or through a WebView
 * login page set up by loadLoginPageScript. In the WebView path, LoginWebViewClient checks the
 * cookies on each navigation. Once the auth-token cookie appears, it parses the token, ticket and
 * location cookies into activity fields, saves them through PreferenceUtils and opens the help
 * screen. Error markers in page URLs raise dialogs, and load errors clear cookies and restart the
 * login page. webView and dialogView are assigned only in loadLoginPageScript, so the lifecycle
 * and key methods that use webView need that method to have run first.
 */
package com.zoho.inbox.insight.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.inbox.insight.IOAuthCallback;
import com.zoho.inbox.insight.LoginLoaderKt;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.fcm.IBISFirebaseMessagingService;
import com.zoho.inbox.insight.recievers.CheckInternetConnection;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.support.TLSSocketFactory;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import okhttp3.OkHttpClient;

/**
 * Activity that owns the login WebView and the parsed sign-in cookie values, which are shared
 * between the activity and its inner WebView client.
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class InboxInsightLoginActivity extends AppCompatActivity {

    private WebView webView;
    // webViewUrl is the page reloaded when login restarts or errors out; ispfx, dclpfx and dclbd
    // keep the last values parsed from cookies and are not reset between parses.
    private String webViewUrl = null,ispfx,dclpfx,dclbd;
    // The URL of the last finished page, saved under "recentUrl" so a recreated activity reopens
    // where the user was.
    private String webViewUrlCheck;
    // Filled from the IAMAUTHTOKEN and IAMAGENTTICKET cookies in isAuthTokenAvailable.
    private String authToken = null, iamTicket;
    public ProgressDialogView dialogView;
    public DialogHelper dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before loadLoginPageScript checks webViewUrl for null, so a restored URL
        // replaces the default login URL.
        if (savedInstanceState != null) {
            webViewUrlCheck = savedInstanceState.getString("recentUrl");
            webViewUrl = webViewUrlCheck;
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setBackgroundDrawable(null);
        dialogHelper = new DialogHelper();
        NavigationUtils.goToLoginActivity(this);
        IBISFirebaseMessagingService.isPush = true;
        final Bundle extrasInOnCreate = getIntent().getExtras();
        // Only the presence of the "invalidAccount" key matters; its value is never read.
        if (extrasInOnCreate != null && extrasInOnCreate.containsKey("invalidAccount")) {
           new DialogHelper().alertDialog(this, getString(R.string.not_valid_mail),null);
        }

    }

    public void checkActivity(Bundle savedInstanceState) {
      // A user who is already signed in skips login. Otherwise the SDK flow runs, and the callback
      // navigates only if the SDK reports a signed-in user once it finishes.
      if(IAMOAuth2SDK.getInstance(InboxInsightLoginActivity.this).isUserSignedIn()){
          GotoLandingPageActivity();
      }else {
          LoginLoaderKt.onSwitchLoginActivity( InboxInsightLoginActivity.this, new IOAuthCallback() {
              @Override
              public void onSuccess(IAMToken iamToken) {
                  if(IAMOAuth2SDK.getInstance(InboxInsightLoginActivity.this).isUserSignedIn()){
                      GotoLandingPageActivity();
                  }
              }

              @Override
              public void onError(IAMErrorCodes error) {

              }
          });
      }


      }
    @SuppressLint("ClickableViewAccessibility")
    public void loadLoginPageScript(Bundle savedInstanceState) {

        // The user agent is this prefix, then the version name, then a browser-style string, with
        // no separator between the version and "Mozilla".
        String userAgent = "com.zoho.inbox.insight/";

        webView = findViewById(R.id.webView1);
        // The default URL asks for token and ticket cookies named IAMAUTHTOKEN and IAMAGENTTICKET.
        // These are the names isAuthTokenAvailable later looks for.
        if (webViewUrl == null) {
            webViewUrl = "https://accounts.zoho.com/login?scopes=JProxy/jmobileapi,VirtualOffice/MailAPI,ZohoContacts/contactapi,ZohoContacts/photoapi,VirtualOffice/zmstreamsapi&override_css=false&ticket_cookiename=IAMAGENTTICKET&token_cookiename=IAMAUTHTOKEN&hide_fp=true&hide_signup=true&hide_remember=true&serviceurl=https://jproxy.zoho.com/iam/nauth&getticket=true&hidegsignup=false&hidetwitter=true&hidelinkedin=true";
        }
        WebSettings webSettingsLogin = webView.getSettings();

        String myVersionName = "";

        // If the lookup fails, myVersionName stays empty and the user agent goes straight from the
        // prefix to the browser part.
        try {
            myVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            //error retrival versionName
        }

        StringBuilder value = new StringBuilder();
        value.append(userAgent);
        value.append(myVersionName);
        value.append("Mozilla/5.0 (Linux; Android ");
        value.append(Build.VERSION.RELEASE);
        value.append("; ");
        value.append(Build.MODEL);
        value.append(" Build/");
        value.append(Build.ID);
        value.append(") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Mobile Safari/537.36");

        webSettingsLogin.setUserAgentString(value.toString());
        webSettingsLogin.setJavaScriptEnabled(true);

        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new SignInWebChromeClient());
        // On a fresh start the URL is loaded. On recreation the WebView rebuilds its own history
        // from the bundle, so no reload is needed.
        if (savedInstanceState == null) {
            webView.loadUrl(webViewUrl);
        } else {
            webView.restoreState(savedInstanceState);
        }

        // Taking focus on touch down or up lets input fields inside the page receive the keyboard.
        // Returning false leaves the touch for the WebView to handle as usual.
        webView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!view.hasFocus()) {
                        view.requestFocus();
                    }
                    break;
            }
            return false;
        });

        // shouldOverrideUrlLoading uses this dialog without a null check, so it must exist before
        // the first navigation callback.
        dialogView = new ProgressDialogView(this);

    }

    // Alerts from page scripts go to the default WebChromeClient handling unchanged.
    @SuppressLint("SetJavaScriptEnabled")
    final class SignInWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    // Clearing cookies first keeps isAuthTokenAvailable from finding an old token. Resetting
    // webViewUrl drops any URL restored from saved state.
    private void redirectToLogin() {
        CommonUtils.removeAllCookies();
        webViewUrl = "https://accounts.zoho.com/login?scopes=JProxy/jmobileapi,VirtualOffice/MailAPI,ZohoContacts/contactapi,ZohoContacts/photoapi,VirtualOffice/zmstreamsapi&override_css=false&ticket_cookiename=IAMAGENTTICKET&token_cookiename=IAMAUTHTOKEN&hide_fp=true&hide_signup=true&hide_remember=true&serviceurl=https://jproxy.zoho.com/iam/nauth&getticket=true&hidegsignup=false&hidetwitter=true&hidelinkedin=true";
        webView.loadUrl(webViewUrl);
    }

    // Decides which navigations the WebView may follow and turns login cookies into saved
    // preferences.
    class LoginWebViewClient extends WebViewClient {

        private OkHttpClient okHttp;

        /**
         * If building the TLS socket factory throws, the exception is printed and okHttp stays
         * null.
         */
        LoginWebViewClient() {
            try {
                okHttp = new OkHttpClient.Builder().sslSocketFactory(new TLSSocketFactory(), TLSSocketFactory.Companion.getTrustManager()).build();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These are plain substring checks on the whole URL, query included. A match stores
            // "other" = true in the "OtherLogin" preferences and shows progress. It returns false
            // so the WebView carries on with the load.
            if (url.contains("facebook") || (url.contains("yahoo")) || (url.contains("google"))) {
                SharedPreferences pref = getSharedPreferences("OtherLogin", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("other", true);
                editor.apply();
                view.loadUrl(url);
                dialogView.showProgress(getResources().getString(R.string.loading));
                return false;
            }
            // Returns true, which stops the WebView load, only when a token was found and the app
            // has moved to the help screen.
            return isAuthTokenAvailable(url);
        }

        /**
         * Reads the cookie header for url. It is parsed only when it holds at least two cookies
         * joined by "; " and includes IAMAUTHTOKEN. The regex removes every run of word characters
         * followed by "=" and every double quote, so IAMAUTHTOKEN="abc" becomes abc. The else-if
         * order gives each cookie at most one match.
         */
        boolean isAuthTokenAvailable(String url) {
            String cookies = CookieManager.getInstance().getCookie(url);
            boolean isAuthTokenAvailable = false;
            if (cookies != null && cookies.length() > 0) {
                if (cookies.contains("; ") && cookies.contains("IAMAUTHTOKEN=")) {
                    String[] cookiesplit = cookies.split("; ");
                    for (int i = 0; i < cookiesplit.length; i++) {
                        if (cookiesplit[i].contains("IAMAUTHTOKEN=")) {
                            isAuthTokenAvailable = true;
                            authToken = cookiesplit[i].replaceAll("\\w+=|\"", ""); //authtoken
                        } else if (cookiesplit[i].contains("IAMAGENTTICKET=")) {
                            iamTicket = cookiesplit[i].replaceAll("\\w+=|\"", ""); //iamticket
                        } else if (cookiesplit[i].contains("IAMAGENTTICKET_un=")) {
                            cookiesplit[i].replaceAll("\\w+=|\"", "");
                        }else if (cookiesplit[i].contains("dcl_pfx=")) {
                            dclpfx =  cookiesplit[i].replaceAll("\\w+=|\"", ""); //dcl_pfx
                        }else if (cookiesplit[i].contains("is_pfx=")) {
                            ispfx =  cookiesplit[i].replaceAll("\\w+=|\"", ""); //is_pfx
                        } else if (cookiesplit[i].contains("dcl_bd=")) {
                            dclbd =  cookiesplit[i].replaceAll("\\w+=|\"", ""); //dcl_bd
                        }
                    }
                }
            }
            // Boolean.parseBoolean returns false for null or anything other than "true" in any
            // case, so a missing is_pfx cookie is saved as false. The three trailing
            // savePreferences arguments are empty strings.
            if (isAuthTokenAvailable) {
                PreferenceUtils.setIsEUHandled(getApplicationContext(),true);
                PreferenceUtils.saveDclLocation(getApplicationContext(), dclpfx);
                PreferenceUtils.setIsPfx(getApplicationContext(), Boolean.parseBoolean(ispfx));
                PreferenceUtils.setDclBd(getApplicationContext(),dclbd);
                PreferenceUtils.savePreferences(InboxInsightLoginActivity.this, authToken, iamTicket, "", "", "");
                NavigationUtils.goToHelpScreen(InboxInsightLoginActivity.this, true, 4);
                return true;
            } else {
                // Only an exact match with no query string reloads webViewUrl, which sends a
                // tokenless return from the service URL back to login.
                if (url.equals("https://jproxy.zoho.com/iam/nauth")) {
                    webView.loadUrl(webViewUrl);
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(url.contains("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS")) {
                dialogHelper.InboxLoadingDialog(InboxInsightLoginActivity.this,getResources().getString(R.string.exceed_token));
            }else if (url.contains("USER_NOT_ACTIVE")) {
                CommonUtils.removeAllCookies();
                dialogHelper.InboxLoadingDialog(InboxInsightLoginActivity.this,getResources().getString(R.string.not_a_valid_user));
            }else if (url.contains("/login")) {
                if (!isFinishing()) {
                    dialogView.showProgress(getResources().getString(R.string.loading));
                }
            }else if (url.contains("SERVER_ERROR")){
                dialogHelper.InboxLoadingDialog(InboxInsightLoginActivity.this,getResources().getString(NetworkUtil.isOnline(getApplicationContext()) ? R.string.error_msg : R.string.internet_down));
            }
            // The toast shows the text after the first "=" up to the next one. A URL ending in
            // "?error=abc" shows "abc", and then the login page is reloaded.
            if (url.contains("https://accounts.zoho.com?error")) {
                String[] splitError = url.split("=");
                Toast.makeText(getApplicationContext(), splitError[1], Toast.LENGTH_LONG).show();
                webView.loadUrl(webViewUrl);
            } else {
                if (url.contains("https://jproxy.zoho.com/login")) {
                    webView.loadUrl(webViewUrl);
                }
            }
            if (url.contains("https://jproxy.zoho.com/iam/nauth")) {
                if (!url.contains("error")) {
                    CookieManager.getInstance().getCookie(url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webViewUrlCheck = url;
            if (url.startsWith("https://accounts.zoho.com/tfa/auth")) {
                webView.loadUrl("javascript:(function() { " +
                        "document.getElementById('tfaremember').checked = 'true';})()");
            }
            super.onPageFinished(view, url);
            if(url.contains("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS")) {
                dialogHelper.InboxLoadingDialog(InboxInsightLoginActivity.this,getResources().getString(R.string.exceed_token));
            }else if (url.contains("SERVER_ERROR")) {
                dialogHelper.InboxLoadingDialog(InboxInsightLoginActivity.this,getResources().getString(NetworkUtil.isOnline(getApplicationContext()) ? R.string.error_msg : R.string.internet_down));
          }else if (url.contains("USER_NOT_ACTIVE")){
                CommonUtils.removeAllCookies();
                dialogHelper.InboxLoadingDialog(InboxInsightLoginActivity.this,getResources().getString(R.string.not_a_valid_user));
            }
            // The progress dialog is hidden after every page, including pages whose start showed
            // it, and the WebView is then made visible.
            if (dialogView != null) {
                dialogView.hideDailog();
            }
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error clears cookies and starts the login again, unless the login page
            // itself failed to load.
            if (!Objects.equals(failingUrl, webViewUrl)) {
                redirectToLogin();
            }
        }
    }

    // Posting to webView's queue runs the navigation on the UI thread even when it is called from
    // the SDK callback. Finishing this activity means Back does not return to login. It needs
    // webView to be non-null.
    public void GotoLandingPageActivity() {

        webView.post(() -> {
            if (dialogView != null && dialogView.isDailogShowing()) {
                dialogView.hideDailog();
            }
            PreferenceUtils.setNotificationUpdateStatus(true);
            Intent intent = null;
            try {
                intent = new Intent(InboxInsightLoginActivity.this, SearchBoxActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        // The cookie sync and the connectivity receiver started here are stopped and unregistered
        // again in onPause.
        CookieSyncManager.getInstance().startSync();
        super.onResume();
        registerReceiver(CheckInternetConnection.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "recentUrl" is read back both in onCreate, which sets webViewUrl, and in
        // onRestoreInstanceState.
        outState.putString("recentUrl", webViewUrlCheck);
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Unlike onCreate, this restores only webViewUrlCheck and the WebView history; webViewUrl
        // is left unchanged.
        webViewUrlCheck = savedInstanceState.getString("recentUrl");
        webView.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
        // Unregistering throws if the receiver is not registered; that exception is ignored so
        // pausing always completes.
        try {
            if (CheckInternetConnection.mConnReceiver != null) {
                unregisterReceiver(CheckInternetConnection.mConnReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // requireNonNull throws when nothing has focus, and the catch then skips hiding the
            // keyboard. Back still goes through to super.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The catch covers dialogView being null, as when loadLoginPageScript never ran, so
        // destruction always reaches super.onDestroy.
        try {
            dialogView.hideDailog();
            dialogView = null;
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

}
