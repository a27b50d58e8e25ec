/*
 * Shows one mail message on a detail page: the header fields (sender, subject, date, flag, labels,
 * recipient lists) and the HTML body in a WebView. The host supplies data through
 * IDetailsPageListener. The header is filled in onActivityCreated only if setListener was called
 * first. loadWebView picks a source for the body: offline content read from the database on an io
 * thread, raw JSON cached by the listener, or a network fetch whose result is stored back through
 * setMailsData. Every source ends in parseAndSetData, which fills the recipients, attachment names
 * and external-image data, then builds the page off the main thread by inserting the rewritten
 * mail HTML into a bundled template. Tapping an attachment either opens a local copy or starts a
 * download service.
 */
package com.zoho.inbox.insight.fragments.details;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.adapters.ToCcAdapter;
import com.zoho.inbox.insight.customViewsAndViewGroups.ObservableWebView;
import com.zoho.inbox.insight.dialogs.AttachmentDialog;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.dialogs.MailContentSaveImageDialog;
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
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail fragment for the mail at the "position" argument. It is its own click listener for the
 * subject, the date, the details layout and the display-images bar.
 */
public class DetailWebViewFragment extends Fragment implements View.OnClickListener {

    private NestedScrollView scrollView;
    private LinearLayout mailDetailLayout;
    private View fromToLayout;
    private TextView fromMailIdTXT, mSendarNameTxt, mailDateTime, mailSubjectTXT;
    private ImageView nfgFlag, senderImage,fromUserImage;
    private TextView  senderInitial, fromUserInitial;
    private RelativeLayout bottomActionLayout;
    private LinearLayout lablesTagLayout;
    private LinearLayout displayImageTypeLayout;
    private TextView displayImageTypeTXT;
    private IDetailsPageListener mListener;
    /**
     * mPosition is read from the "position" argument and is the index passed to every listener
     * call.
     */
    private int mPosition, oldNumber=0;
    private ObservableWebView mailContent;
    private ProgressBar webViewProgress;
    private RecyclerView toAddressListView, ccAddressListView, bccAddressListView;
    private ImageView forward;
    private LinearLayout ccLayout, bccLayout;
    private ImageView reply, replyAll, editAsNew;
    /**
     * Filled from the ATNAME key in parseAndSetData and null until then. resetAttachments and
     * toggleAttachments read it for the menu count and the dialog.
     */
    public JSONArray attachmentNameArray;
    /**
     * Holds the "link" value of the EXTIMG object. The bar text becomes "Display Images" only when
     * it equals "display", ignoring case.
     */
    private String displayImageLink;
    /**
     * Both strings start empty and parseAndSetData appends comma-joined entries to them. onClick
     * passes them as quoted arguments to the page's showImage script.
     */
    private String displayImageEnternalUrl="", displayImageEnternalLink="";
    public View pendingDownloadView;
    /**
     * Set in init from the default display's width.
     */
    int screenWidth;

    /**
     * No-argument constructor the framework needs to recreate the fragment. Callers should build
     * it through newInstance so that the arguments are set.
     */
    @SuppressLint("ValidFragment")
    public DetailWebViewFragment() {}

