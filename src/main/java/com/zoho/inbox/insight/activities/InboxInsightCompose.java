/*
 * Runs the mail compose screen: three rows of address chips (To, Cc, Bcc) with typing inputs, a
 * subject field, a from-account spinner, and an HTML body edited inside a WebView that runs a
 * bundled page. At startup getIntentData turns the launch intent into a MailPojo and mode flags,
 * whether it is a reply, forward, draft, template, mailto link or share from another app.
 * setupUiElements then builds the views from them, and for existing mails getMailData fetches the
 * message and parseMailData prefills body, recipients and attachments. The current body is read
 * from the page only on demand: send and Back ask the page through javascript: URLs, and the page
 * answers through the JSObject bridge, which leads either to sendOrDraftMail starting
 * SendOrDraftMailService or to the save-draft dialog. Recipients are split between chip views and
 * the collapsed lists, and getAllMailIds joins both, so every path that sends or clears a row must
 * keep the two in step.
 */
package com.zoho.inbox.insight.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.adapters.ComposeMailDropDownAdapter;
import com.zoho.inbox.insight.adapters.MultiMailFwdAdapter;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.customViewsAndViewGroups.ChipRootView;
import com.zoho.inbox.insight.customViewsAndViewGroups.FlowLayout;
import com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete;
import com.zoho.inbox.insight.databinding.ActivityInsightComposeBinding;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.dialogs.DialogInterface;
import com.zoho.inbox.insight.dialogs.OutboxConfigDialog;
import com.zoho.inbox.insight.dialogs.SaveDraftDialog;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.AttachmentPojo;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;
import com.zoho.inbox.insight.pojos.UserMailDetailsPojo;
import com.zoho.inbox.insight.recievers.CheckInternetConnection;
import com.zoho.inbox.insight.services_and_network.SendOrDraftMailService;
import com.zoho.inbox.insight.streams.streamsutil.FileUtil;
import com.zoho.inbox.insight.support.TLSSocketFactory;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PopulateSearchListHelper;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.utilities.WindowUtil;
import com.zoho.inbox.insight.widget.AvatarView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays three callback roles: SearchAutoComplete.Communicator for chip typing in the address
 * inputs, View.OnClickListener for chip taps (every chip registers this activity), and
 * DialogInterface so dialogs can call onDone to trigger a send.
 */
public class InboxInsightCompose extends AppCompatActivity implements SearchAutoComplete.Communicator, View.OnClickListener, DialogInterface {

    /**
     * Generated binding for activity_insight_compose. It is set in onCreate before any other
     * method runs, and every view access in this class goes through it, so nothing that touches
     * views may run earlier.
     */
    ActivityInsightComposeBinding composeUiBindings;
    /**
     * Attachments to send. Filled from shared streams in getIntentData and from server lists in
     * parseMailData, replaced wholesale by the list returned from the attachment screen in
     * onActivityResult, and counted for the menu badge in resetAttachments.
     */
    ArrayList<AttachmentPojo> attachments = new ArrayList<>();
    /**
     * Account addresses in database order. The from spinner shows this list and sendOrDraftMail
     * indexes it with the spinner's selected position, so both must keep the same order and
     * length.
     */
    ArrayList<String> fromDropDownList = new ArrayList<>();
    /**
     * One suggestion adapter per address row; all three read the same dropDownList and differ only
     * in the row, input view and type string they are bound to.
     */
    ComposeMailDropDownAdapter toAddressAdapter, ccAddressAdapter, bccAddressAdapter;
    /**
     * Contact suggestions, primary contacts first and secondary ones after, built once in
     * setupUiElements.
     */
    ArrayList<SearchDropDownPojo> dropDownList = new ArrayList<>();
    //Collapsable data structure
    ArrayList<SearchDropDownPojo> collapsedTo = new ArrayList<>(), collapsedCc = new ArrayList<>(), collapsedBcc = new ArrayList<>();
    //Flags for collapse
    boolean isToCollapsed, isCcCollapsed, isBccCollapsed;

    /**
     * Comma-joined lists from the EXTIMG object of the fetched mail, handed to the page's
     * showImage function. They start empty, so the page receives two empty strings when the
     * response has no EXTIMG.
     */
    String extLink = "";
    String extUrl = "";
    /**
     * Keyboard height in pixels measured by the global layout listener in fixForKeyboard; reset to
     * 0 on each layout and set only when the visible-frame gap exceeds 100. The To and Cc touch
     * listeners treat values under 300 as a closed keyboard.
     */
    int keyBoardHeight;
    /**
     * Y of the last touch on the body WebView, in that view's coordinates, later shifted by the
     * layout listener before it decides how far to scroll.
     */
    float touchY;
    /**
     * Created only when isMultiMailFwd is set; its getMailItems value is sent as mymid.
     */
    MultiMailFwdAdapter adapter;
    /**
     * Mode flags read from the launch intent in getIntentData. All but isToReadMail are also
     * written to and read back from the saved instance state.
     */
    private boolean isToReply, isToReplyAll, isToFwd, isToEdit, isMultiMailFwd, isToReadMail;
    /**
     * Raw extras from the launch intent; getIntentData copies the non-null ones into mail.
     */
    private String toAddress, fromAddress, ccAddress, bccAddress, subject, summary, mailContent, messageId;
    /**
     * content holds the body baseline: the page reports it through putContentOnSet, and
     * parseMailData overwrites it with the fetched body. checkOnBackPressed compares the current
     * body to it.
     */
    String name, content;
    /**
     * Message being replied to, forwarded or edited, or the prefilled new mail. It is created once
     * in getIntentData and is not replaced afterwards.
     */
    private MailPojo mail;
    /**
     * draftedMail and isTemp mark an existing draft or template. Both suppress the signature and
     * make parseMailData restore To, Bcc and attachments.
     */
    private boolean draftedMail, isTemp;
    /**
     * Ids of mails to forward together, read from the intent and saved across recreation;
     * multiFwdMail points at the same list once the forward list is shown.
     */
    private ArrayList<String> forwardMails;
    ArrayList<String> multiFwdMail;

