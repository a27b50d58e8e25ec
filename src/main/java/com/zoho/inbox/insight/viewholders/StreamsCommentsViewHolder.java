/*
 * Binds one comment of a stream post into a RecyclerView row: the avatar, name, date, like icon
 * and count, a "replied to" link, the comment text with tag, link and smiley spans, attachments
 * and a link preview. setupView runs on each bind. It stores the group id and poster, builds the
 * spannable text and wires the like, long-press and row-click handlers. A tap on the text is
 * handled in two steps. The touch listener stores the character offset under the finger in index,
 * then onClick finds the TagSpan covering that offset and opens a mail, opens a browser or falls
 * back to a row click. Mention colours depend on the member list passed to setGroupMembers.
 */
package com.zoho.inbox.insight.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.dialogs.StreamsDialogHelper;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.keyboard.util.SmileyParser;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.persistance.loader.Tag;
import com.zoho.inbox.insight.streams.compose.LinkView;
import com.zoho.inbox.insight.streams.loader.GroupMembersLoader;
import com.zoho.inbox.insight.streams.loader.GroupsLoader;
import com.zoho.inbox.insight.streams.model.CommentTagsModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.view.FeedAttachmentView;
import com.zoho.inbox.insight.streams.widget.DrawableHelper;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.widget.AvatarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class StreamsCommentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView like;
    TextView repliedComment;
    ImageLoader imageLoader;
    TextView commentTextView;
    TextView name;
    TextView date;
    TextView likesCount;
    AvatarView displayImage;
    Context context;
    private FeedAttachmentView attachmentView;
    private LinkView linkView;
    String entityId;
    View itemView;
    private String groupId;
    private String postBy;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, or during a move once the press has lasted at
     * least MIN_CLICK_DURATION. It is public so code outside this holder can read it.
     */
    public boolean longClickActive = false;
    private ArrayList<Tag> mTags;


    /**
     * entityId is kept for the like request, the like and option dialogs and the attachment view.
     * Its value does not change when setupView binds a different comment.
     */
    public StreamsCommentsViewHolder(View itemView, String entityId) {
        super(itemView);
        context = itemView.getContext();
        // Stores this holder on its row view so code that only has the View can get the holder
        // back.
        itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
        imageLoader = ImageLoader.getInstance(context);
        this.entityId = entityId;
        this.itemView = itemView;
        repliedComment = (TextView) itemView.findViewById(R.id.replied_comment);
        commentTextView = (TextView) itemView.findViewById(R.id.comment_text);
        name = (TextView) itemView.findViewById(R.id.comment_name);
        date = (TextView) itemView.findViewById(R.id.date);
        likesCount = (TextView) itemView.findViewById(R.id.likes_count);
        displayImage = (AvatarView) itemView.findViewById(R.id.comment_img);
        like = (ImageView) itemView.findViewById(R.id.like);
        attachmentView = (FeedAttachmentView) itemView.findViewById(R.id.atttachment_layout);
        linkView = (LinkView) itemView.findViewById(R.id.linkview);
        attachmentView.setRecyclerContentDescription("CommentsAttachmentList");
    }

    /**
     * Must run on every bind, because it replaces all listeners and the whole text. groupId and
     * postBy are kept in fields so the like request and the dialogs send the same values later.
     */
    public void setupView(final CommentsListModel comment, final IRedirectListener mRedirectListener, final String groupId, String postBy) {
        DatabaseHandler.getInstance().getContactFromZuid(comment.getPosterId());
        this.groupId = groupId;
        this.postBy = postBy;
        try {
            // Tags the row with the comment id so the bound comment can be identified from the
            // View.
            itemView.setTag(R.id.TAG_VIEW_HOLDER_ID, comment.getCommentId());
            try {
                // The avatar loads only when a poster name is present. Any failure while loading
                // is swallowed, so the rest of the row still binds.
                if (comment.getPosterName() != null)
                    displayImage.load(UrlConstructor.getGroupContactApi(itemView.getContext(), comment.getPosterId(), false), comment.getPosterName());
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The like icon shows the filled drawable in the app font colour when liked, and the
        // outline drawable in grey when not. The same block runs again in onSubscribe and onError.
        DrawableHelper.withContext(itemView.getContext())
                .withColorCode(itemView.getContext().getResources().getColor(comment.isLiked()?R.color.app_font_color:R.color.grey_more))
                .withDrawable(comment.isLiked()?R.drawable.like_icon_filled:R.drawable.like_icon).tint()
                .applyTo(like);
        like.setContentDescription(comment.isLiked()?"like_icon_filled":"like_icon");
        name.setText(comment.getPosterName());
        date.setText(comment.getPostedDate());
        // The count is capped for display: 0 or less shows empty text, 1 to 99 shows the number,
        // and 100 or more shows "99+".
        likesCount.setText(comment.getTotalLikes() > 0 ? comment.getTotalLikes() > 99 ? new String("99+") : String.valueOf(comment.getTotalLikes()) : new String());
        repliedComment.setVisibility(comment.getReplyTo()!=null?View.VISIBLE:View.GONE);
        if(comment.getReplyTo()!=null) {
            Resources res = itemView.getResources();
            SpannableString ss = new SpannableString(res.getString(R.string.replied_to_comment));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mRedirectListener != null)
                        mRedirectListener.onRedirect(comment, itemView);
                }
            };

            // The clickable part runs from character 15 to the end of the string resource, so the
            // first 15 characters stay plain. Tapping it hands the comment and row to the redirect
            // listener, if there is one.
            ss.setSpan(clickableSpan, 15, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            repliedComment.setText(ss);
            // LinkMovementMethod is needed for the ClickableSpan in a plain TextView to receive
            // taps.
            repliedComment.setMovementMethod(LinkMovementMethod.getInstance());
        }
        commentTextView.setOnClickListener(this);
        setupMenuClick();
        // Link spans go on first, then tag spans from the model, then smiley spans. All of them
        // index the raw comment text, so their offsets must be applied before any step that
        // changes its length.
        SpannableStringBuilder holderText = new SpannableStringBuilder(comment.getCommentText());
        gatherLinksForText(holderText);
        try {
            // Each model tag becomes a TagSpan over its cursor range, with the tag id as its text;
            // updateDrawState later checks that id against the group members. A tag whose range is
            // out of bounds or not numeric is skipped, and the rest still apply.
            if (comment.getTags() != null && comment.getTags().size() > 0) {
                for (int i = 0; i < comment.getTags().size(); i++) {
                    try {
                        TagSpan tagSpan = new TagSpan();
                        tagSpan.setText(((CommentTagsModel) comment.getTags().get(i)).getTagId());
                        tagSpan.setType(((CommentTagsModel) comment.getTags().get(i)).getTagType());
                        tagSpan.setFrom(String.valueOf(((CommentTagsModel) comment.getTags().get(i)).getFromCursor()));
                        tagSpan.setTo(String.valueOf(((CommentTagsModel) comment.getTags().get(i)).getToCursor()));
                        try {
                            holderText.setSpan(tagSpan, Integer.valueOf(((CommentTagsModel) comment.getTags().get(i)).getFromCursor()), Integer.valueOf(((CommentTagsModel) comment.getTags().get(i)).getToCursor()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }

                }
            }
        } catch (Exception e) {

        }
        try {
            // The parser returns the builder that is shown from here on. If it throws, the text
            // without smileys is used.
            holderText = SmileyParser.addSmileyFeedSpans(commentTextView, null, holderText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This listener must be in place for onClick to know which character was tapped.
        commentTextView.setOnTouchListener(onTextTouchListener);
        commentTextView.setText(TextHelper.removeExcessBlankLines(holderText));
        if (comment.getAttach() != null && comment.getAttach().size() > 0) {
            // A trigger from inside the attachment list opens the row's context menu.
            attachmentView.setCommentsAttachments(comment, entityId, this.groupId, 1, new FeedAttachmentView.ICommentsTriggerListener() {
                @Override
                public void onTriggerCommentsView() {
                    itemView.showContextMenu();
                }
            });
            attachmentView.setVisibility(View.VISIBLE);
        } else {
            attachmentView.setVisibility(View.GONE);
        }

        if (comment.getLinkModel() != null) {
            linkView.updateUI(comment.getLinkModel());
            linkView.setVisibility(View.VISIBLE);
        } else
            linkView.setVisibility(View.GONE);
        // The like request is "likecomment" with "true" when the comment is not yet liked, and
        // "unlikecomment" with "false" otherwise. The network call runs on the io scheduler and
        // results come back on the main thread.
        like.setOnClickListener(v->{

            NetworkRequestFactory action = new NetworkRequestFactory();
            action.likeComment(context, entityId, comment.getCommentId(), !comment.isLiked() ? "likecomment" : "unlikecomment", "" + !comment.isLiked(), this.groupId, this.postBy).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Toggle the like state right away, before the request completes
                    ((Activity)context).runOnUiThread(()->{
                        comment.setLiked(!comment.isLiked());
                        if(comment.isLiked()){
                            comment.setTotalLikes(comment.getTotalLikes()+1);
                        }else
                            comment.setTotalLikes(comment.getTotalLikes()-1);
                        likesCount.setText(comment.getTotalLikes() > 0 ? comment.getTotalLikes() > 99 ? new String("99+") : String.valueOf(comment.getTotalLikes()) : new String());

                        DrawableHelper.withContext(itemView.getContext())
                                .withColorCode(itemView.getContext().getResources().getColor(comment.isLiked()?R.color.app_font_color:R.color.grey_more))
                                .withDrawable(comment.isLiked()?R.drawable.like_icon_filled:R.drawable.like_icon).tint()
                                .applyTo(like);
                        like.setContentDescription(comment.isLiked()?"like_icon_filled":"like_icon");
                    });

                }

                @Override
                public void onNext(ResponseBody responseBody) {

                }

                // For example, a failed like of a comment that started at 5 goes from liked with 6
                // back to not liked with 5. Because it flips from the current state, it assumes
                // nothing else toggled the comment in between.
                @Override
                public void onError(Throwable e) {
                    // Revert the toggle done in onSubscribe
                    ((Activity)context).runOnUiThread(()->{
                        comment.setLiked(!comment.isLiked());
                        if(comment.isLiked()){
                            comment.setTotalLikes(comment.getTotalLikes()+1);
                        }else
                            comment.setTotalLikes(comment.getTotalLikes()-1);
                        likesCount.setText(comment.getTotalLikes() > 0 ? comment.getTotalLikes() > 99 ? new String("99+") : String.valueOf(comment.getTotalLikes()) : new String());

                        DrawableHelper.withContext(itemView.getContext())
                                .withColorCode(itemView.getContext().getResources().getColor(comment.isLiked()?R.color.app_font_color:R.color.grey_more))
                                .withDrawable(comment.isLiked()?R.drawable.like_icon_filled:R.drawable.like_icon).tint()
                                .applyTo(like);
                        like.setContentDescription(comment.isLiked()?"like_icon_filled":"like_icon");
                    });
                }

                @Override
                public void onComplete() {

                }
            });
        });

        // A long press on the heart opens the dialog that lists who liked the comment. Returning
        // true consumes the press, so no click follows.
        like.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StreamsDialogHelper helper = new StreamsDialogHelper();
                helper.showCommentLikeDialog((Activity) context, entityId, comment.getCommentId(), groupId, postBy);

                return true;
            }
        });

        // Same dialog as the heart, but it returns false, so the long press is not reported as
        // consumed.
        likesCount.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StreamsDialogHelper helper = new StreamsDialogHelper();
                helper.showCommentLikeDialog((Activity) context, entityId, comment.getCommentId(), groupId, postBy);

                return false;
            }
        });

        // A plain row click opens the comment options. It passes the current adapter position, so
        // the dialog acts on the item where it is now, not where it was bound.
        itemView.setOnClickListener(v -> {
            StreamsDialogHelper helper = new StreamsDialogHelper();
            helper.showCommentOptions((Activity) context, entityId, comment, getAdapterPosition(), groupId, postBy);

        });

    }


    /**
     * The long-click listener returns false, so a long press on the text is never reported as
     * consumed.
     */
    private void setupMenuClick() {
        commentTextView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    /**
     * Character offset under the last ACTION_DOWN on the comment text. onClick runs only when it
     * is above -1 and resets it to -1 once the tap is handled. Before any touch it is 0.
     */
    private int index;

    /**
     * Full http/https links are marked first, then links that begin with "ww". Both passes scan
     * the same text, so one place can carry two Link spans.
     */
    private void gatherLinksForText(SpannableStringBuilder text) {
        gatherLinks(text, hyperLinksPattern);
        gatherLinks(text, webLinkPattern);
    }

    private void gatherLinks(SpannableStringBuilder s, Pattern pattern) {

        // Each match becomes a Link TagSpan over the matched range, and its text is the matched
        // substring. That text is what onClick later opens.
        Matcher m = pattern.matcher(s);

        while (m.find()) {

            int start = m.start();

            int end = m.end();

            try {

                TagSpan tagSpan = new TagSpan();

                tagSpan.setText(s.subSequence(start, end).toString());

                tagSpan.setType("Link");

                tagSpan.setFrom(String.valueOf(start));

                tagSpan.setTo(String.valueOf(end));

                s.setSpan(tagSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * A match starts with at least two 'w' letters. It cannot end in a period, space, comma,
     * quote, '>', ']' or ')', so trailing punctuation stays out of the link.
     */
    Pattern webLinkPattern = Pattern.compile("([wW][wW][wW]*[^\\.]*[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");
    /**
     * The scheme is matched in any case and "s" is optional. The body stops at a space, comma,
     * quote, '>', ']' or ')', and a final period is left out.
     */
    Pattern hyperLinksPattern = Pattern.compile("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");

    private ArrayList<String> groupMembers;

    /**
     * If the group id is not the current user's own id and no members were passed in, the ids are
     * loaded from GroupMembersLoader. The current user's id is always added to the list, which
     * means their own mentions render in the member colour.
     */
    public void setGroupMembers(String groupId, ArrayList<String> groupMembers) {
        // Returns early only when both arguments are null.
        if (groupId == null && groupMembers == null)
            return;
        if (!groupId.equalsIgnoreCase(PreferenceUtils.getZuid(context))
                && (groupMembers == null || groupMembers != null && groupMembers.isEmpty())) {
            groupMembers = GroupMembersLoader.getGroupMemberIds(groupId);
        }

        if (groupMembers == null)
            groupMembers = new ArrayList<>();
        this.groupMembers = groupMembers;
        if (this.groupMembers != null && !this.groupMembers.contains(PreferenceUtils.getZuid(context)))
            this.groupMembers.add(PreferenceUtils.getZuid(context));
    }

    @Override
    public void onClick(View view) {
        // A match needs from < index <= to. For example, a span from 4 to 10 is hit for offsets 5
        // through 10 but not 4. The text is copied into a builder only to read its TagSpans.
        if (index > -1) {
            SpannableStringBuilder buffer = new SpannableStringBuilder(commentTextView.getText());
            try {
                int length = buffer.length();
                boolean consumed = false;
                TagSpan[] spans = buffer.getSpans(0, length, TagSpan.class);

                for (int i = 0; i < spans.length; i++) {
                    TagSpan tagSpan = spans[i];
                    if (tagSpan.getFrom() < index) {
                        if (tagSpan.getTo() >= index) {
                            // Mentions and hashtags do not open anything themselves; they forward
                            // the tap to the row click, which shows the comment options.
                            if ((tagSpan.getType().equalsIgnoreCase("MENTION") || tagSpan.getType().equalsIgnoreCase("HASHTAG"))) {
                                consumed = true;
                                itemView.performClick();
                            }
                            // A tap on a Quote span counts as a row click only if it also lands
                            // inside a non-Quote tag in mTags. If mTags is null, the quote falls
                            // through to the fallback click below.
                            if (tagSpan.getType().equalsIgnoreCase("Quote")) {
                                if (mTags != null)
                                for (Tag tag : mTags) {
                                    if (!tag.type.equalsIgnoreCase("Quote"))
                                        if (tag.from < index) {
                                            if (tag.to >= index) {
                                                consumed = true;
                                                itemView.performClick();
                                                break;
                                            }
                                        }
                                }
                            }
                            if (tagSpan.getType().equalsIgnoreCase("Link")) {
                                try {

                                    // A stream link on the mail host opens the mail in the app
                                    // instead of a browser. The host is either the fixed default
                                    // or one built from the stored data-centre domain.
                                    if (tagSpan.getText().contains("https://mail.zoho.com/zm/#stream/") || tagSpan.getText().contains("https://mail." + PreferenceUtils.getDclBd(itemView.getContext()) + "/zm/#stream/")) {
                                        // The text after the stream prefix is split on '/' into
                                        // its path segments.
                                        StringTokenizer tokens = new StringTokenizer(tagSpan.getText().substring(tagSpan.getText().indexOf("/zm/#stream/") + "/zm/#stream/".length()), "/");
                                        // The segments after "/zm/#stream/" are read as post id,
                                        // folder id, then either a number and a message id, or
                                        // just a message id. "a/b/3/m" gives index 3 and message
                                        // "m", while "a/b/m" gives index -1 and message "m". Too
                                        // few segments throw, and the catch below swallows it.
                                        String postId = tokens.nextToken();
                                        String folderId = tokens.nextToken();
                                        // This local index shadows the tap-offset field. Only the
                                        // parsed mail index is changed here.
                                        int index = -1;
                                        String messageId = null;
                                        String token = tokens.nextToken();
                                        try {
                                            index = Integer.valueOf(token);
                                        } catch (NumberFormatException e) {
                                            messageId = token;
                                        } catch (Exception e) {
                                            index = -1;
                                        }
                                        if (messageId == null)
                                            messageId = tokens.nextToken();
                                        consumed = true;
                                        MailDetailsActivity.launch((Activity) context, postId, folderId, index, messageId);
                                    } else {
                                        consumed = true;
                                        String url = new String();
                                        if (tagSpan.getText().startsWith("http://") || tagSpan.getText().startsWith("https://"))
                                            url = tagSpan.getText();
                                        else
                                            url = "http://" + tagSpan.getText();
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        context.startActivity(browserIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Only the first span under the touch point is handled
                            break;
                        }
                    }
                }
                // A tap on plain text, or on a span that handled nothing, becomes a row click.
                if (!consumed) {
                    itemView.performClick();
                }
                index = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a tag's text, type and range for hit-testing in onClick and for colouring. Its own
     * onClick does nothing; taps are resolved through index instead. setFrom and setTo parse
     * decimal strings, so a value that is not numeric throws NumberFormatException.
     */
    private class TagSpan extends ClickableSpan {

        int start, end;

        String textId;

        String type;

        public String getText() {
            return textId;
        }

        public void setText(String type) {
            this.textId = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
        @Override
        public void onClick(View widget) {
        }

        /**
         * The colour depends on the type, compared without case. A mention uses the app font
         * colour when its id is in groupMembers or names a group, and the non-member colour
         * otherwise. Any type not listed gets a fixed hex colour. Underlines are always off.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (getType().equalsIgnoreCase("MENTION")) {
                if (groupMembers != null && groupMembers.contains(getText()))
                    ds.setColor(itemView.getContext().getResources().getColor(R.color.app_font_color));
                else if (GroupsLoader.isGroup(getText()))
                    ds.setColor(itemView.getContext().getResources().getColor(R.color.app_font_color));
                else
                    ds.setColor(itemView.getContext().getResources().getColor(R.color.non_group_member));
            } else if (getType().equalsIgnoreCase("HASHTAG")) {
                ds.setColor(itemView.getContext().getResources().getColor(R.color.app_font_color));
            } else if (getType().equalsIgnoreCase("ELLIPSE")) {
                ds.setColor(itemView.getContext().getResources().getColor(R.color.app_font_color));
            } else if (getType().equalsIgnoreCase("Quote")) {
                ds.setColor(itemView.getContext().getResources().getColor(R.color.grey_more));
            } else if (getType().equalsIgnoreCase("Link")) {
                ds.setColor(itemView.getContext().getResources().getColor(R.color.colorPrimaryDark));
            } else
                ds.setColor(Color.parseColor("#E17600"));
            ds.setUnderlineText(false);
        }

        public int getFrom() {
            return start;
        }

        public void setFrom(String from) {
            this.start = Integer.valueOf(from);
        }

        public int getTo() {
            return end;
        }

        public void setTo(String to) {
            this.end = Integer.valueOf(to);
        }
    }

    public interface IRedirectListener {
        void onRedirect(Object object, View view);
    }

    /**
     * True from ACTION_DOWN until any ACTION_MOVE. Only a touch that never moves raises a click on
     * ACTION_UP.
     */
    boolean shouldClick = false;

    View.OnTouchListener onTextTouchListener = new View.OnTouchListener() {


        private static final int MIN_CLICK_DURATION = 1000;
        private long startClickTime;

        // Always returns false, so the TextView still gets every event for its own handling.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    shouldClick = true;
                    if (!longClickActive) {
                        longClickActive = true;
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                    }
                    // Remember the text offset under the touch point for onClick
                    int x =
                            (int) motionEvent.getX();
                    // The offset comes from the layout line at y and the horizontal position at x
                    // in that line. If the view has no layout yet, index keeps its old value.
                    int y = (int) motionEvent.getY();
                    if (commentTextView.getLayout() != null) {
                        int line = commentTextView.getLayout().getLineForVertical(y);

                        int offset = commentTextView.getLayout().getOffsetForHorizontal(line, x);
                        index = offset;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    longClickActive = false;
                    // This click reaches onClick, which reads the offset saved on ACTION_DOWN.
                    if (shouldClick)
                        commentTextView.performClick();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (longClickActive) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration >= MIN_CLICK_DURATION) {
                            longClickActive = false;
                        }
                    }
                    shouldClick = false;
                    break;
            }
            return false;
        }

    };

}
