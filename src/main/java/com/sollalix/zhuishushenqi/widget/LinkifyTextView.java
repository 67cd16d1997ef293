/*
 * Renders answer text as rich text with clickable spans. setLinkifyText picks a builder:
 * InsideLinkParser when in-app links are wanted, otherwise RichTextBuilder, which also receives
 * the stored question and answer users. The builder's text is shown, and the movement method is
 * chosen to match whether book cards are drawn.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.ui.ClickSpanMovementMethod;
import com.sollalix.zhuishushenqi.ui.InsideLinkParser;
import com.sollalix.zhuishushenqi.ui.PressedSpanMovementMethod;
import com.sollalix.zhuishushenqi.ui.RichTextBuilder;

/**
 * Shows a book-help answer with its links: book blocks become book cards or book-title links that
 * open the book, and 《titles》 become search links. The question's and the answer's authors go
 * with the book links.
 */
public class LinkifyTextView extends TextView {

    /**
     * Read only when setLinkifyText builds with RichTextBuilder, so it must be set before that
     * call to take effect.
     */
    private String questionUser;
    private String answerUser;

    public LinkifyTextView(Context context) {
        super(context);
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setQuestionUserAndAnswerUser(String questionUser, String answerUser) {
        this.questionUser = questionUser;
        this.answerUser = answerUser;
    }

    /**
     * insideLinks parses the text's in-app links as well; showBookCards draws each book block as a
     * card, else as its title.
     */
    public void setLinkifyText(String text, boolean insideLinks, boolean showBookCards) {
        // A null text is shown as empty rather than passed to the builders.
        String content = text == null ? "" : text;
        RichTextBuilder builder = insideLinks ? new InsideLinkParser(getContext(), content, showBookCards)
                : new RichTextBuilder(getContext(), content, showBookCards, questionUser, answerUser);
        setText(builder.getText());
        // The card layout uses the shared ClickSpanMovementMethod; the plain-link layout gets a
        // new PressedSpanMovementMethod on each call.
        setMovementMethod(showBookCards ? ClickSpanMovementMethod.getInstance() : new PressedSpanMovementMethod());
    }
}
