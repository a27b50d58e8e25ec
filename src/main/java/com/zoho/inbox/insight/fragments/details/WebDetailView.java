/*
 * Builds its child views in code. onBind stores the listener, position and thread flag, then
 * init(boolean) fills the header and opens or closes the body. onExpand calls getMailDetails,
 * which either shows data already at hand or starts one AsyncForNetwork request. The response is
 * stored through setMailData and drawn by showContent, which fills an HTML asset template and
 * builds the attachment grid. mPosition, isFetching and loadedData let a recycled view ignore late
 * responses and avoid reloading the same body. Height changes of the web view are passed to the
 * listener's onExpand while expanded.
 */
package com.zoho.inbox.insight.fragments.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.customViewsAndViewGroups.ObservableWebView;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.dialogs.MailContentSaveImageDialog;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * One mail of a conversation in the mail detail list: a header (sender, date, flag, labels), the
 * summary line while collapsed, and the mail body in a web view with its attachments (opened or
 * downloaded by AttachmentGridAdapter) while expanded. The mail is
 * read through IWebHolderListener at the view's position; its body comes from the listener's
 * stored data, else from the saved copy (saved lists) or the server, and is then stored back.
 */
public class WebDetailView extends LinearLayout {

    private IWebHolderListener mListener;
    private Activity mActivity;
    /**
     * Starts at 0 and is replaced whenever the view is rebound to another mail.
     */
    private int mPosition;
    private boolean isThread;
    private boolean isExpanded;
    /**
     * Set while a request for mPosition is pending, so repeated expands start only one request.
     */
    private boolean isFetching;
    /**
     * The mail JSON string the web view last loaded. showContent skips a reload when it is given
     * the same string.
     */
    private String loadedData;

    private TextView senderName, mailDateTime, summary;
    private ImageView nfgFlag;
    private LinearLayout lablesTagLayout;
    private ObservableWebView mailContent;
    private RecyclerView attachments;

    public WebDetailView(Context context) {
        super(context);
        init(context);
    }

