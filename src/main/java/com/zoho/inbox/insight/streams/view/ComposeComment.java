/*
 * A comment compose box for a mail's stream that extends a multi-autocomplete text view so typing
 * "@" suggests people, and turns each chosen person into a CommentMentionChip span. The box keeps
 * one of three modes (new comment, public reply to a comment, private reply) in commentType,
 * replyToComment and privateReplyToComment, and the status button moves between them through
 * setType. The send button reads the chip spans and routes the text through
 * StreamsCommentInterface, picking onPostComment or onPostPrivateComment by mode. init must run
 * first: it binds the child views through splitComposeView, builds the mention adapter and
 * installs the "@" tokenizer. setFragment must also be called before any mode change that scrolls
 * the comment list. The mention lists, adapter, observers and detected url are static, so every
 * instance shares them.
 */
package com.zoho.inbox.insight.streams.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.dialogs.StreamsDialogHelper;
import com.zoho.inbox.insight.filter.CommentMentionFilter;
import com.zoho.inbox.insight.fragments.details.CommentsFragment;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.StreamsCommentInterface;
import com.zoho.inbox.insight.streams.model.CommentMentionModel;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsUtil;
import com.zoho.inbox.insight.streams.widget.DrawableHelper;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Text field that carries the mention chips, the reply target and the attachment strip, and turns
 * the send click into a callback call.
 */
public class ComposeComment extends AppCompatMultiAutoCompleteTextView {
    /**
     * Mode codes stored in commentType and matched by the cases in setType and the status-button
     * click handler: 0 is a new top-level comment, 1 a public reply to a comment, 2 a private
     * reply.
     */
    public static final int REPLAY = 0;
    public final static int REPLAY_COMMNET = 1;
    public static final int REPLAY_PRIVATE_COMMNET = 2;

    /**
     * When true, a public comment may be sent with no mention chip; otherwise the send handler
     * asks for an invitee.
     */
    public boolean isSharedMail = false;
    /**
     * Current mode; setType writes it, and setCommentToPost resets it to REPLAY.
     */
    public int commentType=REPLAY;

    /**
     * replyTo holds the poster ZUID that a private reply targets; onPrivateReplyConfig uses it to
     * find that person's last private comment.
     */
    public String replyTo, entityId;

    /**
     * Static lists shared by every instance; the adapter's init points both at the same list
     * loaded from the database.
     */
    public static List<CommentMentionModel> filteredMentions,allMentions;

    StreamsCommentInterface commentCallBack;

    //reply to
    CommentsListModel replyToComment;
    PrivateReplyModel privateReplyToComment;
    TextView replyToText;
    ImageView replyToClose;
    View replyToView;
    /**
     * Adapter position of the comment being answered, or -1 for a top-level post; the send handler
     * treats -1 as "no parent".
     */
    int replyToPosition;
    int privateReplyToPosition;
    View postView;
    private ImageButton commentStatus;
    private CommentsFragment mFragment;
    private MailPojo mailPojo;

    /**
     * Built in init; setTokenizer() re-installs it after removeTokenizer has cleared it.
     */
    MultiAutoCompleteTextView.Tokenizer atMentionTokenizer;
    ImageLoader imageLoader;
    Activity activity;
    /**
     * Static, so a link detected in one instance stops link scanning in every instance until
     * removeLinks or onResetCompose sets it back to null.
     */
    public static String url;

    //posting attachments
    HorizontalScrollView attachmentScroll;
    
    //PREVIEW
    View linkView;
    CommentsLinkModel linkData;
    TextView linkTitle, linkDesc, linkUrl;
    ImageView linkClose, linkFav;
    AttachmentLinearLayout attachmentContainer;
    View postAttachView;


    ArrayList<CommentMentionModel> mentionList = new ArrayList<CommentMentionModel>();
    /**
     * Set by terminateToken so that afterTextChanged skips one pass and leaves the chip it just
     * inserted in place.
     */
    boolean spanAdded = false;

    private boolean isPrivate;
    /**
     * Static so that notifyAdapterFromFilter and notifyInvalidateFromFilter can reach it without
     * an instance; init assigns it.
     */
    public static CommentMentionAdapter adapter;
    private ArrayList<String> privateCommenter;
    View composeCommentView = null;

    private boolean isPrivateReply = false;

