/*
 * Builds one chip view per question tag for a TagFlowLayout. Each chip is inflated from
 * book_info_tags_item and shows the tag name. When the layout sits in ChooseQuestionTagsActivity,
 * the chip also takes a background from that activity's tagBgs array.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.QuestionTag;
import com.sollalix.zhuishushenqi.ui.tagflowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * The tags a question can carry, as chips in the tag page's colours.
 */
final class TagAdapter extends com.sollalix.zhuishushenqi.ui.tagflowlayout.TagAdapter<QuestionTag.Tag> {

    TagAdapter(ChooseQuestionTagsActivity.LoadTagsTask task, ArrayList<QuestionTag.Tag> tags) {
        super(tags);
    }

    @Override
    public View getView(TagFlowLayout parent, int position, QuestionTag.Tag tag) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_info_tags_item, parent, false);
        view.setText(tag.getName());
        // In any other context the chip keeps the background from its layout.
        if (parent.getContext() instanceof ChooseQuestionTagsActivity) {
            int[] backgrounds = ((ChooseQuestionTagsActivity) parent.getContext()).tagBgs;
            // Backgrounds cycle by position: with three backgrounds, the tag at position 4 gets
            // index 4 % 3 = 1.
            view.setBackgroundResource(backgrounds[position % backgrounds.length]);
        }
        return view;
    }
}
