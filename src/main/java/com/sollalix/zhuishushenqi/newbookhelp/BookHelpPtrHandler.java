/*
 * Pull-to-refresh handler for the book-help index screen. It allows a pull only when the
 * activity's pager manager reports being at the top, and it starts a refresh by posting an event
 * on the bus.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.event.BookHelpFirstPageRefreshEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

final class BookHelpPtrHandler implements PtrHandler {
    private BookHelpIndexActivity activity;

    BookHelpPtrHandler(BookHelpIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View cus) {
        // Both checks must pass: the pager must be at its top and the content itself must be able
        // to be pulled down.
        if (activity.pagerManager.isAtTop()) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, cus);
        } else {
            return false;
        }
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout arg0) {
        // No data is loaded here; the refresh is left to whatever subscribes to
        // BookHelpFirstPageRefreshEvent.
        BusProvider.getInstance().post(new BookHelpFirstPageRefreshEvent());
    }
}
