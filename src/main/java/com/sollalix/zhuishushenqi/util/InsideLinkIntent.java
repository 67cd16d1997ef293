/*
 * Turns an in-app link into an Intent, either from a prepared InsideLink or from type:value text
 * that InsideLinkFactory turns into one. Book links target BookInfoActivity with the link value as
 * the "book_id" extra. POST_HELP, POST_REVIEW and BOOKLIST leave the intent without a component,
 * and any other type throws UnImplementException.
 */
package com.sollalix.zhuishushenqi.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sollalix.zhuishushenqi.exception.UnImplementException;
import com.sollalix.zhuishushenqi.model.InsideLink;
import com.sollalix.zhuishushenqi.model.InsideLinkFactory;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.util.link.LinkHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ParcelCreator")
public class InsideLinkIntent extends Intent
{
    /**
     * handleLink needs this context to build the ComponentName, so both constructors assign it
     * before calling handleLink.
     */
    private final Context context;

    public InsideLinkIntent(Context paramContext, InsideLink paramInsideLink)
            throws UnImplementException
    {
        this.context = paramContext;
        handleLink(paramInsideLink);
    }

    public InsideLinkIntent(Context paramContext, String paramString)
            throws UnImplementException
    {
        this.context = paramContext;
        new LinkHelper();
        if (paramString == null)
        {
            throw new UnImplementException("Not implement");
        }
        // link text has the form "type:value"
        Matcher matcher = Pattern.compile("(.+?):(.+)").matcher(paramString);
        // The lazy first group stops at the first colon, so "book:a:b" gives type "book" and value
        // "a:b". Text with no colon, with only a leading colon as in ":x", or with nothing after
        // the colon as in "book:" finds no match and throws IllegalStateException.
        if (!matcher.find() || matcher.groupCount() != 2)
        {
            throw new IllegalStateException("Type not found exception");
        }
        handleLink(InsideLinkFactory.create(matcher.group(1), matcher.group(2)));
    }

    private void handleLink(InsideLink paramInsideLink)
            throws UnImplementException
    {
        switch (paramInsideLink.getType())
        {
            default:
                throw new UnImplementException("Not implement");
            // After the component and extra are set, control falls through to the shared return,
            // so BOOK never reaches the default throw.
            case BOOK:
                setComponent(new ComponentName(this.context, BookInfoActivity.class));
                putExtra("book_id", paramInsideLink.getValue());
            case POST_HELP:
            case POST_REVIEW:
            case BOOKLIST:
                return;
        }
    }
}
