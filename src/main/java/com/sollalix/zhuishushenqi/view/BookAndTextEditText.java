/*
 * Lets an answer mix typed text with book cards added by addBook. The card image is only a span
 * over the block text, so getText() returns plain text with the full block in place of each card.
 */
package com.sollalix.zhuishushenqi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.model.AddBookItem;

/**
 * The answer input: text with book cards. A card is the book's block
 * {{type:book,id:..,title:..,author:..,cover:..,latelyFollower:..,wordCount:..,retentionRatio:..}}
 * covered by the card's image, so the block is what the answer's text holds.
 */
public class BookAndTextEditText extends EditText {

    public BookAndTextEditText(Context context) {
        super(context);
    }

    public BookAndTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookAndTextEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts the book's card at the cursor, on a line of its own. */
    public void addBook(Bitmap bitmap, AddBookItem item) {
        String block = "{{type:book,id:" + item.getBookId() + ",title:" + item.getTitle() + ",author:"
                + item.getAuthor() + ",cover:" + item.getCover() + ",latelyFollower:" + item.getLateFollower()
                + ",wordCount:" + item.getWordCount() + ",retentionRatio:" + item.getRetentionRatio() + "}}";
        SpannableString card = new SpannableString(block);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right beside the card outside the image span.
        card.setSpan(new ImageSpan(getContext(), bitmap), 0, block.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = getText();
        // getSelectionStart() returns -1 when there is no cursor, and in that case the card goes
        // at the very start.
        int start = Math.max(getSelectionStart(), 0);
        // For example, text "ab" with the cursor at 2 becomes "ab\n", then the card, then "\n".
        // The cursor ends after that last newline, ready for text on the next line.
        if (start > 0 && text.charAt(start - 1) != '\n') {
            text.insert(start++, "\n");
        }
        text.insert(start, card);
        text.insert(start + card.length(), "\n");
        setSelection(start + card.length() + 1);
    }
}
