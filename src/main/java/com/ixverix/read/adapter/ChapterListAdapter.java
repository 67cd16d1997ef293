/*
 * Lists a book's chapters, one row per ChapterModel, showing the chapter name on a single line and
 * a VIP icon on paid chapters. Whether VIP icons can appear at all is decided once in the
 * constructor from the stored check_info setting. A later change to that setting therefore affects
 * only adapters built afterwards.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.base.manager.SettingsManager;
import com.ixverix.read.R;
import com.ixverix.read.model.ChapterModel;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter{

    private List<ChapterModel> chapters = new ArrayList<ChapterModel>();
    private Context context;
    private LayoutInflater inflater;
    private int vipFlag = -1; //1有vip  -1没vip

    public ChapterListAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        String check_info =  SettingsManager.getInstance().getString("check_info");

        // TextUtils.isEmpty treats null and "" alike, so a missing or empty check_info yields -1.
        if( TextUtils.isEmpty(check_info)) {
            vipFlag = -1;
        }else{
            vipFlag = 1;
        }
    }

    public void setData(List<ChapterModel> chapterModels){
        chapters.clear();
        chapters.addAll(chapterModels);
    }

    @Override
    public int getCount() {
        if(chapters!= null &&  chapters.size()>0) {
            return chapters.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder= null;
        ChapterModel chapterModel = chapters.get(position);
        if(convertView == null){
            holder = new ChapterViewHolder();
            convertView = inflater.inflate(R.layout.view_chap_list_item,null);
            holder.chapterName = (TextView) convertView.findViewById(R.id.list_chapter);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.img_isVip);
            convertView.setTag(holder);
        }else{
            holder =(ChapterViewHolder) convertView.getTag();
        }
        holder.chapterName.setMaxLines(1);
        holder.chapterName.setText(chapterModel.chapterName);
        // The icon shows only when vipFlag is 1 and saleprice is not the string "0": saleprice "5"
        // or null shows it, and "0" hides it. INVISIBLE keeps the icon's space in the layout.
        if(vipFlag == -1 || "0".equals(chapterModel.saleprice)){
            holder.vipIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the name and icon views in the row tag, so recycled rows skip findViewById.
     */
    private class ChapterViewHolder {
        TextView chapterName;
        ImageView vipIcon;
    }
}
