// Stand-in for an unserved dialog library (libraries.md B6), known here only by its obfuscated
// names: a_2 is a Dialog, a_2.a_3 its builder (a() = show at the bottom, full width; a(View) =
// content; c() = create).
package com.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class a_2 extends Dialog {

    public a_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class a_3 {
        private final Context context;
        private View contentView;
        private boolean bottom;

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 a() {
            this.bottom = true;
            return this;
        }

        public a_3 a(View view) {
            this.contentView = view;
            return this;
        }

        public a_2 c() {
            a_2 dialog = new a_2(this.context);
            if (this.contentView != null) {
                dialog.setContentView(this.contentView);
            }
            Window window = dialog.getWindow();
            if (this.bottom && window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
