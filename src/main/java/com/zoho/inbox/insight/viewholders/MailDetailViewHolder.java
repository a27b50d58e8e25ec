/*
 * Renders one mail's detail screen inside a RelativeLayout whose child views come from a layout
 * file. setupView looks up the child views, fills the header from the MailPojo, and then gets the
 * body JSON from one of two places: the saved offline copy in DatabaseHandler, or a network fetch
 * through AsyncForNetwork. Both paths end in parseAndSetData, which loads the HTML into the
 * WebView and fills the recipient lists. It also stores the attachment array and the
 * external-image data that resetAttachments, toggleAttachments and onClick read later. setupView
 * must run first because every other method uses the view fields it assigns, and isSavedList
 * chooses between cache and network paths throughout.
 */
package com.zoho.inbox.insight.viewholders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.adapters.ToCcAdapter;
import com.zoho.inbox.insight.customViewsAndViewGroups.ObservableWebView;
import com.zoho.inbox.insight.dialogs.AttachmentDialog;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.dialogs.MailContentSaveImageDialog;
import com.zoho.inbox.insight.fragments.details.BaseDetailFragment;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.services_and_network.AttachmentDownloadService;
import com.zoho.inbox.insight.streams.widget.DrawableHelper;
import com.zoho.inbox.insight.support.TLSSocketFactory;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header clicks, image long-presses and link taps are handled here. Offline attachment lookups and
 * inline images are keyed by the mail's message id.
 */
public class MailDetailViewHolder extends RelativeLayout implements View.OnClickListener {

    /**
     * Host activity saved by setupView. It is used for dialogs, starting intents, the layout
     * inflater, window metrics and rebuilding the options menu.
     */
    Activity activity;

    private NestedScrollView scrollView;
    private LinearLayout mailDetailLayout;
    private View fromToLayout;
    private TextView fromMailIdTXT;
    private TextView mailSubjectTXT;
    private TextView mSendarNameTxt;
    private TextView mailDateTime;
    private ImageView nfgFlag;
    private RecyclerView toAddressListView;
    private LinearLayout ccLayout;
    private LinearLayout bccLayout;
    private RecyclerView ccAddressListView;
    private RecyclerView bccAddressListView;
    private ProgressBar webViewProgress;
    private ObservableWebView mailContent;
    private ImageView senderImage;
    private TextView senderInitial;
    private TextView senderInitialTXT;
    private ImageView fromUserImage;
    private TextView fromUserInitial;
    /**
     * True when the mail was opened from the saved offline list. It selects the database body,
     * cached inline images and cached attachments, and it skips the network check before the
     * attachment dialog opens.
     */
    boolean isSavedList = false;
    public View pendingDownloadView;
    private RelativeLayout bottomActionLayout;
    private ImageView reply;
    private ImageView replyAll;
    private ImageView forward;
    private ImageView editAsNew;
    private LinearLayout lablesTagLayout;

    private LinearLayout displayImageTypeLayout;
    private TextView displayImageTypeTXT;
    /**
     * Set only when the body JSON has an EXTIMG object. The banner text changes only when this
     * value equals "display", ignoring case.
     */
    private String displayImageLink;
    /**
     * Comma-joined lists built from the EXTIMG arrays and passed to the page's showImage script.
     * They start empty so the first append in parseAndSetData adds no leading comma.
     */
    private String displayImageEnternalUrl = "";
    private String displayImageEnternalLink = "";

    int screenWidth;
    private int oldNumber = 0;

    public MailPojo mail;

    public MailDetailViewHolder(Context context) {
        super(context);
    }

    public MailDetailViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailDetailViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Records the list position before delegating to the four-argument setupView.
     */
    public void setupView(MailPojo mail, boolean isOfflineFolder, MailDetailsActivity activity, BaseDetailFragment fragment, int currentPosition) {
        mPosition = currentPosition;
        setupView(mail, isOfflineFolder, activity, fragment);
    }

