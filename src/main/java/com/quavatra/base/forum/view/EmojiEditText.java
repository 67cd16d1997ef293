/*
 * Comment bar that looks up its parts by id in the inflated layout on every call, so it keeps no
 * view fields of its own. setIsComment switches between the inline text field and the tap-to-open
 * box. showInput opens the soft keyboard and setInputState closes it. The tag set by setInputState
 * tells a caller which comment a typed reply answers. getText and setText act on the inner edit
 * field.
 */
package com.quavatra.base.forum.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavatra.base.R;

/**
 * The comment bar; its layout gives it a text field ("edit"), a "text" box that opens the comment
 * screen on a post, the reply count and the send button. The tag holds the comment being answered.
 */
public class EmojiEditText extends LinearLayout {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A comment is written right here: the field shows, the box and the reply count don't.
     */
    public void setIsComment(boolean isComment) {
        // One flag drives both groups: true hides the box and the count and shows the field; false
        // does the reverse.
        int other = isComment ? View.GONE : View.VISIBLE;
        findViewById(R.id.text).setVisibility(other);
        findViewById(R.id.replyCount).setVisibility(other);
        getEditText().setVisibility(isComment ? View.VISIBLE : View.GONE);
    }

    public EditText getEditText() {
        return (EditText) findViewById(R.id.edit);
    }

    public void showInput() {
        // Focus comes first because showSoftInput works on the view that holds focus.
        getEditText().requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getEditText(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Sets the comment being answered (null: the page's own) and closes the keyboard.
     */
    public void setInputState(int state, Object target) {
        // The target is kept as the view's tag for later reading; null means the reply answers the
        // page's own item.
        setTag(target);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
    }

    public Editable getText() {
        return getEditText().getText();
    }

    public void setText(CharSequence text) {
        getEditText().setText(text);
    }

    /**
     * There is no emoji panel to close, so keys go on as usual.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
