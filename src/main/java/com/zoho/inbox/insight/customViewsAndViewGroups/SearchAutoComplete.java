package com.zoho.inbox.insight.customViewsAndViewGroups;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.AutoCompleteTextView;

/**
 * The text field at the end of a row of chips (a FlowLayout), in the compose address rows and in
 * the search box. Typing is passed to the Communicator together with the chip row, and a delete
 * pressed on an empty field asks the Communicator to drop the chip before it. type names the row
 * ("to", "cc", "bcc") and is copied into chips made from typed text.
 */
public class SearchAutoComplete extends AutoCompleteTextView {

    private Communicator communicator;
    private FlowLayout chipLayout;
    private String type;

    public SearchAutoComplete(Context context) {
        super(context);
        init();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (communicator != null) {
                    communicator.onTextChanged(getChipLayout(), SearchAutoComplete.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (communicator != null) {
                    communicator.afterTextChanged();
                }
            }
        });
    }

    /**
     * Used by the compose screen (InboxInsightCompose) for its to, cc and bcc rows.
     */
    public void setCommunicationForCompose(Communicator compose, FlowLayout layout) {
        communicator = compose;
        chipLayout = layout;
    }

    /**
     * Used by the search screen (MakeSearchQueryFragment); its chip row is the FlowLayout this
     * field sits at the end of.
     */
    public void setCommunicationFragment(Communicator fragment) {
        communicator = fragment;
        chipLayout = null;
    }

    private FlowLayout getChipLayout() {
        if (chipLayout == null && getParent() instanceof FlowLayout) {
            return (FlowLayout) getParent();
        }
        return chipLayout;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && getText().length() == 0 && communicator != null) {
            communicator.signalToClearPreviousChip(getChipLayout());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Soft keyboards delete through the input connection rather than with key events, so a
     * deletion on an empty field is turned into a delete key press here.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (getText().length() == 0 && beforeLength == 1 && afterLength == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    public interface Communicator {
        void signalToClearPreviousChip(FlowLayout layout);

        void onTextChanged(FlowLayout layout, SearchAutoComplete view, CharSequence s, int start, int before, int count);

        void afterTextChanged();
    }
}
