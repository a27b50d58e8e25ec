/*
 * A compose bar for writing public comments and private replies on a mail's comment stream. The
 * constructor inflates the layout and wires the buttons. A text watcher swaps grey placeholder
 * icons for the live attach and mode buttons once text is typed. The reply-target fields
 * (commentType, replyToComment, privateReplyToComment, replyTo, isPrivate) are set by
 * setCommentToPost, setReplyTo, setPrivateReplyTo and setType. postComment reads them to pick
 * between a direct private post and an attachment upload followed by a public post through
 * StreamsCommentInterface. setFragment, init and setIDComposeListener must run before the user
 * sends or changes mode, because those paths use the stored listeners without null checks.
 */
package com.zoho.inbox.insight.streams.compose;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.BaseMailDetailActivity;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.dialogs.StreamsDialogHelper;
import com.zoho.inbox.insight.fragments.details.CommentsFragment;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.StreamsCommentInterface;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.InviteeGroup;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.streams.widget.DrawableHelper;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.utilities.WindowUtil;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A RelativeLayout composite that handles its own mode-button and send-button clicks in
 * onClick(View); the other buttons get anonymous listeners in the constructor.
 */
public class WriteCommentsView extends RelativeLayout implements View.OnClickListener {

    /**
     * Inner compose widget; it supplies the typed text, mention spans, link preview and hint that
     * this view reads and sets.
     */
    private ZComposeView commentsArea;
    private TextView replyToText;

    /**
     * Kept only to forward to commentsArea in onUpdateGroup.
     */
    private OrgGroup mGroup;
    private String entityId;
    /**
     * Holds the files picked for a public comment; its visibility follows whether its adapter or
     * list has items.
     */
    public ZComposeAttachmentView attachmentView;
    private ImageView smileyIcon;
    private ImageView replyToClose;
    /**
     * Progress view created for each non-private post and hidden when the attachment upload
     * reports completion.
     */
    ProgressDialogView loader;
    /**
     * When true, postComment sends even if the text holds contact mentions.
     */
    public boolean isSharedMail = false;
    private ICommentsFragmentListener mFragmentListener;
    private ImageButton commentStatus;
    /**
     * The three commentType values; setType dispatches on them and the mode button moves between
     * them.
     */
    public static final int REPLAY = 0;
    public static final int REPLAY_COMMNET = 1;
    public static final int REPLAY_PRIVATE_COMMNET = 2;
    /**
     * Starts as REPLAY; setType writes it and setCommentToPost resets it to REPLAY.
     */
    public int commentType = REPLAY;
    /**
     * postComment returns early while this is true; every reset path sets it back to false.
     */
    public boolean isPostComment = false;
    private ImageView send;
    /**
     * Each real button has a dummy twin; dummies show while the text is empty and forward their
     * clicks to the real button.
     */
    private ImageView attach, attachDummy;
    private ImageView commentMode, commentModeDummy;
    public ProgressDialog pDialog;
    /**
     * -1 means no public comment is targeted; it is passed to the post callbacks as the list
     * position.
     */
    int replyToPosition;
    /**
     * Public comment being answered; null in plain post mode and after removeReplyTo.
     */
    CommentsListModel replyToComment;
    /**
     * Private comment being answered; set by setPrivateReplyTo or adopted by the delayed lookup in
     * onPrivateReplyConfig.
     */
    PrivateReplyModel privateReplyToComment;
    int privateReplyToPosition;
    StreamsCommentInterface commentCallBack;
    /**
     * elapsedRealtime of the last accepted send tap, used for the 2000 ms debounce in onClick.
     */
    private long mLastClickTime = 0;
    private IDComposeListener composeListener;
    /**
     * Poster id of the person being answered; private reply mode is only entered from
     * REPLAY_COMMNET when this is non-null.
     */
    public String replyTo;
    private boolean isPrivateReply = false;
    /**
     * Selects the private branch in postComment and keeps the attach buttons hidden.
     */
    private boolean isPrivate;

    /**
     * Rebuilt on each post as the concatenated contact ids of the contact chips.
     */
    String mentionStr;
    private ArrayList<String> privateCommenter;
    /**
     * Last value passed to onTextCount, so the "show live buttons" branch runs only when the text
     * goes from empty to non-empty.
     */
    public boolean isActive;

