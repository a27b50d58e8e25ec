/*
 * Holds the emoji pager in a full-width popup at the bottom of the screen, sized to cover the soft
 * keyboard. Its owner feeds it keyboard heights; each height above 100 pixels marks the keyboard
 * open, resizes the popup and shows it if a show was deferred, while smaller ones mark it closed
 * and dismiss it. Picks, deletes and state changes are reported back through IEmojiConfigListener.
 */
package com.zoho.inbox.insight.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zoho.inbox.insight.keyboard.smiley.Emoji;

public class EmojiKeyboardView extends PopupWindow {

    private Context mContext;
    private boolean isOpen;
    private boolean isAfterKeyboard;
    private IEmojiConfigListener mListener;

    public EmojiKeyboardView(Context context , IEmojiConfigListener listener) {
        this.mContext = context;
        this.mListener = listener;
        setContentView(createKeyBoardView());
        configKeyboard();
    }

    private void configKeyboard() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Initial height only; onAssignKeyboardHeight replaces it with the measured keyboard
        // height.
        setHeight(255);
        setBackgroundDrawable(null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mListener.setSmileyIconDrawable(true);
            }
        });
    }

    private View createKeyBoardView() {
        EmojiPagerView emojiPagerView = new EmojiPagerView(mContext);
        emojiPagerView.setOnIconClickListener(new EmojiGridView.IiconClickedListener() {
            // The pager first records the emoji in its recent page, then the owner inserts it into
            // the text.
            @Override
            public void onClickedEmoji(Emoji emojiIcon) {
                ((EmojiPagerView)getContentView()).onRecentEmojiIcon(emojiIcon);
                mListener.onClickedIcon(emojiIcon);
            }


            @Override
            public void onDeleteKeyPressed() {
                mListener.onBackKeyClick();
            }
        });
        emojiPagerView.setBackgroundColor(Color.parseColor("#EAEFF2"));
        return emojiPagerView;
    }

    public boolean isKeyBoardOpen() {
        return isOpen;
    }

    /**
     * If the keyboard is not up yet, the request is remembered and carried out by the next height
     * that marks it open.
     */
    public void showAtBottomAfterKeyboard() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else {
            isAfterKeyboard = true;
        }
    }

    public void showAtBottom() {
        try {
            // The popup covers the soft keyboard, which stays open under it: hiding it would give
            // the window its full height back, and the next layout pass would dismiss the popup.
            showAtLocation(mListener.getRootView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAssignKeyboardHeight(int keyboardHeight) {
        // For example 820 marks the keyboard open and resizes the popup to 820 pixels, while 0 or
        // 100 counts as closed.
        if (keyboardHeight > 100) {
            setHeight(keyboardHeight);
            // onKeyboardOpen fires only on the closed-to-open transition; the previous isOpen is
            // passed to onKeyboardClose so the owner can tell a real close from a repeat.
            if (!isOpen) {
                mListener.onKeyboardOpen();
            }
            isOpen = true;
            if (isAfterKeyboard) {
                showAtBottom();
                isAfterKeyboard = false;
            }
        } else {
            mListener.onKeyboardClose(isOpen);
            isOpen = false;
            if (isShowing()) {
                dismiss();
            }
        }
    }

    interface IEmojiConfigListener {
        void onClickedIcon(Emoji emojiIcon);

        void onKeyboardOpen();

        void onKeyboardClose(boolean isOpen);

        void onBackKeyClick();

        View getSmileyNiew();

        View getRootView();

        void setSmileyIconDrawable(boolean isSmiley);
    }
}
