/*
 * Keeps one reader's position in one book's table of contents and resolves chapters for it. The
 * constructor restores the chapter and character index from a stored record: a MixTocRecord when
 * mode is 5, a TocReadRecord otherwise. TocLoadRunnable or TocLoadTask loads a Toc through a
 * TocLoader and fills chapterLinks and host. Those must be set before loadChapter or
 * ChapterLoadTask can resolve anything. Loads are counted by updateLoading, which posts start and
 * end tasks to the handler. saveProgress and saveRecord write the current position back.
 */
package com.sollalix.zhuishushenqi.reader;

import android.os.Handler;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.MixTocRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.Chapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;
import com.sollalix.zhuishushenqi.util.ReaderSetup;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Reader {
	public String bookId;
	public String tocId;
	private String source;
	private BookReadRecord bookRecord;
	private TocReadRecord tocRecord;
	private MixTocRecord mixTocRecord;
	private Toc toc;
	private ChapterLink[] chapterLinks;
	private Map<Integer, ChapterLink> linkMap;
	/**
	 * A chapterIndex of -1 means no position was restored; getCurrentChapterTitle then returns an
	 * empty string.
	 */
	private int chapterIndex = -1, charIndex = 0;
	private TocLoader tocLoader;
	/**
	 * Mode 5 is online reading (see isOnlineRead); ChapterLoadTask gives modes 5 and 10 the same
	 * status for unreadable chapters.
	 */
	private final int mode;
	private TocLoadTask loadTask;
	private String host;
	private String sourceKey;
	/**
	 * Android's no-argument Handler binds to the constructing thread's Looper, so the Reader must
	 * be built on a Looper thread, and every posted task runs there.
	 */
	Handler handler;		
	
	private boolean loading;
	
	private ReadListener tocListener, chapterListener;
	private Map<Integer, String> chapterKeys;
	
	/**
	 * Counts loads in progress; only the 0→1 and 1→0 transitions post the general start and end
	 * tasks.
	 */
	private Integer loadDepth;
	private Object recordData;
	private Map<String, String> recordMap;
	private ChapterLoader chapterLoader;
	ArrayList<ReadListener> listeners;
	
	static {
		int[] arrai = new int[]{1, -1, 2, 3, 0};
	}
	
	
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	/**
	 * 是否在線閱讀 
	 * */
	private boolean isOnlineRead() {
		return 5 == mode;
	}
	
	/**
	 * Writes a BookReadRecord only when the SDK's current BookInfo has the same id as this
	 * reader's bookId; in online mode the host and chapter title are left out.
	 */
	public final void saveRecord()
	{
		BookInfo bi = ZSReaderSDK.get().getBookInfo();
		if(bi!=null && bi.getId()!=null && bi.getId().equals(bookId))
		{
			if(isOnlineRead())
				BookReadRecord.create(bi, tocId, chapterIndex, charIndex,mode);
			else
				BookReadRecord.create(bi, tocId,host,getCurrentChapterTitle(), chapterIndex, charIndex,mode);
		}
			
	}
	
	private ReaderChapter createChapter(ChapterLink link, int index) {
		return ReaderChapter.create(link, getLastChapterIndex(), index);
	}	
	
	
	/**
	 * When no BookReadRecord exists for bookId, or tocId is null, this returns early: tocRecord
	 * and mixTocRecord stay null and the position stays at -1/0.
	 */
	public Reader(String bookId, String tocId, String source, int readMode) {
		loadDepth 		= 0;
		handler 		= new Handler();
		loading 		= false;
		chapterIndex 	= -1;
		charIndex 		= 0;
		listeners 		= new ArrayList<ReadListener>();
		// loadChapter hands network loads to this queue, which receives this reader.
		chapterLoader 	= new ChapterRequestQueue(this);
		ReaderSetup.init();
		
		this.bookId = bookId;
		this.tocId = tocId;
		this.source = source;
		mode = readMode;
		bookRecord = BookReadRecord.get(bookId);
		if (bookRecord == null || tocId == null) {return;}
		
		bookRecord.getAuthor();
		
		// Online reading keeps its position in a MixTocRecord keyed by tocId; a new record is
		// created unsaved when none exists, and otherwise its indices are restored.
		if(isOnlineRead())//在線閱讀
		{
			mixTocRecord = MixTocRecord.get(tocId);
			if(mixTocRecord==null)
			{
				mixTocRecord = new MixTocRecord();
				mixTocRecord.setBookId(this.bookId);
				mixTocRecord.setTocId(this.tocId);
			}
			else
			{
				chapterIndex = mixTocRecord.getChapterIndex();
				charIndex = mixTocRecord.getCharIndex();
			}			
		}
		else
		{			
			tocRecord = TocReadRecord.get(tocId);
			if (tocRecord == null)
			{
				tocRecord = new TocReadRecord();
				tocRecord.setBookId(this.bookId);
				tocRecord.setTocId(this.tocId);
			}
			else
			{
				chapterIndex = tocRecord.getChapterIndex();
				charIndex = tocRecord.getCharIndex();
			}
		}
		
		
	}

	/**
	 * Closes a CHAPTER load in the updateLoading depth count.
	 */
	private void notifyLoadFinished() {
		updateLoading(1, Type.CHAPTER);
	}

	public final void setChapterIndex(final int index) {
		chapterIndex = index;
	}

	/**
	 * Updates the in-memory position and persists it. Offline, the book record's tocId is
	 * rewritten only when it differs, and the toc record stores the title at the new index plus
	 * the current host. Exceptions are printed, not thrown.
	 */
	public final void saveProgress(int chapterIndex, int charIndex) {
		this.chapterIndex = chapterIndex;
		this.charIndex = charIndex;
		if(!isOnlineRead())
		{			
			try {
				if (bookRecord == null) return;
				if (bookRecord.getTocId() == null || 
						!bookRecord.getTocId().equals(tocId)) {
					bookRecord.setTocId(tocId);
					bookRecord.save();
				}
				tocRecord.setChapterIndex(this.chapterIndex);
				tocRecord.setCharIndex(this.charIndex);
				tocRecord.setChapterTitle(getCurrentChapterTitle());
				tocRecord.setHost(host);
				tocRecord.save();
			} catch (Exception e) {e.printStackTrace();}		
		}
		else
		{
			if (bookRecord == null || mixTocRecord == null) return;
			mixTocRecord.setChapterIndex(this.chapterIndex);
			mixTocRecord.setCharIndex(this.charIndex);
			mixTocRecord.save();
		}		

	}

	/**
	 * Order of resolution: with no links, status -4 is returned at once. Otherwise the index is
	 * clamped (12 with 10 links becomes 9, -3 becomes 0), and a chapter from e.b is tried first.
	 * Failing that, if neither force nor refresh is set, VIP chapters come back without a body and
	 * others go to chapterLoader with refresh true. In every other case the chapterLoader is used
	 * with the given refresh flag. notifyLoadFinished is called on the early-return paths only.
	 */
	public final void loadChapter(final int index, Callback<ReaderChapter> callback, boolean refresh, boolean force) {
		ChapterLink[] links = chapterLinks;
		if (links == null || links.length == 0){
			ReaderChapter r = new ReaderChapter();
			r.setStatus(-4);
			callback.onResult(r);
			notifyLoadFinished();
			return;	
		}
		
		int i = index;
		if (i < 0) {i = 0;} else if (i >= links.length) {i = links.length - 1;}

		ChapterLink l = links[i];
		if (bookId != null && tocId != null && l != null && l.getLink() != null) {
			String encodedLink = AppUtil.urlEncode(l.getLink());
			Chapter c = (Chapter) com.handmark2.pulltorefresh.library.internal.e.b(bookId, tocId, encodedLink);
			// For VIP links the chapter from e.b is used only when e.r on its content returns
			// false; non-VIP links use it whenever it is non-null.
			if (c != null && (!l.isVip() || !com.handmark2.pulltorefresh.library.internal.e.r(c.getContent()))) {
				ReaderChapter r = createChapter(l, i);
				r.setBody(c.getBody());
				r.setCpContent(c.getContent());
				r.setId(c.getId());
				r.setOrder(l.getOrder());
				r.setIsVip(l.isVip() || c.isVip());
				r.setCurrency(l.getCurrency());
				// Keys are looked up by the link's order, not by its array index.
				String key = getChapterKeys().get(l.getOrder());
				if (key != null) {r.setKey(key);}
				com.handmark2.pulltorefresh.library.internal.e.a(bookId, tocId, encodedLink, r);
				try {callback.onResult(r);} catch (Exception e) {e.printStackTrace();}
				notifyLoadFinished();
				return;
			}
		}

		// With neither force nor refresh, a VIP chapter is not fetched; the callback receives a
		// chapter carrying only its order.
		if (!force && !refresh) {
			if (l.isVip()) {
				ReaderChapter r = createChapter(l, i);
				r.setOrder(l.getOrder());
				callback.onResult(r);
			} else {
				ReaderChapter r = createChapter(l, i);
				r.setOrder(l.getOrder());
				chapterLoader.loadChapter(i, callback, true);
			}
			notifyLoadFinished();
			return;	
		}
		
		chapterLoader.loadChapter(i, callback, refresh);
		
	}

	public final void setTocListener(ReadListener tocListener) {
		this.tocListener = tocListener;
	}

	
	public final void setChapterKeys(Map<Integer, String> chapterKeys) {
		this.chapterKeys = chapterKeys;
	}

	/** The cloud reading record the reader jumps to. */
	public final void setRecordData(Object recordData) {
		this.recordData = recordData;
	}

	/** The cloud record's fields (tocId, title, order, wordIndex). */
	public final void setRecordMap(Map<String, String> recordMap) {
		this.recordMap = recordMap;
	}

	
	public final TocLoadTask getLoadTask() {
		return loadTask;
	}


	public final void resetCharIndex(int charIndex) {
		this.charIndex = 0;
	}
	
	/**
	 * doInBackground uses the tocLoader field, which TocLoadRunnable.run sets; without it the
	 * result is false. onPostExecute then fills host and chapterLinks, reports success or failure
	 * to the callback, and clears loadTask.
	 */
	public final class TocLoadTask extends BaseAsyncTask {
		private LoadCallback callback;
		
		@Override
		protected final Object doInBackground(Object[] params) {
			toc = (tocLoader != null ? tocLoader.loadToc() : null);
			if (toc != null) {com.handmark2.pulltorefresh.library.internal.e.a(bookId, tocId, "newtoc", toc);}
			return toc != null;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			// The Boolean comes from doInBackground's toc != null.
			boolean r = (Boolean) result;
			super.onPostExecute(r);
			if (r) {
				host = toc.getHost();
				ChapterLink[] ls = toc.getChapters();
				chapterLinks = ls;
				// Initial capacity is length / 0.7, so 100 links give 142. That keeps the entry
				// count under HashMap's 0.75 load factor and avoids rehashing.
				linkMap = new HashMap<Integer, ChapterLink>((int) (ls.length / 0.7));
				for (int i = 0; i < ls.length - 1; i++) {
					ChapterLink link = ls[i];
					linkMap.put(i, link);
				}
			}
			if (callback != null) {
				if (r) {callback.onSuccess();}
				else {callback.onFailure();}
			}
			loadTask = null;
		}

		public final void setCallback(LoadCallback callback) {
			this.callback = callback;
		}
	}
	
	public final void setChapterListener(ReadListener chapterListener) {
		this.chapterListener = chapterListener;
	}

	/**
	 * Returns null for any index outside the loaded links, including when no toc is loaded.
	 */
	public final String getChapterTitle(int i) {
		if (chapterLinks == null || i < 0 || i >= chapterLinks.length) {
			return null;
		}
		return chapterLinks[i].getTitle();
	}





	public final ChapterLink[] getChapterLinks() {
		return chapterLinks;
	}

	
	public final Map<Integer, String> getChapterKeys() {
		if (chapterKeys == null) {
			chapterKeys = new HashMap<Integer, String>();
		}
		return chapterKeys;
	}

	
	public final int getChapterCount() {
		return (chapterLinks != null ? chapterLinks.length : 0);
	}

	
	/**
	 * Returns 0 rather than -1 when no links are loaded, so createChapter never receives a
	 * negative last index.
	 */
	public final int getLastChapterIndex() {
		int last = getChapterCount() - 1;
		return (last < 0 ? 0 : last);
	}

	
	/**
	 * Copies only the array: callers may reorder or replace entries without affecting this reader,
	 * but the ChapterLink objects are shared.
	 */
	public final ChapterLink[] cloneChapterLinks() {
		return (chapterLinks != null ? chapterLinks.clone() : null);
	}

	
	public final String getHost() {
		return host;
	}

	
	public final String getSource() {
		return source;
	}

	
	public final int getChapterIndex() {
		return chapterIndex;
	}

	
	public final int getCharIndex() {
		return charIndex;
	}

	
	public final boolean isOnShelf() {
		return BookReadRecord.getOnShelf(bookId) != null;
	}

	
	public final String getCurrentChapterTitle() {
		ChapterLink link = (chapterLinks != null && chapterIndex >= 0 && chapterIndex < chapterLinks.length ? chapterLinks[chapterIndex] : null);
		return link != null ? link.getTitle() : "";
	}

	public static interface ReadListener
	{
	    public void onSuccess();
	    public void onFailure();
	}

	public static abstract interface LoadCallback	
	{
	    public abstract void onSuccess();
	    public abstract void onFailure();
	}

	public static abstract interface ReadStateListener
	{
	    public abstract void onSuccess();
	    public abstract void onFailure();
	}

	/**
	 * Maps code 0 to the chapter listener and code 1 to the toc listener for the posted typed load
	 * tasks.
	 */
	public static  enum Type
	{
	    CHAPTER(0), TOC(1);
	    
	    private int code;
	    
	    public final ReadListener getListener(Reader reader) {
	      return code == 0 ? reader.chapterListener : reader.tocListener;
	    }
	    
	    private Type(int c) {code = c;}
	}
	
	/**
	 * run loads the toc synchronously, so it belongs on a worker thread; results reach the handler
	 * thread through posted TocReadyTask or TocFailedTask. The TocLoader is built from bookRecord
	 * when present, and otherwise from the SDK's BookInfo with this reader's mode. If loading
	 * fails, the value e.b returns for the "newtoc" key is tried.
	 */
	abstract class TocLoadRunnable implements Runnable {

		private Reader reader = Reader.this;

		protected TocLoadRunnable(boolean network) {}

		/**
		 * Populates host, chapterLinks and linkMap on the calling thread, then posts TocReadyTask
		 * so the ready notification runs on the handler's thread.
		 */
		private void applyToc() {
			reader.host = reader.toc.getHost();
			ChapterLink[] ls = reader.toc.getChapters();
			reader.chapterLinks = ls;
			reader.linkMap = new HashMap<Integer, ChapterLink>((int) (ls.length / 0.7));
			for (int i = 0; i < ls.length - 1; i++) {
				ChapterLink link = ls[i];
				reader.linkMap.put(i, link);
			}
			reader.handler.post(new TocReadyTask(this));
		}

		
		public abstract void onTocReady();

		
		public abstract void onTocFailed();

		
		@Override
		public void run() {
			boolean ready = false;
			reader.updateLoading(0, Type.TOC);
			TocLoader loader = null;
			if ( reader.bookRecord != null) {
				loader = new TocLoader( reader.bookRecord);
			} else {
				BookInfo bi = ZSReaderSDK.get().getBookInfo();
				if (bi != null) {loader = new TocLoader(bi, reader.mode);}
			}
			if (loader != null) {
				loader.setSourceFields(reader.tocId, reader.host, reader.sourceKey);
			}
			reader.tocLoader = loader;
			reader.toc = (reader.tocLoader != null ? reader.tocLoader.loadToc() : null);
			if (reader.toc == null) {reader.toc = (Toc) com.handmark2.pulltorefresh.library.internal.e.b(reader.bookId, reader.tocId, "newtoc");}
			if (reader.toc != null && reader.toc.getChapters() != null) {
				applyToc();
				if (!ready) {com.handmark2.pulltorefresh.library.internal.e.a(reader.bookId, reader.tocId, "newtoc", reader.toc);}
			} else {
				reader.toc = (Toc) com.handmark2.pulltorefresh.library.internal.e.b(reader.bookId, reader.tocId, "newtoc");
				if (reader.toc != null && reader.toc.getChapters() != null) {
					applyToc();
				} else {reader.handler.post(new TocFailedTask(this));}
			}
			// Balances the updateLoading(0, TOC) at the start of run, whether the toc loaded or
			// failed.
			reader.updateLoading(1, Type.TOC);
		}
	}
	
	/**
	 * A state of 0 starts a load and any other value ends one. With two overlapping loads, depth
	 * goes 0→1 (LoadingStartTask posted), 1→2, 2→1, then 1→0 (LoadingEndTask posted). Every call
	 * also posts the typed start or end task.
	 */
	void updateLoading(final int state, final Type type) {
		if (state == 0) {

			if (loadDepth == 0) {
				handler.post(new LoadingStartTask(this));
			}
			(loadDepth) = Integer.valueOf(loadDepth + 1);
			handler.post(new TypedLoadStartTask(this, type));
		} else {
			(loadDepth) = Integer.valueOf(loadDepth - 1);
			if (loadDepth == 0) {
				handler.post(new LoadingEndTask(this));
			}
			handler.post(new TypedLoadEndTask(this, type));
		}
	}
	
	/**
	 * Resolves one chapter synchronously and hands it to onChapterReady. A null link gives an
	 * empty chapter; an unreadable link gives status -3, or -2 in modes 5 and 10. A missing
	 * ChapterRoot gives status -1, and a chapter with no body takes the root's status.
	 */
	abstract class ChapterLoadTask implements Runnable {
		
		private int index;
		private Reader reader = Reader.this;
		
		public abstract void onChapterReady(ReaderChapter chapter);

		
		public ChapterLoadTask(int i) {
			index = i;
		}

		
		@Override
		public void run() {
			ChapterLink[] links = reader.getChapterLinks();
			// Only indices past the end are pulled back to the last link.
			if (links.length > 0 && index >= links.length) {
				index = links.length - 1;
			}
			ChapterLink link = links[index];
			ReaderChapter chapter = null;
			boolean empty = false;
			if (link == null) {
				chapter = new ReaderChapter();
				empty = true;
			} else {
				empty = link.getUnreadble();
				chapter = reader.createChapter(link, index);
			}
			int status;
			if (empty) {
				if (mode != 5 && mode !=10) {
					status = -3;
				} else {
					status = -2;
				}
				chapter.setStatus(status);
			} else {
				ChapterRoot root = null;
				if (tocLoader != null) {
					// The tocLoader is reconfigured from ReaderDefaults before every chapter load,
					// replacing the toc id set in TocLoadRunnable.run.
					tocLoader.setTocId(ReaderDefaults.tocId);
					tocLoader.setRecordBookId(ReaderDefaults.recordBookId);
					tocLoader.setReadMode(ReaderDefaults.readMode);
					root = tocLoader.loadChapter(link, index);
				}
				if (root == null || root.getChapter() == null) {
					status = -1;
					chapter.setStatus(status);
				} else {
					Chapter c = root.getChapter();
					if ( c.getBody() != null) {
						chapter.setBody( c.getBody());
						chapter.setCpContent(c.getContent());
						chapter.setId( c.getId());
						chapter.setOrder(link.getOrder());
						chapter.setIsVip(c.isVip());
						if( c.getLink()!=null){
							chapter.setLink( c.getLink());
						}							
						chapter.setIsVip(link.isVip() || c.isVip());
						chapter.setCurrency(link.getCurrency());
						String key = getChapterKeys().get(link.getOrder());
						// A loaded chapter is passed to e.a only when a key exists for its order.
						if (key != null) {
							chapter.setKey(key);
							com.handmark2.pulltorefresh.library.internal.e.a(bookId, tocId, AppUtil
									.urlEncode(link.getLink()), chapter);
						}
					} else {
						status = root.getStatus();
						chapter.setStatus(status);
					}
				}
			}
			onChapterReady(chapter);
		}
	}


	
	/**
	 * Implemented here by ChapterRequestQueue; loadChapter delegates network fetches to it with
	 * the clamped index.
	 */
	interface ChapterLoader {


		public void loadChapter(int index, Callback<ReaderChapter> callback, boolean refresh);
	}
}
