// Stand-in for the L-Dialogs dialog builder under its obfuscated name f (not served by a
// registry): fields d (title) and e (message), setters a/b as the callers use them, built on the
// platform AlertDialog.
package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class f {
    public CharSequence d;
    public CharSequence e;

    private final Context context;
    private boolean cancelable = true;
    private CharSequence positive;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negative;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;

    public f(Context context) {
        this.context = context;
    }

    /** Title. */
    public f a(int titleRes) {
        d = context.getString(titleRes);
        return this;
    }

    /** Message. */
    public f b(int messageRes) {
        e = context.getString(messageRes);
        return this;
    }

    public f a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Positive button. */
    public f a(int textRes, DialogInterface.OnClickListener listener) {
        return a(context.getString(textRes), listener);
    }

    public f a(String text, DialogInterface.OnClickListener listener) {
        positive = text;
        positiveListener = listener;
        return this;
    }

    /** Negative button. */
    public f b(int textRes, DialogInterface.OnClickListener listener) {
        return b(context.getString(textRes), listener);
    }

    public f b(String text, DialogInterface.OnClickListener listener) {
        negative = text;
        negativeListener = listener;
        return this;
    }

    /** List items. */
    public f a(String[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        itemsListener = listener;
        return this;
    }

    /** Builds the dialog. */
    public Dialog a() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (d != null) {
            builder.setTitle(d);
        }
        if (items != null) {
            builder.setItems(items, itemsListener);
        } else if (e != null) {
            builder.setMessage(e);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        return builder.create();
    }

    /** Builds and shows the dialog. */
    public Dialog b() {
        Dialog dialog = a();
        dialog.show();
        return dialog;
    }
}
