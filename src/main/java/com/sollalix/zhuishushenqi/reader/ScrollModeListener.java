/*
 * Applies a scroll-mode choice from a picker dialog. When the index changes, it updates the index,
 * label, stored "reader_page_scroll" value, ReaderController and activity, then posts a
 * ReadingScrollModeEvent. After that, whether or not the index changed, it sets the flip options
 * for the chosen mode.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ReadingScrollModeEvent;
import com.sollalix.zhuishushenqi.ui.ReportDialog.ReportListener;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class ScrollModeListener implements ReportListener {
    private ReaderOptionActivity activity;

    ScrollModeListener(ReaderOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReport(int index) {
        // The index must be within scrollModeNames and scrollModeValues, or the array access
        // throws.
        if (this.activity.scrollModeIndex != index) {
            this.activity.scrollModeIndex = index;
            this.activity.scrollModeText.setText(this.activity.scrollModeNames[index]);
            SharedPreferencesUtil.put(this.activity, "reader_page_scroll", this.activity.scrollModeValues[this.activity.scrollModeIndex]);
            ReaderController.setScrollMode(this.activity.scrollModeValues[this.activity.scrollModeIndex]);
            // ReaderOptionActivity.access$2800 is called with true between the two pairs of
            // preference and controller writes.
            ReaderOptionActivity.access$2800(this.activity, true);
            SharedPreferencesUtil.put(this.activity, "reader_page_scroll", this.activity.scrollModeValues[index]);
            ReaderController.setScrollMode(this.activity.scrollModeValues[index]);
            ReadingScrollModeEvent event = new ReadingScrollModeEvent();
            event.setScrollMode(this.activity.scrollModeValues[index]);
            BusProvider.getInstance().post(event);
        }
        // Index 0 turns off both the tap-flip and volume-flip options, in storage and on screen,
        // and makes their buttons unclickable. Index 1 only sets "click_flip_animation" to true
        // and leaves button clickability as it was. For example, going from 2 to 0 locks both
        // buttons, and going from 0 to 1 leaves them locked. Any other index clears
        // "click_flip_animation" and makes both buttons clickable again.
        if (index == 0) {
            this.activity.clickFlipButton.setImageResource(R.drawable.ic_check_button_false);
            this.activity.clickFlipButton.setClickable(false);
            this.activity.volumeFlipButton.setImageResource(R.drawable.ic_check_button_false);
            this.activity.volumeFlipButton.setClickable(false);
            SharedPreferencesUtil.put(this.activity, "flip_on_screen_click", false);
            SharedPreferencesUtil.put(this.activity, "volume_keys_flip", false);
        } else if (index == 1) {
            SharedPreferencesUtil.put(this.activity, "click_flip_animation", true);
        } else {
            SharedPreferencesUtil.put(this.activity, "click_flip_animation", false);
            this.activity.clickFlipButton.setClickable(true);
            this.activity.volumeFlipButton.setClickable(true);
        }
    }
}
