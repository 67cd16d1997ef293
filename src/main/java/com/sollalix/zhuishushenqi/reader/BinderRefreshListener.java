/*
 * On refresh, each non-null page binder of the activity reloads its content and invalidates so it
 * redraws. After the loop the activity's access$2400 is called once.
 */
package com.sollalix.zhuishushenqi.reader;

final class BinderRefreshListener implements ReaderController.RefreshListener
{
    private ReaderActivity activity;

    BinderRefreshListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRefresh()
    {
        PageBinder[] binders = activity.binders;
        int count = binders.length;
        for (int index = 0; index < count; index++)
        {
            PageBinder binder = binders[index];
            // Binder slots can be empty, and empty slots are skipped.
            if (binder == null)
                continue;
            binder.refresh();
            binder.invalidate();
        }
        activity.access$2400(activity);
    }
}
