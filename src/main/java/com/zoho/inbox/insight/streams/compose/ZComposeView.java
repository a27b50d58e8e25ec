/*
 * A compound input view that inflates the compose_view layout and wraps a ZMultiAutoCompletionView
 * edit field and a LinkView. Most public methods hand text, span, link, size and keyboard calls to
 * that edit field. The parent listener set through setListener supplies the feed, its stream and
 * its invitees. From these, updateContactList builds the list of people who can be mentioned and
 * passes it to the edit field, along with the stream's lock-invitees and allow-comments flags.
 * setListener has to be called before updateContactList, onUpdateGroup or setHint can use the
 * feed.
 */
package com.zoho.inbox.insight.streams.compose;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.loader.GroupMembersLoader;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.Utils;

import java.util.ArrayList;

public class ZComposeView extends LinearLayout {

    private ZMultiAutoCompletionView mComposeView;
    private ArrayList<String> mInvitees;
    private String groupId;
    private OrgGroup mGroup;
    /**
     * Source of the feed, its stream and the invitees. It stays null until setListener is called.
     */
    private WriteCommentsView.IDComposeListener mParentListener;
    /**
     * Keeps its default when the stream cannot be read, because the copy from the stream sits
     * inside a try whose failure is ignored.
     */
    boolean isLockInvitees = false;
    private LinkView mLinkView;
    /**
     * Stays -1 until setMaxCount is called, and the length-limit watcher exists only after that
     * call.
     */
    private int maxCount = -1;
    private String toastMsg = "";
    private View anchorView;
    private boolean isAllowComments = true;
    private String feedId;

    /**
     * Handed to the edit field through setWatchListener. The view itself never calls onTextCount.
     */
    public interface ICTextWatcher {
        public void onTextCount(boolean isShow);
    }

