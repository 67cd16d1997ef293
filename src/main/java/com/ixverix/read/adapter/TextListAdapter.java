/*
 * Shows a list of strings with one highlighted entry: getView reuses rows through a tagged
 * ViewHolder and colours the row at selectedIndex white on blue and every other row black on
 * white, while setSelectedIndex moves the highlight and calls notifyDataSetChanged so the rows
 * rebind.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixverix.read.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
    private Context context; // 运行上下文
    private List<String> items;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called; an index
     * outside the list highlights no row.
     */
    private int selectedIndex = 0 ;

    public TextListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items is used as passed in, not copied, so it must not be null, and changes to it show
        // after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.text_view_item, null);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.txt_view_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set text, colour and background, so a recycled row that was highlighted is
        // reset when it shows another position.
        if (position == selectedIndex){
            holder.textView.setText(items.get(position));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.msblue));
        } else {
            holder.textView.setText(items.get(position));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.mstext_black));
            holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
