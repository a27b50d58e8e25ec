/*
 * Gives a multi-line auto-complete text field a popup emoji keyboard and its own input connection.
 * onConfigure must run first: it wires the smiley button, registers a layout listener that
 * measures the soft keyboard on every layout pass, and creates the EmojiKeyboardView that receives
 * that height, so showing, hiding and focus follow the keyboard. Emoji picked in the popup are
 * inserted at the selection, and the popup's delete button is replayed as a key event. Backspaces
 * from the input method go through CustomInputConnection, which lets subclasses remove a whole
 * span via isSpan and onDeleteSpan instead of one character.
 */
package com.zoho.inbox.insight.keyboard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.KeyListener;
import android.text.style.SuggestionSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.smiley.Emoji;
import com.zoho.inbox.insight.streams.compose.ZMultiAutoCompletionView;
import com.zoho.inbox.insight.utilities.MLog;

import java.util.Objects;

@SuppressLint("AppCompatCustomView")
public abstract class EmojiEditText extends MultiAutoCompleteTextView {

    private int mEmojiconSize;
    private int mEmojiconTextSize;
    private ImageView mSmileyView;

    /**
     * Null until onConfigure runs, so nothing that reaches it may be used before that call.
     */
    public EmojiKeyboardView emojiKeyboardView;
    private View mRootView;
    /**
     * When true, gaining focus also asks the input method to show the soft keyboard through
     * onRequestFocus.
     */
    public boolean isWriteComment;

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        mEmojiconSize = (int) getTextSize();
        mEmojiconTextSize = (int) getTextSize();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Shared setup for both constructors: makes the field focusable by touch and installs the
     * focus listener that raises the soft keyboard for comment fields.
     */
    private void init(AttributeSet attrs) {
        mEmojiconTextSize = (int) getTextSize();
        setText(getText());
        setFocusableInTouchMode(true);
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (isWriteComment) {
                        onRequestFocus();
                    }
                }
            }
        });
    }

    /**
     * rootView is the view whose visible window frame is measured; with null no layout listener is
     * added, nothing calls onAssignKeyboardHeight, and the popup always treats the keyboard as
     * closed.
     */
    public void onConfigure(ImageView smileyView, final View rootView) {
        mSmileyView = smileyView;
        mRootView = rootView;
        if (mRootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Height taken by the soft keyboard, without the status bar
                    Rect r = new Rect();
                    mRootView.getWindowVisibleDisplayFrame(r);
                    // Keyboard height is the screen height minus the visible frame height, less
                    // the status bar when the platform defines one: a 1920-pixel screen with a
                    // visible frame from 63 to 1100 gives 1920 - 1037 = 883, minus a 63-pixel
                    // status bar = 820.
                    int heightDiff = getDefaultScreenHeight() - (r.bottom - r.top);
                    int resourceId = getContext().getResources().getIdentifier("status_bar_height",
                            "dimen", "android");
                    if (resourceId > 0) {
                        heightDiff = heightDiff - getContext().getResources().getDimensionPixelSize(resourceId);
                    }
                    // Runs on every layout pass, not only on keyboard changes; EmojiKeyboardView
                    // decides from the height alone whether the keyboard is open or closed.
                    emojiKeyboardView.onAssignKeyboardHeight(heightDiff);
                }
            });
        }

        if (mSmileyView != null) {
            mSmileyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Three cases: popup hidden with the keyboard up shows it over the keyboard at
                    // once; popup hidden with the keyboard down focuses the field, asks for the
                    // soft keyboard and defers the popup until a measured height says the keyboard
                    // is open; popup showing dismisses it.
                    if (!emojiKeyboardView.isShowing()) {
                        if (emojiKeyboardView.isKeyBoardOpen()) {
                            emojiKeyboardView.showAtBottom();
                        } else {
                            setFocusableInTouchMode(true);
                            requestFocus();
                            final InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(EmojiEditText.this, 1);
                            emojiKeyboardView.showAtBottomAfterKeyboard();
                        }
                        // Shows the keyboard icon as soon as the popup is shown or scheduled; the
                        // popup's dismiss listener calls setSmileyIconDrawable(true) to switch it
                        // back.
                        mSmileyView.setImageResource(R.drawable.ic_keyboard);
                    } else {
                        emojiKeyboardView.dismiss();
                    }
                }
            });
        }
        // Created last, after both listeners are registered; they only read this field when they
        // fire later, by which time it is set.
        emojiKeyboardView = new EmojiKeyboardView(getContext(), new EmojiKeyboardView.IEmojiConfigListener() {

            @Override
            public View getRootView() {
                return mRootView;
            }

            @Override
            public View getSmileyNiew() {
                return mSmileyView;
            }

            @Override
            public void onClickedIcon(Emoji emojiIcon) {
                if (emojiIcon == null) {
                    return;
                }
                // Pads the emoji key with a space on each side so it stays apart from neighbouring
                // text.
                String emoji = " " + emojiIcon.key + " ";

                int start = getSelectionStart();
                int end = getSelectionEnd();

                // A negative start means there is no selection, so the emoji goes at the end;
                // otherwise min and max order a backwards selection, e.g. start 5 and end 2
                // replace characters 2 to 5 with the padded key, and a bare cursor at 5 inserts it
                // at 5.
                if (start < 0) {
                    append(emoji);
                } else {
                    getText().replace(Math.min(start, end), Math.max(start, end), emoji, 0, emoji.length());
                }
            }

            @Override
            public void setSmileyIconDrawable(boolean isSmiley) {
                mSmileyView.setImageResource(isSmiley ? R.drawable.ic_emoticon : R.drawable.ic_keyboard);
            }

            @Override
            public void onKeyboardOpen() {
                requestFocus();
            }


            @Override
            public void onKeyboardClose(boolean isOpen) {
                // isOpen is the state before this layout pass, so focus is cleared only on the
                // open-to-closed transition, not on every pass while the keyboard stays down.
                if (isOpen) {
                    clearFocus();
                }
            }

            @Override
            public void onBackKeyClick() {
                // Builds a delete key-down event and dispatches it to this view, so the popup's
                // delete button takes the same path as a hardware backspace, including the view's
                // key listener.
                KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                dispatchKeyEvent(keyEvent);
            }

        });

    }

    /**
     * Requests focus, then asks for the soft keyboard through the application's current activity;
     * with no activity, requireNonNull throws NullPointerException and the catch leaves the field
     * focused without a keyboard.
     */
    public void onRequestFocus() {
        this.requestFocus();
        try {
            ((InputMethodManager) Objects.requireNonNull(InboxInsightApplication.getActivity()).getSystemService(
                    Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private int getDefaultScreenHeight() {
        // From API 17 this is the full display height in pixels from the window manager; older
        // versions fall back to the height of the top-level view above mRootView, which is only
        // reached when mRootView is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
        return mRootView.getRootView().getHeight();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Intentionally ignored
    }


    /**
     * Super still runs so it fills outAttrs, the EditorInfo the input method reads for input type
     * and options; its connection is not returned and CustomInputConnection is used instead.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        super.onCreateInputConnection(outAttrs);
        return new CustomInputConnection(this);
    }

    /**
     * Wraps another connection to turn a one-character backspace over a span into delete key
     * events.
     */
    private class AutoCompleteInputConnection extends InputConnectionWrapper {

        public AutoCompleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // A delete key press removes a span if there is one; other events pass through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && onDeleteSpan()) {
                return true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            MLog.v(getClass().getName(), "Delete-----Check ZMultiAutoCompletionView deleteSurroundingText--------");
            // Only one character before the cursor with nothing after counts as a backspace; when
            // isSpan() is true it becomes a delete down and up pair through sendKeyEvent above, so
            // onDeleteSpan can take the down event, and the result is true only if both sends
            // succeed. Everything else goes to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                if (isSpan()) {
                    MLog.v(getClass().getName(), "----Check ZMultiAutoCompletionView deleteSurroundingText Delete isSpan------");
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    MLog.v(getClass().getName(), "----Check ZMultiAutoCompletionView deleteSurroundingText Delete Not a Span------");
                }
            } else {
                MLog.v(getClass().getName(), "----Check ZMultiAutoCompletionView deleteSurroundingText Else Delete Not a Span------");

            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Edits the view's own Editable and routes backspaces over spans to the subclass. The
     * constructor casts the target, so the view must be a ZMultiAutoCompletionView or a
     * ClassCastException is thrown.
     */
    public class CustomInputConnection extends BaseInputConnection {

        private final ZMultiAutoCompletionView mTextView;
        /**
         * Count of batch edits opened through this connection and not yet closed; it never drops
         * below zero because endBatchEdit only decrements a positive count.
         */
        private int mBatchEditNesting;
        private static final boolean DEBUG = false;

        public CustomInputConnection(View targetView) {
            super(targetView, true);
            mTextView = (ZMultiAutoCompletionView) targetView;
        }

        @Override
        public Editable getEditable() {
            ZMultiAutoCompletionView tv = mTextView;
            if (tv != null) {
                return tv.getEditableText();
            }
            return null;
        }

        /**
         * Each successful begin forwards to the view's batch edit and must be matched by
         * endBatchEdit; since the count is never negative, this always succeeds.
         */
        @Override
        public boolean beginBatchEdit() {
            synchronized (this) {
                if (mBatchEditNesting >= 0) {
                    mTextView.beginBatchEdit();
                    mBatchEditNesting++;

                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean endBatchEdit() {
            synchronized (this) {
                // An end without an open begin returns false and is not forwarded, so stray ends
                // from the input method cannot close a batch the view opened itself.
                if (mBatchEditNesting > 0) {
                    mTextView.endBatchEdit();
                    mBatchEditNesting--;

                    return true;
                }
            }

            return false;
        }

        /**
         * Returns false only when there is no Editable; with no key listener, or one that lacks
         * the method, it still reports success.
         */
        @Override
        public boolean clearMetaKeyStates(int states) {
            final Editable content = getEditable();
            if (content == null) {
                return false;
            }
            KeyListener kl = mTextView.getKeyListener();
            if (kl != null) {
                try {
                    kl.clearMetaKeyState(mTextView, content, states);
                } catch (AbstractMethodError e) {
                    // This is an old listener that doesn't implement the
                    // new method.
                }
            }
            return true;
        }

        /**
         * {@link InputConnection#commitCompletion} and {@link InputConnection#commitCorrection} code
         * paths are mostly identical.
         */
        @Override
        public boolean commitCompletion(CompletionInfo completion) {
            // Wrapped in a batch edit so the view treats the completion's text changes as one
            // edit.
            mTextView.beginBatchEdit();
            mTextView.onCommitCompletion(completion);
            mTextView.endBatchEdit();
            return true;
        }

        /**
         * {@link InputConnection#commitCompletion} and {@link InputConnection#commitCorrection}
         * code paths are mostly identical.
         */
        @Override
        public boolean commitCorrection(CorrectionInfo correctionInfo) {
            mTextView.beginBatchEdit();
            mTextView.onCommitCorrection(correctionInfo);
            mTextView.endBatchEdit();
            return true;
        }

        /**
         * Forwards the action code, such as done or send, to the view and always reports success.
         */
        @Override
        public boolean performEditorAction(int actionCode) {
            mTextView.onEditorAction(actionCode);
            return true;
        }

        @Override
        public boolean performContextMenuAction(int id) {
            mTextView.beginBatchEdit();
            mTextView.onTextContextMenuItem(id);
            mTextView.endBatchEdit();
            return true;
        }

        /**
         * Null when there is no view or the view cannot extract text for the request.
         */
        @Override
        public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
            if (mTextView != null) {
                ExtractedText et = new ExtractedText();
                if (mTextView.extractText(request, et)) {
                    return et;
                }
            }
            return null;
        }

        @Override
        public boolean performPrivateCommand(String action, Bundle data) {
            mTextView.onPrivateIMECommand(action, data);
            return true;
        }

        /**
         * Insertion is left to BaseInputConnection, which writes into the Editable returned by
         * getEditable().
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (mTextView == null) return super.commitText(text, newCursorPosition);

            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                SuggestionSpan[] spans = spanned.getSpans(0, text.length(), SuggestionSpan.class);
            }
            return super.commitText(text, newCursorPosition);
        }

        /**
         * Only the key-down is checked, so when onDeleteSpan consumes it the matching key-up still
         * reaches the view.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // A delete key press removes a span if there is one; other events pass through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && onDeleteSpan()) {
                return true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int leftLength, int rightLength) {
            return super.deleteSurroundingTextInCodePoints(leftLength, rightLength);
        }

        @Override
        public boolean deleteSurroundingText(int leftLength, int rightLength) {
            // Any composing text is committed before deleting, so the span check and the deletion
            // see final text rather than an active composition.
            finishComposingText();

            boolean returnValue = false;
            // Same backspace rule as the wrapper: one character before the cursor with a span
            // present becomes a delete key pair through sendKeyEvent; other lengths go to the base
            // class deletion.
            if (leftLength == 1 && rightLength == 0 && isSpan()) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return returnValue ? returnValue : super.deleteSurroundingText(leftLength, rightLength);
        }

        /**
         * Refuses cursor position updates, so an input method asking to monitor the cursor gets
         * false.
         */
        @Override
        public boolean requestCursorUpdates(int cursorUpdateMode) {
            return false;
        }
    }


    /**
     * Called on each delete key-down from the input method; returning true consumes the key as a
     * span deletion.
     */
    public abstract boolean onDeleteSpan();

    /**
     * Decides whether a one-character backspace is replayed as delete key events so that
     * onDeleteSpan gets to handle it.
     */
    public abstract boolean isSpan();

    public abstract void onAttachmentConfig(View view);

}