    public ZComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.compose_view, this);
        mComposeView = (ZMultiAutoCompletionView) findViewById(R.id.compose_edit_view);
        mComposeView.setIncludeFontPadding(false);
        mLinkView = (LinkView) findViewById(R.id.linkview);
        mComposeView.setIsHyperLink(true);
        // The edit field gets the link view so it can show link previews while hyperlink mode is
        // on.
        mComposeView.setLinkView(mLinkView);
        mLinkView.setLinkListener(new LinkView.OnLinkViewListener() {
            @Override
            public void onLinkImage(String url) {

            }

            @Override
            public void onLinkClose(String url) {
            }
        });

    }

    public void setWatchListener(ICTextWatcher textWatcher){
        mComposeView.setTextWatcher(textWatcher);
    }

    public void onUpdateGroup(OrgGroup group){
        this.mGroup=group;
        try {
            updateContactList();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setHint(String text){
        try {
            // A streamed feed keeps the caller's hint, and any other feed gets the at-mention
            // add-comment string. With no listener or no feed, the call throws and the catch below
            // falls back to the caller's text.
            mComposeView.setHint((mParentListener.getFeed().isStreamed)?text:getResources().getString(R.string.at_mention_add_comment));
        }catch (Exception e){
            mComposeView.setHint(text);
        }
        mComposeView.invalidate();
    }

    public LinkView getLinkView(){
        return mLinkView;
    }

    public void updateContactList() {
        ArrayList<String> lsEmails = new ArrayList<>();
        ArrayList<OrgGroup> listGroups = new ArrayList<>();
        // The returned id is not stored. Later checks call getZuid again.
        PreferenceUtils.getZuid(getContext());
        try {
            // Group id and both flags are copied only when a feed with a stream is present. Any
            // exception here is dropped, so the fields keep their earlier values.
            if(mParentListener.getFeed()!=null&&mParentListener.getFeed().getStreams()!=null) {
                if (mParentListener.getFeed().getStreams().getGroup() != null)
                    groupId = mParentListener.getFeed().getStreams().getGroup().getId();
                if (mParentListener.getFeed().getStreams().getBy() != null)
                    mParentListener.getFeed().getStreams().getBy();
                // Both flags are copied from the stream, whether true or false.
                isLockInvitees = mParentListener.getFeed().getStreams().isLockInvites();
                isAllowComments = mParentListener.getFeed().getStreams().isAllowComments();
            }
        } catch (Exception e) {
        }
        // Without a listener, nothing is collected here. The later getFeed call then throws into
        // the outer catch, so setList is never reached and the edit field keeps its old list.
        if (mParentListener != null) {
            if (mGroup != null)
                lsEmails.addAll(GroupMembersLoader.getGroupMemberIds(String.valueOf(mGroup.getId())));

            // When invitees exist, the list gets the members of the invited groups, the stream's
            // own activity invitees and the explicit invitees. Otherwise it gets only the activity
            // invitees.
            if (mParentListener.getInvitees() != null) {
                try {
                    lsEmails.addAll(GroupMembersLoader.getGroupMembers(
                            DatabaseHandler.getInstance().getGroups(mParentListener.getInvitees().getGroups())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mParentListener.getFeed().getStreams().getMyAct() != null)
                        lsEmails.addAll(mParentListener.getFeed().getStreams().getMyAct().getInviteeList());
                }catch (Exception e){

                }

                try {
                    if (mParentListener.getInvitees().getInvitees()!=null
                            &&!mParentListener.getInvitees().getInvitees().isEmpty())
                        lsEmails.addAll(mParentListener.getInvitees().getInvitees());
                }catch (Exception e){

                }
            }else{
                try {
                    if(mParentListener.getFeed().getStreams()!=null)
                        lsEmails.addAll(mParentListener.getFeed().getStreams().getMyAct().getInviteeList());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
        try {
            // Expand invited groups into their member ids
            for (OrgGroup group : DatabaseHandler.getInstance().getGroups()) {
                // The list can hold group ids as well as user ids, so a group counts as invited
                // when its id is in the list. The new members are appended to lsEmails while the
                // loop walks the database groups, not lsEmails itself.
                if (lsEmails.contains(group.getId())) {
                    if (!listGroups.contains(group)) {
                        listGroups.add(group);
                    }
                    ArrayList<String> lsGroup = Utils.stringToList(group.getMembers());

                    if (lsGroup != null) {
                        lsEmails.addAll(lsGroup);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                // The stream's author is added so they can be mentioned, unless the author's id
                // matches the current user's id, compared without case.
                if(mParentListener.getFeed().getStreams()!=null)
                if (!mParentListener.getFeed().getStreams().getBy().equalsIgnoreCase(PreferenceUtils.getZuid(getContext())))
                    if (!lsEmails.contains(mParentListener.getFeed().getStreams().getBy()))
                        lsEmails.add(mParentListener.getFeed().getStreams().getBy());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mComposeView.setIsComment(true);
            // Removing duplicates here covers users who reached the list from more than one
            // source, such as a group and a direct invite.
            lsEmails = Utils.removeDuplicates(lsEmails);
            boolean isAdmin = false;
            // When the current user wrote the stream, they are marked admin and their own id is
            // taken out so they cannot mention themselves. For example, author "u1" equal to zuid
            // "u1" gives isAdmin true and drops "u1".
            if(mParentListener.getFeed().getStreams()!=null&&
                    mParentListener.getFeed().getStreams().getBy().equalsIgnoreCase(PreferenceUtils.getZuid(getContext()))){
                isAdmin = true;
                lsEmails.remove(PreferenceUtils.getZuid(getContext()));
            }

            mComposeView.setIsCommentAllow(isAllowComments, Utils.listToString(lsEmails));

            // filterContacts receives the joined id string, and setList also gets the raw ids, the
            // invited groups, the current group and both flags.
            mComposeView.setList(DatabaseHandler.getInstance().filterContacts(Utils.listToString(lsEmails), false),
                    lsEmails, listGroups, mGroup, isLockInvitees,isAdmin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public Editable getText(){
        return mComposeView.getText();
    }


    public ArrayList<StreamSpan> getSpanStream(){
        return mComposeView.getSpanStream();
    }

    public Object getLink(){
        return mComposeView.getLink();
    }

    public String getLinkImageUrl(){
        return mComposeView.getLinkImageUrl();
    }

    public boolean isEdited(){
        return !TextHelper.isNullOrEmpty(mComposeView.getText().toString());
    }

    public void setIsHyperLink(boolean isHyperLink){
        mComposeView.setIsHyperLink(isHyperLink);
    }

    public void setMaxLines(int maxLines){
        mComposeView.setMaxLines(maxLines);
    }

    public void setMaxEms(int count){
        mComposeView.setMaxEms(count);
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void onRemoveLink(){
        mComposeView.onRemoveLink();
    }

    public void onReset() {
        // Both reset methods clear the collected comment members first. This one clears the
        // existing Editable in place, while onClear replaces the text and puts the cursor at 0.
        mComposeView.resetCommentMembers();
        mComposeView.getEditableText().clear();
    }

    public void onClear(){
        mComposeView.resetCommentMembers();
        mComposeView.setText(new String());
        mComposeView.setSelection(0);
    }

    public void onRequestFocus() {
        mComposeView.requestFocus();
    }

    public void onShowKeyboard(){

        mComposeView.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // showing can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void onhideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit field's window token is used, so this works only while that field is attached
        // to a window.
        imm.hideSoftInputFromWindow(mComposeView.getWindowToken(), 0);
    }

    public ZMultiAutoCompletionView getAutoCompleteView(){
        return mComposeView;
    }

    public void updateSpan(){
        mComposeView.onUpdateSpan();
    }

    public void setTextSize(int size){
        mComposeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSpan(Object span){
        // The cast means callers must pass a ContactMembers instance, or a ClassCastException is
        // thrown.
        mComposeView.setSpan((ContactMembers)span);
    }

    public void onPrivateRemoveSpan(){
        mComposeView.onPrivateRemoveSpan();
    }

    public void setMaxCount(int count,String msg){
        this.maxCount = count;
        toastMsg = msg;
        // Each call adds another watcher, but every one of them reads the shared maxCount and
        // toastMsg fields, so the latest limit applies to all.
        mComposeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only edits made while the field has focus are clamped. The trimmed length is
                    // compared, but the untrimmed text is cut. For example, with maxCount 5,
                    // typing "hello!" gives length 6, leaves "hello" with the cursor at the end,
                    // and shows the toast. The setText call fires this watcher again, and that
                    // pass stops because the length is now within the limit.
                    if (mComposeView.isFocused() && mComposeView.getText().toString().trim().length() > maxCount) {
                        mComposeView.setText(s.toString().substring(0, maxCount));
                        mComposeView.setSelection(mComposeView.getText().length());
                        Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public <T extends View> void setAnchorView(T view){
        mComposeView.setAnchor(view);
    }

    public void setListener(WriteCommentsView.IDComposeListener listener){
        this.mParentListener = listener;
    }

}