    /**
     * Binds the child views and wires the listeners, fills the header from the MailPojo, then gets
     * the body from the offline store or the network. Header fields that are null in the MailPojo
     * keep whatever the layout already shows.
     */
    public void setupView(MailPojo mail, boolean islistType, Activity activity, BaseDetailFragment fragment) {
        this.mail = mail;
        this.activity = activity;
        isSavedList = islistType;

        // Every findViewById result is stored in a field here. The parsing, animation and click
        // methods all depend on these fields, so nothing else may run before this method.
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll);
        mailDetailLayout = (LinearLayout) findViewById(R.id.mail_details_layout);
        fromMailIdTXT = (TextView) findViewById(R.id.from_mailid_text);
        fromToLayout = (View) findViewById(R.id.from_to_cc_layout);
        fromToLayout.setOnClickListener(this);
        mailSubjectTXT = (TextView) findViewById(R.id.mailSubject);
        mSendarNameTxt = (TextView) findViewById(R.id.sender_name);
        mailDateTime = (TextView) findViewById(R.id.mail_date_time);
        nfgFlag = (ImageView) findViewById(R.id.nfg_flag);
        toAddressListView = (RecyclerView) findViewById(R.id.to_address_listview);
        ccLayout = (LinearLayout) findViewById(R.id.cc_layout);
        bccLayout = (LinearLayout) findViewById(R.id.bcc_layout);
        ccAddressListView = (RecyclerView) findViewById(R.id.cc_address_listview);
        bccAddressListView = (RecyclerView) findViewById(R.id.bcc_address_listview);
        webViewProgress = (ProgressBar) findViewById(R.id.web_view_progress);
        mailContent = (ObservableWebView) findViewById(R.id.mail_content_webview);
        senderImage = (ImageView) findViewById(R.id.sender_image_icon);
        senderInitial = (TextView) findViewById(R.id.sender_initial_text_view);
        fromUserImage = (ImageView) findViewById(R.id.from_user_icon);
        fromUserInitial = (TextView) findViewById(R.id.from_user_txt_view);

        mailSubjectTXT.setOnClickListener(this);
        mailDetailLayout.setOnClickListener(this);
        mailDateTime.setOnClickListener(this);

        lablesTagLayout = (LinearLayout) findViewById(R.id.lables_tag_layout);

        displayImageTypeLayout = (LinearLayout) findViewById(R.id.display_image_layout);
        displayImageTypeTXT = (TextView) findViewById(R.id.diaplay_image_text);
        displayImageTypeLayout.setOnClickListener(this);

        // A 50 percent initial scale with overview mode and a wide viewport lets wide HTML mails
        // open zoomed out to fit the screen.
        mailContent.setInitialScale(50);
        mailContent.getSettings().setLoadWithOverviewMode(true);
        mailContent.getSettings().setUseWideViewPort(true);

