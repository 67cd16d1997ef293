/*
 * Posts a BookHelpFirstPageRefreshEvent on the shared bus each time it runs; the constructor keeps
 * nothing.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.event.BookHelpFirstPageRefreshEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;

final class RefreshFirstPageRunnable implements Runnable
{
	  RefreshFirstPageRunnable(BookHelpIndexActivity paramBookHelpIndexActivity)
	  {
	  }
	
	  @Override
	  public final void run()
	  {
	    BusProvider.getInstance().post(new BookHelpFirstPageRefreshEvent());
	  }
	}
