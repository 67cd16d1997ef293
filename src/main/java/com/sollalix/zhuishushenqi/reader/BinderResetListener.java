/*
 * When the controller signals a reset, resets and invalidates each non-null page binder of the
 * activity, then calls the activity's access$2400 once after all of them.
 */
package com.sollalix.zhuishushenqi.reader;

final class BinderResetListener implements ReaderController.ResetListener
{
    private ReaderActivity activity;

    BinderResetListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReset()
    {
        for (PageBinder pageBinder : activity.binders) {
            if (pageBinder != null) {
                pageBinder.reset();
                pageBinder.invalidate();
            }
        }
        activity.access$2400(activity);
    }
}