    /**
     * The bundle is expected to hold an int under "position". Bundle.getInt returns 0 when the key
     * is missing, so the fragment would then show the first mail.
     */
    public static DetailWebViewFragment newInstance(Bundle bundle){
        DetailWebViewFragment detailWebViewFragment = new DetailWebViewFragment();
        detailWebViewFragment.setArguments(bundle);
        return detailWebViewFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getArguments();
        // Copies the position from the arguments into the saved state. getArguments must be
        // non-null here, which holds when the fragment was built by newInstance.
        outState.putInt("position",args.getInt("position"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. View lookup waits until onActivityCreated, where getView
        // returns this inflated view.
        return inflater.inflate(R.layout.fragment_details_webview,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        mPosition = bundle.getInt("position");
        scrollView = (NestedScrollView) getView().findViewById(R.id.nested_scroll);
        mailDetailLayout = (LinearLayout) getView().findViewById(R.id.mail_details_layout);
        fromMailIdTXT = (TextView) getView().findViewById(R.id.from_mailid_text);
        fromToLayout = getView().findViewById(R.id.from_to_cc_layout);
        fromToLayout.setOnClickListener(this);
        mailSubjectTXT = (TextView) getView().findViewById(R.id.mailSubject);
        mSendarNameTxt = (TextView) getView().findViewById(R.id.sender_name);
        mailDateTime = (TextView) getView().findViewById(R.id.mail_date_time);
        nfgFlag = (ImageView) getView().findViewById(R.id.nfg_flag);
        toAddressListView = (RecyclerView) getView().findViewById(R.id.to_address_listview);
        ccLayout = (LinearLayout)getView().findViewById(R.id.cc_layout);
        bccLayout = (LinearLayout)getView().findViewById(R.id.bcc_layout);
        ccAddressListView = (RecyclerView)getView().findViewById(R.id.cc_address_listview);
        bccAddressListView = (RecyclerView)getView().findViewById(R.id.bcc_address_listview);
        webViewProgress = (ProgressBar)getView().findViewById(R.id.web_view_progress);
        mailContent = (ObservableWebView) getView().findViewById(R.id.mail_content_webview);
        senderImage = (ImageView) getView().findViewById(R.id.sender_image_icon);
        senderInitial = (TextView) getView().findViewById(R.id.sender_initial_text_view);
        fromUserImage = (ImageView) getView().findViewById(R.id.from_user_icon);
        fromUserInitial = (TextView) getView().findViewById(R.id.from_user_txt_view);
        mailSubjectTXT.setOnClickListener(this);
        mailDetailLayout.setOnClickListener(this);
        mailDateTime.setOnClickListener(this);
        lablesTagLayout = getView().findViewById(R.id.lables_tag_layout);
        displayImageTypeLayout = getView().findViewById(R.id.display_image_layout);
        displayImageTypeTXT = getView().findViewById(R.id.diaplay_image_text);
        displayImageTypeLayout.setOnClickListener(this);
        // init uses every view looked up above, so it must run after those findViewById calls.
        init();
    }

    public void init(){
        // An initial 50 percent scale, overview mode and a wide viewport make wide mail HTML fit
        // the screen width instead of opening zoomed in.
        mailContent.setInitialScale(50);
        mailContent.getSettings().setLoadWithOverviewMode(true);
        mailContent.getSettings().setUseWideViewPort(true);
        mailContent.setLongClickable(true);
        // A long press on an image, or on an image inside a link, offers to save it. The hit
        // test's extra holds the image URL. Returning false keeps the WebView's default long-press
        // handling.
        mailContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView)v).getHitTestResult();
                try {
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        if (!CommonUtils.isNetAvailable(getActivity())) {
                            // With no network, a dialog is shown instead of the save-image dialog.
                            new DialogHelper().InternetDialog(getActivity(), getResources().getString(R.string.internet_down));
                        } else {
                            new MailContentSaveImageDialog().saveImageDialog(getActivity(), result.getExtra());
                        }
                    }
                } catch (Exception e){}
                return false;
            }
        });

        // Hides the bottom layout while scrolling down and shows it otherwise, but only when
        // vertical scroll exceeds horizontal scroll.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, scrollY going from 20 to 40 with scrollX 0 hides the layout. Going
                // from 40 to 20 shows it. Going from 5 to 8 also shows it, because the 10 px
                // threshold is not passed.
                if(scrollX < scrollY && scrollY > 10 && oldScrollY < scrollY) {
                    hideBottomLayout();
                }
                else if(scrollX < scrollY){
                    showBottomLayout();
                }
            }
        });

        // Tapping the sender address opens compose with that single address in EXTRA_EMAIL. An
        // empty address does nothing.
        fromMailIdTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMailIdTXT.getText() != null && !fromMailIdTXT.getText().toString().isEmpty())
                {
                    AnalyticUtils.sendEvent("Single Mail View", "Selecting MailId To Compose");
                    try{
                        Intent intent = new Intent(getActivity(), InboxInsightCompose.class);
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{fromMailIdTXT.getText().toString()});
                        getActivity().startActivity(intent);
                    }catch (Exception e){}
                }
            }
        });
        try {
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // The whole block is wrapped in a catch. An empty sender makes charAt(0) throw below,
            // which leaves the initials unset and skips the rest of the block.
            if (mListener != null && mListener.getMailPojo(mPosition).getFrom() != null) {
                fromMailIdTXT.setText(mListener.getMailPojo(mPosition).getFrom());
                // The thumbnail URL is looked up by sender address. A non-empty URL shows both
                // image views and hides the initials; otherwise the initials are shown instead.
                String senderImageUrl = DatabaseHandler.getInstance().getThumburlFromMail(mListener.getMailPojo(mPosition).getFrom());
                if (senderImageUrl != null && !senderImageUrl.isEmpty()) {
                    senderInitial.setVisibility(View.GONE);
                    fromUserInitial.setVisibility(View.GONE);
                    fromUserImage.setVisibility(View.VISIBLE);
                    senderImage.setVisibility(View.VISIBLE);
                    fromUserImage.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
                    senderImage.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
                    if (mListener != null) {
                        ImageLoader.getInstance(getActivity()).DisplayImage(mListener.
                                getMailPojo(mPosition).getFrom(), senderImageUrl, senderImage);
                        ImageLoader.getInstance(getActivity()).DisplayImage(mListener.
                                getMailPojo(mPosition).getFrom(), senderImageUrl, fromUserImage);
                    }
                } else {
                    senderInitial.setVisibility(View.VISIBLE);
                    fromUserInitial.setVisibility(View.VISIBLE);
                    if (mListener != null) {
                        senderInitial.setText(("" + mListener.getMailPojo(mPosition).getFrom().charAt(0)).toUpperCase());
                        fromUserInitial.setText(("" + mListener.getMailPojo(mPosition).getFrom().charAt(0)).toUpperCase());
                    }
                    senderImage.setVisibility(View.GONE);
                    fromUserImage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){}
        // Each header field is set only when its value is non-null, so missing values keep
        // whatever text the layout supplies. This block is outside any catch, so an exception from
        // setNFGFlag propagates out of init.
        if (mListener != null){
            if (mListener.getMailPojo(mPosition).getSubject() != null) {
                mailSubjectTXT.setText(mListener.getMailPojo(mPosition).getSubject());
            }
            if (mListener.getMailPojo(mPosition).getSenderName() != null) {
                mSendarNameTxt.setText(mListener.getMailPojo(mPosition).getSenderName());
            }
            if (mListener.getMailPojo(mPosition).getDateVal() != null) {
                mailDateTime.setText(mListener.getMailPojo(mPosition).getDateVal());
            }
            if (mListener.getMailPojo(mPosition).getNfg() != null) {
                setNFGFlag(mListener.getMailPojo(mPosition).getNfg());
            }
            if(mListener.getMailPojo(mPosition).getLablesTag()!=null){
                updateLablesTag(mListener.getMailPojo(mPosition).getLablesTag());
            }
        }
    }

    /**
     * Chooses where the mail body comes from. For a saved list it reads offline content from the
     * database. Otherwise it uses the listener's cached JSON, and only when that is null does it
     * fetch from the network.
     */
    public void loadWebView(){
        String mailData = null;
        if (mListener != null && mListener.isSavedList()) {
            try{
                // The database read runs on an io thread, and parseAndSetData runs on the main
                // thread because it touches views. Errors are only printed.
                Disposable disposable = Single.fromCallable(() -> {
                    return DatabaseHandler.getInstance().getSavedOfflineMailMailContent(mListener.getMailPojo(mPosition).getMessageId());
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    parseAndSetData(s);
                }, Throwable::printStackTrace);
                ((MailDetailsActivity)getActivity()).compositeDisposable.add(disposable);
            } catch (Exception e){}
        }else {
            if (mListener != null) {
                mailData = mListener.getMailData(mPosition);
            }
            // mailData is null when there is no listener or nothing is cached yet, and that case
            // triggers the network fetch.
            if (mailData != null) {
                try {
                    parseAndSetData(mailData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getMailDetails();
            }
        }
    }

    /**
     * Requests the mail data for this message id. A null or empty response is ignored. With no
     * listener, building the URL throws, the catch absorbs it and no request is made.
     */
    private void getMailDetails() {
        try {
            AsyncForNetwork asyncForNetwork = new AsyncForNetwork(UrlConstructor.getMailData(getActivity(),mListener.getMailPojo(mPosition).getMessageId())) {
                @Override
                protected void onPostExecute(String mailData) {
                    try{
                        if(mailData!= null && !mailData.isEmpty() && mListener != null ) {
                            // The response is cached through the listener before parsing, so later
                            // calls to loadWebView reuse it even if parsing fails.
                            mListener.setMailsData(mPosition, mailData);
                            parseAndSetData(mailData);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            asyncForNetwork.execute();
        }catch (Exception e){}
    }

    /**
     * Fills the page from the mail JSON. JSONObject.isNull is true for a missing key as well as an
     * explicit null. With no CONTENT, the method returns early and none of the other fields are
     * applied. JSON errors outside the inner try blocks propagate to the caller.
     */
    private void parseAndSetData(String mailData) throws Exception {
        long start = System.currentTimeMillis();
        JSONObject mailObject = new JSONObject(mailData);
        if (mailObject.isNull("CONTENT")) {
            return;
        }
        String content = mailObject.getString("CONTENT");
        if (content != null) {
            // The WebView client is installed before the page is loaded so that its onPageFinished
            // sees this load.
            setupWebView(content);
            setContentImmediately(content);
        }
        if (!mailObject.isNull("FROM")) {
            // The FROM value replaces the sender address that init took from the MailPojo.
            fromMailIdTXT.setText(mailObject.getString("FROM"));
        }

        if (!mailObject.isNull("TO")) {
            try {
                ArrayList<String> toArrayList;
                String[] toStringArry = mailObject.getString("TO").split(",");
                int length = toStringArry.length;
                toArrayList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(toStringArry[i]))) {
                        toArrayList.add(CommonUtils.getEmailIdFromFullName(toStringArry[i]));
                    }
                }
                // The to_layout row is looked up on each call rather than held in a field. It is
                // hidden when no valid address remains.
                if(toArrayList.size() > 0) {
                    try {
                        toAddressListView.requestLayout();
                        ToCcAdapter toCCAdapter = new ToCcAdapter(getActivity(), toArrayList);
                        toAddressListView.setAdapter(toCCAdapter);
                        toCCAdapter.notifyDataSetChanged();
                        toAddressListView.invalidate();
                        if (getView() != null && getView().findViewById(R.id.to_layout) != null) {
                            getView().findViewById(R.id.to_layout).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }else{
                    if (getView() != null && getView().findViewById(R.id.to_layout) != null) {
                        getView().findViewById(R.id.to_layout).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!mailObject.isNull("CC")) {
            try {
                ArrayList<String> ccArrayList;
                String ccString = mailObject.getString("CC");
                ccArrayList = new ArrayList<>();
                // Unlike TO, an empty CC string skips splitting, leading straight to the hidden
                // state below.
                if(ccString.length() > 0) {
                    String[] ccStringArry = ccString.split(",");
                    int length = ccStringArry.length;
                    for (int i = 0; i < length; i++) {
                        if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(ccStringArry[i]))) {
                            ccArrayList.add(CommonUtils.getEmailIdFromFullName(ccStringArry[i]));
                        }
                    }
                }
                if(ccArrayList.size() > 0) {
                    try {
                        ccLayout.setVisibility(View.VISIBLE);
                        ToCcAdapter toCCAdapter = new ToCcAdapter(getActivity(), ccArrayList);
                        ccAddressListView.setAdapter(toCCAdapter);
                        ccAddressListView.invalidate();
                        toCCAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }else{
                    // Both the list and its row are hidden when CC is present but has no valid
                    // address. A missing CC key leaves them unchanged.
                    ccAddressListView.setVisibility(View.GONE);
                    ccLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!mailObject.isNull("BCC")) {
            try {
                ArrayList<String> bccArrayList;
                String bccString = mailObject.getString("BCC");
                bccArrayList = new ArrayList<>();
                if(bccString.length() > 0) {
                    String[] toBccStringArry = bccString.split(",");
                    int length = toBccStringArry.length;
                    for (int i = 0; i < length; i++) {
                        if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(toBccStringArry[i]))) {
                            bccArrayList.add(CommonUtils.getEmailIdFromFullName(toBccStringArry[i]));
                        }
                    }
                }
                // Shows the BCC row only when at least one valid address was parsed; otherwise
                // both the list and its row are hidden.
                if(bccString.length() > 0 && bccArrayList.size() > 0) {
                    try {
                        bccLayout.setVisibility(View.VISIBLE);
                        bccAddressListView.requestLayout();
                        ToCcAdapter toCCAdapter = new ToCcAdapter(getActivity(), bccArrayList);
                        bccAddressListView.setAdapter(toCCAdapter);
                        bccAddressListView.invalidate();
                        toCCAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }else{
                    bccAddressListView.setVisibility(View.GONE);
                    bccLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!mailObject.isNull("ATNAME")) {
            // Stores the attachment names for the menu count and the attachment dialog.
            attachmentNameArray = mailObject.getJSONArray("ATNAME");
        }
        // EXTIMG must contain "link", "externalLink" and "externalURL". A missing one throws a
        // JSONException out of this method, which also skips the menu refresh below.
        if (!mailObject.isNull("EXTIMG")) {
            JSONObject inlineObject = mailObject.getJSONObject("EXTIMG");
            displayImageLink = inlineObject.getString("link");
            JSONArray externalDisplayArray = inlineObject.getJSONArray("externalLink");
            JSONArray externalUrlArray = inlineObject.getJSONArray("externalURL");
            // Joins the entries with commas and no trailing separator, because a comma is added
            // only after entries other than the last. For example, ["a","b","c"] becomes "a,b,c".
            if (externalDisplayArray != null && externalDisplayArray.length() > 0){
                for(int i = 0; i < externalDisplayArray.length(); i++){
                    displayImageEnternalLink +=  externalDisplayArray.getString(i);
                    if (i != (externalDisplayArray.length() - 1)){
                        displayImageEnternalLink += ",";
                    }
                }
            }
            if (externalUrlArray != null && externalUrlArray.length() > 0){
                for(int i = 0; i < externalUrlArray.length(); i++){
                    displayImageEnternalUrl +=  externalUrlArray.getString(i);
                    if (i != (externalUrlArray.length() - 1)){
                        displayImageEnternalUrl += ",";
                    }
                }
            }
            // The display-images bar is shown whenever EXTIMG is present. Only a "display" link
            // changes its text; other values keep the layout's default text.
            displayImageTypeLayout.setVisibility(View.VISIBLE);
            if (displayImageLink.equalsIgnoreCase("display")){
                displayImageTypeTXT.setText("Display Images");
            }
        }
        try{
            // Invalidating the options menu makes the activity rebuild it, where resetAttachments
            // can show the newly parsed attachment count.
            getActivity().invalidateOptionsMenu();
        }catch (Exception e){}
    }

    /**
     * The menu must hold a mail_attach item whose action view is a FrameLayout containing
     * attachment_count_txt. attachmentNameArray must already be set, or length() throws here. It
     * also makes the menu item at index 0 visible.
     */
    public void resetAttachments(Menu menu){
        FrameLayout frameLayout = (FrameLayout) menu.findItem(R.id.mail_attach).getActionView();
        TextView attCountTxT = frameLayout.findViewById(R.id.attachment_count_txt);
        attCountTxT.setText(attachmentNameArray.length() + "");
        MenuItem attachView = menu.getItem(0);
        attachView.setVisible(true);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The network check applies only to online mail. Saved mail opens its
                    // attachments without it. If the check itself throws, the click still falls
                    // through to toggleAttachments.
                    if(mListener!= null && !mListener.isSavedList() && !CommonUtils.testNetAndShowSnack(getActivity())) {
                        return;
                    }
                }catch (Exception e){}
                toggleAttachments();
            }
        });
    }

    private String convertUrlForImageDisplay(String urlIn) {
        if (mListener == null || mListener.isSavedList()){
            try {
                // The outer pattern finds img tags with a src in single or double quotes. The
                // inner pattern reads only a double-quoted src, so single-quoted sources are left
                // as they are.
                Pattern pattern = Pattern.compile("(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?");
                Matcher imgMatcher = pattern.matcher(urlIn);
                while (imgMatcher.find()) {
                    pattern = Pattern.compile("src=\"([^\"]*)\"");
                    Matcher result = pattern.matcher(imgMatcher.group());
                    if (result.find()) {
                        if (mListener != null) {
                            try{
                                File imgFileDir = new File(FileUtils.getCacheDirectory(getActivity(), true)
                                        + "/IBIS_InlineImages/" + mListener.getMailPojo(mPosition).getMessageId());
                                // The cached name is the hashCode of the URL's file name plus
                                // ".png": a hash of 12345 gives "12345.png" under
                                // IBIS_InlineImages/<messageId>. This must match how inline images
                                // are cached for saved mail.
                                File imageFile = new File(imgFileDir.getAbsolutePath() + "/" +
                                        FileUtils.getFileName(result.group(1)).hashCode() + ".png");
                                String loadImageFile = "file://" + imageFile.getAbsolutePath();
                                if(imageFile.exists()){
                                    // String.replace substitutes every occurrence of that src text
                                    // in the whole content, not only inside this tag.
                                    urlIn = urlIn.replace(result.group(1), loadImageFile);
                                }
                            }catch (Exception e){}
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }else{
            try{
                // Logged before the auth token is inserted into the image URLs
                String loggedContent = urlIn;
                // Only sources that begin exactly with src="/mail/ImageDisplay? are rewritten. The
                // trailing "&" keeps the original query after the token:
                // src="/mail/ImageDisplay?id=5" becomes
                // src="<prefix>mail/ImageDisplayForMobile?authtoken=<token>&id=5".
                if (urlIn.contains("/mail/ImageDisplay?")) {
                    urlIn = urlIn.replace("src=\"/mail/ImageDisplay?",
                            "src=\"" + UrlConstructor.getZohoMailHeader()
                                    + "mail/ImageDisplayForMobile?authtoken="
                                    + PreferenceUtils.getAuthToken(getActivity()) + "&");
                }
                MLog.d("InlineContent", loggedContent);
            }catch (Exception e){}
        }
        return urlIn;
    }

    /**
     * Installs a fresh WebViewClient on each call. content is captured for onPageFinished;
     * parseAndSetData calls this method only with non-null content.
     */
    private void setupWebView(String content){
        mailContent.setWebViewClient(new WebViewClient(){

            private OkHttpClient okHttp;

            {
                try {
                    // Builds an OkHttp client with the custom TLS socket factory and its trust
                    // manager. On either exception the stack trace is printed and okHttp stays
                    // null.
                    okHttp = new OkHttpClient.Builder().sslSocketFactory(new TLSSocketFactory(),TLSSocketFactory.Companion.getTrustManager()).build();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returns the default result, so the WebView fetches resources itself.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The content listener is registered only after the page finishes, so updates
                // reported by ObservableWebView from then on trigger the fade-in. The progress bar
                // is hidden at the same point.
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
                try{
                    // Every link the user follows is handed to an external ACTION_VIEW activity.
                    // Returning true stops the WebView from navigating away from the mail. If no
                    // app can handle the link, the exception is ignored.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(browserIntent);
                }catch (Exception e){}
                return true;
            }
        });
    }

    private void handleContentUpdate(){
        // The Handler is bound to the calling thread's looper, so the visibility change runs on a
        // later pass of that looper rather than inside the content callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= 14){
                    View contentVisibilityView;
                    // If the whole fragment view is invisible, the root is faded in; otherwise
                    // only the WebView is. Either way the alpha goes from 0 to 1 with the default
                    // animation duration.
                    if(getView().getVisibility() == View.INVISIBLE){
                        contentVisibilityView = getView();
                    }else{
                        contentVisibilityView = mailContent;
                    }
                    contentVisibilityView.setVisibility(View.VISIBLE);
                    contentVisibilityView.setAlpha(0.0f);
                    contentVisibilityView.animate().alpha(1f);
                    mailContent.setVisibility(View.VISIBLE);
                }else{
                    mailContent.setVisibility(View.VISIBLE);
                }
                // This listener removes itself on the first pre-draw and returns true, so it runs
                // once and lets that frame draw.
                mailContent.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                mailContent.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
            }
        });
    }

    /**
     * Builds the page on an io thread and loads it on the main thread. The disposable joins the
     * activity's composite disposable; the cast is caught if the host is a different activity.
     */
    private void setContentImmediately(String content){
        Disposable disposable = Single.fromCallable(() -> {
            String imageScaledContent = convertUrlForImageDisplay(content);
            String pageContent = new String();
            try {
                if(getResources().getBoolean(R.bool.isTablet)){
                    // The rewritten mail HTML is inserted right after class="content"> by
                    // replacing the sequence class="content">< wherever it occurs. The tablet or
                    // phone template is chosen by the isTablet resource. If the asset cannot be
                    // read, pageContent stays empty and an empty page is loaded.
                    pageContent = FileUtils.getStringFromFile("mail_detail_html_page_tab.html", getActivity()).replace("class=\"content\"><","class=\"content\">" + imageScaledContent + "<");
                }else{
                    pageContent = FileUtils.getStringFromFile("mail_detail_html_page.html", getActivity()).replace("class=\"content\"><","class=\"content\">" + imageScaledContent + "<");
                }
            }catch (Exception e){}
            return pageContent;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(content1 -> {
            mailContent.setVisibility(View.VISIBLE);
            // With the asset folder as base URL, relative references in the template, such as its
            // scripts and styles, resolve to bundled assets.
            mailContent.loadDataWithBaseURL("file:///android_asset/", content1, "text/html", "UTF-8", null);
        });
        try {
            ((MailDetailsActivity)getActivity()).compositeDisposable.add(disposable);
        }catch (Exception e){}
    }

    /**
     * Maps the numeric flag to a colour: 3 is green, 2 red, 1 blue, and 0 or any other number
     * gray. Integer.valueOf throws NumberFormatException for non-numeric text, and that exception
     * is not caught here.
     */
    public void setNFGFlag(String nfgValue) {
        int nfgColor = Color.GRAY;
        int nfgFlagValue = Integer.valueOf(nfgValue).intValue();
        switch (nfgFlagValue) {
            case 3:
                nfgColor = Color.GREEN;
                break;
            case 2:
                nfgColor = Color.RED;
                break;
            case 1:
                nfgColor = Color.BLUE;
                break;
            case 0:
            default:
                nfgColor = Color.GRAY;
                break;
        }

        // The chosen colour int is kept as the view's tag so it can be read back later without
        // re-parsing.
        nfgFlag.setTag(nfgColor);
        try {
            DrawableHelper
                    .withContext(getActivity())
                    .withColorCode(nfgColor)
                    .withDrawable(R.drawable.ic_flag)
                    .tint()
                    .applyTo(nfgFlag);
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the label chips from scratch and skips empty ids. Each id is looked up in the
     * database as a name-to-colour map. If the map has several entries, the last one iterated
     * wins. A failure anywhere stops the rest of the rebuild silently.
     */
    public void updateLablesTag(List<String> lablesTags){
        try{
            LayoutInflater headerInflater = getActivity().getLayoutInflater();
            lablesTagLayout.removeAllViews();
            for(int i=0; i<lablesTags.size(); i++){
                if(!lablesTags.get(i).isEmpty()) {
                    View labelTagView = headerInflater.inflate(R.layout.include_label_tags,
                            lablesTagLayout, false);
                    TextView labelName_TXT = (TextView) labelTagView.findViewById(R.id.label_name_textView);
                    TextView labelColor_TXT = (TextView) labelTagView.findViewById(R.id.label_color_textView);
                    LinearLayout labels_parent_layout = (LinearLayout) labelTagView.findViewById(R.id.labels_parent_layout);
                    String labelName ="";
                    String labelColor ="";
                    try{
                        Map<String, String> data = DatabaseHandler
                                .getInstance().getLabelNameColor(String.valueOf((lablesTags.get(i))));
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            labelName = entry.getKey().toString();
                            labelColor = entry.getValue().toString();
                        }
                    }catch (Exception e){}
                    // The swatch text and its background get the same colour, so "AA" shows as a
                    // solid block sized by the text.
                    labelColor_TXT.setText("AA");
                    try{
                        if (!labelColor.isEmpty()) {
                            labelColor_TXT.setTextColor(Color.parseColor(labelColor));
                            labelColor_TXT.setBackgroundColor(Color.parseColor(labelColor));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    } finally {
                        // Being in finally, the label name is set even when the colour string
                        // fails to parse.
                        labelName_TXT.setText(labelName);
                    }
                    lablesTagLayout.addView(labels_parent_layout);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * The view's tag holds the attachment's file name. Saved mail is opened only from the cache's
     * File_Attachment/<messageId> folder, and a missing file does nothing. Online mail needs
     * network access: it opens the file from the public Download folder if present, otherwise it
     * starts AttachmentDownloadService.
     */
    public void attachmentClicked(View view) {
        try {
            if (mListener != null && mListener.isSavedList()) {
                try {
                    File attachmentDir = new File(FileUtils.getCacheDirectory(getActivity(), true).getAbsolutePath() + "/File_Attachment/" + mListener.getMailPojo(mPosition).getMessageId());
                    File downloadAttFile = new File(attachmentDir.getAbsolutePath() + "/" + view.getTag().toString());
                    // The canonical-path check rejects names that resolve outside the folder. For
                    // example, "../x" resolves to the parent folder and is refused.
                    if (isInsideDirectory(attachmentDir, downloadAttFile) && downloadAttFile.exists()) {
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        Intent newIntent = new Intent(Intent.ACTION_VIEW);
                        String fileExt = FileUtils.getFileExtension(view.getTag().toString());
                        String mimeType = myMime.getMimeTypeFromExtension(fileExt);
                        // A FileProvider content URI, together with the read-permission flag, lets
                        // the chosen app read the file without a raw file path.
                        newIntent.setDataAndType(FileProvider.getUriForFile(InboxInsightApplication.getContext(),
                                "com.zoho.inbox.insight.provider",
                                downloadAttFile), mimeType);
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getActivity().startActivity(Intent.createChooser(newIntent, getActivity().getResources().getString(R.string.complete_action)));
                    }
                } catch (Exception e) {}
                // Saved mail never falls through to the download path, whether or not the file was
                // found.
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        try {
            if(!CommonUtils.testNetAndShowSnack(getActivity())){
                return;
            }
            File downloadDir = new File(Environment
                    .getExternalStorageDirectory() + "/Download/");
            File downloadAttFile = new File(downloadDir.getAbsolutePath() + "/" + view.getTag().toString());
            // The same containment rule applies to the public Download folder before anything is
            // opened or downloaded.
            if (!isInsideDirectory(downloadDir, downloadAttFile)) {
                return;
            }
            if (downloadAttFile.exists()){
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                String fileExt = FileUtils.getFileExtension(view.getTag().toString());
                String mimeType = myMime.getMimeTypeFromExtension(fileExt);
                newIntent.setDataAndType(FileProvider.getUriForFile(InboxInsightApplication.getContext(),
                        "com.zoho.inbox.insight.provider",
                        downloadAttFile), mimeType);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getActivity().startActivity(Intent.createChooser(newIntent, getActivity().getResources().getString(R.string.complete_action)));
            }else {
                // The service receives the download URL, built from the message id and file name,
                // plus the file name to save under.
                Intent downloadService = new Intent(getActivity(), AttachmentDownloadService.class);
                downloadService.putExtra("url", UrlConstructor.getDownloadAttachApi(getActivity(), mListener.getMailPojo(mPosition).getMessageId(), view.getTag().toString()));
                downloadService.putExtra("filename",view.getTag().toString());
                getActivity().startService(downloadService);
            }
        }catch (Exception e){

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending the separator
     * rejects siblings that share a prefix: with base /d/Download, the file /d/Download2/x fails,
     * and so does the base folder itself. getCanonicalPath may throw IOException, which both
     * callers catch.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        return file.getCanonicalPath().startsWith(basePath + File.separator);
    }

    /**
     * Expanding makes the header visible and, over 300 ms, scales it from 0 to full height while
     * the mail content slides from -300 to 0. Collapsing plays only the content slide from 300 to
     * 0.
     */
    private void toggleFromToLayout() {
        if(fromToLayout.getVisibility()==View.GONE){
            fromToLayout.setVisibility(View.VISIBLE);
            ObjectAnimator scaleFromToLayout = ObjectAnimator.ofFloat(fromToLayout, "scaleY",0f, 1f);
            ObjectAnimator webViewTranslation = ObjectAnimator.ofFloat(mailContent,"translationY",-300f,0f);
            ObjectAnimator fromToTranslation = ObjectAnimator.ofFloat(fromToLayout, "translationY", -200f, 0f);
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.setDuration(300);
            animationSet.playTogether(scaleFromToLayout,webViewTranslation);
            animationSet.start();
        }else {
            ObjectAnimator scaleUpYAnimator = ObjectAnimator.ofFloat(fromToLayout, "scaleY", 1f, 0f);
            ObjectAnimator webViewTranslation = ObjectAnimator.ofFloat(mailContent,"translationY",300f,0f);
            ObjectAnimator fromToTranslation = ObjectAnimator.ofFloat(fromToLayout, "translationY", 200f, 0f);
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.setDuration(300);
            // The header is set to GONE as the animation starts. The layout closes at once, and
            // the content then slides back into place.
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fromToLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animationSet.play(webViewTranslation);
            animationSet.start();
        }
    }

    /**
     * Opens the attachment dialog only when at least one attachment name was parsed.
     */
    public void toggleAttachments() {
        if(attachmentNameArray != null && attachmentNameArray.length() > 0) {
            AttachmentDialog attachmentDialog = new AttachmentDialog();
            try {
                attachmentDialog.showAttachmentDialog(getActivity(), attachmentNameArray);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The date, subject and details area all toggle the recipient header.
        switch (v.getId()) {
            case R.id.mail_date_time:
            case R.id.mailSubject:
            case R.id.mail_details_layout:
                toggleFromToLayout();
                break;
            case R.id.display_image_layout:
                // Calls the page's showImage function with both comma-joined lists.
                // JSONObject.quote escapes quotes and backslashes, so each value stays inside its
                // string literal, as in showImage("a,b","u1,u2"). The bar is hidden afterwards.
                mailContent.loadUrl("javascript:showImage(" + JSONObject.quote(displayImageEnternalLink) +","+ JSONObject.quote(displayImageEnternalUrl) +")");
                displayImageTypeLayout.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Returns null until the ATNAME key has been parsed.
     */
    public JSONArray getAttachmentArray(){
        try{
            return attachmentNameArray;
        }catch (Exception e){}
        return null;
    }

    /**
     * Must be called before onActivityCreated for init to fill the header from the mail's
     * MailPojo.
     */
    public void setListener(IDetailsPageListener listener) {
        mListener = listener;
    }

    public void hideBottomLayout() {

    }

    public void showBottomLayout() {

    }

    /**
     * Contract with the host that owns the mail list, addressed by position. Here getMailPojo
     * supplies header values, getMailData and setMailsData read and fill the raw JSON cache, and
     * isSavedList switches every path to the offline behaviour.
     */
    public interface IDetailsPageListener{

        void removeMail(int position);

        /**
         * Returns the cached raw JSON for the position, or null, which makes loadWebView fetch it
         * from the network.
         */
        String getMailData(int position);

        void setMailsData(int position, String mailData);

        MailPojo getMailPojo(int position);

        void setMailPojo(int position, MailPojo mailPojo);

        /**
         * True makes body loading, inline images, attachments and the attachment menu use locally
         * saved data.
         */
        boolean isSavedList();

        @NotNull
        Parcelable getNotification();
    }
}
