/*
 * When reader options change, reloads the full-screen preference unless full screen is disabled
 * and applies options on each non-null page binder. It then calls access$5100 with the page mode
 * and reapplies the reader layout.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class ScreenOptionListener implements ReaderController.OptionListener
{
    private ReaderActivity activity;

    ScreenOptionListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onOptionChanged(int pageMode)
    {
        // While fullScreenDisabled is set, readerSettings keeps its current full-screen value.
        if (!ReaderController.fullScreenDisabled)
        {
            boolean fullScreen = SharedPreferencesUtil.get(activity, "reader_opt_full_screen");
            activity.readerSettings.setFullScreen(fullScreen);
        }
        PageBinder[] binders = activity.binders;
        int count = binders.length;
        for (int index = 0; index < count; index++)
        {
            PageBinder binder = binders[index];
            if (binder == null)
                continue;
            binder.applyOptions();
        }
        // Runs only after every binder has applied the new options.
        activity.access$5100(activity, pageMode);
        activity.applyReaderLayout();
    }
}
