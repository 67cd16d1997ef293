/*
 * On recycle, recycles every non-null page binder of the activity, then calls its access$2300 and
 * then updateReaderInfo, in that order.
 */
package com.sollalix.zhuishushenqi.reader;

final class BinderRecycleListener implements ReaderController.RecycleListener {

	private ReaderActivity activity;
	
	
	
	BinderRecycleListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRecycle() {
		for (PageBinder binder : activity.binders) {
            if (binder != null)
                binder.recycle();
        }
        activity.access$2300(activity);
        activity.updateReaderInfo();
	}

}