    /**
     * One static observable for all adapter instances, so observers registered through any adapter
     * get every change notification.
     */
    private static DataSetObservable mDataSetObservable = new DataSetObservable();

    public ComposeComment(Context context) {
        super(context);
    }

    public ComposeComment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposeComment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("StringFormatMatches")
    protected void resetComments() {
    }

    private void init() {
    }

    /**
     * Static hooks for filter code outside this view; they require init to have created the
     * adapter first.
     */
    public static void notifyAdapterFromFilter() {
        adapter.notifyDataSetChanged();
    }

    public static void notifyInvalidateFromFilter() {
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the keyboard connection so that backspace next to a chip deletes the whole chip
        // (see AutoCompleteInputConnection).
        return new AutoCompleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Empties the text, clears the shared url so link detection runs again, and returns to
     * new-comment mode.
     */
    public void onResetCompose() {
        this.setText(new String());
        url = null;
        setCommentToPost();
    }

    public void setMailPojo(MailPojo mailPojo) {
    }

    public void setFragment(CommentsFragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Returns true when cursor is in mid of a span(CommentMentionChip) else false
     */
    public boolean isSpan() {
        // Works on a copy of the text to list the chips, then reads their bounds from the live
        // text. Example: with a chip over 4..9, a cursor at 9 or 6 counts as inside it, while a
        // cursor at 5 does not, because the start must be at least two characters before the
        // cursor.
        SpannableStringBuilder spannable = new SpannableStringBuilder(getEditableText());
        CommentMentionChip[] allSpans = spannable.getSpans(0, spannable.length(), CommentMentionChip.class);
        try {
            for (CommentMentionChip span : allSpans) {
                //Getting the span start and end position for the sent CommentMentionChip.
                int spanStart = getEditableText().getSpanStart(span);
                int spanEnd = getEditableText().getSpanEnd(span);
                //If cursor is within span start-the position and span end+the position then that span is enclosed by cursor so span will be replaced. So if cursor is not within a span then condition will fail.
                if ((spanStart + 1) < getSelectionStart() && spanEnd >= getSelectionStart()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same bounds test as isSpan, but removes the first matching chip together with its
     * text and returns true. The input connection uses that result to swallow the backspace.
     */
    public boolean onDeleteSpan() {
        SpannableStringBuilder spannable = new SpannableStringBuilder(getEditableText());
        CommentMentionChip[] allSpans = spannable.getSpans(0, spannable.length(), CommentMentionChip.class);
        try {
            for (CommentMentionChip span : allSpans) {
                //Getting the span start and end position for the sent CommentMentionChip.
                int spanStart = getEditableText().getSpanStart(span);
                int spanEnd = getEditableText().getSpanEnd(span);
                //If cursor is within span start-the position and span end the position then that span is enclosed by cursor so span will be replaced. So if cursor is not within a span then condition will fail.
                if ((spanStart + 1) < getSelectionStart() && spanEnd >= getSelectionStart()) {
                    // The span is detached before its characters are replaced, so no chip object
                    // is left with an empty range.
                    getText().removeSpan(span);
                    getEditableText().replace(spanStart, spanEnd, new String());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Puts the box back into top-level comment mode. Errors in the try block are printed and
     * skipped, so the private flag, the grey icon and the hint are still set afterwards.
     */
    public void setCommentToPost() {
        commentType=REPLAY;
        try {
            removePrivateReplyTo();
            setTokenizer();
            replyToPosition = -1;
            replyToComment = null;
            // When the mail has stream data, the default reply target becomes the stream's author.
            if(mailPojo.getStreams()!=null) {
                replyTo = mailPojo.getStreams().getBy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.isPrivate = false;
        updateCommentMode(isPrivate);
        setHint(getResources().getString(R.string.add_comment));
    }


    /**
     * Targets a specific comment. isPrivate only sets the icon tint here, while the send handler
     * later uses it to pick private or public posting. Calling removePrivateReplyTo first also
     * clears any typed text and attachments.
     */
    public void setReplyTo(int position, CommentsListModel c, boolean isPrivate) {
        removePrivateReplyTo();
        setTokenizer();

        this.replyToPosition = position;
        this.replyToComment = c;
        replyTo = c.getPosterId();
        this.isPrivate = isPrivate;
        updateCommentMode(this.isPrivate);
        onShowKeyboard();
    }

    /**
     * Marks the comment as the target and switches to private mode. The search for an earlier
     * private thread happens in onPrivateReplyConfig after a delay.
     */
    public void onPrivateReplayFromComment(CommentsListModel c, int position) {
        this.replyToPosition = position;
        this.replyToComment = c;

        replyTo = c.getPosterId();
        isPrivate = true;
        onPrivateReplyConfig();
        updateCommentMode(isPrivate);
        onShowKeyboard();
    }

    /**
     * Targets an existing private reply. removeReplyTo drops replyToComment, so the send handler
     * falls through to the privateReplyToComment branch. The last argument is not read.
     */
    public void setPrivateReplyTo(int position, PrivateReplyModel c, boolean isPrivateComment) {
        removeReplyTo();
        setTokenizer();
        this.privateReplyToComment = c;
        this.privateReplyToPosition = position;
        this.isPrivate = true;

        updateCommentMode(isPrivate);
        onShowKeyboard();
    }


    /**
     * Clears a public reply target and resets the compose area: hides the reply banner, removes
     * attachment views and the link preview, and empties the text.
     */
    public void removeReplyTo() {
        replyToComment = null;
        replyToPosition = -1;
        replyToView.setVisibility(GONE);
        attachmentScroll.removeAllViews();
        attachmentScroll.setVisibility(GONE);
        // The shared attachment list is cleared only once addAttachments has created a container.
        if (attachmentContainer != null)
            AttachmentLinearLayout.attachments.clear();
        linkView.setVisibility(GONE);
        this.setText("");
    }

    public void removeTokenizer() {
        setTokenizer(null);
    }

    public void setTokenizer() {
        setTokenizer(atMentionTokenizer);
    }

    public boolean isHavingPrivateReplyTo(int position) {
        // True when the given position is the private reply currently being answered; -1 matches
        // after either remove method has run.
        return privateReplyToPosition == position ? true : false;
    }

    /**
     * Records which private reply is targeted and clears pending attachments without touching the
     * text.
     */
    public void configPrivateReply(int i) {
        privateReplyToPosition = i;
        postAttachView.setVisibility(VISIBLE);
        if (attachmentContainer != null)
            AttachmentLinearLayout.attachments.clear();
    }

    /**
     * Clears a private reply target, makes the attach button visible again, and resets
     * attachments, the link preview and the text.
     */
    public void removePrivateReplyTo() {
        privateReplyToPosition = -1;
        privateReplyToComment = null;
        postAttachView.setVisibility(VISIBLE);
        attachmentScroll.removeAllViews();
        attachmentScroll.setVisibility(GONE);
        if (attachmentContainer != null)
            AttachmentLinearLayout.attachments.clear();
        linkView.setVisibility(GONE);
        this.setText("");
    }

    /**
     * Stores the mode, then runs that mode's setup; values outside 0..2 only store the number.
     * Exceptions are swallowed.
     */
    protected void setType(int type) {
        try {
            this.commentType = type;
            switch (type) {
                case 0:
                    this.setCommentToPost();
                    break;
                case 1:
                    onReplyCommentConfig();
                    break;
                case 2:
                    onPrivateReplyConfig();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up public-reply mode. It builds a hint from the target poster's trimmed name, loads the
     * private commenters for that comment or for the mail, and scrolls the list to the target one
     * second later.
     */
    private void onReplyCommentConfig() {
        try {
            String hint = new String();

            if (replyToComment != null && replyToComment.getPosterName() != null && !replyToComment.getPosterName().isEmpty()) {
                hint = String.format(getResources().getString(R.string.send_reply_comment_to_hint), replyToComment.getPosterName() != null ? replyToComment.getPosterName().trim() : new String());
            } else
                hint = getResources().getString(R.string.add_comment);



            if (replyToComment != null) {
                // With a target comment, the private commenters come from the fragment's adapter
                // for that comment id; otherwise they come from the mail's stream data.
                privateCommenter = mFragment.getAdapter().getCommentsPrivateCommenters(replyToComment.getCommentId());
            } else {
                privateCommenter = mailPojo.getStreams().getPrivateCommenters();
            }
            setHint(hint.trim());
            // A toast shows the new mode only when the user has already typed, since an empty box
            // already shows the hint.
            if (getText().length() > 0)
                Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();

            updateCommentMode(false);

            // The scroll is delayed by 1000 ms, and a target that the adapter cannot find
            // (position -1) falls back to the last item.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    if (replyToComment != null) {
                        int position = mFragment.getAdapter().getCommentPosition(replyToComment.getCommentId());
                        if (position > -1)
                            mFragment.getRecyclerView().scrollToPosition(position);
                        else
                            mFragment.getRecyclerView().scrollToPosition(mFragment.getAdapter().getItemCount() - 1);

                    } else {
                        mFragment.getRecyclerView().scrollToPosition(mFragment.getAdapter().getItemCount() - 1);
                    }
                }
            }, 1000);
            accessAttachment(true);

            // When the stream does not allow comments, the keyboard is hidden after the mode is
            // set up.
            if (!mailPojo.getStreams().isAllowComments()) {
                onhideKeyboard();
            }

        } catch (Exception e) {
        }
        accessAttachment(true);
        updateCommentMode(false);
    }

    /**
     * Sets up private-reply mode and tints the icon. One second later it looks for an existing
     * private thread to attach to and scrolls to it.
     */
    private void onPrivateReplyConfig() {
        try {
            isPrivate = true;
            setHint("Private Reply");
            updateCommentMode(true);


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (replyToComment != null) {

                        if (replyTo != null) {
                            // For a comment target, it looks for the last private reply from
                            // replyTo under that comment. If one exists it becomes the target
                            // through setPrivateReplyTo, which clears the typed text; if not, the
                            // list scrolls to the comment itself.
                            PrivateReplyModel privateReplyModel = mFragment.getAdapter().getLastPrivateComment(replyToComment.getCommentId(), replyTo);
                            if (privateReplyModel != null) {
                                int replayTo = mFragment.getAdapter().getLastPrivateCommentPostion(privateReplyModel);
                                setPrivateReplyTo(replayTo, privateReplyModel, true);
                            } else {
                                int commentPosition = mFragment.getAdapter().getCommentPosition(replyToComment.getCommentId());
                                replyToPosition = commentPosition;
                                mFragment.getRecyclerView().smoothScrollToPosition(commentPosition);
                            }
                        }

                    } else {

                        // With no comment target it works on mail-level private comments. With no
                        // replyTo it scrolls to the index of the last private comment; with one,
                        // it scrolls to that person's last private comment.
                        ArrayList<PrivateReplyModel> privateComments = mFragment.getAdapter().getMailPrivateComments();
                        if (replyTo == null) {
                            if (privateComments.size() > 0)
                                mFragment.getRecyclerView().smoothScrollToPosition(privateComments.size() - 1);
                        } else {
                            PrivateReplyModel privateReplyModel = mFragment.getMailLastPrivateComment(privateComments, replyTo);
                            if (privateReplyModel != null) {
                                int pos = mFragment.getAdapter().getMailPrivateComments().indexOf(privateReplyModel);
                                mFragment.getRecyclerView().smoothScrollToPosition(pos);
                            }
                        }
                    }
                }
            }, 1000);
            accessAttachment(false);
            if (getText().length() > 0)
                Toast.makeText(getContext(), "Private Reply", Toast.LENGTH_SHORT).show();


            if (!mailPojo.getStreams().isAllowComments()) {
                onhideKeyboard();
            }
        } catch (Exception ex) {
        }
    }

    private void accessAttachment(boolean removecomment) {
    }

    /**
     * Focuses the field, then toggles the soft keyboard with a forced show; failures are ignored.
     */
    public void onShowKeyboard() {
        try {
            this.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception ex) {
        }
    }

    /**
     * Makes two hide attempts; the second uses the window token of the view that has focus in the
     * hosting activity.
     */
    public void onhideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception exx) {
                return;
            }
        }
        try {
            // This cast requires the view's context to be an Activity; otherwise the exception is
            // printed.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the child views of the compose layout and wires the status, attach, close and send
     * buttons. It requires composeCommentView to be set, which init does just before calling this.
     */
    public void splitComposeView() {

        linkView = composeCommentView.findViewById(R.id.linkView);
        linkDesc = (TextView) composeCommentView.findViewById(R.id.linkDesc);
        linkTitle = (TextView) composeCommentView.findViewById(R.id.linkTitle);
        linkUrl = (TextView) composeCommentView.findViewById(R.id.linkUrl);
        linkFav = (ImageView) composeCommentView.findViewById(R.id.favImg);

        replyToView = composeCommentView.findViewById(R.id.reply_to_layout);
        replyToText = (TextView) composeCommentView.findViewById(R.id.reply_to_text);
        replyToClose = (ImageView) composeCommentView.findViewById(R.id.reply_to_close);
        attachmentScroll = (HorizontalScrollView) composeCommentView.findViewById(R.id.atttachment_layout);
        commentStatus = (ImageButton) composeCommentView.findViewById(R.id.comments_status);
        // Start with the grey, non-private icon before any mode is chosen.
        updateCommentMode(false);
        commentStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status button moves between modes according to the current commentType.
                switch (commentType) {
                    case ComposeComment.REPLAY:
                        try {
                            // In new-comment mode, the first entry of the fragment's list decides
                            // the next mode. If that entry is a private reply whose poster is not
                            // the signed-in user (compared by ZUID, ignoring case), the box
                            // switches to a private reply to the mail's author. Otherwise it stays
                            // a top-level comment.
                            if (mFragment.getComments().get(0) != null) {
                                if (!(mFragment.getComments().get(0) instanceof PrivateReplyModel)) {
                                    setType(ComposeComment.REPLAY);
                                } else {
                                    if (!((PrivateReplyModel) mFragment.getComments().get(0)).getPosterId().equalsIgnoreCase(PreferenceUtils.getZuid(getContext()))) {
                                        replyTo = mailPojo.getStreams().getBy();
                                        setType(ComposeComment.REPLAY_PRIVATE_COMMNET);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case ComposeComment.REPLAY_COMMNET:
                        try {
                            if (replyTo != null)
                                setType(ComposeComment.REPLAY_PRIVATE_COMMNET);
                            else
                                Toast.makeText(getContext(), R.string.private_commenter, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // From private mode the box always goes back to top-level comment mode, and
                    // runs resetComments as well when a comment was targeted.
                    case ComposeComment.REPLAY_PRIVATE_COMMNET:
                        try {
                            if (replyToComment == null)
                                setType(ComposeComment.REPLAY);
                            else {
                                setType(ComposeComment.REPLAY);
                                resetComments();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        postAttachView = composeCommentView.findViewById(R.id.attach);
        postAttachView.setOnClickListener((v) -> {
            StreamsDialogHelper streamsDialogHelper = new StreamsDialogHelper();
            streamsDialogHelper.showAttachmentOptionsDialog(activity);
        });

        // Closing the reply banner clears both kinds of target, which also clears the text and
        // attachments.
        replyToClose.setOnClickListener((v) -> {
            removePrivateReplyTo();
            removeReplyTo();
        });

        postView = composeCommentView.findViewById(R.id.send);
        postView.setOnClickListener((v) -> {

            // Collects, for each chip in text order, its start and end offsets as strings and its
            // ZUID. replyTemp joins the ZUIDs with commas; for example, chips for 111 and 222 give
            // "111,222".
            List<String> starts_temp = new ArrayList<>();
            List<String> ends_temp = new ArrayList<>();
            List<String> zuids_temp = new ArrayList<>();
            List<String> emails_temp = new ArrayList<>();
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(getEditableText());
            String replyTemp = "";
            CommentMentionChip[] commentSpans = spannableBuilder.getSpans(0, spannableBuilder.length(), CommentMentionChip.class);
            // A public comment needs at least one mention chip unless the mail is shared; private
            // replies skip this check.
            if (!isPrivate && commentSpans.length <= 0 && !isSharedMail) {
                Toast.makeText(getContext(), "Please add a invitee", Toast.LENGTH_SHORT).show();
                return;
            }
            String start = "", end = "";
            for (int i = 0; i < commentSpans.length; i++) {
                CommentMentionModel mentionPOJO = commentSpans[i].commentPojo;
                if (i == commentSpans.length - 1) {
                    start = start + getText().getSpanStart(commentSpans[i]);
                    end = end + getText().getSpanEnd(commentSpans[i]);
                    ends_temp.add("" + getText().getSpanEnd(commentSpans[i]));
                    starts_temp.add("" + getText().getSpanStart(commentSpans[i]));
                    replyTemp += mentionPOJO.getZuId();
                    zuids_temp.add(mentionPOJO.getZuId());
                    emails_temp.add(mentionPOJO.getZuId());
                } else {
                    starts_temp.add("" + getText().getSpanStart(commentSpans[i]));
                    ends_temp.add("" + getText().getSpanEnd(commentSpans[i]));
                    replyTemp = replyTemp + mentionPOJO.getZuId() + ",";
                    zuids_temp.add(mentionPOJO.getZuId());
                    emails_temp.add(mentionPOJO.getZuId());
                    start = start + getText().getSpanStart(commentSpans[i]) + ",";
                    end = end + getText().getSpanEnd(commentSpans[i]) + ",";
                }
            }

            try {

                // A private post prefers the comment target and otherwise uses the private-reply
                // target. With neither set, nothing is sent.
                if (isPrivate) {
                    if (replyToComment != null)
                        commentCallBack.onPostPrivateComment(getText().toString(), replyToComment.getPosterId(), replyToComment.getCommentId(), replyToComment.getReplyTo(), replyToPosition);
                    else if (privateReplyToComment != null)
                        commentCallBack.onPostPrivateComment(getText().toString(), privateReplyToComment.getPosterId(), privateReplyToComment.getParentId(), privateReplyToComment.getCommentId(), privateReplyToPosition);
                } else {
                    // A public post is a top-level comment (null parent, position -1) unless a
                    // comment target with a valid position exists.
                    if (replyToComment == null || replyToPosition == -1)
                        commentCallBack.onPostComment(getText().toString(), replyTemp, starts_temp, ends_temp, zuids_temp, emails_temp, linkData, null, null, -1);
                    else
                        commentCallBack.onPostComment(getText().toString(), replyTemp, starts_temp, ends_temp, zuids_temp, emails_temp, linkData, null, replyToComment.getCommentId(), replyToPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Adds one compose view per file path, tagged with that path, to a single horizontal strip
     * held as the scroll view's only child.
     */
    public void addAttachments(String[] path) {
        attachmentScroll.setVisibility(VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // A new container is made on every call. It becomes the strip only when the scroll view is
        // empty; otherwise it serves only as the inflate parent and the new views go into the
        // existing strip.
        attachmentContainer = new AttachmentLinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        attachmentContainer.setLayoutParams(layoutParams);
        if (attachmentScroll.getChildCount() == 0) {
            for (int i = 0; i < path.length; i++) {
                AttachmentComposeView attachmentView = (AttachmentComposeView) layoutInflater.inflate(R.layout.streams_comment_attach, attachmentContainer, false);
                attachmentView.setTag(path[i]);

                // The close button removes its parent view, which is the attachment view, from the
                // strip currently inside the scroll view.
                attachmentView.findViewById(R.id.close_attachment).setOnClickListener((v) -> {
                    AttachmentLinearLayout x = (AttachmentLinearLayout) attachmentScroll.getChildAt(0);
                    x.removeView((View) v.getParent());
                    requestLayout();
                    invalidate();
                });
                attachmentContainer.addView(attachmentView);
            }
            attachmentScroll.addView(attachmentContainer);
        } else {
            LinearLayout attachCont = (LinearLayout) attachmentScroll.getChildAt(0);
            for (int i = 0; i < path.length; i++) {
                AttachmentComposeView attachmentView = (AttachmentComposeView) layoutInflater.inflate(R.layout.streams_comment_attach, attachmentContainer, false);
                attachmentView.setTag(path[i]);

                attachmentView.findViewById(R.id.close_attachment).setOnClickListener((v) -> {
                    AttachmentLinearLayout x = (AttachmentLinearLayout) attachmentScroll.getChildAt(0);
                    x.removeView((View) v.getParent());
                    requestLayout();
                    invalidate();
                });
                attachCont.addView(attachmentView);
            }
        }
    }

    /**
     * Entry point that must run before the box is used. It stores the entity, the shared flag and
     * the callback, binds the views, loads the mention data, and installs the "@" tokenizer and
     * the text watcher.
     */
    public void init(View composeCommentView, String entityId, boolean isSharedMail, StreamsCommentInterface callBack) {
        this.entityId = entityId;
        this.isSharedMail = isSharedMail;
        this.commentCallBack = callBack;
        // The lambda loads the image loader, the mention rows from the database and the adapter.
        Thread t = new Thread(() -> {

            imageLoader = ImageLoader.getInstance(getContext());
            mentionList = DatabaseHandler.getInstance().getCommentsMentionData();
            adapter = new CommentMentionAdapter(getContext(), mentionList);
            setAdapter(adapter);

        });
        this.composeCommentView = composeCommentView;
        splitComposeView();
        // run() rather than start() executes the lambda on the calling thread, so the adapter is
        // in place before the tokenizer is set.
        t.run();
        atMentionTokenizer = new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                // Walks back from the cursor to the nearest "@" and returns its index, so the
                // token includes the "@". Example: in "hi @ann" with the cursor at 7, the walk
                // stops at 4 and returns 3. With no "@" before the cursor it returns the cursor,
                // which gives an empty token.
                int wordStart = cursor;
                while (wordStart > 0 && text.charAt(wordStart - 1) != '@') {
                    wordStart--;
                }
                if (wordStart >= 1) {
                    if (text.charAt(wordStart - 1) == '@') {
                        return wordStart - 1;
                    } else {
                        return cursor;
                    }
                } else {
                    return cursor;
                }
            }


            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                // The token ends at the first space at or after the cursor, or at the end of the
                // text.
                int i = cursor;
                int len = text.length();
                while (i < len) {
                    if (text.charAt(i) == ' ') {
                        return i;
                    } else {
                        i++;
                    }
                }
                return len;
            }


            @Override
            public CharSequence terminateToken(CharSequence text) {
                // Trailing spaces are counted back first.
                int i = text.length();
                while (i > 0 && text.charAt(i - 1) == ' ') {
                    i--;
                }
                if (i > 0 && text.charAt(i - 1) == '@' && text.charAt(i - 1) == ' ')
                    return text;
                else {
                    // The chosen entry's text is treated as a ZUID. The display name comes from
                    // the ZUID lookup, falling back to the fullName column of contact_zuid. The
                    // token is replaced by that name, covered by a chip that holds the ZUID.
                    String email = text.toString();
                    String name = DatabaseHandler.getInstance().getNameFromZuid(email);
                    if (name == null) {
                        name = DatabaseHandler.getInstance().getColumnValue("fullName", "contact_zuid", "cz_zuid", email);
                    }
                    CommentMentionModel model = new CommentMentionModel();
                    model.setName(name);
                    model.setZuId(email);
                    // Raised before the chip is returned, so the next afterTextChanged pass keeps
                    // the chip.
                    spanAdded = true;
                    SpannableString spanString = new SpannableString(name);
                    spanString.setSpan(new CommentMentionChip(model), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CommentMentionChip[] spans = spanString.getSpans(0, getText().length(), CommentMentionChip.class);
                    return spanString;
                }
            }


        };
        setTokenizer(atMentionTokenizer);
        // Suggestions start once the token, counting its "@", is two characters long; for example
        // "@a".
        setThreshold(2);


        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A link scan runs only when exactly one space was typed and no link has been
                // found yet, so each word typed after a URL triggers a check.
                if (count == 1 && before == 0 && s.charAt(start) == ' ' && url == null) {
                    testLink(getEditableText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Skips exactly one pass after a chip insertion and clears the flag.
                if (spanAdded) {
                    spanAdded = false;
                    return;
                }
                // A chip the user edits inside loses its span but keeps its text. Example: with a
                // chip over 4..9 and the cursor at 7, the span is removed; at 9 it stays. Only the
                // first match is removed.
                SpannableStringBuilder spannable = new SpannableStringBuilder(s);
                CommentMentionChip[] allSpans = spannable.getSpans(0, spannable.length(), CommentMentionChip.class);
                for (CommentMentionChip span : allSpans) {
                    //Getting the span start and end position for the sent CommentMentionChip.
                    int spanStart = getEditableText().getSpanStart(span);
                    int spanEnd = getEditableText().getSpanEnd(span);
                    //If the cursor is inside a span, that span is removed.
                    if ((spanStart + 1) <= getSelectionStart() && spanEnd > getSelectionStart()) {
                        getText().removeSpan(span);
                        break;
                    }
                }
            }
        });
    }



    /**
     * Drops the link preview data and clears the shared url so typing can detect a new link.
     */
    public void removeLinks() {
        if (linkData != null) {
            linkData = null;
        }
        url = null;
    }

    public void testLink(String comment) {
        try {
            String temp = null;
            temp = StreamsUtil.checkForLink(comment);
            if (temp != null) {
                // url is static, so once any instance finds a link, further scanning stops for all
                // instances until removeLinks or onResetCompose clears url.
                url = temp;
                getLinkData(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLinkData(String url) {
        NetworkRequestFactory networkRequestFactory = new NetworkRequestFactory();
    }

    /**
     * Private mode tints the status icon with the primary color; every other mode uses grey.
     */
    private void updateCommentMode(boolean isPrivateMode) {
        if (isPrivateMode) {
            DrawableHelper.withContext(getContext()).withColorCode(getResources().getColor(R.color.colorPrimary)).withDrawable(R.drawable.ic_compose_comment_option).tint().applyTo(commentStatus);
        } else {
            DrawableHelper.withContext(getContext()).withColorCode(getResources().getColor(R.color.grey_more)).withDrawable(R.drawable.ic_compose_comment_option).tint().applyTo(commentStatus);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        try {
            //Lets the suggestion popup be updated again after the cursor moves.
            Field popupField = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mPopupCanBeUpdated");
            popupField.setAccessible(true);
            popupField.set(this, true);
        } catch (Exception e) {
        }
        // Filtering is re-run on each cursor move so that the suggestions follow the "@" token at
        // the new cursor.
        performFiltering(getText(), 0);
    }


    /**
     * Makes a single backspace beside a chip remove the whole chip, whether the keyboard sends key
     * events or text deletions.
     */
    private class AutoCompleteInputConnection extends InputConnectionWrapper {

        public AutoCompleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            boolean eventHandled;
            // A DEL key-down is consumed when onDeleteSpan removed a chip; every other event,
            // including key-up, is passed on.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                eventHandled = !onDeleteSpan();//Delete Span if needed.
            } else {
                eventHandled = true;
            }
            if (eventHandled)
                return super.sendKeyEvent(event);
            else
                return true;
        }

        //Monitor when a back key is pressed.
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character backward delete at a chip is turned into a DEL down and up pair, so
            // the chip is deleted through sendKeyEvent.
            if (beforeLength == 1 && afterLength == 0 && isSpan()) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Suggestion adapter that reads the static filteredMentions list and sends its change
     * notifications through the shared static observable.
     */
    class CommentMentionAdapter implements ListAdapter, Filterable {

        private Filter mFilter;
        private LayoutInflater mInflater;
        public Context context;

        public CommentMentionAdapter(Context context, List<CommentMentionModel> allContacts) {
            init(context, allContacts);
        }

        private void init(Context context, List<CommentMentionModel> allContacts) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            // Both static lists start as the same list object taken from the database.
            ComposeComment.allMentions = allContacts;
            ComposeComment.filteredMentions = ComposeComment.allMentions;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go into the static observable, so they get notifications from every
            // adapter instance.
            mDataSetObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
        }

        /**
         * Notifies the attached observers that the underlying data has been changed
         * and any View reflecting the data set should refresh itself.
         */
        public void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        /**
         * Notifies the attached observers that the underlying data is no longer valid
         * or available.
         */
        public void notifyDataSetInvalidated() {
            mDataSetObservable.notifyInvalidated();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            // Counts and items always come from the static filteredMentions, so whatever reassigns
            // that list changes what every adapter shows.
            return filteredMentions.size();
        }

        @Override
        public CommentMentionModel getItem(int position) {
            return filteredMentions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, which matches the stableIds claim only while the
            // filtered list does not change.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public Filter getFilter() {
            // One filter is created lazily and reused for every query.
            if (mFilter == null)
                mFilter = new CommentMentionFilter();
            return mFilter;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }



        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.streams_comment_mention_item, null);


            // A fresh holder is built on each call and not stored on the row, so the views are
            // looked up again every time.
            final MentionViewHolder holder = new MentionViewHolder();

            holder.displayImage = (AppCompatImageView) convertView.findViewById(R.id.like_list_display_image);
            holder.displayName = (TextView) convertView.findViewById(R.id.like_list_display_name);
            // The image view is tagged before the loader is called, which reads it by the chip
            // image key.
            holder.displayImage.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
            holder.displayName.setText(filteredMentions.get(position).getName());
            // The avatar is loaded by the mention's email and image url into this row's image
            // view.
            imageLoader.DisplayImage(filteredMentions.get(position).getEmail(), filteredMentions.get(position).getImageUrl(), holder.displayImage);

            return convertView;
        }

        public class MentionViewHolder {
            public AppCompatImageView displayImage;
            public TextView displayName;
        }
    }
}