    /**
     * The whole setup sits in one try with an empty catch, so a missing child view leaves the
     * remaining fields null without any error being reported.
     */
    public WriteCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.details_comments_send_layout, this);
        try {
            commentsArea = findViewById(R.id.details_compose_view);
            commentsArea.setHint(getResources().getString(R.string.add_comment));
            replyToText = findViewById(R.id.reply_to_text);
            replyToClose = findViewById(R.id.reply_to_close);
            attachmentView = findViewById(R.id.atttachment_view);
            // Limits the compose field to four visible lines so the bar stays compact as text
            // grows.
            commentsArea.setMaxEms(10);
            commentsArea.setMaxLines(4);
            commentsArea.setTextSize(17);
            // Gives the attachment list an accessibility label; it stays hidden until attachments
            // exist.
            attachmentView.setRecyclerContentDescription("ComposeAttachmentList");
            attachmentView.setVisibility(GONE);
            send = findViewById(R.id.comment_send);
            attach = findViewById(R.id.comment_attach);
            attachDummy = findViewById(R.id.comment_attach_dummy);
            commentMode = findViewById(R.id.comment_mode);
            commentModeDummy = findViewById(R.id.comment_mode_dummy);


            // callOnClick needs API 15, hence the annotation; it runs the mode button's listener,
            // which is this view's onClick.
            commentModeDummy.setOnClickListener(new OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) // API 15
                @Override
                public void onClick(View v) {
                    commentMode.callOnClick();
                }
            });

            // performClick routes the dummy tap through the real attach listener below.
            attachDummy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    attach.performClick();
                }
            });
            // Hides the keyboard, then opens the attachment options if storage permission is
            // granted; otherwise it picks between a system permission request and an explanation
            // dialog.
            attach.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onhideKeyboard();
                    try {
                        if (CommonUtils.checkStoragePermission(InboxInsightApplication.getActivity()))
                            new StreamsDialogHelper().showAttachmentOptionsDialog(mFragmentListener.getIActivity());
                        else {
                            WindowUtil.hideKeyboard(mFragmentListener.getIActivity());
                            // When Android says a rationale should be shown, the activity's
                            // permissonRequest is used to ask again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(mFragmentListener.getIActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ((BaseMailDetailActivity) mFragmentListener.getIActivity()).permissonRequest();
                            } else {
                                // With no rationale, the stored "asked before" flag separates a
                                // first request (ask the system) from a repeat one (show
                                // DialogHelper's permission dialog instead).
                                if (PreferenceUtils.isPermissionAsked(getContext())) {
                                    new DialogHelper().permissionDialog(mFragmentListener.getIActivity());
                                }
                                else {
                                    ((BaseMailDetailActivity) mFragmentListener.getIActivity()).permissonRequest();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here, such as a host activity that is not a
                        // BaseMailDetailActivity, is only printed.
                        e.printStackTrace();
                    }
                }
            });
            // The send arrow starts tinted grey, matching the empty-text state.
            DrawableHelper
                    .withContext(getContext())
                    .withColorCode(getResources().getColor(R.color.grey_more))
                    .withDrawable(R.drawable.send_arrow)
                    .tint()
                    .applyTo(send);

            commentMode = findViewById(R.id.comment_mode);
            findViewById(R.id.view);
            // Anchors the mention suggestion dropdown to the R.id.view sibling instead of the text
            // field itself.
            commentsArea.getAutoCompleteView().setDropDownAnchor(R.id.view);
            // onTextCount reports whether the field has text. False turns the send arrow grey.
            // True on a change from false tints it and shows the live attach and mode buttons.
            // Attach stays hidden in private mode.
            commentsArea.setWatchListener(new ZComposeView.ICTextWatcher() {
                @Override
                public void onTextCount(boolean TextCount) {
                    // This branch does not restore the dummy buttons; the set* methods and
                    // resetComments do that.
                    if(!TextCount) {
                        send.setVisibility(VISIBLE);
                        DrawableHelper
                                .withContext(getContext())
                                .withColorCode(getResources().getColor(R.color.grey_more))
                                .withDrawable(R.drawable.send_arrow)
                                .tint()
                                .applyTo(send);
                    } else if(!isActive) {
                        send.setVisibility(VISIBLE);
                        DrawableHelper
                                .withContext(getContext())
                                .withColorCode(getResources().getColor(R.color.app_font_color))
                                .withDrawable(R.drawable.send_arrow)
                                .tint()
                                .applyTo(send);
                        commentModeDummy.setVisibility(GONE);
                        attachDummy.setVisibility(GONE);
                        commentMode.setVisibility(VISIBLE);
                        attach.setVisibility(isPrivate?GONE:VISIBLE);
                    }
                    // Example: typing "a" then "b" gives two true calls; only the first runs the
                    // branch above, because isActive is already true for the second.
                    isActive = TextCount;
                }
            });

            commentsArea.getAutoCompleteView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Looked up again so stackFromEnd applies to the attachment view in this layout.
            attachmentView = findViewById(R.id.atttachment_view);
            attachmentView.stackFromEnd();

            // Passing true keeps the attach buttons and only sets the attachment list's visibility
            // from its item count.
            onResetComposeView(true);
            // Both buttons share onClick(View), which switches on the view id.
            commentMode.setOnClickListener(this);
            send.setOnClickListener(this);
        } catch (Exception e) {

        }
    }


    /**
     * Stores the entity id and the callback that postComment uses to send; postComment calls the
     * callback without a null check.
     */
    public void init(String entityId, boolean isHybrid, final StreamsCommentInterface commentCallBack) {
        this.entityId = entityId;
        this.commentCallBack = commentCallBack;
    }

    /**
     * Clears the typed text and returns to plain post mode.
     */
    public void onResetCompose() {
        isPostComment = false;
        commentsArea.onReset();
        setCommentToPost();

    }

    /**
     * The same listener is handed to commentsArea; this view uses it for the empty-comment
     * snackbar and the swipe-refresh layout.
     */
    public void setIDComposeListener(IDComposeListener composeListener) {
        try {
            this.composeListener = composeListener;
            commentsArea.setListener(composeListener);
        } catch (Exception e) {

        }
    }

    /**
     * The entity type is stored as a view tag on attachmentView; errors are ignored.
     */
    public void onUpdateGroup(OrgGroup mGroup, int entityType, String feedId) {
        try {
            this.mGroup = mGroup;
            commentsArea.setFeedId(feedId);
            commentsArea.onUpdateGroup(this.mGroup);
            attachmentView.setTag(R.id.TAG_ENTITY_TYPE, entityType);
        } catch (Exception e) {

        }
    }

    public void setHint(String hint) {
        try {
            commentsArea.setHint(hint);
        } catch (Exception e) {

        }
    }

    /**
     * Clears the posting flag and refreshes the attachment controls; any exception is dropped.
     */
    private void onResetComposeView(boolean isPost) {
        isPostComment = false;
        try {
            accessAttachment(isPost);
        } catch (Exception e) {

        }
    }

    /**
     * isPost false hides both attach buttons. Then the attachment list shows only when its adapter
     * has items. A missing adapter throws into the empty catch.
     */
    private void accessAttachment(boolean isPost) {
        try {
            if (isPost == false) {
                attach.setVisibility(GONE);
                attachDummy.setVisibility(GONE);
            }

            if (attachmentView.getAdapter().getItemCount() > 0) {
                attachmentView.setVisibility(VISIBLE);
            } else {
                attachmentView.setVisibility(GONE);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * init fully config post comment
     */
    public void setCommentToPost() {
        // Plain post mode: the private target is cleared, the public target is set to -1/null, and
        // replyTo becomes the stream's getBy value when the fragment and stream are known.
        commentType = REPLAY;
        try {
            removePrivateReplyTo();

            replyToPosition = -1;
            replyToComment = null;

            if (mFragmentListener != null && mFragmentListener.getMailPojo().getStreams() != null) {
                replyTo = mFragmentListener.getMailPojo().getStreams().getBy();
            }

            accessAttachment(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the mode resets even if the steps above threw.
        isPrivate = false;
        updateCommentMode(isPrivate);
        // With text, for example "hi" (length 2), the live attach and mode buttons show and the
        // dummies hide; with empty text the opposite.
        attach.setVisibility(getAutoCompleteView().getText().length()>0?VISIBLE:GONE);
        commentMode.setVisibility(getAutoCompleteView().getText().length()>0?VISIBLE:GONE);
        attachDummy.setVisibility(getAutoCompleteView().getText().length()>0?GONE:VISIBLE);
        commentModeDummy.setVisibility(getAutoCompleteView().getText().length()>0?GONE:VISIBLE);
        setHint(getContext().getResources().getString(R.string.add_comment));
        attachmentView.onUploadAttachments(null);
    }

    /**
     * init setup reply to comments/private comments
     */
    public void setReplyTo(int position, CommentsListModel comment, boolean isPrivate) {
        // The private target is cleared first, so only the public target given here remains;
        // commentType is not changed.
        removePrivateReplyTo();
        replyToPosition = position;
        replyToComment = comment;
        replyTo = comment.getPosterId();
        this.isPrivate = isPrivate;
        updateCommentMode(this.isPrivate);

        // The compose area is reset only when nothing is typed, so a draft survives a change of
        // target.
        if(getAutoCompleteView().getText().length() == 0)
            commentsArea.onReset();
        attach.setVisibility(getAutoCompleteView().getText().length()>0?VISIBLE:GONE);
        commentMode.setVisibility(getAutoCompleteView().getText().length()>0?VISIBLE:GONE);
        attachDummy.setVisibility(getAutoCompleteView().getText().length()>0?GONE:VISIBLE);
        commentModeDummy.setVisibility(getAutoCompleteView().getText().length()>0?GONE:VISIBLE);
        // The keyboard is shown after the buttons are arranged, with focus moved to the compose
        // field.
        onShowKeyboard();
    }



    /**
     * init setup private reply to the given comment
     */
    public void onPrivateReplayFromComment(CommentsListModel replyToComment, int pos) {
        // Targets a public comment but in private mode; onPrivateReplyConfig then looks up, one
        // second later, the last private comment from that poster in the thread.
        this.replyToPosition = pos;
        this.replyToComment = replyToComment;
        this.replyTo = replyToComment.getPosterId();
        isPrivate = true;

        onPrivateReplyConfig();
        updateCommentMode(isPrivate );
        onShowKeyboard();
    }

    /**
     * init setup reply to private comments
     */
    public void setPrivateReplyTo(int position, PrivateReplyModel privateReplyComment, boolean isReply) {
        // Clears the public target, so postComment's private branch uses privateReplyToComment.
        // Example: the delayed lookup in onPrivateReplyConfig calls this, which sets
        // replyToComment to null.
        removeReplyTo();
        privateReplyToComment = privateReplyComment;
        privateReplyToPosition = position;
        isPrivate = true;
        updateCommentMode(isPrivate);
        onShowKeyboard();
        if(getAutoCompleteView().getText().length() == 0)
            commentsArea.onReset();
    }

    /**
     * Clears the public target, hides the link preview, and hides the attachment list when it is
     * empty.
     */
    public void removeReplyTo() {
        replyToComment = null;
        replyToPosition = -1;

        if (attachmentView.getList().size() == 0)
            attachmentView.setVisibility(GONE);

        commentsArea.getLinkView().setVisibility(GONE);
        if(getAutoCompleteView().getText().length() == 0)
            commentsArea.onReset();
    }

    /**
     * Unlike removeReplyTo, this leaves the compose text untouched.
     */
    public void removePrivateReplyTo() {
        privateReplyToPosition = -1;
        privateReplyToComment = null;

        if (attachmentView.getList().size() == 0)
            attachmentView.setVisibility(GONE);

        commentsArea.getLinkView().setVisibility(GONE);
    }

    /**
     * The mention spans that postComment turns into offset lists.
     */
    public ArrayList<StreamSpan> getSpanStream(){
        return commentsArea.getSpanStream();
    }


    /**
     * Stores the type and runs the matching configuration; an unknown value is only stored.
     * Because setCommentToPost sets REPLAY itself, REPLAY always ends as REPLAY.
     */
    protected void setType(int type) {
        try {
            commentType = type;
            switch (commentType) {
                case REPLAY:
                    setCommentToPost();
                    break;
                case REPLAY_COMMNET:
                    onReplyCommentConfig();

                    break;
                case REPLAY_PRIVATE_COMMNET:
                    onPrivateReplyConfig();

                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Public reply mode: it sets the hint, collects the private commenters, refreshes the buttons,
     * scrolls to the target after a delay, and hides the keyboard if the stream disallows
     * comments.
     */
    private void onReplyCommentConfig() {
        try {
            attachmentView.onUploadAttachments(null);
            String replyStr = new String();
            // Falls back to the default hint when there is no target or the poster name is null or
            // empty; otherwise the trimmed name fills the reply hint format.
            if ((replyToComment == null) || (replyToComment.getPosterName() == null || replyToComment.getPosterName().isEmpty())) {
                replyStr = getResources().getString(R.string.add_comment);
            } else {
                replyStr = String.format(getResources().getString(R.string.send_reply_comment_to_hint),
                       replyToComment.getPosterName() != null ? replyToComment.getPosterName().trim() : new String()
                );
            }

            // Private commenters come from the adapter for the targeted comment, or from the
            // mail's stream when there is no target.
            if(replyToComment!=null)
                privateCommenter = mFragmentListener.getIAdapter().getCommentsPrivateCommenters(replyToComment.getCommentId());
            else
                privateCommenter = mFragmentListener.getMailPojo().getStreams().getPrivateCommenters();
            commentsArea.setHint(replyStr.trim());

            // The hint is not shown while text is present, so a toast repeats it when a draft
            // already exists.
            if (commentsArea.getText().length() > 0) {
                Toast.makeText(getContext(), replyStr, Toast.LENGTH_SHORT).show();
            }
            updateCommentMode(false);

            // Link previews are enabled for public replies; onPrivateReplyConfig turns them off.
            commentsArea.setIsHyperLink(true);
            commentsArea.updateContactList();
            attach.setVisibility(getAutoCompleteView().getText().length()>0?VISIBLE:GONE);
            commentMode.setVisibility(getAutoCompleteView().getText().length()>0?VISIBLE:GONE);
            attachDummy.setVisibility(getAutoCompleteView().getText().length()>0?GONE:VISIBLE);
            commentModeDummy.setVisibility(getAutoCompleteView().getText().length()>0?GONE:VISIBLE);

            // One second later, on the handler of the thread that called this, the list scrolls to
            // the targeted comment, or to the last item when it is not found (-1) or no target
            // exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (replyToComment != null) {
                        final int commentPosition = mFragmentListener.getIAdapter().getCommentPosition(replyToComment.getCommentId());
                        if (commentPosition > -1) {
                            mFragmentListener.getIRecyclerView().scrollToPosition(commentPosition);
                        } else {
                            mFragmentListener.getIRecyclerView().scrollToPosition(mFragmentListener.getIAdapter().getItemCount() - 1);
                        }
                    }else
                        mFragmentListener.getIRecyclerView().scrollToPosition(mFragmentListener.getIAdapter().getItemCount() - 1);
                }
            }, 1000);

            // Shows the attachment list only if files are attached.
            accessAttachment(true);
            if (mFragmentListener != null && !mFragmentListener.getMailPojo().getStreams().isAllowComments())
                onhideKeyboard();
        } catch (Exception e) {
        }
        // Repeated outside the try so the attachment and mode state are set even if a step above
        // threw.
        accessAttachment(true);
        updateCommentMode(false);
    }

    /**
     * Tints both mode icons with the app font color in private mode and grey otherwise. Private
     * mode also hides both attach buttons; the public branch leaves their visibility to the
     * caller.
     */
    private void updateCommentMode(boolean isPrivate) {
        if (isPrivate) {
            DrawableHelper
                    .withContext(getContext())
                    .withColorCode(getResources().getColor(R.color.app_font_color))
                    .withDrawable(R.drawable.ic_compose_comment_option)
                    .tint()
                    .applyTo(commentMode);
            DrawableHelper
                    .withContext(getContext())
                    .withColorCode(getResources().getColor(R.color.app_font_color))
                    .withDrawable(R.drawable.ic_compose_comment_option)
                    .tint()
                    .applyTo(commentModeDummy);

            attach.setVisibility(GONE);
            attachDummy.setVisibility(GONE);
        } else {

            DrawableHelper
                    .withContext(getContext())
                    .withColorCode(getResources().getColor(R.color.commmnet_option_grey))
                    .withDrawable(R.drawable.ic_compose_comment_option)
                    .tint()
                    .applyTo(commentMode);
            DrawableHelper
                    .withContext(getContext())
                    .withColorCode(getResources().getColor(R.color.commmnet_option_grey))
                    .withDrawable(R.drawable.ic_compose_comment_option)
                    .tint()
                    .applyTo(commentModeDummy);
        }
    }

    /**
     * Forces private mode with a fixed hint and no link previews, then finds the reply target one
     * second later.
     */
    private void onPrivateReplyConfig() {
        try {
            attachmentView.onUploadAttachments(null);
            isPrivate = true;
            commentsArea.setIsHyperLink(false);
            setHint("Private Reply");

            updateCommentMode(isPrivate);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without a public target, private comments on the mail itself are searched.
                    // With no replyTo the list scrolls to the last one. With replyTo, that
                    // poster's last private comment is scrolled to and adopted as the target if
                    // none is set.
                    if (replyToComment == null) {

                        ArrayList<PrivateReplyModel> privateComments = mFragmentListener.getIAdapter().getMailPrivateComments();

                        if (replyTo == null) {
                            if (privateComments.size() > 0)
                                mFragmentListener.getIRecyclerView().smoothScrollToPosition(privateComments.size() - 1);
                        } else {
                            PrivateReplyModel comment = mFragmentListener.getIMailLastPrivateComment(privateComments, replyTo);
                            if (comment != null) {
                                int indexOfComment = mFragmentListener.getIAdapter().getMailPrivateComments().indexOf(comment);
                                mFragmentListener.getIRecyclerView().smoothScrollToPosition(indexOfComment);
                                if (privateReplyToComment == null) {
                                    privateReplyToComment = comment;
                                    privateReplyToPosition = indexOfComment;
                                }
                            }
                        }
                    } else {
                        // With a public target, the poster's last private comment in that thread
                        // becomes the private target. If there is none, the public comment's
                        // position is stored and scrolled to.
                        if (replyTo != null) {
                            PrivateReplyModel comment = mFragmentListener.getIAdapter().getLastPrivateComment(replyToComment.getCommentId(), replyTo);
                            if (comment != null) {
                                setPrivateReplyTo(mFragmentListener.getIAdapter().getLastPrivateCommentPostion(comment), comment, true);
                            } else {
                                int commentPosition = mFragmentListener.getIAdapter().getCommentPosition(replyToComment.getCommentId());
                                replyToPosition = commentPosition;
                                mFragmentListener.getIRecyclerView().smoothScrollToPosition(commentPosition);
                            }
                        }
                    }
                }
            }, 1000);

            // false hides both attach buttons, since private replies carry no attachments.
            accessAttachment(false);
            if (commentsArea.getText().length() > 0) {
                Toast.makeText(getContext(), "Private Reply", Toast.LENGTH_SHORT).show();
            }
            // If the stream disallows comments, the keyboard is hidden after setup.
            if (!mFragmentListener.getMailPojo().getStreams().isAllowComments())
                onhideKeyboard();
        }
        catch (Exception e){

        }
    }

    /**
     * Mode button: from REPLAY it looks at the first list item. A public item keeps post mode.
     * Another user's private item switches to a private reply to the stream owner. The user's own
     * private item changes nothing. REPLAY_COMMNET goes private when replyTo is known. Private
     * mode returns to REPLAY.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.comment_mode:
                    switch (commentType) {
                        case REPLAY:
                            try {
                                // An empty comment list makes get(0) throw
                                // IndexOutOfBoundsException, which is printed and leaves the mode
                                // unchanged.
                                if (mFragmentListener.getIComments().get(0) != null) {
                                    if (!(mFragmentListener.getIComments().get(0) instanceof PrivateReplyModel)) {
                                        setType(REPLAY);
                                    } else {
                                        PrivateReplyModel comment = (PrivateReplyModel) mFragmentListener.getIComments().get(0);
                                        // The poster is compared, ignoring case, with the id from
                                        // PreferenceUtils.getZuid.
                                        if (!comment.getPosterId().equalsIgnoreCase(PreferenceUtils.getZuid(getContext()))) {
                                            replyTo = mFragmentListener.getMailPojo().getStreams().getBy();
                                            setType(REPLAY_PRIVATE_COMMNET);
                                        }
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            break;
                        case REPLAY_COMMNET:
                            try {
                                if (replyTo != null) {

                                    setType(REPLAY_PRIVATE_COMMNET);
                                } else {
                                    Toast.makeText(getContext(), R.string.private_commenter, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case REPLAY_PRIVATE_COMMNET:
                            try {

                                // Both branches return to REPLAY; with a public target
                                // resetComments also restores the default hint and the dummy
                                // buttons.
                                if (replyToComment == null) {
                                    setType(REPLAY);
                                } else {
                                    setType(REPLAY);
                                    resetComments();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case R.id.comment_send:
                    // Debounce: taps at 10000 ms and 11500 ms give an elapsed time of 1500, so the
                    // second is ignored. The timestamp updates only on taps that pass this check,
                    // including taps with empty text.
                    long timeElapsed = SystemClock.elapsedRealtime() - mLastClickTime;
                    if (timeElapsed < 2000) {
                        return;      // too fast!!
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    String comment = commentsArea.getText().toString().trim();
                    // Text that is empty after trimming shows a snackbar, chosen by commentType
                    // rather than by isPrivate.
                    if (TextUtils.isEmpty(comment)) {
                        composeListener.onShowSnackBar(getResources().getString(commentType==REPLAY_PRIVATE_COMMNET?R.string.private_comment_empty:R.string.comment_empty));
                        return;
                    }

                    postComment();
                    break;
                default:
                    break;

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Builds parallel lists from the mention chips, one entry per chip: start offsets, end offsets
     * and contact ids (stored in both invitees and offsetText). Only contact-type chips set
     * hasInvitee.
     */
    private void postComment() {

        if (!commentsArea.getAutoCompleteView().getText().toString().isEmpty()) {
            ArrayList<StreamSpan> chipInfoList = commentsArea.getSpanStream();
            ArrayList<String> startOffSets = new ArrayList<>();
            ArrayList<String> endOffSets = new ArrayList<>();
            ArrayList<String> invitees = new ArrayList<>();
            ArrayList<String> offsetText = new ArrayList<>();
            mentionStr = "";
            boolean hasInvitee = false;
            for (StreamSpan chipInfo : chipInfoList) {
                startOffSets.add(String.valueOf(chipInfo.getStart()));
                endOffSets.add(String.valueOf(chipInfo.getEnd()));
                invitees.add(String.valueOf(chipInfo.getContactId()));
                offsetText.add(String.valueOf(chipInfo.getContactId()));

                if (chipInfo.getType() == SpanType.CONTACT.getType()) {
                    mentionStr+= chipInfo.getContactId();
                    hasInvitee = true;
                }
            }

            SpannableStringBuilder spannable = new SpannableStringBuilder(commentsArea.getAutoCompleteView().getEditableText());
            ZMultiAutoCompletionView.MentionSpan[] spans = spannable.getSpans(0, spannable.length(), ZMultiAutoCompletionView.MentionSpan.class);

            // Sending goes ahead when the reply is private, has no contact mention, or is on a
            // shared mail. A public comment that mentions a contact on a non-shared mail gets the
            // invitee toast instead.
            if (isPrivate || !hasInvitee || isSharedMail) {
                if (NetworkUtil.isOnline(getContext())) {
                    if (isPostComment) {
                        return;
                    }
                    try {
                        // Private replies skip the upload and the loader. A public target passes
                        // its comment id and then getReplyTo; a private target passes its parent
                        // id and then its own comment id. With neither target set, nothing is
                        // posted.
                        if (isPrivate) {

                            dismissLoader();
                            if (replyToComment != null) {
                                commentCallBack.onPostPrivateComment(
                                        commentsArea.getText().toString(),
                                        replyToComment.getPosterId(),
                                        replyToComment.getCommentId(),
                                        replyToComment.getReplyTo(),
                                        replyToPosition);
                            } else if (privateReplyToComment != null) {
                                commentCallBack.onPostPrivateComment(
                                        commentsArea.getText().toString(),
                                        privateReplyToComment.getPosterId(),
                                        privateReplyToComment.getParentId(),
                                        privateReplyToComment.getCommentId(),
                                        privateReplyToPosition);
                            }
                        } else {
                            // Public comments wait for the attachment upload. isCompleted false
                            // only hides the loader. Any failed file brings up a yes/no dialog.
                            // Success posts at once. The text is read when the callback runs, not
                            // when send was tapped.
                            loader = new ProgressDialogView((Activity) getContext());
                            loader.showProgress(getResources().getString(R.string.loading));
                            attachmentView.onUploadAttachments(new ZComposeAttachmentView.IUploadCompleteListener() {
                                @Override
                                public void onUploadCompleteListener(HashSet<String> success, HashSet<String> failure, boolean isCompleted) {
                                    if (isCompleted) {
                                        if (!failure.isEmpty()) {
                                            loader.hideDailog();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setMessage(getResources().getString(R.string.attachment_upload_error));
                                            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // A threaded reply needs both the target and a valid
                                                    // position; otherwise null and -1 post a top-level
                                                    // comment.
                                                    if (replyToComment != null && replyToPosition != -1) {
                                                        commentCallBack.onPostComment(
                                                                commentsArea.getText().toString(),
                                                                Utils.listToString(invitees),
                                                                startOffSets,
                                                                endOffSets,
                                                                offsetText,
                                                                invitees,
                                                                (CommentsLinkModel) commentsArea.getLink(),
                                                                (ArrayList) attachmentView.getAttachedFiles(),
                                                                replyToComment.getCommentId(),
                                                                replyToPosition);
                                                    } else {
                                                        // Answering yes posts with whatever getAttachedFiles
                                                        // returns at that moment.
                                                        commentCallBack.onPostComment(
                                                                commentsArea.getText().toString(),
                                                                Utils.listToString(invitees),
                                                                startOffSets,
                                                                endOffSets,
                                                                offsetText,
                                                                invitees,
                                                                (CommentsLinkModel) commentsArea.getLink(),
                                                                (ArrayList) attachmentView.getAttachedFiles(),
                                                                null,
                                                                -1);
                                                    }


                                                }
                                            });
                                            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Answering no does not post; loader was already
                                                    // hidden above, and dismissLoader closes pDialog.
                                                    dismissLoader();
                                                }
                                            });
                                            builder.create().show();
                                        } else {
                                            loader.hideDailog();
                                            if (replyToComment != null && replyToPosition != -1) {

                                                commentCallBack.onPostComment(
                                                        commentsArea.getText().toString(),
                                                        Utils.listToString(invitees),
                                                        startOffSets,
                                                        endOffSets,
                                                        offsetText,
                                                        invitees,
                                                        (CommentsLinkModel) commentsArea.getLink(),
                                                        (ArrayList) attachmentView.getAttachedFiles(),
                                                        replyToComment.getCommentId(),
                                                        replyToPosition);
                                            } else {
                                                commentCallBack.onPostComment(
                                                        commentsArea.getText().toString(),
                                                        Utils.listToString(invitees),
                                                         startOffSets,
                                                        endOffSets,
                                                        offsetText,
                                                        invitees,
                                                        (CommentsLinkModel) commentsArea.getLink(),
                                                        (ArrayList) attachmentView.getAttachedFiles(),
                                                        null,
                                                        -1);
                                            }
                                        }
                                    } else {
                                        loader.hideDailog();
                                    }
                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.internet_down), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Please add an invitee", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Restores the default hint and the dummy buttons, and hides the live ones; the text and reply
     * targets are left as they are.
     */
    @SuppressLint("StringFormatMatches")
    public void resetComments() {
        isPostComment = false;
        try {

            commentsArea.setHint(getResources().getString(R.string.add_comment));

            attachDummy.setVisibility(VISIBLE);
            commentModeDummy.setVisibility(VISIBLE);

            attach.setVisibility(GONE);
            commentMode.setVisibility(GONE);
            attachmentView.onUploadAttachments(null);

        } catch (Exception ex) {

        }
    }

    /**
     * Removes the link preview from the compose area; errors are ignored.
     */
    public void onRemoveLink() {
        try {
            commentsArea.onRemoveLink();
        } catch (Exception ex) {

        }
    }

    /**
     * Toggles link previews in the compose area; errors are ignored.
     */
    public void setIsHyperLink(boolean isHyperLink) {
        try {
            commentsArea.setIsHyperLink(isHyperLink);
        } catch (Exception ex) {

        }
    }

    public void onResetText() {
        commentsArea.onReset();
    }

    /**
     * Focus comes first so that the forced soft input targets the compose field.
     */
    public void onShowKeyboard() {
        try {
            commentsArea.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception ex) {

        }
    }

    /**
     * Two hide attempts in separate try blocks. The second uses the focused view's window token
     * and throws into its empty catch when no view has focus or the context is not an Activity.
     */
    public void onhideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception ex) {

        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    public void updateContactList() {
        try {
            commentsArea.updateContactList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optionally drops the attached files, then always hides the attachment list.
     */
    public void onResetAttachment(int entityType, boolean removeAttachment) {
        try {
            if (removeAttachment) {
                attachmentView.onRemoveAttachemnts();
            }
            attachmentView.setVisibility(GONE);
        } catch (Exception ex) {

        }

    }

    /**
     * Posts to the UI thread to show a non-cancelable, indeterminate dialog stored in pDialog,
     * which dismissLoader closes.
     */
    private void showLoader() {
        try {
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        pDialog = ProgressDialog.show(InboxInsightApplication.getContext(), null,
                                getResources().getString(R.string.loading), true);
                        pDialog.setCancelable(false);
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Posted to the UI thread; any exception, including a null pDialog when no dialog was shown,
     * is swallowed.
     */
    private void dismissLoader() {
        Activity activity = (Activity) getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    pDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Always enables the host's swipe layout and sets its refreshing state to the argument.
     */
    private void onSwipeRefreshLayoutEnable(boolean enable) {
        try {
            composeListener.getSwipeRefreshLayout().setEnabled(true);
            composeListener.getSwipeRefreshLayout().setRefreshing(enable);
        } catch (Exception ex) {

        }
    }

    public void onRequestFocus() {
        try {
            commentsArea.requestFocus();
        } catch (Exception ex) {

        }
    }

    /**
     * The text field whose length drives every button-visibility choice in this view.
     */
    public ZMultiAutoCompletionView getAutoCompleteView() {
        return commentsArea.getAutoCompleteView();
    }

    public ZComposeAttachmentView getAttachmentView() {
        return  attachmentView;
    }

    /**
     * Must be set before attach, mode or reply actions, because most of them use the listener
     * without a null check.
     */
    public void setFragment(ICommentsFragmentListener fragmentListener) {
        mFragmentListener = fragmentListener;
    }




    /**
     * Clears the text, the attachments and the link preview, but keeps the current mode and
     * targets.
     */
    public void clearComposingText() {
        getAutoCompleteView().setText("");
        attachmentView.onReset();
        onRemoveLink();
    }

    public void addAttachments(String[] filePath) {
        attachmentView.addAttachments(filePath);
    }

    /**
     * Host fragment access used for permission prompts, scrolling, adapter lookups and the
     * first-item check in onClick.
     */
    public interface ICommentsFragmentListener {
        Activity getIActivity();

        RecyclerView getIRecyclerView();

        MailPojo getMailPojo();

        CommentsFragment.CommentsAdapter getIAdapter();

        ArrayList<Object> getIComments();

        /**
         * Used to find a poster's last private comment among the mail-level private comments.
         */
        PrivateReplyModel getIMailLastPrivateComment(ArrayList<PrivateReplyModel> comments, String userPosterId);
    }

    /**
     * This view calls only onShowSnackBar(String) and getSwipeRefreshLayout itself; the whole
     * listener is also given to commentsArea.
     */
    public interface IDComposeListener {
        MailPojo getFeed();
        void onShowSnackBar(String message);
        void onShowSnackBar(int stringResource);
        void onUpdateMenu();
        void disablePagerView();
        InviteeGroup getInvitees();
        SwipeRefreshLayout getSwipeRefreshLayout();
        void onOpenAttach(boolean isAttachmentVisible);

        CommentsFragment.CommentsAdapter getAdapter();

        void onUpdateCommentsLoadMore();

        RecyclerView getRecyclerView();
    }

}