        mailContent.setLongClickable(true);
        // On a long press over an image or an image link, the hit-test extra (the image URL) goes
        // to the save-image dialog, or an offline dialog appears when there is no network.
        // Returning false leaves the long click unconsumed.
        mailContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    if (!CommonUtils.isNetAvailable(activity)) {
                        new DialogHelper().InternetDialog(activity, getResources().getString(R.string.internet_down));
                    } else
                        new MailContentSaveImageDialog().saveImageDialog(activity, result.getExtra());
                }
                return false;
            }
        });


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Hides the bottom bar when scrolling down past 10 px and shows it on any other
                // vertical move. For example, scrollY 40 after 20 hides it and scrollY 30 after 40
                // shows it. At scrollY 0 neither branch runs, because scrollX < scrollY fails.
                if (scrollX < scrollY && scrollY > 10 && oldScrollY < scrollY) {
                    hideBottomLayout();
                } else if (scrollX < scrollY) {
                    showBottomLayout();
                }
            }
        });

        fromMailIdTXT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens compose with the sender's address already in the To field, but only when
                // the address text is not empty.
                if (fromMailIdTXT.getText() != null && !fromMailIdTXT.getText().toString().isEmpty()) {
                    AnalyticUtils.sendEvent("Single Mail View", "Selecting MailId To Compose");
                    Intent i = new Intent(getContext(), InboxInsightCompose.class);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{fromMailIdTXT.getText().toString()});
                    activity.startActivity(i);
                }
            }
        });

        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        if (mail.getFrom() != null) {
            fromMailIdTXT.setText(mail.getFrom());
            // A thumbnail URL cached for this sender switches both avatar pairs to images; with no
            // URL, both show the sender's first letter.
            String thumbUrl = DatabaseHandler.getInstance().getThumburlFromMail(mail.getFrom());
            if (thumbUrl != null && !thumbUrl.isEmpty()) {
                senderInitial.setVisibility(GONE);
                fromUserInitial.setVisibility(GONE);

                fromUserImage.setVisibility(VISIBLE);
                senderImage.setVisibility(VISIBLE);

                fromUserImage.setTag(R.id.TAG_CHIP_IMAGE,"loadImage");
                senderImage.setTag(R.id.TAG_CHIP_IMAGE,"loadImage");

                ImageLoader.getInstance(activity).DisplayImage(mail.getFrom(), thumbUrl, senderImage);
                ImageLoader.getInstance(activity).DisplayImage(mail.getFrom(), thumbUrl, fromUserImage);
            } else {
                senderInitial.setVisibility(VISIBLE);
                fromUserInitial.setVisibility(VISIBLE);

                senderInitial.setText(("" + mail.getFrom().charAt(0)).toUpperCase());
                fromUserInitial.setText(("" + mail.getFrom().charAt(0)).toUpperCase());
                senderImage.setVisibility(GONE);
                fromUserImage.setVisibility(GONE);
            }
        }

        if (mail.getSubject() != null)
            mailSubjectTXT.setText(mail.getSubject());

        if (mail.getSenderName() != null) {
            mSendarNameTxt.setText(mail.getSenderName());
        }

        if (mail.getDateVal() != null)
            mailDateTime.setText(mail.getDateVal());

        // The flag value is a numeric string that setNFGFlag turns into a colour.
        if (mail.getNfg() != null)
            setNFGFlag(mail.getNfg());

        if (mail.getLablesTag() != null)
            updateLablesTag(mail.getLablesTag());

        // Saved-list mails read the stored body JSON by message id, and a missing record leaves
        // the body empty. Other mails fetch it from the network.
        if (islistType) {
            String data = DatabaseHandler.getInstance().getSavedOfflineMailMailContent(this.mail.getMessageId());
            if (data != null) {
                try {
                    parseAndSetData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            getMailDetails();
        }
    }

    private void getMailDetails() {
        // Requests the mail-data URL for this message. A null or empty response leaves the view as
        // it was, and parse errors are printed rather than passed on.
        new AsyncForNetwork(UrlConstructor.getMailData(getContext(), mail.getMessageId())) {
            @Override
            protected void onPostExecute(String s) {
                try {
                    if (s != null && !s.isEmpty()) {
                        parseAndSetData(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Every field is read only when CONTENT is present, so a response without CONTENT changes
     * nothing, not even FROM or the recipients.
     */
    private void parseAndSetData(String data) throws Exception {
        JSONObject responseObj = new JSONObject(data);
        if (!responseObj.isNull("CONTENT")) {
            String content = responseObj.getString("CONTENT");
            if (content != null) {
                // Installs the WebView client before the page loads so that its onPageFinished
                // sees this load. The content is then rewritten for images and spliced into the
                // HTML template.
                setupWebView(content);
                String content_URL_Converted = convertUrlForImageDisplay(content);
                setContentImmediately(content_URL_Converted);
            }

            if (!responseObj.isNull("FROM")) {
                fromMailIdTXT.setText(responseObj.getString("FROM"));
            }

            if (!responseObj.isNull("TO")) {
                try {
                    String toString = responseObj.getString("TO");
                    // Each comma-separated piece is reduced by getEmailIdFromFullName and kept
                    // only when the result passes isValidEmailAddress. For example, "x, y" gives
                    // two candidates, and an invalid one is dropped.
                    String[] temp = toString.split(",");
                    int count = temp.length;
                    ArrayList<String> toList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(temp[i])))
                            toList.add(CommonUtils.getEmailIdFromFullName(temp[i]));
                    }
                    // The To row is shown only when at least one address survives; otherwise the
                    // whole row is hidden.
                    if (toList.size() > 0) {
                        toAddressListView.requestLayout();
                        ToCcAdapter toCcAdapter = new ToCcAdapter(activity, toList);
                        toAddressListView.setAdapter(toCcAdapter);
                        toCcAdapter.notifyDataSetChanged();
                        toAddressListView.invalidate();
                        findViewById(R.id.to_layout).setVisibility(VISIBLE);
                    } else {
                        findViewById(R.id.to_layout).setVisibility(GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!responseObj.isNull("CC")) {
                try {
                    String ccString = responseObj.getString("CC");
                    String[] temp;
                    int count = 0;
                    ArrayList<String> ccList = new ArrayList<>();
                    // The length check stops an empty CC string from being split. That leaves the
                    // list empty, so the CC row is hidden.
                    if (ccString.length() > 0) {
                        temp = ccString.split(",");
                        count = temp.length;
                        for (int i = 0; i < count; i++) {
                            if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(temp[i])))
                                ccList.add(CommonUtils.getEmailIdFromFullName(temp[i]));
                        }
                    }

                    if (ccList.size() > 0) {
                        ccLayout.setVisibility(VISIBLE);
                        ToCcAdapter ccAdapter = new ToCcAdapter(activity, ccList);
                        ccAddressListView.setAdapter(ccAdapter);
                        ccAddressListView.invalidate();
                        ccAdapter.notifyDataSetChanged();
                    } else {
                        ccAddressListView.setVisibility(View.GONE);
                        ccLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!responseObj.isNull("BCC")) {
                try {
                    String bccString = responseObj.getString("BCC");
                    String[] temp;
                    int count;
                    ArrayList<String> bccList = new ArrayList<>();
                    if (bccString.length() > 0) {
                        temp = bccString.split(",");
                        count = temp.length;
                        for (int i = 0; i < count; i++) {
                            if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(temp[i])))
                                bccList.add(CommonUtils.getEmailIdFromFullName(temp[i]));
                        }
                    }

                    // BCC follows the same rule as CC: the row and its list appear only for a
                    // non-empty string that yields at least one valid address.
                    if (bccString.length() > 0 && bccList.size() > 0) {
                        bccLayout.setVisibility(VISIBLE);
                        bccAddressListView.requestLayout();
                        ToCcAdapter bccAdapter = new ToCcAdapter(activity, bccList);
                        bccAddressListView.setAdapter(bccAdapter);
                        bccAddressListView.invalidate();
                        bccAdapter.notifyDataSetChanged();
                    } else {
                        bccAddressListView.setVisibility(View.GONE);
                        bccLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!responseObj.isNull("ATNAME")) {
                // If ATNAME is absent, the attachment array keeps its previous value, which is
                // null on first use.
                attachmentNameArray = responseObj.getJSONArray("ATNAME");
            }

            if (!responseObj.isNull("EXTIMG")) {
                JSONObject displayImageobj = responseObj.getJSONObject("EXTIMG");
                displayImageLink = displayImageobj.getString("link");
                JSONArray displayImageEnternalLinkArray = displayImageobj.getJSONArray("externalLink");
                JSONArray displayImageEnternalUrlArray = displayImageobj.getJSONArray("externalURL");

                // Joins the JSON array with commas and no trailing separator, so ["a","b","c"]
                // becomes "a,b,c". The URL array below is joined the same way.
                if (displayImageEnternalLinkArray != null && displayImageEnternalLinkArray.length() > 0) {
                    for (int i = 0; i < displayImageEnternalLinkArray.length(); i++) {
                        displayImageEnternalLink += displayImageEnternalLinkArray.getString(i);
                        if (i != (displayImageEnternalLinkArray.length() - 1))
                            displayImageEnternalLink += ",";
                    }
                }

                if (displayImageEnternalUrlArray != null && displayImageEnternalUrlArray.length() > 0) {
                    for (int i = 0; i < displayImageEnternalUrlArray.length(); i++) {
                        displayImageEnternalUrl += displayImageEnternalUrlArray.getString(i);
                        if (i != (displayImageEnternalUrlArray.length() - 1))
                            displayImageEnternalUrl += ",";
                    }
                }

                // Any EXTIMG object reveals the banner whose tap calls showImage in onClick.
                displayImageTypeLayout.setVisibility(VISIBLE);
                if (displayImageLink.equalsIgnoreCase("display"))
                    displayImageTypeTXT.setText("Display Images");
            }
            // Asks the activity to rebuild its options menu after the attachment data may have
            // changed.
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Fills the attachment menu badge with the array length, so three attachments show "3". This
     * requires the mail_attach item with its action view and a non-null attachmentNameArray, and
     * it also makes the first menu item visible.
     */
    public void resetAttachments(Menu menu) {
        MenuItem attachment = menu.findItem(R.id.mail_attach);
        FrameLayout attachIcon = (FrameLayout) attachment.getActionView();
        TextView attachTextView = (TextView) attachIcon.findViewById(R.id.attachment_count_txt);
        attachTextView.setText("" + attachmentNameArray.length());
        menu.getItem(0).setVisible(true);
        attachIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved-list mails open the dialog right away; others need the network check,
                // which also shows a snackbar when it fails.
                if (isSavedList || CommonUtils.testNetAndShowSnack(activity))
                    toggleAttachments();
            }
        });
    }

    public JSONArray attachmentNameArray;
    private int mPosition;

    /**
     * Returns the attachment array as stored, which is null until a body with ATNAME has been
     * parsed.
     */
    public JSONArray getAttachmentArray() {
        try {
            return attachmentNameArray;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * For online mails, relative ImageDisplay sources are rewritten to the mail header's mobile
     * image endpoint and the result is returned. If that throws, control falls through to the
     * cache lookup below.
     */
    private String convertUrlForImageDisplay(String content) {
        if (!isSavedList) {
            try {
                if (content.contains("/mail/ImageDisplay?")) {
                    String url = new String();
                    content = content.replace("src=\"/mail/ImageDisplay?", "src=\"" + UrlConstructor.getZohoMailHeader() + "mail/ImageDisplayForMobile?" + url);
                }
                MLog.d("InlineContent", content);
                return content;
            } catch (Exception e) {
            }
        }
        // Offline mails: point inline images at their cached copies when present
        try {
            // The outer pattern lazily matches each img tag that has a quoted src. The inner
            // pattern takes only a double-quoted src value, and the matcher scans the original
            // string while replacements go into content.
            Pattern pImage = Pattern.compile("(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?");
            Matcher mImage = pImage.matcher(content);

            while (mImage.find()) {
                Pattern pError = Pattern.compile("src=\"([^\"]*)\"");
                Matcher mError = pError.matcher(mImage.group());
                if (mError.find()) {
                    File cache_folder = new File(FileUtils.getCacheDirectory(getContext(), true) + "/IBIS_InlineImages" + "/" + mail.getMessageId());
                    // The cached file name is the hashCode of the source's file name plus ".png",
                    // under IBIS_InlineImages/<messageId>. A source ending in "pic.jpg" maps to
                    // "<hash of pic.jpg>.png".
                    String fileUrl = cache_folder.getAbsolutePath() + "/" + FileUtils.getFileName(mError.group(1)).hashCode() + ".png";
                    File inlineImage = new File(cache_folder.getAbsolutePath(), FileUtils.getFileName(mError.group(1)).hashCode() + ".png");
                    if (inlineImage.exists()) {
                        fileUrl = "file://" + fileUrl;
                        content = content.replace(mError.group(1), fileUrl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private void setupWebView(final String content) {

        // Each call installs a new client. When the page finishes, it registers the content
        // listener and hides the spinner; link taps open an external ACTION_VIEW activity.
        mailContent.setWebViewClient(new WebViewClient() {
            private OkHttpClient okHttp;
            {
                try {
                    // The TLS builder's exceptions are printed, and okHttp stays null when either
                    // one is thrown.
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
            public WebResourceResponse shouldInterceptRequest(WebView mailContent, String url) {
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(mailContent, url);
                return webResourceResponse;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (content != null) {
                    mailContent.setContentListerner(new ObservableWebView.ContentListener() {
                        @Override
                        public void contentUpdate() {
                            handleContentUpdate();
                        }
                    });
                    webViewProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent launchWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(launchWebsite);
                // Returning true stops the WebView from navigating to the link itself after
                // handing it to another app.
                return true;
            }
        });

    }

    /**
     * Posts the reveal to a Handler so it runs after the current callback returns. If the whole
     * holder is invisible, the holder fades in; otherwise only the WebView does.
     */
    private void handleContentUpdate() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // animate() and setAlpha need API 14, so older devices just make the content
                // visible without a fade.
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    View view = getVisibility() == View.INVISIBLE ? MailDetailViewHolder.this : mailContent;
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(0f);
                    view.animate().alpha(1f);
                    mailContent.setVisibility(View.VISIBLE);
                } else {
                    mailContent.setVisibility(View.VISIBLE);
                }
                // This one-shot pre-draw listener removes itself and returns true, so the first
                // frame after the reveal is drawn normally.
                mailContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mailContent.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        });
    }

    private void setContentImmediately(String content) {
        String finalHtml;
        // Picks the tablet or phone asset template from the isTablet boolean resource. The mail
        // HTML goes right after the marker class="content"><, so <div class="content"></div>
        // becomes <div class="content">BODY</div>.
        if (this.getResources().getBoolean(R.bool.isTablet)) {
            finalHtml = FileUtils.getStringFromFile("mail_detail_html_page_tab.html", getContext());
            finalHtml = finalHtml.replace("class=\"content\"><", "class=\"content\">" + content + "<");
        } else {
            finalHtml = FileUtils.getStringFromFile("mail_detail_html_page.html", getContext());
            finalHtml = finalHtml.replace("class=\"content\"><", "class=\"content\">" + content + "<");
        }
        mailContent.setVisibility(View.VISIBLE);
        mailContent.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "UTF-8", null);
    }

    /**
     * Maps the numeric flag value to a colour: 0 gray, 1 blue, 2 red, 3 green, and any other
     * number stays gray. The colour is stored as the view's tag and used to tint the flag
     * drawable.
     */
    public void setNFGFlag(String nfgValue) {
        int color = Color.GRAY;
        switch (Integer.valueOf(nfgValue)) {
            case 0:
                color = Color.GRAY;
                break;
            case 1:
                color = Color.BLUE;
                break;
            case 2:
                color = Color.RED;
                break;
            case 3:
                color = Color.GREEN;
                break;
        }
        nfgFlag.setTag(color);
        DrawableHelper.withContext(getContext()).withColorCode(color).withDrawable(R.drawable.ic_flag).tint().applyTo(nfgFlag);
    }

    /**
     * Rebuilds the label chips from scratch on each call and skips empty label ids. Each id is
     * looked up in the database for its name and colour; if the map has several entries, the last
     * one wins.
     */
    public void updateLablesTag(List<String> labels) {
        LayoutInflater inflater = activity.getLayoutInflater();
        lablesTagLayout.removeAllViews();

        for (int i = 0; i < labels.size(); i++) {
            if (!labels.get(i).isEmpty()) {
                View view = inflater.inflate(R.layout.include_label_tags, lablesTagLayout, false);
                TextView labelNameTxt = (TextView) view.findViewById(R.id.label_name_textView);
                TextView labelColorTxt = (TextView) view.findViewById(R.id.label_color_textView);
                LinearLayout labelParentLayout = (LinearLayout) view.findViewById(R.id.labels_parent_layout);
                String key = "", value = "";
                for (Map.Entry entry : DatabaseHandler.getInstance().getLabelNameColor(String.valueOf(labels.get(i))).entrySet()) {
                    key = entry.getKey().toString();
                    value = entry.getValue().toString();
                }

                // Painting the placeholder text and its background the same colour turns the view
                // into a solid swatch. An unparseable colour is caught, and finally still adds the
                // chip with its name.
                labelColorTxt.setText("AA");
                try {
                    if (!value.isEmpty()) {
                        labelColorTxt.setTextColor(Color.parseColor(value));
                        labelColorTxt.setBackgroundColor(Color.parseColor(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    labelNameTxt.setText(key);
                    lablesTagLayout.addView(labelParentLayout);
                }
            }
        }
    }

    /**
     * The view's tag holds the attachment file name. Saved-list mails open the cached copy from
     * File_Attachment/<messageId> if it exists and otherwise do nothing. Online mails need the
     * network, then open the file from the public Download folder or start
     * AttachmentDownloadService with the URL and file name.
     */
    public void attachmentClicked(View view) {
        try {
            if (isSavedList) {
                File attachmentFolder = new File(FileUtils.getCacheDirectory(getContext(), true).getAbsolutePath() + "/File_Attachment/" + mail.getMessageId());
                File fileIdCache = new File(attachmentFolder.getAbsolutePath() + "/" + view.getTag().toString());
                if (!isInsideFolder(attachmentFolder, fileIdCache))
                    return;
                if (fileIdCache.exists()) {
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    String mimeType = myMime.getMimeTypeFromExtension(FileUtils.getFileExtension(view.getTag().toString()));
                    newIntent.setDataAndType(Uri.fromFile(fileIdCache), mimeType);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(newIntent);
                }
            } else {
                if (!CommonUtils.testNetAndShowSnack(activity))
                    return;
                File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/Download/");
                File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + view.getTag().toString());
                if (!isInsideFolder(downloadFolder, file))
                    return;
                if (file.exists()) {
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    String mimeType = myMime.getMimeTypeFromExtension(FileUtils.getFileExtension(view.getTag().toString()));
                    newIntent.setDataAndType(Uri.fromFile(file), mimeType);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(newIntent);
                } else {
                    Intent download = new Intent(activity, AttachmentDownloadService.class);
                    download.putExtra("url", UrlConstructor.getDownloadAttachApi(activity, mail.getMessageId(), view.getTag().toString()));
                    download.putExtra("filename", view.getTag().toString());
                    activity.startService(download);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths with a separator added, so a tag like "../x" that resolves outside
     * the folder is rejected. A sibling such as "/Download2/x" also fails the prefix test for
     * "/Download/".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Showing the header makes it visible, scales it from 0 to 1 and slides the body down from
     * -300 over 300 ms. Hiding it sets it to GONE when the animation starts and plays only the
     * body slide from 300.
     */
    private void toggleFromToLayout() {
        if (fromToLayout.getVisibility() == GONE) {
            fromToLayout.setVisibility(VISIBLE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(fromToLayout, "scaleY", 0f, 1f);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(mailContent, "translationY", -300f, 0f);
            ObjectAnimator layoutAnimator = ObjectAnimator.ofFloat(fromToLayout, "translationY", -200f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(scaleY, translationY);
            animatorSet.start();
        } else {
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(fromToLayout, "scaleY", 1f, 0f);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(mailContent, "translationY", 300f, 0f);
            ObjectAnimator layoutAnimator = ObjectAnimator.ofFloat(fromToLayout, "translationY", 200f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    fromToLayout.setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animatorSet.play(translationY);
            animatorSet.start();
        }
    }

    /**
     * Opens the dialog only for a non-empty array. The host activity must be a
     * ZMailListAndDetailsActivity for the cast to succeed.
     */
    public void toggleAttachments() {
        if (attachmentNameArray != null && attachmentNameArray.length() > 0) {
            AttachmentDialog attachmentDialog = new AttachmentDialog();
            attachmentDialog.showAttachmentDialog((ZMailListAndDetailsActivity) activity, attachmentNameArray);
        }
    }

    public void hideBottomLayout() {
    }

    public void showBottomLayout() {
    }

    @Override
    public void onClick(View v) {
        // Tapping the date, subject or details area toggles the recipient header. The image banner
        // calls the page's showImage with both joined lists as quoted JavaScript strings, such as
        // "a,b", and then hides the banner so it cannot be tapped again.
        switch (v.getId()) {
            case R.id.mail_date_time:
            case R.id.mailSubject:
            case R.id.mail_details_layout:
                toggleFromToLayout();
                break;
            case R.id.display_image_layout:
                mailContent.loadUrl("javascript:showImage(" + JSONObject.quote(displayImageEnternalLink) + "," + JSONObject.quote(displayImageEnternalUrl) + ")");
                displayImageTypeLayout.setVisibility(GONE);
                break;
        }
    }
}