    public static boolean isValid(String email)
    {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\."+
                "[a-zA-Z0-9_+&*-]+)*@" +
                "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}$");
        // The pattern is compiled before the null check, on every call; only the matcher needs a
        // non-null input.
        if(email == null)
            return false;
        return pattern.matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.v("MCheck","2");
        composeUiBindings = DataBindingUtil.setContentView(this, R.layout.activity_insight_compose);
        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        MLog.v("MCheck","3");
        // Share intents are routed by action and MIME type: single shares of plain text or an
        // image, and multiple images. Shared recipients, subject, text and streams are read again
        // later in getIntentData.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }
        MLog.v("MCheck","4");
        getIntentData();
        setupUiElements();
        try
        {
            // First attempt uses the data string as it is, so it only succeeds when the data is a
            // bare address with no scheme.
            if(getIntent().getDataString() != null) {
                if(isValid(getIntent().getDataString())) {
                    SearchDropDownPojo pojo = new SearchDropDownPojo();
                    pojo.setValue(getIntent().getDataString());
                    pojo.setType("to");
                    pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(getIntent().getDataString()));
                    addContactElement(composeUiBindings.composeToAddress, pojo);
                }
            }
        } catch (Exception ignored){}
        MLog.v("MCheck","5");
        try {
            if(getIntent().getDataString() != null) {
                String mailId  = getIntent().getDataString().replace("mailto:","").split("\\?")[0];

                if(isValid(mailId)) {
                    SearchDropDownPojo pojo = new SearchDropDownPojo();
                    pojo.setValue(mailId);
                    pojo.setType("to");
                    pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(getIntent().getDataString()));
                    addContactElement(composeUiBindings.composeToAddress, pojo);
                }
            }
        } catch (Exception ignored){}

        composeUiBindings.messageBody.loadUrl("javascript:setMessage('y')");
        MLog.v("MCheck","6");
    }

    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Reads the shared image URI and works out its extension from the path. When the first result
     * still contains a dot, it is reduced once more with FileUtils.getFileExtension. A GIF,
     * matched case-insensitively, calls finish(), which closes the screen only after onCreate has
     * run to the end.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            String path = imageUri.getPath();
            String ext =  FileUtil.getFileExtension(path);

            String result;
            if(ext.contains(".")){
                result =  FileUtils.getFileExtension(ext);
            }
            else result = ext;

            if(result.toLowerCase() .toLowerCase().equalsIgnoreCase("gif")) {
                finish();
            }
        }
    }

    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys written here must match those read in onRestoreInstanceState; mail, recipients,
        // body and attachments are not saved.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isToReply",isToReply);
        outState.putBoolean("isToReplyAll",isToReplyAll);
        outState.putBoolean("isToFwd",isToFwd);
        outState.putString("name",name);
        outState.putBoolean("draftedMail",draftedMail);
        outState.putBoolean("isTemp",isTemp);
        outState.putBoolean("isToEdit",isToEdit);
        outState.putBoolean("isMultiMailFwd",isMultiMailFwd);
        outState.putStringArrayList("forwardMails",forwardMails);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the restored flags replace the ones getIntentData read from
        // the intent, while the UI was already built from the intent values. Missing keys fall
        // back to false or null.
        super.onRestoreInstanceState(savedInstanceState);
        this.isToReply = savedInstanceState.getBoolean("isToReply");
        this.isToReplyAll = savedInstanceState.getBoolean("isToReplyAll");
        this.isToFwd = savedInstanceState.getBoolean("isToFwd");
        this.name = savedInstanceState.getString("name" , null);
        this.draftedMail = savedInstanceState.getBoolean("draftedMail",false);
        this.isTemp = savedInstanceState.getBoolean("isTemp",false);
        this.isToEdit = savedInstanceState.getBoolean("isToEdit",false);
        this.isMultiMailFwd = savedInstanceState.getBoolean("isMultiMailFwd",false);
        this.forwardMails = savedInstanceState.getStringArrayList("forwardMails");
    }

    @Override
    public void signalToClearPreviousChip(FlowLayout layout) {
        if(layout.getChildCount() > 1)
            layout.removeViewAt(layout.getChildCount() - 2);
    }
    @Override
    public void onTextChanged(FlowLayout layout, SearchAutoComplete view,CharSequence s, int start, int before, int count) {
        // Check whether a new chip needs to be added
        if (count == 1 && before == 0){
            if(s.charAt(start) == ' ' || s.charAt(start) == ',') {
                String fullEmail = view.getEditableText().toString();
                String mailID = fullEmail.substring(0, fullEmail.length() - 1);
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(mailID).matches()) {
                    SearchDropDownPojo pojo = new SearchDropDownPojo();
                    pojo.setValue(fullEmail.substring(0, fullEmail.length() - 1));
                    pojo.setType(view.getType());
                    pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(fullEmail.substring(0, fullEmail.length() - 1)));
                    addContactElement(layout, pojo);
                    // Clearing the field fires onTextChanged again with count 0, which the guard
                    // above ignores, so no second chip is made.
                    view.setText("");
                }
            }
        }
    }

    @Override
    public void afterTextChanged() {

    }

    @Override
    public void onBackPressed() {
        composeUiBindings.messageBody.loadUrl("javascript:getContentOnBackPressed()");

        // getCurrentFocus can be null when no view has focus; the resulting exception is
        // swallowed, leaving the keyboard as it was.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e){

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.insight_compose_menu, menu);
        MenuItem addCc, addBcc, removeCc, removeBcc;
        addCc = menu.findItem(R.id.addcc);
        addBcc = menu.findItem(R.id.addbcc);
        removeCc = menu.findItem(R.id.removecc);
        removeBcc = menu.findItem(R.id.removebcc);
        if(composeUiBindings.composeCcAddress.getVisibility() == View.VISIBLE) {
            addCc.setVisible(false);
            removeCc.setVisible(true);
        } else {
            addCc.setVisible(true);
            removeCc.setVisible(false);
        }

        if(composeUiBindings.composeBccAddress.getVisibility() == View.VISIBLE) {
            addBcc.setVisible(false);
            removeBcc.setVisible(true);
        } else {
            addBcc.setVisible(true);
            removeBcc.setVisible(false);
        }
        // Attachment Options
        resetAttachments(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == NavigationConstants.COMPOSE_ATTACH_PERMISSION) {
            if (CommonUtils.checkStoragePermission(InboxInsightCompose.this))
                attachmentClicked();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.send:
                // Sending only proceeds when the network check passes. Text left in an address
                // input is first committed as a chip by checkEmailAddressFields, so an address
                // typed without a trailing comma is still counted.
                CommonUtils.hideKeyboard(this);
                AnalyticUtils.sendEvent("Compose Mail","Send Mail");
                if(CommonUtils.testNetAndShowSnack(this)) {
                    checkEmailAddressFields();

                    if (composeUiBindings.messageBody != null) {
                        // The recipient count includes collapsed addresses. No recipient at all
                        // shows an alert, and a blank subject shows an alert with isToSignal set.
                        // Otherwise the page is asked for its content, and sending continues when
                        // it calls JSObject.putContent.
                        if (getAllMailIds(composeUiBindings.composeToAddress, collapsedTo).isEmpty() &&
                                getAllMailIds(composeUiBindings.composeCcAddress, collapsedCc).isEmpty() &&
                                getAllMailIds(composeUiBindings.composeBccAddress, collapsedBcc).isEmpty()) {
                            DialogHelper dialog = new DialogHelper();
                            dialog.alertDialog(this, getString(R.string.alert_dialog_title_no_recipient), null);
                        } else if(composeUiBindings.subject.getText().toString().trim().isEmpty()) {
                            DialogHelper dialog = new DialogHelper();
                            dialog.isToSignal = true;
                            dialog.alertDialog(this, getString(R.string.alert_dialog_title_no_subject), null);
                        }
                        else {
                            composeUiBindings.messageBody.loadUrl("javascript:getContent("+true+")");
                        }
                    }
                }
                break;
            case R.id.addcc:
                AnalyticUtils.sendEvent("Compose Mail","Add CC");
                composeUiBindings.composeCcAddress.setVisibility(View.VISIBLE);
                composeUiBindings.view3.setVisibility(View.VISIBLE);
                // performClick fires the row's click listener set in setCollapse, which moves
                // focus to the Cc input; invalidateOptionsMenu then swaps Add Cc for Remove Cc.
                composeUiBindings.composeCcAddress.performClick();
                invalidateOptionsMenu();
                break;
            case R.id.addbcc:
                AnalyticUtils.sendEvent("Compose Mail","Add BCC");
                composeUiBindings.composeBccAddress.setVisibility(View.VISIBLE);
                composeUiBindings.view4.setVisibility(View.VISIBLE);
                composeUiBindings.composeBccAddress.performClick();
                invalidateOptionsMenu();

                break;
            case R.id.removecc:
                AnalyticUtils.sendEvent("Compose Mail","Remove CC");
                composeUiBindings.composeCcAddress.setVisibility(View.GONE);
                composeUiBindings.view3.setVisibility(View.GONE);

                // A collapsed row must be expanded first: removeCollapse moves the hidden
                // addresses back into chips and empties collapsedCc. Otherwise those hidden
                // addresses would still be returned by getAllMailIds and sent even though the row
                // is gone.
                if(isCcCollapsed) {
                    removeCollapse(composeUiBindings.composeCcAddress, collapsedCc);
                    isCcCollapsed = false;
                }
                // removeContactElement drops every chip; the input view stays so the row can be
                // shown again.
                removeContactElement(composeUiBindings.composeCcAddress);
                for(int i=0;i<composeUiBindings.composeCcAddress.getChildCount();i++) {
                    View hit = composeUiBindings.composeCcAddress.getChildAt(i);
                    if(hit instanceof ChipRootView)
                        composeUiBindings.composeCcAddress.removeView(hit);

                }
                invalidateOptionsMenu();
                break;
            case R.id.removebcc:
                AnalyticUtils.sendEvent("Compose Mail","Remove BCC");
                composeUiBindings.composeBccAddress.setVisibility(View.GONE);
                composeUiBindings.view4.setVisibility(View.GONE);
                // Same steps as for Cc: expand, then clear, so no collapsed Bcc address is sent
                // after the row is removed.
                if(isBccCollapsed) {
                    removeCollapse(composeUiBindings.composeBccAddress, collapsedBcc);
                    isBccCollapsed = false;
                }
                removeContactElement(composeUiBindings.composeBccAddress);
                for(int i=0;i<composeUiBindings.composeBccAddress.getChildCount();i++) {
                    View hit = composeUiBindings.composeBccAddress.getChildAt(i);
                    if(hit instanceof ChipRootView)
                        composeUiBindings.composeBccAddress.removeView(hit);

                }
                invalidateOptionsMenu();

                break;
        }
        return true;
    }

    private String convertUrlForImageDisplayCompose(String mailBody) {
        try {

            // The outer pattern finds img tags with single- or double-quoted src; the inner one
            // only recognises src=" written without spaces, so other forms are left as they are.
            final String HTML_TAG_PATTERN = "(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?";

            Pattern pattern = Pattern.compile(HTML_TAG_PATTERN);
            Matcher matcher = pattern.matcher(mailBody);
            while (matcher.find()) {
                Matcher matcherOfInnerImg = Pattern.compile("src=\"([^\"]*)\"").matcher(matcher.group());
                if (matcherOfInnerImg.find()) {
                    try {
                        // messageId comes from the MESSAGE_ID extra, so the cache folder is per
                        // message.
                        File rootDirectory = new File(FileUtils.getCacheDirectory(getApplicationContext(), true).toString() + "/IBIS_InlineImages/" + messageId);
                        String filePath = rootDirectory.getAbsolutePath() + "/"
                                + Objects.requireNonNull(FileUtils.getFileName(matcherOfInnerImg.group(1))).hashCode()+".png";
                        File file = new File(rootDirectory.getAbsolutePath(), Objects.requireNonNull(FileUtils.getFileName(matcherOfInnerImg.group(1))).hashCode()+".png");
                        if (file.exists()) {
                            mailBody = mailBody.replace(matcherOfInnerImg.group(1), "file://"+filePath);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return mailBody;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == NavigationConstants.FROM_COMPOSE_ATTACHMENTS & data!=null) {
            if(data.hasExtra("attachData")) {
                Bundle attachBundle = data.getBundleExtra("attachData");
                attachments= (ArrayList<AttachmentPojo>) attachBundle.getSerializable("attach_list");
                CommonUtils.logger("Attachment Count " , attachments.size() + "");
                invalidateOptionsMenu();
            }
        }
        if (requestCode==NavigationConstants.SETTINGS_REDIRECT) {
            if (CommonUtils.checkStoragePermission(InboxInsightCompose.this))
                attachmentClicked();
        }
    }

    @Override
    protected void onResume() {
        // The shared connectivity receiver is registered on every resume and unregistered in
        // onPause, so it is only active while this screen is in front.
        super.onResume();
        registerReceiver(CheckInternetConnection.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions are swallowed, so unregistering a receiver that is not registered, or hiding
        // a keyboard with no focused window, does not stop the pause.
        try {
            if(CheckInternetConnection.mConnReceiver != null) {
                unregisterReceiver(CheckInternetConnection.mConnReceiver);
            }
            WindowUtil.hideKeyboard(this);
        } catch (Exception ignored){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            WindowUtil.hideKeyboard(this);
        } catch (Exception ignored){}
    }

    @Override
    public void onClick(View v) {
        MLog.v("MCheck","Clicked!");
        if (v instanceof ChipRootView) {
            FlowLayout header = null;
            ChipRootView viewItem = (ChipRootView) v;
            // These type strings must match those set by setType on the inputs and by every code
            // path that builds a chip.
            if (viewItem.getDataForView().getType().equals("to")) {
                if (isToCollapsed) {
                    composeUiBindings.toAddressComplete.requestFocus();
                }
                header = composeUiBindings.composeToAddress;
            } else if (viewItem.getDataForView().getType().equals("cc")) {
                if (isCcCollapsed) {
                    composeUiBindings.ccAddressComplete.requestFocus();
                }
                header = composeUiBindings.composeCcAddress;
            } else if (viewItem.getDataForView().getType().equals("bcc")) {
                if (isBccCollapsed) {
                    composeUiBindings.bccAddressComplete.requestFocus();
                }
                composeUiBindings.bccAddressComplete.requestFocus();
                header = composeUiBindings.composeBccAddress;
            }
            // If the type is none of the three, header stays null and a selected chip is not
            // removed.
            if (v.isSelected()) {
                if (header != null) {
                    header.removeView(v);
                }
            } else {
                ImageView imgView = v.findViewById(R.id.chip_image);
                imgView.setImageResource(R.drawable.ic_close);
                try {
                    AvatarView imgLetter = v.findViewById(R.id.chip_image);
                    imgLetter.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
                } catch (Exception e) {
                }

                v.setSelected(true);
            }
        }
    }

    /**
     * Fills the flags and mail from the launch intent, in order. It clears notifications for a
     * notification reply, reads flags and explicit extras, and builds mail once. It then layers on
     * mailto data, SENDTO data and standard share extras, each later step overwriting earlier
     * values. Finally it marks the intent as external and sends the user to login when the OAuth
     * SDK has no token.
     */
    private void getIntentData(){


        Intent replyIntent = getIntent();
        if(replyIntent.hasExtra("isFromNotification")) {
            AnalyticUtils.sendEvent("PushNotification","Notification Reply");
            // A reply started from a notification cancels every notification this app has posted.
            NotificationManager nm = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        }

        if(getIntent() != null){
            try {
                isToReadMail = getIntent().getBooleanExtra("isToReadMail", false);

                isToReply = getIntent().getBooleanExtra("isToReply", false);
                isToReplyAll = getIntent().getBooleanExtra("isToReplyAll", false);
                isToFwd = getIntent().getBooleanExtra("isToFwd", false);
                name = getIntent().getStringExtra("name");
                draftedMail = getIntent().getBooleanExtra("draftedMail",false);
                isTemp = getIntent().getBooleanExtra("isTemp",false);
                isToEdit = getIntent().getBooleanExtra("isToEdit",false);
                isMultiMailFwd = getIntent().getBooleanExtra("isMultiMailFwd",false);
                forwardMails = getIntent().getStringArrayListExtra("forwardMails");

                if(getIntent().hasExtra("TO_EMAIL")) {
                    toAddress = getIntent().getStringExtra("TO_EMAIL");
                }
                try {
                    if(getIntent().getDataString() != null) {
                        // A data URI, when present, overrides the TO_EMAIL extra.
                        toAddress = getIntent().getDataString();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(getIntent().hasExtra("FROM_EMAIL"))
                    fromAddress = getIntent().getStringExtra("FROM_EMAIL");
                if(getIntent().hasExtra("CC_EMAIL"))
                    ccAddress = getIntent().getStringExtra("CC_EMAIL");
                if(getIntent().hasExtra("BCC_EMAIL"))
                    bccAddress = getIntent().getStringExtra("BCC_EMAIL");
                if(getIntent().hasExtra("SUBJECT"))
                    subject = getIntent().getStringExtra("SUBJECT");
                if(getIntent().hasExtra("SUMMARY_MAIL"))
                    summary = getIntent().getStringExtra("SUMMARY_MAIL");
                if(getIntent().hasExtra("MAIL_CONTENT"))
                    mailContent = getIntent().getStringExtra("MAIL_CONTENT");
                if(getIntent().hasExtra("MESSAGE_ID")) {
                    messageId = getIntent().getStringExtra("MESSAGE_ID");
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        boolean isExt = false;


        /*-----------Intent From External Applications------------*/

        String action = intent.getAction();


        try {

            // mail is only built when null, so only the first call fills it from the extras, and
            // only extras that were present are copied.
            if(mail == null) {
                mail = new MailPojo();
                if (toAddress != null)
                    mail.setToEmailAddress(toAddress);
                if (fromAddress != null)
                    mail.setFrom(fromAddress);
                if (ccAddress != null)
                    mail.setCcEmailAddress(ccAddress);
                if (bccAddress != null)
                    mail.setBccEmailAddress(bccAddress);
                if (subject != null)
                    mail.setSubject(subject);
                if (summary != null)
                    mail.setSummaryMail(summary);
                if (mailContent != null)
                    mail.setMailContent(mailContent);
                if(messageId != null) {
                    mail.setMessageId(messageId);
                }
            }

            String bccString = "";
            if (Intent.ACTION_VIEW.equals(action)) {

                try {
                    String mailtoUri = "" + intent.getData();
                    if (mailtoUri.contains("?")) {
                        String address = null;
                        try {
                            address = mailtoUri.substring(mailtoUri.indexOf("mailto:"), mailtoUri.indexOf("?"));
                            if (mail != null) {
                                if (!address.equals("")) {
                                    address = address.replace("mailto:", "");
                                    address = URLDecoder.decode(address, "utf-8");
                                    mail.setToEmailAddress(CommonUtils.getEmailIdFromFullName(address));
                                }
                            }
                        } catch (Exception ignored) {
                        }

                    } else {

                        // Without a query, the whole URI minus the scheme, trimmed, becomes the To
                        // value.
                        String address = mailtoUri.replace("mailto:", "");
                        mail.setToEmailAddress(address.trim());
                    }

                    try {
                        String subject = mailtoUri.substring(mailtoUri.indexOf("subject="));
                        // The parameter ends at the next ampersand, or at the end of the URI when
                        // it is the last one; only then is the key stripped and the value
                        // URL-decoded.
                        if (subject.contains("&")) {
                            subject = subject.substring(0, subject.indexOf("&"));
                            subject = subject.replace("subject=", "");
                            subject = URLDecoder.decode(subject, "utf-8");
                            mail.setSubject(subject);
                        } else {
                            subject = subject.replace("subject=", "");
                            subject = URLDecoder.decode(subject, "utf-8");
                            mail.setSubject(subject);
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        String body = mailtoUri.substring(mailtoUri.indexOf("body="));
                        if (body.contains("&")) {
                            body = body.substring(0, body.indexOf("&"));
                            body = URLDecoder.decode(body.replace("body=", ""), "utf-8");
                            mail.setSummaryMail(body);
                        } else {
                            body = body.substring(0, (body.length()));
                            body = URLDecoder.decode(body.replace("body=", ""), "utf-8");
                            mail.setSummaryMail(body);
                        }

                    } catch (Exception ignored) {
                    }

                } catch (Exception ignored) {
                }

            }
            if(Intent.ACTION_SENDTO.equals(action)){
                Uri contactUri = intent.getData();

                String id = URLDecoder.decode(contactUri.toString().substring(contactUri.toString().lastIndexOf(":") + 1, contactUri.toString().length()));

                mail.setToEmailAddress(CommonUtils.getEmailIdFromFullName(id));
            }
            // isExt becomes true for every launch that reaches here without an exception, which
            // later makes setupUiElements call setMailDataFromExt.
            isExt = true;


            //Build TO
            if (intent != null) {
                try {
                    String[] to;

                    // Standard share extras override earlier values. Each non-null entry goes
                    // through getEmailIdFromFullName and gets a trailing comma, so two entries
                    // give "e1,e2,"; String.split later drops the empty piece after the last
                    // comma.
                    to = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
                    if (to != null) {
                        String toAdd = "";
                        for (String eachTo : to) {
                            if (eachTo != null)
                                toAdd += CommonUtils.getEmailIdFromFullName(eachTo) + ",";
                        }
                        if (toAdd != null && !toAdd.isEmpty())
                            mail.setToEmailAddress(toAdd);
                    }
                } catch (Exception ignored) {
                }

                //Build CC
                String[] cc = intent.getStringArrayExtra(Intent.EXTRA_CC);
                if (cc != null) {
                    String ccAdd = "";
                    for (String aCc : cc) {
                        if (aCc != null)
                            ccAdd += CommonUtils.getEmailIdFromFullName(aCc) + ",";
                    }
                    if (ccAdd != null && !ccAdd.isEmpty())
                        mail.setCcEmailAddress(ccAdd);
                }

                //Build BCC
                String[] bcc = intent.getStringArrayExtra(Intent.EXTRA_BCC);
                if (bcc != null) {
                    for (String aBcc : bcc) {
                        if (aBcc != null)
                            bccString += CommonUtils.getEmailIdFromFullName(aBcc) + ",";
                    }
                    if (bccString != null && !bccString.isEmpty())
                        mail.setBccEmailAddress(bccString);
                }

                //Build SUBJECT
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                if (subject != null) {
                    mail.setSubject(subject);
                }

                //Build SUMMARY
                String summary = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Text equal to "null", in any case, is ignored like empty text.
                if (summary != null && !summary.isEmpty() && !summary.equalsIgnoreCase("null"))
                    mail.setSummaryMail(summary);

                //Build ATTACHMENTS
                Parcelable fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (fileUri != null) {
                    Uri imageUri = (Uri) fileUri;
                    String absolutePath = imageUri.getPath();
                    if (!absolutePath.contains("."))
                        absolutePath = FileUtils.getPath(this, imageUri);

                    Cursor returnCursor =
                            getContentResolver().query(imageUri, null, null, null, null);

                    int nameIndex = -1, sizeIndex = -1;
                    try {
                        nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        returnCursor.moveToFirst();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (returnCursor.getInt(sizeIndex) < 15 * 1024 * 1024) {
                            AttachmentPojo attachPojo = new AttachmentPojo();
                            attachPojo.setFilePath(absolutePath);
                            attachPojo.setFileName(returnCursor.getString(nameIndex));
                            attachPojo.setSize(returnCursor.getString(sizeIndex));
                            attachments.add(attachPojo);
                        }
                    } catch (Exception ignored) {
                    }

                    if (returnCursor != null)
                        returnCursor.close();

                    invalidateOptionsMenu();

                }
                // Multiple streams are only taken when there are fewer than 5, so four is the
                // most; a larger share adds none of them. Each file gets the same size cap as a
                // single stream.
                ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (fileUris != null && fileUris.size() < 5) {
                    for (Uri imageUri : fileUris) {
                        String absoluteimagePath = imageUri.getPath();
                        if (!absoluteimagePath.contains("."))
                            absoluteimagePath = FileUtils.getPath(this, imageUri);

                        Cursor returnimageCursor =
                                getContentResolver().query(imageUri, null, null, null, null);
                        int nameIndex = returnimageCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = returnimageCursor.getColumnIndex(OpenableColumns.SIZE);

                        returnimageCursor.moveToFirst();
                        try {
                            if (returnimageCursor.getInt(sizeIndex) < 15 * 1024 * 1024) {
                                AttachmentPojo attachPojo = new AttachmentPojo();
                                attachPojo.setFilePath(absoluteimagePath);
                                attachPojo.setFileName(returnimageCursor.getString(nameIndex));
                                attachPojo.setSize(returnimageCursor.getString(sizeIndex));
                                attachments.add(attachPojo);
                            }
                        } catch (Exception ignored) {
                        }
                        returnimageCursor.close();

                        invalidateOptionsMenu();
                    }
                }
            }


            // Marks the intent so setupUiElements and onPageFinished can read isExt. Without an
            // OAuth token the user is sent to login and this screen finishes; return only ends
            // this method, so onCreate still runs setupUiElements.
            if(isExt) {

                getIntent().putExtra("isExt", true);
                if(IAMOAuth2SDK.getInstance(this).getToken() == null) {
                    NavigationUtils.goToLoginActivityClearStack(this);
                    finish();
                    return;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupUiElements(){
        // Toolbar
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(CommonUtils.capitalizeFirstLetter(getResources().getString(R.string.compose)));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Stays -1 when no account is marked default, leaving the spinner on its first item.
        int defaultMailPos = -1;
        try {
            ArrayList<UserMailDetailsPojo> mailsList = DatabaseHandler.getInstance().getAllUserEmails();
            // Exceptions while reading accounts are ignored. sendOrDraftMail reads the selected
            // position from fromDropDownList, so sending needs at least one account in it.
            if(!mailsList.isEmpty()){

                int index = 0;
                for(UserMailDetailsPojo eachMail : mailsList){
                    fromDropDownList.add(eachMail.getEmailID());
                    if(eachMail.isDefault()) {
                        defaultMailPos = index;
                    }
                    index ++;
                }
            }

        } catch (Exception ignored){}

        //DropDown
        ArrayAdapter<String> dropDownAdapter = new ArrayAdapter<>(this, R.layout.include_spinner_textview, fromDropDownList);
        dropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        composeUiBindings.mailSpinner.setAdapter(dropDownAdapter);

        if(defaultMailPos!=-1)
            composeUiBindings.mailSpinner.setSelection(defaultMailPos);

        composeUiBindings.toAddressComplete.setCommunicationForCompose(this, composeUiBindings.composeToAddress);
        PopulateSearchListHelper helper = new PopulateSearchListHelper();
        // Get Data for dropDownSearchList
        ArrayList<SearchDropDownPojo> primaryContacts = helper.getPrimaryContacts();
        if(primaryContacts != null) {
            dropDownList.addAll(primaryContacts);
        }
        ArrayList<SearchDropDownPojo> secondaryContacts = helper.getSecondaryContacts();
        if(secondaryContacts != null) {
            dropDownList.addAll(secondaryContacts);
        }
        composeUiBindings.toAddressComplete.setType("to");
        composeUiBindings.ccAddressComplete.setType("cc");
        composeUiBindings.bccAddressComplete.setType("bcc");

        //webview
        composeUiBindings.messageBody.setVisibility(View.VISIBLE);
        // JavaScript must be on for the bridge: the page calls the JSObject methods under the name
        // JSObjectInterface, and the Java side calls page functions through javascript: URLs.
        composeUiBindings.messageBody.getSettings().setJavaScriptEnabled(true);
        composeUiBindings.messageBody.getSettings().setUseWideViewPort(true);
        composeUiBindings.messageBody.addJavascriptInterface(new JSObject(), "JSObjectInterface");

        composeUiBindings.messageBody.setInitialScale(50);
        composeUiBindings.messageBody.getSettings().setLightTouchEnabled(true);
        composeUiBindings.messageBody.getSettings().setDefaultTextEncodingName("utf-8");
        // The bundled page loads asynchronously; ComposeWebClient.onPageFinished injects the
        // signature once it is ready.
        composeUiBindings.messageBody.loadUrl("file:///android_asset/compose_mail.html");
        ComposeWebClient client = new ComposeWebClient();
        composeUiBindings.messageBody.setWebViewClient(client);

        composeUiBindings.messageBody.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the log; returning true marks each message as
                // handled.
                MLog.e("IBIS", "=====>>>>" + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return true;
            }
        });


        // Dropdown adapters for the address fields
        toAddressAdapter =  new ComposeMailDropDownAdapter(dropDownList, this, composeUiBindings.composeToAddress, composeUiBindings.toAddressComplete, "to");
        composeUiBindings.toAddressComplete.setAdapter(toAddressAdapter);
        ccAddressAdapter =  new ComposeMailDropDownAdapter(dropDownList, this, composeUiBindings.composeCcAddress, composeUiBindings.ccAddressComplete, "cc");
        composeUiBindings.ccAddressComplete.setAdapter(ccAddressAdapter);
        composeUiBindings.ccAddressComplete.setCommunicationForCompose(this, composeUiBindings.composeCcAddress);

        bccAddressAdapter =  new ComposeMailDropDownAdapter(dropDownList, this, composeUiBindings.composeBccAddress, composeUiBindings.bccAddressComplete, "bcc");
        composeUiBindings.bccAddressComplete.setAdapter(bccAddressAdapter);
        composeUiBindings.bccAddressComplete.setCommunicationForCompose(this, composeUiBindings.composeBccAddress);

        // Change HINT
        composeUiBindings.toAddressComplete.setHint("To");
        composeUiBindings.toAddressComplete.setHintTextColor(getResources().getColor(R.color.from_to_hint));
        composeUiBindings.ccAddressComplete.setHint("Cc");
        composeUiBindings.ccAddressComplete.setHintTextColor(getResources().getColor(R.color.from_to_hint));
        composeUiBindings.bccAddressComplete.setHint("Bcc");
        composeUiBindings.bccAddressComplete.setHintTextColor(getResources().getColor(R.color.from_to_hint));

        // Clear the hint once chips are present
        composeUiBindings.composeToAddress.setOnViewChangedListener(new FlowLayout.OnViewChangedListener() {
            @Override
            public void onViewAdded() {
                if(composeUiBindings.composeToAddress.getChildCount() < 2)
                    composeUiBindings.toAddressComplete.setHint("To");
                else composeUiBindings.toAddressComplete.setHint("");

            }

            @Override
            public void onViewRemoved() {
                if(composeUiBindings.composeToAddress.getChildCount() < 2)
                    composeUiBindings.toAddressComplete.setHint("To");
                else composeUiBindings.toAddressComplete.setHint("");
            }
        });
        composeUiBindings.composeCcAddress.setOnViewChangedListener(new FlowLayout.OnViewChangedListener() {
            @Override
            public void onViewAdded() {
                if(composeUiBindings.composeCcAddress.getChildCount() <2)
                    composeUiBindings.ccAddressComplete.setHint("cc");
                else composeUiBindings.ccAddressComplete.setHint("");
            }

            @Override
            public void onViewRemoved() {
                if(composeUiBindings.composeCcAddress.getChildCount() <2)
                    composeUiBindings.ccAddressComplete.setHint("cc");
                else composeUiBindings.ccAddressComplete.setHint("");
            }
        });
        composeUiBindings.composeBccAddress.setOnViewChangedListener(new FlowLayout.OnViewChangedListener() {
            @Override
            public void onViewAdded() {
                if(composeUiBindings.composeBccAddress.getChildCount() <2)
                    composeUiBindings.bccAddressComplete.setHint("Bcc");
                else composeUiBindings.bccAddressComplete.setHint("");
            }

            @Override
            public void onViewRemoved() {
                if(composeUiBindings.composeBccAddress.getChildCount() <2)
                    composeUiBindings.bccAddressComplete.setHint("Bcc");
                else composeUiBindings.bccAddressComplete.setHint("");
            }
        });

        // On touch down the row takes focus. The To and Cc rows force the keyboard only while
        // keyBoardHeight is under 300 pixels, the closed state measured in fixForKeyboard; the Bcc
        // row toggles it on every touch. Returning false lets the click listener from setCollapse
        // still run.
        composeUiBindings.composeCcAddress.setOnTouchListener((v, event) -> {

            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                composeUiBindings.composeCcAddress.requestFocus();

                if(keyBoardHeight < 300) {
                    InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                }
            }
            return false;
        });

        composeUiBindings.composeBccAddress.setOnTouchListener((v, event) -> {

            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                composeUiBindings.composeBccAddress.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
            return false;
        });

        composeUiBindings.composeToAddress.setOnTouchListener((v, event) -> {

            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                composeUiBindings.composeToAddress.requestFocus();
                if(keyBoardHeight < 300) {
                    InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                }
            }
            return false;
        });

        // setCollapse attaches the row click and input focus listeners, and fixForKeyboard starts
        // measuring the keyboard.
        setCollapse();
        fixForKeyboard();
        // When isToReadMail is set, the subject is filled and then getMailData fetches the
        // original. A reply adds "Re: " and a forward "Fwd: " unless the subject already starts
        // with it. The check is case-sensitive, so "Hi" becomes "Re: Hi" while "RE: Hi" becomes
        // "Re: RE: Hi".
        if(getIntent() != null && isToReadMail){
            try {
                if(mail != null){
                    if(mail.getSubject() != null && !mail.getSubject().isEmpty()){
                        if(getIntent() != null && (isToReply || isToReplyAll)){

                            String Subject = "Re: "+mail.getSubject();
                            if(mail.getSubject().startsWith("Re: ")){
                                Subject = mail.getSubject();
                            }

                            composeUiBindings.subject.setText(Subject);
                        } else if(getIntent() != null && isToFwd){

                            String Subject = "Fwd: "+mail.getSubject();
                            if(mail.getSubject().startsWith("Fwd: ")){
                                Subject = mail.getSubject();
                            }
                            composeUiBindings.subject.setText(Subject);
                        } else {
                            composeUiBindings.subject.setText(mail.getSubject());
                        }
                    }
                    getMailData();
                }
            } catch (Exception e){
                // The fetch is still started when setting the subject fails.
                getMailData();
                e.printStackTrace();
            }
        }

        // True for any launch where getIntentData completed, since that method puts isExt itself.
        if(getIntent() != null && getIntent().getBooleanExtra("isExt", false)){
            setMailDataFromExt();
        }


        // Multi-mail forward shows the list of mails being forwarded. multiFwdMail shares the
        // forwardMails list, and fixForKeyboard hides and shows fwdLayout as the keyboard opens
        // and closes.
        if(getIntent() != null && isMultiMailFwd) {
            composeUiBindings.fwdLayout.setVisibility(View.VISIBLE);
            composeUiBindings.multiFwdRecycler.setLayoutManager(new LinearLayoutManager(this));
            this.multiFwdMail = this.forwardMails;
            adapter = new MultiMailFwdAdapter(this,multiFwdMail);
            composeUiBindings.multiFwdRecycler.setAdapter(adapter);
        }



    }

    /**
     * Places intent-supplied data into the views. New mails take the subject, and replies replace
     * the To row with the sender. Reply-all moves into Cc the original To addresses, except the
     * user's primary address, and the original Cc addresses. New mails also get chips for
     * EXTRA_EMAIL, EXTRA_CC and EXTRA_BCC, and the shared text as body.
     */
    public void setMailDataFromExt(){
        if(mail != null) {
            if (!isToReadMail && mail.getSubject() != null && !mail.getSubject().isEmpty()) {
                composeUiBindings.subject.setText(mail.getSubject());
            }

            if( mail.getFrom() != null  && (isToReply || isToReplyAll)) {
                removeContactElement(composeUiBindings.composeToAddress);
                SearchDropDownPojo pojo = new SearchDropDownPojo();
                pojo.setValue(mail.getFrom());
                pojo.setType("to");
                pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(mail.getFrom()));
                addContactElement(composeUiBindings.composeToAddress, pojo);
            }

            // The primary-address filter is case-insensitive and applies to the original To list
            // only, not to the Cc list below. Existing Cc chips are cleared first.
            if (mail.getToEmailAddress() != null && !mail.getToEmailAddress().isEmpty() &&  isToReplyAll) {
                String[] toAddresses = mail.getToEmailAddress().split(",");
                if(toAddresses.length > 0) {
                    removeContactElement(composeUiBindings.composeCcAddress);
                    for (String address : toAddresses) {
                        SearchDropDownPojo pojo = new SearchDropDownPojo();
                        pojo.setValue(address);
                        pojo.setType("cc");
                        pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(address));
                        if (!address.equalsIgnoreCase(PreferenceUtils.getPrimaryEmailId(this))) {
                            addContactElement(composeUiBindings.composeCcAddress, pojo);
                        }

                    }
                }
            }

            if (mail.getCcEmailAddress() != null && !mail.getCcEmailAddress().isEmpty() &&  isToReplyAll) {
                String[] ccAddresses = mail.getCcEmailAddress().split(",");
                if(ccAddresses.length > 0) {
                    for (String address : ccAddresses) {
                        SearchDropDownPojo pojo = new SearchDropDownPojo();
                        pojo.setValue(address);
                        pojo.setType("cc");
                        pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(address));
                        composeUiBindings.composeCcAddress.setVisibility(View.VISIBLE);
                        addContactElement(composeUiBindings.composeCcAddress, pojo);
                    }
                }
            }

            // A new mail takes the recipients handed to it: an address tapped in a mail (EXTRA_EMAIL),
            // or another app's share with EXTRA_EMAIL, EXTRA_CC and EXTRA_BCC.
            if (!isToReadMail) {
                // The three arrays are parallel: extras[i], types[i] and rows[i] must stay
                // aligned, since the type string decides which row a tapped chip belongs to. A
                // missing extra is treated as an empty array.
                String[] extras = {Intent.EXTRA_EMAIL, Intent.EXTRA_CC, Intent.EXTRA_BCC};
                String[] types = {"to", "cc", "bcc"};
                FlowLayout[] rows = {composeUiBindings.composeToAddress, composeUiBindings.composeCcAddress, composeUiBindings.composeBccAddress};
                for (int i = 0; i < extras.length; i++) {
                    String[] addresses = getIntent().getStringArrayExtra(extras[i]);
                    for (String address : addresses == null ? new String[0] : addresses) {
                        SearchDropDownPojo pojo = new SearchDropDownPojo();
                        pojo.setValue(CommonUtils.getEmailIdFromFullName(address));
                        pojo.setType(types[i]);
                        pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(pojo.getValue()));
                        rows[i].setVisibility(View.VISIBLE);
                        addContactElement(rows[i], pojo);
                    }
                }
            }

            // Replies, forwards, drafts and templates (isToReadMail) load their body in getMailData.
            if (!isToReadMail && mail.getSummaryMail() != null && !mail.getSummaryMail().isEmpty()) {

                // The body is set 500 ms later on the main thread, since setSharedText exists only
                // once the asset page has loaded. JSONObject.quote turns the text into a
                // JavaScript string literal with quotes and escapes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        composeUiBindings.messageBody.loadUrl("javascript:setSharedText(" + JSONObject.quote(mail.getSummaryMail()) + ")");
                    }
                }, 500);
            }

        }
    }

    /**
     * Sets the subject like setupUiElements, then fetches the message by id on a background task.
     * In onPostExecute, a JSON answer containing a response key falls back to the MAIL_CONTENT
     * extra when one was given, and any other non-empty answer is parsed as the message. A null or
     * non-JSON answer makes the JSONObject constructor throw, which is only logged.
     */
    public void getMailData(){

        AsyncForNetwork asyncForNetwork = null;
        try {
            if(mail != null){
                if(mail.getSubject() != null && !mail.getSubject().isEmpty()){
                    if(getIntent() != null && (isToReply || isToReplyAll)){

                        String Subject = "Re: "+mail.getSubject();
                        if(mail.getSubject().startsWith("Re: ")){
                            Subject = mail.getSubject();
                        }

                        composeUiBindings.subject.setText(Subject);
                    } else if(getIntent() != null && isToFwd){

                        String Subject = "Fwd: "+mail.getSubject();
                        if(mail.getSubject().startsWith("Fwd: ")){
                            Subject = mail.getSubject();
                        }
                        composeUiBindings.subject.setText(Subject);
                    } else {
                        composeUiBindings.subject.setText(mail.getSubject());
                    }
                }

                String mailUrl = UrlConstructor.getMailData(this,mail.getMessageId());

                 asyncForNetwork = new AsyncForNetwork(mailUrl) {
                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            JSONObject response = new JSONObject(result);
                            if (response.has("response")) {
                                if(mail.getMailContent() != null)
                                    parseMailData(mail.getMailContent());
                            } else if (result != null && !result.isEmpty()) {
                                parseMailData(result);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

            }
            if(asyncForNetwork != null)
                asyncForNetwork.execute();
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Commits leftover text in each address input as a chip of that row's type. Valid text becomes
     * a chip; the input is cleared either way, so invalid text is dropped before sending.
     */
    public void checkEmailAddressFields(){
        //To Address
        if(composeUiBindings.toAddressComplete.getEditableText().toString().trim().length() > 0) {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(composeUiBindings.toAddressComplete.getEditableText().toString().trim()).matches()) {
                SearchDropDownPojo pojo = new SearchDropDownPojo();
                pojo.setValue(composeUiBindings.toAddressComplete.getEditableText().toString().trim());
                pojo.setType("to");
                pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(composeUiBindings.toAddressComplete.getEditableText().toString().trim()));
                addContactElement(composeUiBindings.composeToAddress, pojo);

            }
            composeUiBindings.toAddressComplete.getEditableText().clear();
        }

        //CC Address
        if(composeUiBindings.ccAddressComplete.getEditableText().toString().trim().length() > 0){
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(composeUiBindings.ccAddressComplete.getEditableText().toString().trim()).matches()) {
                SearchDropDownPojo pojo = new SearchDropDownPojo();
                pojo.setValue(composeUiBindings.ccAddressComplete.getEditableText().toString().trim());
                pojo.setType("cc");
                pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(composeUiBindings.ccAddressComplete.getEditableText().toString().trim()));
                addContactElement(composeUiBindings.composeCcAddress, pojo);
            }
            composeUiBindings.ccAddressComplete.getEditableText().clear();
        }

        //Bcc Address
        if(composeUiBindings.bccAddressComplete.getEditableText().toString().trim().length() > 0)
        {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(composeUiBindings.bccAddressComplete.getEditableText().toString().trim()).matches()) {
                SearchDropDownPojo pojo = new SearchDropDownPojo();
                pojo.setValue(composeUiBindings.bccAddressComplete.getEditableText().toString().trim());
                pojo.setType("bcc");
                pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(composeUiBindings.bccAddressComplete.getEditableText().toString().trim()));
                addContactElement(composeUiBindings.composeBccAddress, pojo);
            }
            composeUiBindings.bccAddressComplete.getEditableText().clear();
        }


    }

    @Override
    public void onDone() {
        composeUiBindings.messageBody.loadUrl("javascript:getContent("+true+")");
    }

    /**
     * Returns the HTML to place under the body. Drafts, edits and templates get an empty string so
     * their saved body is not extended. The signature preference picks the form: 0 builds a line
     * with the user's full name and a link, 1 uses the stored desktop signature, and 2 gives only
     * line breaks; any other value returns an empty string.
     */
    public String getSignature() {
        String signature = "";

        Intent intent = getIntent();
        if (intent != null && (draftedMail || isToEdit || isTemp))
            return signature;

        switch (PreferenceUtils.getSignaturePref(this)) {
            case 0:
                signature = "<br><br><br>" + "--" + "<br>" + PreferenceUtils.getFullName(this) + "<br>" +
                        "<font color=\"#21BBA6\">" + "<a href=\"https://www.mailapp.example/mail/inbox-insight-app.html\" " +
                        "style=\"color:#21BBA6; text-decoration:none\">" + getString(R.string.signature) + "" + "</a>"
                        + "</font>";
                break;
            case 1:
                signature = PreferenceUtils.getDesktopSignature(this);
                // A missing desktop signature still yields the three line breaks. When the
                // signature has an img tag with a quoted value, the relative ImageSignature path
                // is rewritten to an absolute URL.
                if (signature != null) {
                    String sImageUrl = "", imageUrl = "";
                    final String HTML_TAG_PATTERN = "(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?";

                    Pattern pattern = Pattern.compile(HTML_TAG_PATTERN);
                    Matcher matcher = pattern.matcher(signature);
                    while (matcher.find()) {
                        Matcher matcherOfInnerImg = Pattern.compile("\"([^\"]*)\"").matcher(matcher.group());
                        if (matcherOfInnerImg.find()) {
                            imageUrl += matcherOfInnerImg.group(1)+ ",";
                        }
                    }
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        int commaPos = imageUrl.lastIndexOf(",");
                        if (commaPos != -1) {
                            sImageUrl = imageUrl.substring(0, commaPos);
                        }
                        signature = signature.replace("/mail/ImageSignature?", "https://mail.example/mail/ImageSignatureForAPI");

                    }
                    signature = "<br><br><br>" + signature;
                } else {
                    signature = "<br><br><br>";
                }
                break;
            case 2:
                signature = "<br><br><br>";
                break;
        }
        return signature;
    }

    private void showDraftDialog(String mailBody) {
        CommonUtils.hideKeyboard(this);
        SaveDraftDialog dialog = new SaveDraftDialog();
        dialog.showSaveDraftDialog(this, mailBody);
    }

    /**
     * Decides what Back does. Any recipient, including collapsed ones, or a non-blank subject
     * opens the save-draft dialog. With neither, the dialog appears only if the body differs from
     * the baseline in content; when content is null or equal, the screen just closes.
     */
    private void checkOnBackPressed(String mailBody) throws Exception {
        CommonUtils.hideKeyboard(this);
        if (getAllMailIds(composeUiBindings.composeToAddress, collapsedTo).isEmpty() &&
                getAllMailIds(composeUiBindings.composeCcAddress, collapsedCc).isEmpty() &&
                getAllMailIds(composeUiBindings.composeBccAddress, collapsedBcc).isEmpty()) {
            if (!composeUiBindings.subject.getText().toString().trim().isEmpty()) {
                showDraftDialog(mailBody);
            } else if (content != null && !mailBody.equals(content)) {
                // Body changed since it was loaded
                showDraftDialog(mailBody);
            } else {
                finish();
            }
        } else {
            showDraftDialog(mailBody);
        }
    }


    /**
     * Methods the compose page calls through the JSObjectInterface bridge; WebView runs them off
     * the main thread, which is why onEnterKey posts its work with runOnUiThread.
     */
    private class JSObject {

        /**
         * Content height recorded at the previous Enter key, used to scroll by the growth since
         * then.
         */
        int scrollHeight;
        @JavascriptInterface
        public void putContent(String mailBody){
            CommonUtils.logger("MailContent", mailBody);
            try {
                if (getIntent() != null && getIntent().hasExtra("isMultiMailFwd")) {
                    getIntent().hasExtra("isMultiMailFwd");
                }

                if(PreferenceUtils.getUserOptions(InboxInsightCompose.this) > 0){
                    OutboxConfigDialog dialog = new OutboxConfigDialog();
                    dialog.showOutboxConig(InboxInsightCompose.this,mailBody,false);
                }else {
                    sendOrDraftMail(mailBody, false,draftedMail );
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void putContentOnSet(String mailBody){
              content = mailBody;
        }

        @JavascriptInterface
        public void putContentOnBackPressed(String mailBody){
            CommonUtils.logger("BackPressed Content", mailBody);
            try {
                checkOnBackPressed(mailBody);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void onEnterKey(){
            Runnable asyncScroll = new Runnable() {
                @Override
                public void run() {
                    if (scrollHeight == -1) {

                        scrollHeight = composeUiBindings.webScrollView.getChildAt(0).getHeight();
                    } else {
                        composeUiBindings.webScrollView.smoothScrollTo(0, (composeUiBindings.webScrollView.getScrollY() + (composeUiBindings.webScrollView.getChildAt(0).getHeight() - scrollHeight)));
                        scrollHeight = composeUiBindings.webScrollView.getChildAt(0).getHeight();
                    }
                }
            };
            runOnUiThread(asyncScroll);
        }
    }

    /**
     * Entry point for the outbox dialog; forwards to sendOrDraftMail unchanged.
     */
    public void sendOutboxMail(String mailBody, boolean isToDraft,boolean isNativeSend) throws Exception {
        sendOrDraftMail(mailBody,isToDraft,isNativeSend);
    }

    /**
     * Collects everything into a bundle for SendOrDraftMailService, starts it, shows a toast and
     * closes the screen. Recipient fields are joined addresses including collapsed ones and are
     * omitted when empty. The subject is URL-encoded as UTF-8, so "Hi there" becomes "Hi+there".
     * Mode is reply, replyall or compose; forwards go as compose, and drafts add draftedMail and
     * the original id.
     */
    public void sendOrDraftMail(String mailBody,boolean isToDraft,boolean isNativeSend) throws Exception{
        Bundle networkBundle = new Bundle();

        // The selected spinner position indexes fromDropDownList, so at least one account must be
        // listed.
        networkBundle.putString("from", fromDropDownList.get(composeUiBindings.mailSpinner.getSelectedItemPosition()));
        if(!getAllMailIds(composeUiBindings.composeToAddress, collapsedTo).trim().isEmpty())
            networkBundle.putString("to",getAllMailIds(composeUiBindings.composeToAddress, collapsedTo));
        if(!getAllMailIds(composeUiBindings.composeCcAddress, collapsedCc).trim().isEmpty())
            networkBundle.putString("cc",getAllMailIds(composeUiBindings.composeCcAddress, collapsedCc));
        if(!getAllMailIds(composeUiBindings.composeBccAddress, collapsedBcc).trim().isEmpty())
            networkBundle.putString("bcc",getAllMailIds(composeUiBindings.composeBccAddress, collapsedBcc));
        if(!composeUiBindings.subject.getText().toString().trim().isEmpty())
            networkBundle.putString("subject",  URLEncoder.encode(composeUiBindings.subject.getText().toString(), "utf-8"));
        // The attachment list goes in as a Serializable, so local and server attachments travel
        // together.
        if(!attachments.isEmpty()) {
            networkBundle.putSerializable("attachments",attachments);
        }

        // The body is passed through removeAuthtokenBeforeSendingMail before it is stored.
        networkBundle.putString("text",removeAuthtokenBeforeSendingMail(mailBody));

        if (getIntent() != null) {
            if(getIntent().hasExtra("isMultiMailFwd")) {
                if (multiFwdMail != null) {
                    networkBundle.putStringArrayList("forwardMails",multiFwdMail);
                }
            }
            if(isToReply) {

                networkBundle.putString("mode","reply");
                networkBundle.putString("msgId",mail.getMessageId());
            } else if (isToReplyAll){
                networkBundle.putString("mode","replyall");
                networkBundle.putString("msgId",mail.getMessageId());

            } else if(draftedMail){
                networkBundle.putBoolean("draftedMail",true);
                networkBundle.putString("mode","compose");
                networkBundle.putString("msgId",mail.getMessageId());

            }else networkBundle.putString("mode", "compose");
        }
        // mymid is only sent when the forward list adapter exists and reports a non-empty value.
        if(adapter != null) {
            String mymid = adapter.getMailItems();
            if(mymid != null && !mymid.isEmpty()) {
                networkBundle.putString("mymid",mymid);

            }
        }
        // outboxStatus is only written for non-drafts; launches without the isMultiMailFwd extra
        // always get it from isNativeSend.
        networkBundle.putBoolean("isToDraft", isToDraft);

        if(!isToDraft){
            if(getIntent() != null && getIntent().hasExtra("isMultiMailFwd")) {
                if(!this.getIntent().hasExtra("isMultiMailFwd"))
                networkBundle.putBoolean("outboxStatus", isNativeSend);
            } else {
                networkBundle.putBoolean("outboxStatus", isNativeSend);
            }

        }

        Intent sendMailIntent = new Intent(this, SendOrDraftMailService.class);
        sendMailIntent.putExtra("composeBundle", networkBundle);
        // The work continues in the started service, so finish() runs at once without waiting for
        // a result.
        startService(sendMailIntent);
        if(!isToDraft) {
            CommonUtils.makeShortToast(this, getString(R.string.send_mail));
        } else CommonUtils.makeShortToast(this, getString(R.string.draft_mail));
        finish();
    }


    /**
     * Inflates a chip without attaching it (attachToRoot false) so the caller chooses its
     * position. The avatar is tagged, and it loads an image only when the pojo carries a non-empty
     * image URL.
     */
    private ChipRootView inflateContactElement(FlowLayout layout, SearchDropDownPojo pojo){
        ChipRootView addedView = (ChipRootView) LayoutInflater.from(this).inflate(R.layout.include_chip_view_layout, layout, false);
        ((TextView) addedView.findViewById(R.id.name)).setText(pojo.getValue());
        AvatarView letterTileDrawable = addedView.findViewById(R.id.chip_image);
        letterTileDrawable.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");

        if(pojo.getImageToLoad() != null && !pojo.getImageToLoad().isEmpty()) {
                letterTileDrawable.load(pojo.getImageToLoad(),pojo.getValue());
        }
        return addedView;
    }

    /**
     * Inserts the chip just before the last child, keeping the text input last. For [a, input] the
     * count is 2, so the new chip goes to index 1, giving [a, new, input]. A row with no children
     * gets index -1, which addView treats as appending.
     */
    public void addContactElement(FlowLayout layout, SearchDropDownPojo pojo) {
        ChipRootView addedView = inflateContactElement(layout, pojo);
        addedView.setDataForView(pojo);
        addedView.setOnClickListener(this);
        layout.addView(addedView, layout.getChildCount() - 1);
    }

    /**
     * Removes every chip from a row, leaving the input and any collapsed counter. Views are
     * gathered first and removed afterwards, since removing inside the index loop would shift
     * later children down and skip every other chip.
     */
    public void removeContactElement(FlowLayout layout){

        ArrayList<View> elements = new ArrayList<>();
        for(int i = 0; i < layout.getChildCount(); i++) {
            if(layout.getChildAt(i) instanceof ChipRootView)
                elements.add(layout.getChildAt(i));
        }

        for(View element : elements) {
            layout.removeView(element);
        }
    }

    /**
     * Updates the badge on the attach action view from attachments.size() and wires its click.
     * With storage permission the attachment screen opens. Otherwise, if a rationale should be
     * shown, it requests again. If not, and the app has asked before, it shows a dialog instead;
     * on the first ask it requests and records that it asked.
     */
    public void resetAttachments(Menu menu){
        MenuItem item = menu.findItem(R.id.attach);
        FrameLayout view = (FrameLayout) item.getActionView();
        TextView attachJ = view.findViewById(R.id.attachment_count_txt);
        if (attachments.size() <= 0 ) {
            attachJ.setVisibility(View.GONE);
        } else {
            attachJ.setVisibility(View.VISIBLE);
            attachJ.setText(attachments.size() + "");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.checkStoragePermission(InboxInsightCompose.this)) {
                    attachmentClicked();
                }
                else {
                    WindowUtil.hideKeyboard(InboxInsightApplication.getActivity());
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            InboxInsightCompose.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(InboxInsightCompose.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NavigationConstants.COMPOSE_ATTACH_PERMISSION);
                        PreferenceUtils.setPermissionAsked(getApplicationContext(), true);
                    }
                    else {
                        if (PreferenceUtils.isPermissionAsked(getApplicationContext())) {
                            new DialogHelper().permissionDialog(InboxInsightCompose.this);
                        }
                        else {
                            ActivityCompat.requestPermissions(InboxInsightCompose.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NavigationConstants.COMPOSE_ATTACH_PERMISSION);
                            PreferenceUtils.setPermissionAsked(getApplicationContext(), true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands the current list to the attachment screen, which returns the edited list to
     * onActivityResult under FROM_COMPOSE_ATTACHMENTS.
     */
    private void attachmentClicked() {
        CommonUtils.hideKeyboard(InboxInsightCompose.this);
        AnalyticUtils.sendEvent("Compose Mail","Add Attachment");
        for(int i = 0; i < attachments.size(); i ++) {
            AttachmentPojo attachment = attachments.get(i);
        }
        Bundle attachData = new Bundle();
        attachData.putSerializable("attach_list",attachments);

        NavigationUtils.goToAttachComposeActivity(InboxInsightCompose.this, attachData);
    }

    /**
     * Same rewrite as convertUrlForImageDisplayCompose but keyed by mail's message id, and with
     * one try around the whole loop, so the first failing image stops the rest.
     */
    private String convertUrlForImageDisplay(String mailbody){
        try {

            final String HTML_TAG_PATTERN = "(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?";

            Pattern pattern = Pattern.compile(HTML_TAG_PATTERN);
            Matcher matcher = pattern.matcher(mailbody);
            while (matcher.find()) {
                Matcher matcherOfInnerImg = Pattern.compile("src=\"([^\"]*)\"").matcher(matcher.group());
                if (matcherOfInnerImg.find()) {
                    File rootDirectory = new File(FileUtils.getCacheDirectory(this, true) + "/IBIS_InlineImages/" + mail.getMessageId());
                    String filePath = rootDirectory.getAbsolutePath() + "/"
                            + FileUtils.getFileName(matcherOfInnerImg.group(1)).hashCode()+".png";
                    File file = new File(rootDirectory.getAbsolutePath(),  FileUtils.getFileName(matcherOfInnerImg.group(1)).hashCode()+".png");
                    if (file.exists()) {
                        mailbody = mailbody.replace(matcherOfInnerImg.group(1), "file://"+filePath);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return mailbody;
    }

    @SuppressLint("CheckResult")
    public void parseMailData(String result) throws Exception {
        JSONObject object = new JSONObject(result);

        if (!object.isNull("EXTIMG")){
            JSONObject extImgObject = object.getJSONObject("EXTIMG");
            JSONArray externalLinkArray = extImgObject.getJSONArray("externalLink");
            JSONArray externalUrlArray = extImgObject.getJSONArray("externalURL");

            // Joins with commas and none after the last item, so ["a", "b"] becomes "a,b". The
            // values are appended to whatever extLink and extUrl already hold.
            if (externalLinkArray != null && externalLinkArray.length() > 0)
                for(int index = 0; index < externalLinkArray.length(); index++) {
                    extLink += externalLinkArray.getString(index);
                    if (index != (externalLinkArray.length() - 1))
                        extLink += ",";
                }

            if (externalUrlArray != null && externalUrlArray.length() > 0)
                for(int index = 0; index < externalUrlArray.length(); index++) {
                    extUrl += externalUrlArray.getString(index);
                    if (index != (externalUrlArray.length() - 1))
                        extUrl += ",";
                }
        }

        if(object.has("CONTENT")) {
            content = object.getString("CONTENT");
            // A reply puts a header above the quoted body, with SENTTIME and the sender, angle
            // brackets written as HTML entities; a missing SENTTIME leaves that part empty.
            if(getIntent() != null && (isToReply || isToReplyAll)) {
                String Head = "<br /><br /> ---- On "+ (object.has("SENTTIME") ? object.getString("SENTTIME") : "")
                        +" &#60;"+(mail.getFrom())+"&#62; wrote ----";
                content = Head + content;

            } else if(getIntent() != null && isToFwd) {
                String Header = "<br><br>============ Forwarded message ============<br>"
                        + "From : " + CommonUtils.getEmailIdFromFullName(mail.getFrom()) + "<br>"
                        + "To : " + CommonUtils.getEmailIdFromFullName(mail.getToEmailAddress()) + "<br>"
                        + "Date : " + (object.has("SENTTIME") ? object.getString("SENTTIME") : "") + "<br>"
                        + "Subject : " + mail.getSubject() + "<br>"
                        + "============ Forwarded message ============<br><br>";
                   content = Header + content;
            }
            mail.setMailContent(content);

            Single.fromCallable(() -> {
                String postProcessedContent = convertUrlForImageDisplayCompose(content);
                String data = new String();
                try {
                    data = FileUtils.getStringFromFile("compose_mail.html", this)
                            .replace("class=\"content\"><", "class=\"content\">" + postProcessedContent + "<");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return data;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    if (composeUiBindings.messageBody != null) {
                        composeUiBindings.messageBody.setVisibility(View.VISIBLE);

                    composeUiBindings.messageBody.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
                            composeUiBindings.messageBody.loadUrl("javascript:showImage("+JSONObject.quote(extLink)+","+JSONObject.quote(extUrl)+")");
                        }});

        }

        // Attachment arrays are parallel and read by the length of ATNAME. ATSTORE, ATPATH and
        // ATSIZE must hold at least as many items, or getString throws and the rest of parsing
        // stops.
        if(isToFwd || isToEdit || draftedMail || isTemp) {
            if(object.has("ATNAME") && (draftedMail || isToFwd || isToEdit || isTemp)) {
                JSONArray attachName = object.getJSONArray("ATNAME");
                JSONArray attachStoreName = object.getJSONArray("ATSTORE");
                JSONArray attachPath = object.getJSONArray("ATPATH");
                JSONArray attachSize = object.getJSONArray("ATSIZE");

                int tempLength = attachName.length();
                for(int i = 0; i < tempLength; i++){
                    AttachmentPojo pojo = new AttachmentPojo();
                    pojo.setSize(attachSize.getString(i));
                    pojo.setFileName(attachName.getString(i));
                    pojo.setServerAttachName(attachName.getString(i));
                    pojo.setServerFilePath(attachPath.getString(i));
                    pojo.setServerStoreName(attachStoreName.getString(i));
                    attachments.add(pojo);
                }
            } else if(object.has("ATNAME")){
                JSONArray attachName = object.getJSONArray("ATNAME");
                JSONArray attachStoreName = object.getJSONArray("ATSTORE");
                JSONArray attachPath = object.getJSONArray("ATPATH");
                JSONArray attachSize = object.getJSONArray("ATSIZE");

                int tempLength = attachName.length();
                for(int i = 0; i < tempLength; i++){
                    AttachmentPojo pojo = new AttachmentPojo();
                    pojo.setSize(attachSize.getString(i));
                    pojo.setFileName(attachName.getString(i));
                    pojo.setServerAttachName(attachName.getString(i));
                    pojo.setServerFilePath(attachPath.getString(i));
                    pojo.setServerStoreName(attachStoreName.getString(i));
                    attachments.add(pojo);
                }
            }
        }


        // The To row is always emptied, then refilled by mode. Replies take REPLYTO (valid
        // addresses, duplicates removed), and drafts and templates take TO (valid addresses,
        // duplicates kept). Forwards and edits end with an empty To row.
        removeContactElement(composeUiBindings.composeToAddress);
        if(!object.isNull("REPLYTO") && (isToReply || isToReplyAll)){

            String replyTo = object.getString("REPLYTO");

            // Collect unique valid addresses
            ArrayList<String> concatenatedTo = new ArrayList<>();
            if(replyTo.length() > 0) {
                String[] toArray = replyTo.split(",");
                for (String aToArray : toArray) {
                    // Each part is reduced with getEmailIdFromFullName before it is validated and
                    // compared, so two parts that reduce to the same string are added once.
                    if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(aToArray)) && !concatenatedTo.contains(CommonUtils.getEmailIdFromFullName(aToArray)))
                        concatenatedTo.add(CommonUtils.getEmailIdFromFullName(aToArray));
                }
            }

            if(concatenatedTo.size() > 0) {
                for(String aToAdd : concatenatedTo) {
                    SearchDropDownPojo pojo = new SearchDropDownPojo();
                    pojo.setValue(aToAdd);
                    pojo.setType("to");
                    pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(aToAdd));
                    composeUiBindings.composeToAddress.setVisibility(View.VISIBLE);
                    addContactElement(composeUiBindings.composeToAddress, pojo);
                }
            }
        } else if (!object.isNull("TO") && (draftedMail || isTemp)) {
            try {
                String[] aToAdd = (object.getString("TO")).split(",");
                int tempLength = aToAdd.length;
                ArrayList<String> to = new ArrayList<>();
                for (int i = 0; i < tempLength; i++) {
                    if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(aToAdd[i])))
                        to.add(CommonUtils.getEmailIdFromFullName(aToAdd[i]));
                }
                if (to.size() > 0)
                    for (String aToA : to) {
                        SearchDropDownPojo pojo = new SearchDropDownPojo();
                        pojo.setValue(aToA);
                        pojo.setType("to");
                        pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(aToA));
                        addContactElement(composeUiBindings.composeToAddress, pojo);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //CC
        if(!object.isNull("CC") && (draftedMail || isToReplyAll || isTemp)) {
            try {
                String ccString = object.getString("CC");
                ArrayList<String> concatenatedCc = new ArrayList<>();
                if (ccString.length() > 0) {
                    String[] ccArray = ccString.split(",");
                    for (String aCcArray : ccArray) {
                        if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(aCcArray)) && !concatenatedCc.contains(CommonUtils.getEmailIdFromFullName(aCcArray)))
                            concatenatedCc.add(CommonUtils.getEmailIdFromFullName(aCcArray));
                    }
                }
                if (concatenatedCc.size() > 0)
                    for (String aCcAdd : concatenatedCc) {
                        SearchDropDownPojo pojo = new SearchDropDownPojo();
                        pojo.setValue(aCcAdd);
                        pojo.setType("cc");
                        pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(aCcAdd));
                        composeUiBindings.composeCcAddress.setVisibility(View.VISIBLE);
                        composeUiBindings.view3.setVisibility(View.VISIBLE);
                        if (!composeUiBindings.composeCcAddress.isEmail(pojo.getValue()))
                            addContactElement(composeUiBindings.composeCcAddress, pojo);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //BCC

        removeContactElement(composeUiBindings.composeBccAddress);
        if(!object.isNull("BCC") && (draftedMail || isTemp)){
            try {
                String bccString = object.getString("BCC");
                ArrayList<String> concatenatedBcc = new ArrayList<>();

                if (bccString.length() > 0) {
                    String[] bccArray = bccString.split(",");
                    for (String aBccArray : bccArray) {
                        if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(aBccArray)) && !concatenatedBcc.contains(CommonUtils.getEmailIdFromFullName(aBccArray)))
                            concatenatedBcc.add(CommonUtils.getEmailIdFromFullName(aBccArray));
                    }
                }

                if (concatenatedBcc.size() > 0) {
                    for (String aBccAdd : concatenatedBcc) {
                        SearchDropDownPojo pojo = new SearchDropDownPojo();
                        pojo.setValue(aBccAdd);
                        pojo.setType("bcc");
                        pojo.setImageToLoad(DatabaseHandler.getInstance().getThumburlFromMail(aBccAdd));
                        composeUiBindings.composeBccAddress.setVisibility(View.VISIBLE);
                        composeUiBindings.view4.setVisibility(View.VISIBLE);
                        addContactElement(composeUiBindings.composeBccAddress, pojo);
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // Calls showImage again one second later on the main thread, once the reloaded page has
        // had time to define it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                composeUiBindings.messageBody.loadUrl("javascript:showImage("+JSONObject.quote(extLink)+","+JSONObject.quote(extUrl)+")");
            }
        },1000);

        invalidateOptionsMenu();
    }

    /**
     * Returns the row's addresses as one comma-separated string. It reads every chip except the
     * last child, which is the input, then appends the collapsed list, since startCollapse removed
     * those chips from the row. For chips a and b with collapsed [c] the result is "a,b,c"; an
     * empty row with nothing collapsed gives "".
     */
    private String getAllMailIds(FlowLayout layout, ArrayList<SearchDropDownPojo> collapsable){
        int childCount = layout.getChildCount();
        String allMails = "";
        if(childCount > 1){
            for(int j = 0; j < layout.getChildCount() -1; j++) {
                if(layout.getChildAt(j) instanceof ChipRootView)
                    allMails += (((ChipRootView)layout.getChildAt(j)).getDataForView().getValue() + ",");
            }
        }

        if(!collapsable.isEmpty()) {
            for(SearchDropDownPojo addressPojo : collapsable) {
                allMails += (addressPojo.getValue() + ",");
            }
        }

        if(!allMails.isEmpty()) {
            allMails = allMails.substring(0, allMails.length() - 1);
        }
        return allMails;
    }


    /**
     * Rewrites relative inline image sources to the mobile endpoint under UrlConstructor's header
     * prefix. The matched text includes the question mark, so src="/mail/ImageDisplay?f=1 becomes
     * src=" followed by the prefix, mail/ImageDisplayForMobile and f=1. Null gives an empty
     * string.
     */
    public String convertUrl(String body){
        if(body == null) {
            return "";
        }
        if(body.contains("/mail/ImageDisplay?")){
            String imageConvertedUrl = UrlConstructor.getZohoMailHeader()+ "mail/ImageDisplayForMobile";
            body = body.replace("src=\"/mail/ImageDisplay?", "src=\""+imageConvertedUrl);
        }
        return body;
    }

    /**
     * Turns mobile image URLs back into the relative form before sending. The first replace
     * changes every ImageDisplayForMobile into ImageDisplay?, since appending an empty string
     * leaves the search text unchanged. The loop cuts from each remaining marker to the end of the
     * next &amp;, five characters, and puts /mail/ImageDisplay? in its place. Null returns null.
     */
    public String removeAuthtokenBeforeSendingMail(String message){

        if(message == null){
           return null;
       }
        String convertedMessage = message.replace("ImageDisplayForMobile"+new String(), "ImageDisplay?");

        int beginPos = convertedMessage.indexOf("ImageDisplayForMobile");

        while(beginPos != -1){
            int endPos = convertedMessage.indexOf("&amp;", beginPos);
            if(endPos == -1) {
                break;
            }
            String tempString = convertedMessage.substring(beginPos, endPos+5);
            convertedMessage = convertedMessage.replace(tempString, "/mail/ImageDisplay?");
            beginPos = convertedMessage.indexOf("/mail/ImageDisplayForMobile", endPos);
        }
        return convertedMessage;
    }

    /**
     * Wires collapsing. Tapping a row focuses its input, and when an input gains focus while its
     * row is collapsed, the hidden chips come back. When it loses focus with at least three
     * children, meaning two chips plus the input, every chip after the first is stored and
     * replaced by a +N counter. For [a, b, c, input] the stored list is [b, c] and the row becomes
     * [a, +2, input].
     */
    public void setCollapse() {

        composeUiBindings.composeToAddress.setOnClickListener(v ->  composeUiBindings.toAddressComplete.requestFocus());

        composeUiBindings.composeCcAddress.setOnClickListener(v -> composeUiBindings.ccAddressComplete.requestFocus());

        composeUiBindings.composeBccAddress.setOnClickListener(v -> composeUiBindings.bccAddressComplete.requestFocus());

        composeUiBindings.toAddressComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first branch covers gaining focus and losing focus while already collapsed,
                // so a collapsed row is never collapsed twice.
                if (hasFocus || isToCollapsed){
                    if(hasFocus && isToCollapsed){
                        removeCollapse(composeUiBindings.composeToAddress, collapsedTo);
                        isToCollapsed = false;
                    }
                } else {
                    if(composeUiBindings.composeToAddress.getChildCount() >= 3) {
                        collapsedTo = getCollapsableData(composeUiBindings.composeToAddress);
                        if(collapsedTo.size() > 0) {
                            startCollapse(composeUiBindings.composeToAddress);
                            isToCollapsed = true;
                        }
                    }
                }
            }
        });

        composeUiBindings.ccAddressComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus || isCcCollapsed) {
                    if(hasFocus && isCcCollapsed){
                        removeCollapse(composeUiBindings.composeCcAddress, collapsedCc);
                        isCcCollapsed = false;
                    }
                } else {
                    if (composeUiBindings.composeCcAddress.getChildCount() >= 3) {
                        collapsedCc = getCollapsableData(composeUiBindings.composeCcAddress);
                        if(collapsedCc.size() > 0) {
                            startCollapse(composeUiBindings.composeCcAddress);
                            isCcCollapsed = true;
                        }
                    }
                }
            }
        });

        composeUiBindings.bccAddressComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus || isBccCollapsed) {
                   if(hasFocus && isBccCollapsed){
                       removeCollapse(composeUiBindings.composeBccAddress, collapsedBcc);
                       isBccCollapsed = false;
                   }
                } else {
                    if (composeUiBindings.composeBccAddress.getChildCount() >= 3) {
                        collapsedBcc = getCollapsableData(composeUiBindings.composeBccAddress);
                        if(collapsedBcc.size() > 0) {
                            startCollapse(composeUiBindings.composeBccAddress);
                            isBccCollapsed = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Collects chip data from index 1 on, since the first chip stays visible; the input is not a
     * chip and is skipped.
     */
    public ArrayList<SearchDropDownPojo> getCollapsableData(FlowLayout layout){
        int totalChildren = layout.getChildCount();
        ArrayList<SearchDropDownPojo> collapseAbleList = new ArrayList<>();
        for(int i = 1; i < totalChildren; i++) {
            if(layout.getChildAt(i) instanceof ChipRootView)
                collapseAbleList.add(((ChipRootView)layout.getChildAt(i)).getDataForView());
        }
        return collapseAbleList;
    }

    /**
     * Expects the row as [first chip, other chips, input]: it removes count - 2 views from index 1
     * and puts the counter at index 1. With four children, two are removed and "+2" is shown.
     */
    public void startCollapse(FlowLayout layout) {
        int viewCount = layout.getChildCount();
        int collapsableViewCount = viewCount - 2;
        layout.removeViews(1, collapsableViewCount);
        LinearLayout collapsedToView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.include_collapsed_chip_count, layout, false);
        TextView countText = collapsedToView.findViewById(R.id.name);
        String countToDisplay = "+" + collapsableViewCount;
        countText.setText(countToDisplay);
        layout.addView(collapsedToView, 1);
    }

    /**
     * Index 1 must be the counter made by startCollapse. The stored chips are added back before
     * the input, then the list is cleared so getAllMailIds does not count them twice.
     */
    public void removeCollapse(FlowLayout layout, ArrayList<SearchDropDownPojo> collapseAbleData) {
        layout.removeViewAt(1);
        for(SearchDropDownPojo pojo : collapseAbleData) {
            addContactElement(layout, pojo);
        }
        collapseAbleData.clear();
    }

    /**
     * Scrolls the body into view when the keyboard opens. A touch on the WebView records its Y. On
     * each layout the keyboard height is the root height minus the visible frame and the status
     * bar, and only gaps over 100 px count. Above 300 px the forward list is hidden. If the body
     * has focus and the adjusted touch lies below the keyboard height, the root scrolls by the
     * difference: touchY 1500 with a keyboard of 800 scrolls 700.
     */
    public void fixForKeyboard() {

        composeUiBindings.messageBody.setOnTouchListener((v, event) -> {
            touchY = event.getY();

            return false;
        });

        // The listener sits on the content root, so every layout pass, including the one a
        // keyboard change causes, recomputes the height.
        View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ScrollView activityRoot = (ScrollView) findViewById(R.id.compose_root_layout);
                        keyBoardHeight = 0;
                        if(keyBoardHeight<=100) {
                            Rect r = new Rect();
                            activityRoot.getWindowVisibleDisplayFrame(r);

                            // For a 2400 px root with a visible frame from 0 to 1500 the gap is
                            // 900; a 60 px status bar brings it to 840, which is stored as the
                            // keyboard height.
                            int heightDiff = activityRoot.getRootView().getHeight() - (r.bottom - r.top);
                            int resourceId = getResources()
                                    .getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                heightDiff -= getResources()
                                        .getDimensionPixelSize(resourceId);
                            }
                            if(heightDiff > 100){
                                keyBoardHeight = heightDiff;
                            }
                            if(keyBoardHeight > 300) {


                                if (getIntent() != null && getIntent().hasExtra("isMultiMailFwd")) {
                                    composeUiBindings.fwdLayout.setVisibility(View.GONE);
                                }
                                if (touchY == -1)
                                    return;
                                if (getIntent() != null && getIntent().hasExtra("isMultiMailFwd")) {
                                    // The 68 dp forward header shifts the body down, so touchY is
                                    // raised; visible Cc and Bcc rows reduce it by their heights.
                                    touchY = touchY + CommonUtils.dpToPx(68, InboxInsightCompose.this);
                                }

                                if (composeUiBindings.composeCcAddress.getVisibility() == View.VISIBLE)
                                    touchY = touchY - composeUiBindings.composeCcAddress.getHeight();
                                if (composeUiBindings.composeBccAddress.getVisibility() == View.VISIBLE)
                                    touchY = touchY - composeUiBindings.composeBccAddress.getHeight();

                                if (keyBoardHeight < touchY && composeUiBindings.messageBody.hasFocus())
                                    activityRoot.smoothScrollBy(0, (int) (touchY - keyBoardHeight));
                            } else {
                                if (getIntent() != null && getIntent().hasExtra("isMultiMailFwd")){
                                    composeUiBindings.fwdLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * WebViewClient for the body page: it adds the signature when a page finishes loading and
     * blocks navigation.
     */
    public class ComposeWebClient extends WebViewClient {

        private OkHttpClient okHttp;

        /**
         * Builds an OkHttp client on TLSSocketFactory; if the factory cannot be created the error
         * is logged and okHttp stays null.
         */
        public ComposeWebClient(){
           try {
               okHttp = new OkHttpClient.Builder()
                       .sslSocketFactory(new TLSSocketFactory(), TLSSocketFactory.Companion.getTrustManager())
                       .build();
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
        public void onPageFinished(WebView view, String url) {


            if((getIntent() != null && !getIntent().hasExtra("isExt")) || getIntent() == null) {
                composeUiBindings.messageBody.loadUrl("javascript:setMailSignature("+JSONObject.quote(getSignature())+")");
            } else {
                    composeUiBindings.messageBody.loadUrl("javascript:setMailSignature("+JSONObject.quote(getSignature())+")");
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return true;
        }
    }
}