    public WebDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        senderName = new TextView(context);
        // Zero width with weight 1 lets the sender name take the header width left over after the
        // date and the flag.
        header.addView(senderName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mailDateTime = new TextView(context);
        header.addView(mailDateTime);
        nfgFlag = new ImageView(context);
        nfgFlag.setImageResource(R.drawable.ic_flag);
        header.addView(nfgFlag);
        addView(header);
        lablesTagLayout = new LinearLayout(context);
        addView(lablesTagLayout);
        summary = new TextView(context);
        summary.setMaxLines(2);
        addView(summary);
        mailContent = new ObservableWebView(context);
        // Together with overview mode and the wide viewport, the mail page starts zoomed out to
        // fit the view's width.
        mailContent.setInitialScale(50);
        mailContent.getSettings().setLoadWithOverviewMode(true);
        mailContent.getSettings().setUseWideViewPort(true);
        mailContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open outside the web view through ACTION_VIEW. A failure such as no app
                // handling the link is ignored. Returning true keeps the web view on the mail
                // page.
                try {
                    (mActivity != null ? mActivity : getContext()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
        });
        // A long-pressed image is offered for saving, as in the other mail views.
        mailContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // For an image hit, getExtra gives the image source that is passed to the save
                // dialog.
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                try {
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        if (!CommonUtils.isNetAvailable(mActivity)) {
                            new DialogHelper().InternetDialog(mActivity, getResources().getString(R.string.internet_down));
                        } else {
                            new MailContentSaveImageDialog().saveImageDialog(mActivity, result.getExtra());
                        }
                    }
                } catch (Exception e) {
                }
                // Returning false lets the long press go on to the web view's default handling.
                return false;
            }
        });
        mailContent.setContentListerner(new ObservableWebView.ContentListener() {
            @Override
            public void contentUpdate() {
                // Reports the height of this whole view, not only the web view's, and only while
                // expanded.
                if (mListener != null && isExpanded) {
                    mListener.onExpand(WebDetailView.this, getHeight());
                }
            }
        });
        addView(mailContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        attachments = new RecyclerView(context);
        attachments.setLayoutManager(new GridLayoutManager(context, 2));
        addView(attachments, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void onBind(IWebHolderListener listener, Activity activity, int position, boolean isThread, boolean isExpanded) {
        mListener = listener;
        mActivity = activity;
        // The pending request belongs to the old position, and its callback will not clear the
        // flag, so the flag is reset here.
        if (position != mPosition) {
            isFetching = false;
        }
        mPosition = position;
        this.isThread = isThread;
        // Cleared so that rebinding always reloads the body, even when the data string is
        // unchanged.
        loadedData = null;
        init(isExpanded);
    }

    /**
     * Fills the header from the mail at this position and opens or closes the body.
     */
    public void init(boolean expanded) {
        // Without a listener or mail the header texts are not touched.
        MailPojo mail = mListener != null ? mListener.getMailPojo(mPosition) : null;
        if (mail != null) {
            senderName.setText(mail.getSenderName() != null ? mail.getSenderName() : mail.getFrom());
            mailDateTime.setText(mail.getDateVal());
            summary.setText(mail.getSummaryMail());
            if (mail.getReadStatus() != null) {
                updateReadStatus(mail.getReadStatus());
            }
            if (mail.getNfg() != null) {
                updateFlags(mail.getNfg());
            }
            if (mail.getLablesTag() != null) {
                updateLablesTag(mail.getLablesTag());
            }
        }
        if (expanded) {
            onExpand();
        } else {
            onCollapse();
        }
    }

    public void onExpand() {
        isExpanded = true;
        summary.setVisibility(GONE);
        mailContent.setVisibility(VISIBLE);
        attachments.setVisibility(VISIBLE);
        // Called on every expand; the loadedData check in showContent keeps an unchanged body from
        // reloading.
        getMailDetails();
    }

    public void onCollapse() {
        isExpanded = false;
        // A single mail has nothing to collapse into.
        summary.setVisibility(isThread ? VISIBLE : GONE);
        mailContent.setVisibility(isThread ? GONE : VISIBLE);
        attachments.setVisibility(isThread ? GONE : VISIBLE);
    }

    /**
     * Shows the body when its data is at hand and returns that data. Otherwise starts fetching it
     * (once at a time) and returns null; the body shows when the data arrives.
     */
    public String getMailDetails() {
        if (mListener == null) {
            return null;
        }
        String data = mListener.getMailData(mPosition);
        final MailPojo mail = mListener.getMailPojo(mPosition);
        // Saved lists read the body from the database by message id and store it in the listener,
        // so the next lookup hits the listener's copy.
        if (data == null && mail != null && mListener.isSavedList(mPosition)) {
            data = DatabaseHandler.getInstance().getSavedOfflineMailMailContent(mail.getMessageId());
            if (data != null) {
                mListener.setMailData(mPosition, data);
            }
        }
        if (data != null) {
            showContent(data);
        } else if (mail != null && !isFetching && !mListener.isSavedList(mPosition)) {
            isFetching = true;
            // The position is captured so that a late response is stored for the mail that asked
            // for it, and is shown only if this view is still bound there.
            final int position = mPosition;
            final boolean isStreamed = mListener.isStreamed();
            // Streamed mails use the shared-mail URL with the group id, the entity id passed twice
            // and the account id; other mails need only the message id.
            String url = isStreamed
                    ? UrlConstructor.getSharedMailData(getContext(), mail.getMessageId(), mListener.getGroupId(), mListener.getEntityId(), mListener.getEntityId(), mListener.getAccid())
                    : UrlConstructor.getMailData(getContext(), mail.getMessageId());
            new AsyncForNetwork(url) {
                @Override
                protected void onPostExecute(String response) {
                    // Cleared only for the same position; after a rebind, onBind has already reset
                    // the flag.
                    if (position == mPosition) {
                        isFetching = false;
                    }
                    try {
                        // Rejected responses are not stored, so the next expand fetches again.
                        if (response == null || response.isEmpty() || response.contains("ErrorMsg")) {
                            return;
                        }
                        // The shared-mail API answers [1, {"mdata": {...}}]; the plain one the
                        // mail object itself.
                        String mailData = isStreamed
                                ? new JSONArray(response).getJSONObject(1).getJSONObject("mdata").toString() : response;
                        // Stored even if the view has moved on, so the listener keeps the body for
                        // that position.
                        mListener.setMailData(position, mailData);
                        if (position == mPosition) {
                            showContent(mailData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
        return data;
    }

    /**
     * Does nothing when the data has no CONTENT, and leaves loadedData as it was so that a later
     * call tries again.
     */
    private void showContent(String mailData) {
        if (mailData.equals(loadedData)) {
            return;
        }
        try {
            JSONObject mailObject = new JSONObject(mailData);
            if (mailObject.isNull("CONTENT")) {
                return;
            }
            String page = FileUtils.getStringFromFile(getResources().getBoolean(R.bool.isTablet)
                    ? "mail_detail_html_page_tab.html" : "mail_detail_html_page.html", getContext());
            // String.replace inserts the body after every exact occurrence of the marker. For
            // example, <div class="content"></div> becomes <div class="content">BODY</div>. A
            // template without the marker is loaded unchanged.
            page = page.replace("class=\"content\"><", "class=\"content\">" + mailObject.getString("CONTENT") + "<");
            loadedData = mailData;
            JSONArray names = mailObject.optJSONArray("ATNAME");
            String groupId = mListener.getGroupId();
            // With no ATNAME array the adapter is cleared, so attachments from an earlier binding
            // disappear. A null group id is passed as an empty string.
            attachments.setAdapter(names == null ? null : new AttachmentGridAdapter(getContext(), names,
                    mListener.getMailPojo(mPosition).getMessageId(), groupId != null ? groupId : ""));
            // The asset base URL lets relative references in the template resolve to the app's
            // assets.
            mailContent.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateReadStatus(String readStatus) {
        // Bold only for "unread" in any letter case; any other value gives normal weight.
        senderName.setTypeface(null, "unread".equalsIgnoreCase(readStatus) ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Colours the flag as the other detail views do: 1 blue, 2 red, 3 green, anything else grey.
     */
    public void updateFlags(String nfg) {
        int nfgColor;
        try {
            switch (Integer.parseInt(nfg)) {
                case 3:
                    nfgColor = Color.GREEN;
                    break;
                case 2:
                    nfgColor = Color.RED;
                    break;
                case 1:
                    nfgColor = Color.BLUE;
                    break;
                default:
                    nfgColor = Color.GRAY;
                    break;
            }
        } catch (NumberFormatException e) {
            nfgColor = Color.GRAY;
        }
        // The chosen colour int is also kept as the flag's tag, where other code can read it.
        nfgFlag.setTag(nfgColor);
        nfgFlag.setColorFilter(nfgColor);
    }

    public void updateLablesTag(ArrayList<String> lablesTags) {
        lablesTagLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String labelId : lablesTags) {
            // Empty ids add no chip.
            if (labelId.isEmpty()) {
                continue;
            }
            View labelTagView = inflater.inflate(R.layout.include_label_tags, lablesTagLayout, false);
            TextView labelNameText = labelTagView.findViewById(R.id.label_name_textView);
            TextView labelColorText = labelTagView.findViewById(R.id.label_color_textView);
            String labelName = "";
            String labelColor = "";
            try {
                // The last entry of the returned map wins. An empty map leaves a blank name and no
                // colour. Any failure, including a bad colour string in parseColor, is caught, and
                // the chip is still added with whatever name was read.
                for (Map.Entry<String, String> entry : DatabaseHandler.getInstance().getLabelNameColor(labelId).entrySet()) {
                    labelName = entry.getKey();
                    labelColor = entry.getValue();
                }
                if (!labelColor.isEmpty()) {
                    labelColorText.setTextColor(Color.parseColor(labelColor));
                    labelColorText.setBackgroundColor(Color.parseColor(labelColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The swatch text has the same colour as its background, so it only gives the swatch
            // its size.
            labelColorText.setText("AA");
            labelNameText.setText(labelName);
            lablesTagLayout.addView(labelTagView);
        }
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Unlike onBind, this changes the position without resetting isFetching or loadedData.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public interface IWebHolderListener {
        FragmentActivity getIActivity();

        String getEntityId();

        String getGroupId();

        String getAccid();

        boolean isStreamed();

        MailPojo getMailPojo(int pos);

        String getMailData(int pos);

        void setMailData(int pos, String content);

        boolean isThread();

        boolean isThreadSingleItem(int pos);

        boolean isSavedList(int pos);

        void deleteMails(int pos);

        void onExpand(View view, int height);
    }
}
