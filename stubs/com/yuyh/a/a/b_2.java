/*
 * Stand-in for yuyh EasyAdapter's EasyLVHolder (not served here), under the names the code calls:
 * one row's views by id, with chained setters (a = setText / setImageUrl / setImageResource /
 * setOnClickListener / setVisible(boolean), b = setVisibility / getView).
 */
package com.yuyh.a.a;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class b_2 {

    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public b_2(Context context, View convertView) {
        this.context = context;
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The row's view with this id.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V b(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * setText.
     */
    public b_2 a(int viewId, String text) {
        TextView view = b(viewId);
        view.setText(text);
        return this;
    }

    /**
     * setImageUrl: loads url into the ImageView, showing placeholder meanwhile.
     */
    public b_2 a(int viewId, String url, int placeholder) {
        ImageView view = b(viewId);
        Glide.with(context).load(url).placeholder(placeholder).into(view);
        return this;
    }

    /**
     * setImageResource.
     */
    public b_2 a(int viewId, int resId) {
        ImageView view = b(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * setOnClickListener.
     */
    public b_2 a(int viewId, View.OnClickListener listener) {
        b(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * setVisible: VISIBLE or GONE.
     */
    public b_2 a(int viewId, boolean visible) {
        b(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * setVisibility (VISIBLE, INVISIBLE or GONE).
     */
    public b_2 b(int viewId, int visibility) {
        b(viewId).setVisibility(visibility);
        return this;
    }
}
