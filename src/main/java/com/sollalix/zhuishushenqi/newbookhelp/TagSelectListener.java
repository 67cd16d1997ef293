/*
 * After every tag tap, rebuilds the activity's selectedTags from the layout's selected positions,
 * mapping each index into activity.tags.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.ui.tagflowlayout.TagFlowLayout;

/**
 * Keeps the names of the chosen tags, in the tags' order.
 */
final class TagSelectListener implements TagFlowLayout.OnTagClickListener {
    private ChooseQuestionTagsActivity activity;

    TagSelectListener(ChooseQuestionTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTagClick(View view, int position, TagFlowLayout parent) {
        // Clearing first means a tag that was just deselected drops out, and repeated taps do not
        // pile up names.
        activity.selectedTags.clear();
        for (Integer index : parent.getSelectedList()) {
            activity.selectedTags.add(activity.tags.get(index).getName());
        }
        // Returning true tells TagFlowLayout the tap was handled.
        return true;
    }
}
