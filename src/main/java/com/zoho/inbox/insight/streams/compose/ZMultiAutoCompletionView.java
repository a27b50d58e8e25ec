/*
 * Provides a compose text field that turns "@" tokens into coloured mention spans for contacts and
 * groups, marks web and email links when a space is typed, and fetches a preview for a newly found
 * link. The dropdown list is rebuilt from the database whenever the member set changes, because
 * addMember and removeMember both call setList(false). AtTokenizer turns a chosen entry into
 * MentionSpan text and sets the static mSpanSet flag; the next afterTextChanged then swaps the
 * leftover '@' for a space. Several fields are static, so every instance shares them, and
 * MentionSpan reads them when it draws. The constructor runs init, which creates the adapter that
 * setList and the watcher use.
 */
package com.zoho.inbox.insight.streams.compose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.widget.EmojiEditText;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.loader.GroupMembersLoader;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.utilities.WindowUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZMultiAutoCompletionView extends EmojiEditText {

 /**
  * Set in afterTextChanged to the selection start where an extra space is inserted after a
  * completed mention.
  */
 public int cursorPostion = -1;
 /**
  * Copied into each new MentionSpan; in updateDrawState it selects the branch that also checks the
  * member ids loaded by GroupMembersLoader.
  */
 public boolean isComment = true;
 /**
  * Index of the last '@' before the cursor, recorded by findTokenStart and read in
  * afterTextChanged once a token has been completed.
  */
 public static int mLastAtSeprator;
 /**
  * Set by terminateToken when it wraps a name in a span; afterTextChanged handles the '@' and then
  * clears it.
  */
 private static boolean mSpanSet;
 private ArrayList<Object> mList;
 private OrgGroup mGroup;
 private boolean isLockInvitees;
 /**
  * Id of the current group, used to colour mentions; it is written only when the group id differs
  * from the user id in preferences, and it is set to null when no group is passed.
  */
 private static String mGroupId;
 private ContactMembersAdapter mAdapter;
 /**
  * Loaded in init; these are static so the static MentionSpan can read them in updateDrawState.
  */
 private static int hyperLinkColor;
 private static int contactColor;
 private static int groupMemberColor;


 /**
  * The popup used to display predictions.
  */
 private ListPopupWindow popup;
 /**
  * Member ids replaced by setList's memberList; MentionSpan draws any id found here in the
  * group-member colour.
  */
 private static ArrayList<String> groupMembers=new ArrayList<>();
 /**
  * Ids added through addMember; setList(false) loads these contacts into the dropdown, and
  * MentionSpan colours them as members.
  */
 private static ArrayList<String> existingMembers =new ArrayList<>();

 /**
  * Any contact id in this list is drawn in the group-member colour before any other check is made.
  */
 private static ArrayList<String> mOrgGroupIds=new ArrayList<>();
 private ArrayList<OrgGroup> mOrgGroups;
 Pattern webLinkPattern = Patterns.WEB_URL;
 String mailPattern = "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";
 Pattern emailPattern = Pattern.compile(mailPattern);
 /**
  * Text of every link found by gatherLinks; fetchLink walks this set to choose a URL to preview.
  */
 HashSet<String> linkedList=new HashSet<>();
 /**
  * URLs fetchLink has already visited; a URL in this list is not requested again.
  */
 ArrayList<String> deletedLink=new ArrayList<>();
 /**
  * The current preview model; while it is non-null, gatherLinks does not call fetchLink, and
  * onRemoveLink clears it.
  */
 private Object link;
 private LinkView linkView;
 public String linkImageUrl;
 private KInputConnection inputConnection;
 private ZComposeView.ICTextWatcher watchListener;
 private boolean isHyperLink;
 private boolean isOwner;
 private boolean isCommentAllow;

 /**
  * Passes the emoji button and keyboard view to onConfigure.
  */
 public void onEmojiConfig(ImageView emoji, View keyboard) {
  onConfigure(emoji,keyboard);
 }

 /**
  * Keeps only letters, digits and space characters; for example "ab#1" becomes "ab1".
  */
 InputFilter filter = new InputFilter() {
  @Override
  public CharSequence filter(CharSequence source, int start, int end,
   Spanned dest, int dstart, int dend) {
   StringBuilder builder = new StringBuilder(end - start);
   boolean allCharactersAllowed = true;
   for (int i = start; i < end; i++) {
    char c = source.charAt(i);
    if (isCharAllowed(c)) {
     builder.append(c);
    } else
     allCharactersAllowed = false;
   }
   // Returning null tells the framework to accept the source unchanged.
   if (allCharactersAllowed)
    return null;
   // For styled input, the spans are copied onto the filtered text so the styling survives.
   if (source instanceof Spanned) {
    SpannableString sp = new SpannableString(builder);
    TextUtils.copySpansFrom(
     (Spanned) source, start, builder.length(), null, sp, 0);
    return sp;
   }
   else {
    return builder;
   }
  }

  private boolean isCharAllowed(char c) {
   return (Character.isLetterOrDigit(c) || Character.isSpaceChar(c));
  }

 };

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  // Back with text present clears the field and consumes the event; on an empty field, Back goes
  // to the default handling.
  if (keyCode == KeyEvent.KEYCODE_BACK && !getText().toString().isEmpty()) {
   reset();
   return true;
  }
  // Returns the same result that super reports.
  if (!super.onKeyDown(keyCode, event)) {
   return false;
  }

  return true;
 }

 public void reset() {
  setText("");
 }
 @Override
 public int getMaxLines() {
  return super.getMaxLines();
 }

 @Override
 public void setMaxLines(int maxlines) {
  super.setMaxLines(maxlines);
 }

 /**
  * Sets the list of words to display in the dropdown.
  *
  * @param list the list to set
  */
 public void setList(ArrayList<Object> list,ArrayList<String> memberList, ArrayList<OrgGroup> orgGroups,OrgGroup group,boolean isInviteOnly,boolean isGroupAdmin) {

  // isOwner and mOrgGroups are stored before the early return. If comments are not allowed, the
  // adapter gets an empty list and setList(false) is never reached, so setIsCommentAllow must be
  // called before this method.
  try {


   this.isOwner=isGroupAdmin;
   this.mOrgGroups=orgGroups;


   mList = new ArrayList<>();

   if (!isCommentAllow) {
    mAdapter.init(mList);
    setAdapter(mAdapter);
    return;
   }

   mList=list;
   this.isLockInvitees=isInviteOnly;
   if (group != null) {
    this.mGroup = group;
    // If the passed group carries the user's own id, mGroupId keeps its earlier value.
    if (!String.valueOf(mGroup.getId()).equalsIgnoreCase(PreferenceUtils.getZuid(getContext()))) {
     mGroupId = String.valueOf(mGroup.getId());
    }
   }
   else {
    mGroupId=null;
   }

   mAdapter.init(mList);

   // Each addMember call rebuilds the dropdown, so n member ids cause n database rebuilds before
   // the final rebuild below.
   groupMembers=memberList;

   for (String id : groupMembers) {
    addMember(id);
   }

   setAdapter(mAdapter);


  } catch (Exception e)
  { }


  // Rebuilds mList from the database, so the passed list stays in the adapter only until this
  // point.
  setList(false);



 }


 /**
  * The preview stays hidden until populateLinkView shows it.
  */
 public void setLinkView(LinkView linkView) {
  this.linkView=linkView;
  linkView.setVisibility(GONE);
 }
 /**
  * Height of the field as measured in the constructor; collapse shrinks to it, and expand starts
  * from it.
  */
 private int initHeight;

 @SuppressLint("RtlHardcoded")
 public ZMultiAutoCompletionView(Context context, AttributeSet attrs) {
  super(context, attrs);
  setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
  setGravity(Gravity.LEFT | Gravity.TOP);
  setCursorVisible(true);


  requestFocus();
  try {
   // init reads the popup and creates the adapter; its exceptions, including the missing-field
   // case, are printed so construction still completes.
   init();
  } catch (Exception e) {
   e.printStackTrace();
  }

  initHeight= WindowUtil.getTextViewHeight(this);
  setDropDownVerticalOffset(0);
 }

 /**
  * Maps the selection start to a layout line index; returns -1 when there is no selection.
  */
 public int getCurrentCursorLine() {
  int selectionStart = Selection.getSelectionStart(getText());
  Layout layout = getLayout();
  if (selectionStart != -1) {
   return layout.getLineForOffset(selectionStart);
  }
  return -1;
 }

 /**
  * Every frame sets the height to WRAP_CONTENT, so the view grows to fit its content on the first
  * frame. The duration is the target height in dp used as milliseconds: for example, 300 px at
  * density 2 gives 150 ms. Clearing isCollapse lets collapseView collapse the view again.
  */
 public void expand(final View v) {
  isCollapse=false;
  v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  final int targetHeight = v.getMeasuredHeight();
  v.getLayoutParams().height = initHeight;
  v.setVisibility(View.VISIBLE);
  Animation a = new Animation() {
   @Override
   protected void applyTransformation(float interpolatedTime, Transformation t) {
    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    v.requestLayout();
   }

   @Override
   public boolean willChangeBounds() {
    return true;
   }
  };
  a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
  v.startAnimation(a);
 }
 private boolean isCollapse = false;
 /**
  * Every frame pins the height to initHeight; as in expand, the duration is that height in dp used
  * as milliseconds.
  */
 public void collapse(final ZMultiAutoCompletionView v) {

  isCollapse=true;
  final int initialHeight = initHeight;

  Animation a = new Animation() {
   @Override
   protected void applyTransformation(float interpolatedTime, Transformation t) {
    v.getLayoutParams().height = initialHeight;
    v.requestLayout();
   }

   @Override
   public boolean willChangeBounds() {
    return true;
   }
  };
  a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
  v.startAnimation(a);
 }


 /**
  * Same as getCurrentCursorLine(), but reads the text and layout of the given view.
  */
 public int getCurrentCursorLine(ZMultiAutoCompletionView v) {
  int selectionStart = Selection.getSelectionStart(v.getText());
  Layout layout = v.getLayout();
  if (selectionStart != -1) {
   return layout.getLineForOffset(selectionStart);
  }
  return -1;
 }

 /**
  * Re-shows the popup on the UI thread when the data set changes while it is showing.
  */
 private class Observer extends DataSetObserver implements Runnable {

  /**
   * Bound to the main looper, so onChanged on any thread posts run to the UI thread.
   */
  private Handler ui = new Handler(Looper.getMainLooper());

  @Override
  public void onChanged() {
   ui.post(this);
  }

  public void run() {
   if (ZMultiAutoCompletionView.this.isPopupShowing()) {
    popup.show();
   }
  }
 }


 /**
  * Finds the ListPopupWindow-typed field declared in AutoCompleteTextView and throws if there is
  * none. Reading the popup only happens on KitKat and later. Then it creates the adapter, loads
  * the colours, and installs the watcher and the '@' tokenizer.
  */
 private void init() {
  Field popupField = null;
  Field[] fields = AutoCompleteTextView.class.getDeclaredFields();
  for (Field field : fields) {
   if (field.getType().equals(ListPopupWindow.class)) {
    popupField = field;
    break;
   }
  }

  // The constructor catches and prints this exception, with the class name as its message.
  if (popupField == null)
   throw new RuntimeException(new String(ZMultiAutoCompletionView.class.getName()));
  popupField.setAccessible(true);
  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
   onComposeInitPopUp();
  }
  popupField.setAccessible(false);
  mAdapter = new ContactMembersAdapter(getContext(),R.layout.view_contact_members_item);

  hyperLinkColor = getContext().getResources().getColor(R.color.link_mention_color);
  contactColor = getContext().getResources().getColor(R.color.non_group_member);
  groupMemberColor = getContext().getResources().getColor(R.color.app_font_color);

  addTextChangedListener(watcher);
  setTokenizer(new AtTokenizer());
  requestFocus();
  // Affects when the adapter is ready to complete, NOT when it pops up on touch.
  setThreshold(2);
  // Posted to the looper of the thread that runs the constructor; the filter listener is attached
  // one second later.
  new Handler().postDelayed(new Runnable() {
   @Override
   public void run() {
    mAdapter.setOnFilterListener(new ContactMembersAdapter.IContactFilterListener() {
     @Override
     public void collapseView() {
      if(emojiKeyboardView !=null){
       emojiKeyboardView.dismiss();
      }
      // For example, with maxLines 6 and the cursor on line index 4, filtering shrinks the field
      // to its initial height.
      if (getMaxLines() > 4 && !isCollapse && getCurrentCursorLine() > 3 ) {
       collapse(ZMultiAutoCompletionView.this);
      }
     }
    });
   }
  }, 1000);
 }

 // The dropdown popup is private in AutoCompleteTextView, so it is read by reflection.
 private void onComposeInitPopUp() {
  // Any failure, including a missing field, is swallowed and leaves popup null; afterTextChanged
  // calls this method again when popup is null.
  try {
   Field popupField = null;
   for (Field field : AutoCompleteTextView.class.getDeclaredFields()) {
    if (field.getType().equals(ListPopupWindow.class)) {
     popupField = field;
     break;
    }
   }
   popupField.setAccessible(true);
   popup = (ListPopupWindow) popupField.get(this);
   try {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
     // NoSuchMethodError is caught for platforms that lack setDropDownGravity.
     popup.setDropDownGravity(Gravity.CENTER_HORIZONTAL);
    }
   } catch (NoSuchMethodError e) {
   }

   //Listen for popup dismissal
   popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
    public void onDismiss() {
     // Reverses collapseView: when the dropdown closes after a collapse, the field grows back to
     // its content.
     if (getMaxLines() > 4 && isCollapse && getCurrentCursorLine() > 3) {
      expand(ZMultiAutoCompletionView.this);
     }
    }
   });
   popupField.setAccessible(true);
  } catch (Exception e) {
  }
 }

 public boolean isHyperLink() {
  return isHyperLink;
 }

 public void setIsHyperLink(boolean isHyperLink){
  this.isHyperLink=isHyperLink;
 }

 /**
  * Collects every non-link mention as a StreamSpan with its range, covered text, contact id,
  * email, type, and spanText (or an empty string).
  */
 public ArrayList<StreamSpan> getSpanStream() {
  ArrayList<StreamSpan> mCommentSpan = new ArrayList<>();
  try {

   // The copy holds the same span objects, so their positions can be looked up in the live
   // editable.
   SpannableStringBuilder text = new SpannableStringBuilder(getEditableText());

   MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);

   for (MentionSpan span : spans) {
    int start = getEditableText().getSpanStart(span);
    int end = getEditableText().getSpanEnd(span);
    int type=span.getType();
    if(span.getType()!=SpanType.LINK.getType()) {
     String _id="";
     if (span.getSpanText() != null && !span.getSpanText().equalsIgnoreCase("")) {
      _id = span.getSpanText();
     } else {
      _id = new String();
     }
     mCommentSpan.add(new StreamSpan(start, end, getEditableText().toString().substring(start, end), span.getContactId(), span.getEmailId(),type,_id));
    }
   }

  } catch (Exception e) {
   e.printStackTrace();
  }
  return mCommentSpan;
 }

 public Object getLink() {
  return link;
 }
 public String getLinkImageUrl() {
  return linkImageUrl;
 }

 public void setTextWatcher(ZComposeView.ICTextWatcher iTextWatcher) {
  watchListener = iTextWatcher;

 }

 public void setIsComment(boolean isComment) {
  this.isComment = isComment;
 }

 public void setIsCommentAllow(boolean isCommentAllow, String value) {
  // setList reads this flag, so it must be set before setList is called.
  this.isCommentAllow = isCommentAllow;
  if (value == null) {
   new String();
  }
 }

 private TextWatcher watcher = new TextWatcher() {
  int wStart=0;
  int wCount=0;
  int wAfter=0;

  @Override
  public void onTextChanged(final CharSequence s, final int start, int before, final int count) {
   // Reacts only to a single-character insert. A space triggers a link scan when hyperlinks are
   // enabled, and any such insert re-inits the adapter with mList.
   if (before == 0 && count == 1) {
    if (s.charAt(start) == ' ') {

     if(isHyperLink()) {
      gatherLinksForText();
     }

    }
    if (mList != null) {
     mAdapter.init(mList);

    }
   }
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {


wAfter=after;
wCount=count;
wStart=start;

// Snapshot of the text before the edit; afterTextChanged compares it with the new length to detect
// shrinking.
mText=s.toString();
  }

  String mText;
  @Override
  public void afterTextChanged(final Editable editable) {
   try {

    // Removes the first mention whose interior holds the cursor, where start+1 <= cursor < end.
    // For a span 0..5, cursor 3 removes it, while cursor 0 or 5 keeps it. Links and spans without
    // a contact id are left alone.
    SpannableStringBuilder text = new SpannableStringBuilder(editable);

    MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);

    // A mention the cursor has moved into is dropped
    for (MentionSpan span : spans) {
     int start = getEditableText().getSpanStart(span);
     int end = getEditableText().getSpanEnd(span);

     if (start + 1 <= getSelectionStart() && (end > getSelectionStart())
       && !TextHelper.isNullOrEmpty(span.getContactId()) && span.getType()!=SpanType.LINK.getType()) {

      getText().removeSpan(span);
      removeMember(String.valueOf(span.getContactId()));

      break;


     }
    }


    // After terminateToken has inserted a name, the '@' at mLastAtSeprator is replaced by a space,
    // the popup is dismissed (or read again if it was never found), and a space is inserted at the
    // cursor.
    if(mSpanSet) {
     if (mLastAtSeprator != -1) {
      try {
       String mLastChar = Character.toString(editable.toString().charAt(mLastAtSeprator));
       if (mLastChar.equalsIgnoreCase("@")) {
        editable.replace(mLastAtSeprator, mLastAtSeprator + 1, " ");
        if (popup != null)
         popup.dismiss();
        else {
         onComposeInitPopUp();
        }
        cursorPostion = getSelectionStart();
        editable.insert(cursorPostion, " ");
       }
      } catch (Exception e) {
      }
     }
    }
    // mSpanSet ends false in every branch; the else branch only logs when the text got shorter.
    if (mSpanSet || mText.length() <= editable.length()) {
     mSpanSet = false;

    } else {
     MLog.i(ZMultiAutoCompletionView.class.getCanonicalName(), "add space");
    }

    // Tells the listener whether the field holds any text.
    if (watchListener != null)
     watchListener.onTextCount(getEditableText().length() > 0);


   } catch (final Exception e) {
    e.printStackTrace();
   }


  }
 };


 /**
  * Replaces the whole text with the member's name covered by one MentionSpan and moves the cursor
  * to the end. Contacts are also added as members; groups are not. Any other object leaves the
  * text unchanged but still moves the cursor.
  */
 public void setSpan(Object member) {
  SpannableStringBuilder builder = null;

  MentionSpan span = new MentionSpan();
  span.setComment(isComment);
  if (member instanceof ContactMembers) {
   ContactMembers contact = (ContactMembers) member;
   span.setContactId(String.valueOf(contact.getUserId()));
   addMember(String.valueOf(contact.getUserId()));
   span.setEmailId(contact.getEmailId());
   builder = new SpannableStringBuilder(contact.getFullName());
   span.changeSpanBgColor();
   builder.setSpan(span, 0, contact.getFullName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


  } else if (member instanceof OrgGroup) {
   OrgGroup group = (OrgGroup) member;
   span.setContactId(String.valueOf(group.getId()));
   span.setEmailId(group.getMailId());
   builder = new SpannableStringBuilder(group.getName());
   span.changeSpanBgColor();
   builder.setSpan(span, 0, group.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

  }


  if (builder != null) {
   setText(builder, TextView.BufferType.SPANNABLE);
  }
  setSelection(getText().length());
 }


 /**
  * True when the cursor is inside a non-link mention, where start+1 < cursor <= end. For a span
  * 4..9, cursors 6 to 9 return true and cursor 5 returns false.
  */
 @Override
 public boolean isSpan(){
  SpannableStringBuilder text = new SpannableStringBuilder(getEditableText());

  MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
  try {
   for (MentionSpan span : spans) {
    int start = getEditableText().getSpanStart(span);
    int end = getEditableText().getSpanEnd(span);

    if (start + 1 < getSelectionStart() && (end >= getSelectionStart()) && span.getType() != SpanType.LINK.getType()) {
     return true;
    }
   }

  } catch (Exception e){
   e.printStackTrace();
  }

 return false;
 }
 /**
  * Uses the same test as isSpan, then deletes the whole mention text and its member. It handles at
  * most one span per call and returns true only when it deleted one.
  */
 @Override
 public boolean onDeleteSpan() {
  SpannableStringBuilder text = new SpannableStringBuilder(getEditableText());

  MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
  try {
   for (MentionSpan span : spans) {
    int start = getEditableText().getSpanStart(span);
    int end = getEditableText().getSpanEnd(span);

    if (start + 1 < getSelectionStart() && (end >= getSelectionStart()) && span.getType() != SpanType.LINK.getType()) {

     getText().removeSpan(span);
     getEditableText().replace(start,end,new String());
     try {
      removeMember(String.valueOf(span.getContactId()));
     } catch (Exception e) {
      e.printStackTrace();
     }
     return true;
    }
   }

  } catch (Exception e){
   e.printStackTrace();
  }
  return false;
 }
 /**
  * Strips every MentionSpan, links included, but keeps the text; each member removal rebuilds the
  * list. It then empties mList, existingMembers and the adapter, and always returns true.
  */
 public boolean onPrivateRemoveSpan() {

  try {
   SpannableStringBuilder text = new SpannableStringBuilder(getText());

   MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);

   for (MentionSpan span : spans) {

    getText().removeSpan(span);
    removeMember(String.valueOf(span.getContactId()));
   }
  }catch (Exception e){
   e.printStackTrace();
  }

  mList=new ArrayList<>();

  existingMembers =new ArrayList<>();

  try {
   mAdapter.init(mList);
   setAdapter(mAdapter);
   postInvalidate();
  } catch (Exception e) {
   e.printStackTrace();
  }

  return true;
 }


  /**
   * Scans for URLs first and then emails, and restores the cursor because gatherLinks resets the
   * text.
   */
  public void gatherLinksForText() {
   int startSpan=getSelectionEnd();
   SpannableString mText=new SpannableString(getEditableText());
   gatherLinks(mText, webLinkPattern);
   gatherLinks(mText, emailPattern);

   setSelection(startSpan);
  }

 /**
  * For each match, skips it when a link span already covers the match start with the same text;
  * otherwise it adds a link span to a fresh copy of the live text and sets that copy as the text.
  * Match positions come from s, which does not change during the scan.
  */
 private final void gatherLinks(Spannable s, Pattern pattern)
 {
  try{


   Matcher m = pattern.matcher(s);

      while (m.find()) {
       int start = m.start();
       int end = m.end();

       SpannableStringBuilder text = new SpannableStringBuilder(getEditableText());
       // LinkMovementMethod lets the ClickableSpan links respond to touch.
       setMovementMethod(LinkMovementMethod.getInstance());
       MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
       boolean isSpan=false;
       for (MentionSpan span : spans) {
        int eStart = getEditableText().getSpanStart(span);
        int eEnd = getEditableText().getSpanEnd(span);
        if (eStart <= start && eEnd>start ) {
         if (span.getType() == SpanType.LINK.getType() && s.subSequence(start, end).toString().equals(span.getSpanText())) {

          isSpan=true;
         }
        }

       }

       if (!isSpan) {

        MentionSpan link = new MentionSpan();
        link.setComment(isComment);
        link.setType(SpanType.LINK.getType());
        link.setSpanText(s.subSequence(start, end).toString());
        try {
         text.setSpan(link, (start), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
         e.printStackTrace();
        }

        setText(text, TextView.BufferType.SPANNABLE);

        linkedList.add(s.subSequence(start, end).toString());

       }
      }
      // A preview is requested only when none is currently stored.
      if(link==null) {

       fetchLink();
      }
     }catch (Exception e){
      e.printStackTrace();
     }

 }

 /**
  * A URL equal to this value is not requested; onRemoveLink resets it.
  */
 private String linkURL="";
 /**
  * Walks linkedList in hash order and marks each unvisited URL as visited. It requests a preview
  * for the first such URL while no preview is stored, then stops. While a preview is stored, the
  * unvisited URLs are marked without any request.
  */
 private void fetchLink() {


  Iterator<String> itr = linkedList.iterator();
  while (itr.hasNext()) {

   String _url=itr.next();
   if(!deletedLink.contains(_url)) {
    deletedLink.add(_url);
    if (link == null&&!linkURL.equalsIgnoreCase(_url)) {
     getLinkPreviewDetails( _url );
     break;
    }
   }
  }




 }

 /**
  * The request runs on the io scheduler and the results arrive on the main thread. onNext shows
  * and stores the model, and onComplete shows the stored model again. Errors are ignored, so link
  * stays null and a later scan can try another URL.
  */
 private void getLinkPreviewDetails(String URLLink) {
  NetworkRequestFactory networkRequestFactory = new NetworkRequestFactory();

  networkRequestFactory.getLinkDesc(getContext(),URLLink).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
    subscribeWith(new io.reactivex.Observer<CommentsLinkModel>() {



     public void onComplete() {

      try{

       populateLinkView(link);
      }catch (Exception e){
       e.printStackTrace();
      }


     }

     @Override
     public void onNext(CommentsLinkModel statusListResponse) {

      populateLinkView(statusListResponse);
      link = statusListResponse;
     }

     @Override
     public void onError(Throwable e) {
     }

     @Override
     public void onSubscribe(Disposable d) { }
    });

 }

 /**
  * Stores the model and shows it. Closing the preview runs onRemoveLink, and the image URL the
  * view reports is kept in linkImageUrl.
  */
 private void populateLinkView(Object link) {


  this.link=link;

  linkView.updateUI(link);
  linkView.setLinkListener(new LinkView.OnLinkViewListener() {
   @Override
   public void onLinkClose(String link) {
    if(link == null)
     deletedLink.add(link);
    onRemoveLink();
   }
   @Override
   public void onLinkImage(String imageUrl) {
    linkImageUrl=imageUrl;
   }
  });


  linkView.setVisibility(VISIBLE);
 }


 /**
  * Clears the preview state so that a later gatherLinks can fetch another URL.
  */
 public void onRemoveLink(){
  linkView.setVisibility(GONE);
  link=null;
  linkURL=new String();
  linkImageUrl=null;

 }

 /**
  * ClickableSpan that carries a mention's contact id, email, type and link text. onClick does
  * nothing, and the colour is chosen in updateDrawState. tp remembers the last paint so
  * changeSpanBgColor can repaint with it.
  */
 public static class MentionSpan extends ClickableSpan {


  String contactId;
  String emailId;

  String spanText;
  int type;
  private boolean isComment;
  private TextPaint tp;

  public String getSpanText() {
   return spanText;
  }

  public void setSpanText(String spanText) {
   this.spanText = spanText;
  }

  public int getType() {
   return type;
  }

  public void setType(int type) {
   this.type = type;
  }

  public String getContactId() {
   return contactId;
  }

  public void setContactId(String contactId) {
   this.contactId = contactId;
  }

  public String getEmailId() {
   return emailId;
  }

  public void setEmailId(String emailId) {
   this.emailId = emailId;
  }

  public void setComment(boolean comment) {
   isComment = comment;
  }

  public void changeSpanBgColor(){
   this.updateDrawState(this.tp);
  }

  /**
   * Links get hyperLinkColor. Otherwise, ids in mOrgGroupIds get the group colour, and all others
   * start as contactColor. They switch to the group colour when the id equals mGroupId, when it is
   * in groupMembers or existingMembers, or, in comment mode, when it appears as a whole word in
   * the group's member-id string.
   */
  @Override
  public void updateDrawState(TextPaint ds) {

   this.tp=ds;
   if(SpanType.LINK.getType() == getType()){
    ds.setColor(hyperLinkColor);
   }
   else {
    if (ds != null) {
     try {
      if (mOrgGroupIds.contains(getContactId())) {
       ds.setColor(groupMemberColor);
      } else {

       ds.setColor(contactColor);
       if (mGroupId != null && String.valueOf(getContactId()).equalsIgnoreCase(mGroupId)) {
        ds.setColor(groupMemberColor );
       } else if (isComment) {

          // The lookarounds and Pattern.quote match the id literally as a whole word; for example,
          // in "123 45" the id "12" does not match and "45" does.
          ds.setColor(Pattern.compile("(?<!\\w)" + Pattern.quote(String.valueOf(getContactId())) + "(?!\\w)").matcher(Utils.listToString(GroupMembersLoader.getGroupMemberIds(mGroupId))).find() ? groupMemberColor  : contactColor);
          if(groupMembers.contains(String.valueOf(getContactId())))
           ds.setColor(groupMemberColor );
         if(existingMembers.contains(String.valueOf(getContactId())))
          ds.setColor(groupMemberColor );

       }else {

       ds.setColor(groupMembers.contains(String.valueOf(getContactId())) ? groupMemberColor  : contactColor);
        if(existingMembers.contains(String.valueOf(getContactId())))
         ds.setColor(groupMemberColor );

       }
      }
     }catch (Exception e) {
      e.printStackTrace();
     }
    }
   }
  }

  @Override
  public void onClick(View widget) {

  }
 }

 /**
  * {@link MultiAutoCompleteTextView.Tokenizer} for autocompletion of contacts. It stores the last
  * '@' in the text view to allow autocompletion of several
  * contacts in the same text view.
  *
  */
 public class AtTokenizer implements MultiAutoCompleteTextView.Tokenizer {



  public int findTokenStart(CharSequence text, int cursor) {
   int i = cursor;

   // Walk back to the character after the preceding '@'.
   while (i > 0 && text.charAt(i - 1) != '@') {
    i--;
   }

   // '@' typed as the last character: the token starts at it
   if(text.toString().lastIndexOf('@', cursor - 1)!=-1&&text.toString().lastIndexOf('@', cursor - 1)==text.length()-1){
    mLastAtSeprator=text.toString().lastIndexOf('@', cursor - 1);
     return text.toString().lastIndexOf('@', cursor - 1);
   }
   else if(text.toString().lastIndexOf('@', cursor - 1)>=0){
    mLastAtSeprator=text.toString().lastIndexOf('@', cursor - 1);
    return i;
   }

   // Skip leading spaces
   while (i < cursor && text.charAt(i) == ' ') {
    i++;
   }

   if(text.toString().lastIndexOf(' ')>=0){
   }
   return cursor;

  }

  /**
   * Ends the token at the next '@' at or after the cursor, or at the text end.
   */
  public int findTokenEnd(CharSequence text, int cursor) {
   int i = cursor;
   int len = text.length();

   while (i < len) {
    if (text.charAt(i) == '@') {
     return i;
    } else {
     i++;
    }
   }

   return len;
  }

  /**
   * Treats the text as an id. It looks up a group first, then a contact, and replaces the text
   * with the found name. If neither lookup succeeds, the exception is printed and the text is
   * kept.
   */
  public CharSequence terminateToken(CharSequence text) {

   SpannableStringBuilder builder = null;

   MentionSpan span = new MentionSpan();
   span.setComment(isComment);
   OrgGroup group=null;
   try{
     group = DatabaseHandler.getInstance().getGroup("groupId",text.toString());

   }catch (Exception e){
   }
   if (group != null) {
    text = group.getName();

    span.setContactId(group.getId());
    span.setEmailId(new String());
   } else {
    try {
     ContactMembers contact = DatabaseHandler.getInstance().getContact("cz_zuid",text.toString());
     text = contact.getDisplayName();
     span.setContactId(String.valueOf(contact.getUserId()));
     addMember(String.valueOf(contact.getUserId()));
     span.setEmailId(contact.getEmailId());
    } catch (Exception e) {
     e.printStackTrace();
    }

   }


   // Trailing spaces are skipped only for the check, so in practice only a final '@' returns the
   // text unchanged.
   int i = text.length();

   while (i > 0 && text.charAt(i - 1) == ' ') {
    i--;
   }

   if (i > 0 && (text.charAt(i - 1) == '@'||text.charAt(i - 1) == ' ' )) {
    return text;
   } else {
    if (text instanceof Spanned) {

     SpannableStringBuilder sp2 = new SpannableStringBuilder();

     TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class,
      sp2, 0);
     return sp2;
    } else {
     // Signals afterTextChanged to replace the typed '@' with a space.
     mSpanSet=true;
     builder = new SpannableStringBuilder(text);

     span.changeSpanBgColor();
     builder.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


     return builder;
    }
   }
  }

 }

 /**
  * Duplicates are ignored, but every call rebuilds the dropdown from the database.
  */
 public void addMember(String member) {
  if(!existingMembers.contains(member))
   existingMembers.add(member);
  setList(false);
 }

 public void removeMember(String member) {

  if(existingMembers.contains(member))
   existingMembers.remove(member);
  setList(false);
 }

 private void setList(boolean forced) {

  ArrayList<Object> newList=new ArrayList<>();

  // Invite-only mode offers the stored org groups plus the contacts of existing members, with
  // duplicate ids removed.
  if(isLockInvitees) {

   if(mOrgGroups !=null&&!mOrgGroups.isEmpty()){
    newList.addAll(mOrgGroups);
   }

   newList.addAll(DatabaseHandler.getInstance().getContacts(Utils.removeDuplicates(existingMembers)));

  }
else {

   ArrayList<OrgGroup> groups=DatabaseHandler.getInstance().getGroups();

   if (mOrgGroups == null)
    mOrgGroups=new ArrayList<>();
   // When org groups were passed, they and every database group are both added. With none passed
   // and an owner, the database groups are added once. The contacts filtered by the existing
   // member ids come last.
   if(!mOrgGroups.isEmpty() ){
    newList.addAll(mOrgGroups);
   }
   else if(mOrgGroups != null && mOrgGroups.isEmpty() && isOwner){

    for(OrgGroup group:groups){
     if(!mOrgGroups.contains(group) )
      newList.add(group);
    }
   }
   if(groups!=null && !(mOrgGroups.isEmpty() && isOwner)) {
    newList.addAll(groups);
   }

   newList.addAll(DatabaseHandler.getInstance().filterContacts(Utils.listToString(existingMembers), false));
  }

  mList=newList;
  mAdapter.init(mList);
  setAdapter(mAdapter);




 }

 /**
  * Creates one KInputConnection and reuses it; the listener is attached only on creation.
  * Committed text is appended at the end of the text, and deletes go to onDeleteSpan.
  */
 private InputConnection getInputConnection(EditorInfo outAttrs) {


  if (inputConnection != null) {
   return inputConnection;
  } else {
   inputConnection = new KInputConnection(this, false);
  }

  inputConnection.setOnCommitTextListener(new OnCommitTextListener() {
   @Override
   public boolean commitText(CharSequence text, int newCursorPosition) {
    append(text);
    invalidate();
    return false;
   }

   @Override
   public void onDeleteText() {
    onDeleteSpan();
    invalidate();
   }
  });

  return inputConnection;
 }

 public void onUpdateSpan(){
  postInvalidate();
  invalidate();
 }

 /**
  * Routes the input method's commits and deletes to the listener. A delete key event notifies the
  * listener on key release and is then passed to the default handling. deleteSurroundingText
  * reports success without removing characters itself.
  */
 public class KInputConnection extends BaseInputConnection {

  private OnCommitTextListener onCommitTextListener;

  public KInputConnection(View targetView, boolean fullEditor) {
   super(targetView, fullEditor);
  }

  @Override
  public boolean sendKeyEvent(KeyEvent event) {
   if (event.getKeyCode()== KeyEvent.KEYCODE_DEL ){
    if(event.getAction()== KeyEvent.ACTION_UP){
     if(onCommitTextListener!=null) onCommitTextListener.onDeleteText();
    }

   }
   return super.sendKeyEvent(event);
  }

  @Override
  public boolean deleteSurroundingText(int beforeLength, int afterLength) {

   onCommitTextListener.onDeleteText();
   return true;
  }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {

   if(onCommitTextListener != null) onCommitTextListener.commitText(text,newCursorPosition);
   return true;

  }

  public void setOnCommitTextListener(OnCommitTextListener onCommitTextListener) {
   this.onCommitTextListener = onCommitTextListener;
  }
 }

 /**
  * Callbacks that KInputConnection uses to hand commits and deletes back to the view.
  */
 interface OnCommitTextListener {
  boolean commitText(CharSequence text, int newCursorPosition);
  void onDeleteText();
 }


 @Override
 public void onAttachmentConfig(View parent) {

 }

 public <T extends View> void setAnchor(T colorPickerAnchor) {
 }

 public void resetCommentMembers(){
 }
}
