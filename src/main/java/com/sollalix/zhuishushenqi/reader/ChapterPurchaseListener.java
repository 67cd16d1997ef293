/*
 * Handles the result of a chapter load in the reader and, when the loaded chapter still has to be
 * bought, starts one of three purchase tasks on the page binder. The task is chosen in a fixed
 * order. First comes a new-user buy task, if the context is a ReaderActivity in the new-user
 * period that has not set newUserPurchased. Next comes a batch buy task, if the activity allows
 * batch buying. Otherwise an auto buy task is started for the single chapter. Each task gets the
 * account token, the book id and an order number taken from the chapter links around the stored
 * index.
 */
package com.sollalix.zhuishushenqi.reader;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;

final class ChapterPurchaseListener
        implements Callback {
    /**
     * Position in the reader's chapter link array; the order sent to every task is read from the
     * link at index + 1.
     */
    private int index;
    private PageBinder binder;
    private Reader reader;

    ChapterPurchaseListener(PageBinder pageBinder, Reader reader, int index) {
        this.binder = pageBinder;
        this.reader = reader;
        this.index = index;
    }

    @Override
    public final void onResult(Object object) {

        // A null result, or a chapter that needs no purchase, ends the call with no task started;
        // any exception thrown while choosing or starting a task is swallowed by the empty catch.
        ReaderChapter chapter = (ReaderChapter) object;
        if (chapter != null) {
            try {
                if (this.binder.needsPurchase(chapter)) {
                    if (this.binder.context instanceof ReaderActivity
                            && AppUtil.isNewUserPeriod(this.binder.context)
                            && !((ReaderActivity) this.binder.context).newUserPurchased) {
                        PageBinder.NewUserBuyTask task = this.binder.new NewUserBuyTask(this.binder.context);
                        String string = AppUtil.getAccount().getToken();
                        String string2 = ((ReaderActivity) this.binder.context).bookId;
                        String string3 = ((ReaderActivity) this.binder.context).getTocId();
                        // Example: with 10 chapter links and index 3, the order of link 4 is sent;
                        // with index 9 position 10 is out of range, so link 9, the last one, is
                        // used instead.
                        String string4 = "" + (this.reader.getChapterLinks().length > this.index + 1 ? this.reader.getChapterLinks()[this.index + 1] : this.reader.getChapterLinks()[this.reader.getChapterLinks().length - 1]).getOrder();
                        // Argument order is token, book id, toc id, order and the literal "1"; the
                        // batch path below builds the same array.
                        String[] arrstring = new String[]{string, string2, string3,
                                string4, "1"};
                        task.start(arrstring);
                        return;
                    }
                    if (this.binder.context instanceof ReaderActivity && ((ReaderActivity) this.binder.context).canBatchBuy()) {
                        PageBinder.BatchBuyTask task = this.binder.new BatchBuyTask(this.binder.context);
                        String string = AppUtil.getAccount().getToken();
                        String string2 = ((ReaderActivity) this.binder.context).bookId;
                        String string3 = ((ReaderActivity) this.binder.context).getTocId();
                        String string4 = "" + (this.reader.getChapterLinks().length > this.index + 1 ? this.reader.getChapterLinks()[this.index + 1] : this.reader.getChapterLinks()[this.reader.getChapterLinks().length - 1]).getOrder();
                        String[] arrstring = new String[]{string, string2, string3,
                                string4, "1"};
                        task.start(arrstring);
                        return;
                    }
                    // This fallback logs an analytics event and passes the chapter itself to the
                    // task, whose arguments carry no toc id, only token, book id and order.
                    MobclickAgent.onEvent(this.binder.context, "paying_page_auto_purchase", ReaderDefaults.eventParams);
                    PageBinder.AutoBuyTask task = this.binder.new AutoBuyTask(this.binder.context, chapter);
                    String string = AppUtil.getAccount().getToken();
                    String string2 = ((ReaderActivity) this.binder.context).bookId;
                    String string3 = "" + (this.reader.getChapterLinks().length > this.index + 1 ? this.reader.getChapterLinks()[this.index + 1] : this.reader.getChapterLinks()[this.reader.getChapterLinks().length - 1]).getOrder();
                    String[] arrstring = new String[]{string, string2, string3};
                    task.start(arrstring);
                    return;

                }
            } catch (Exception e) {
            }
        }
    }
}
