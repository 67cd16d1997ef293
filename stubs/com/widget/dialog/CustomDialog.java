// Stand-in for an unknown (not served) dialog library's CustomDialog: a plain dialog around the
// given content view.
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean styled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        /** No title and a transparent window, so the content view's own background shows. */
        public Builder applyStyle() {
            styled = true;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            if (styled) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            if (styled && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
