/*
 * Shows the books for one tag as a paged list. onCreate reads the tag name and two origin flags
 * from the intent, adds a hidden footer, and binds BookTagAdapter to the activity's books list.
 * initContent then starts InitialLoadTask, which fetches the first 50 books and switches to
 * content, empty or error. loadMoreListener is installed only after a page of 50 or more arrives;
 * LoadMoreTask asks for the next page using the current list size as offset and appends it. The
 * adapter and both tasks share the one books list, so it is changed in place and followed by
 * notifyDataSetChanged.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.BookTagRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.CoverView;
import com.sollalix.zhuishushenqi.widget.ScrollLoadListView;
import com.sollalix.zhuishushenqi.widget.TagsLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookTagListActivity extends BaseLoadingActivity
{
  private Context context = this;
  private String tagName;
  private ScrollLoadListView listView;
  boolean fromSearch;
  boolean fromBookInfoLabel;
  /**
   * The adapter holds this same reference, so the list must be cleared and refilled, never
   * reassigned.
   */
  List<BookSummary> books = new ArrayList<BookSummary>();

  private BookTagAdapter adapter;
  View footerView;
  LoadMoreTask loadMoreTask;
  /**
   * Set on the list only after a full page; replaced with null when a shorter or empty page ends
   * paging.
   */
  private ScrollLoadListView.OnLastItemListener loadMoreListener = new BookTagLastItemListener(this);

  public static Intent createIntent(Context paramContext, String paramString)
  {
    IntentBuilder localIntentBuilder =new IntentBuilder();
    // The extra key matches the one onCreate reads as the tag name and action bar title.
    return localIntentBuilder.setClass(paramContext, BookTagListActivity.class).put("TAG_LIST_KEY", paramString).build();
  }

  /**
   * Static helper that takes the activity explicitly; a null summary does nothing.
   */
  static void openBook(BookTagListActivity activity, BookSummary summary)
  {
    if (summary != null)
    {
      Intent localIntent = BookInfoActivity.createIntent(activity, summary.getId());
      String key;
      boolean value;
      // Search origin writes "fromInput" with fromSearch; any other origin writes
      // "labelFromBookinfo" with fromBookInfoLabel.
      if (activity.fromSearch)
      {
        UmengEvents.onTagBookClickFromSearch(activity, "");
        key = "fromInput";
        value = activity.fromSearch;
      }
      else
      {
        UmengEvents.onTagBookClickFromLabel(activity, "");
        key = "labelFromBookinfo";
        value = activity.fromBookInfoLabel;
      }
      localIntent.putExtra(key, value);
      // "fromInput" is written for every origin, so the detail screen always receives it; in the
      // search branch this rewrites the same value.
      localIntent.putExtra("fromInput", activity.fromSearch);
      activity.startActivity(localIntent);
    }
  }

  @Override
  protected final void initContent()
  {
    // The loading state stays until InitialLoadTask's onPostExecute picks content, empty or error.
    showLoading();
    new InitialLoadTask().start(new String[0]);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Content must be inflated before content_scroll_list can be found below.
    inflateContent(R.layout.scroll_listview);

      this.tagName = getIntent().getStringExtra("TAG_LIST_KEY");
      this.fromSearch = getIntent().getBooleanExtra("fromSearch", false);
      this.fromBookInfoLabel = getIntent().getBooleanExtra("labelFromBookinfo", false);
      initActionBar(this.tagName);
      // Inflated with no parent and kept GONE; both tasks hide it again when they finish.
      this.footerView = LayoutInflater.from(this).inflate(R.layout.loading_item, null);
      this.footerView.setVisibility(View.GONE);
      this.listView = ((ScrollLoadListView)findViewById(R.id.content_scroll_list));
      // The footer is added before setAdapter, which older Android versions require for
      // addFooterView.
      this.listView.addFooterView(this.footerView);
      this.listView.setOnItemClickListener(new BookTagItemClickListener(this));
      
      // Passes the activity's own list, not a copy, so the tasks' changes reach the adapter.
      this.adapter = new BookTagAdapter(books, this.context);
      this.listView.setAdapter(adapter);
      
      initContent();
  }
  
  /**
   * Caches the row subviews in the row's tag so recycled rows skip repeated findViewById calls.
   */
  final class ViewHolder  {
	  public CoverView cover; 
	  public TextView title; 
	  public TextView shortIntro; 
	  public TagsLayout tagsLayout; 
  }
  
  final class BookTagAdapter extends BaseAdapter
  {
	private List<BookSummary> books;
	private LayoutInflater inflater;
	private BookTagListActivity outer;

	/**
	 * paramContext is the book list and books is the Context the inflater is built from.
	 */
	public BookTagAdapter(List<BookSummary> paramContext, Context books){
		super();
		outer=BookTagListActivity.this;
		this.books=paramContext;
		this.inflater=LayoutInflater.from(books);
    }

	@Override
	public final int getCount(){
      return books.size();
    }

	@Override
	public final Object getItem(int paramInt){
      return books.get(paramInt);
    }

	@Override
	public final long getItemId(int paramInt){
      // Row position doubles as the id; rows have no stable ids.
      return paramInt;
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder;
		View view;
    	// A row is inflated only when no recycled view is offered; otherwise the holder comes back
    	// from the tag.
    	if(convertView==null){
    		viewHolder=outer.new ViewHolder();
    		convertView=inflater.inflate(R.layout.list_item_book_tags, parent, false);
    		viewHolder.cover=((CoverView)convertView.findViewById(R.id.iv_cover));
    		viewHolder.title=((TextView)convertView.findViewById(R.id.tv_title));
    		viewHolder.shortIntro=((TextView)convertView.findViewById(R.id.tv_short_intro));
    		convertView.findViewById(R.id.ll_lebals_tags_container);
    		convertView.findViewById(R.id.book_info_label_root);
    		viewHolder.tagsLayout=((TagsLayout)convertView.findViewById(R.id.label_tags_layout));
    		convertView.setTag(viewHolder);
    		view=convertView;
    	}
    	else{
    		viewHolder=(ViewHolder)convertView.getTag();
    		view=convertView;
    	}
    	// Every field is rebound on each call because a recycled row still shows the previous
    	// book.
    	viewHolder.cover.setImageUrl(books.get(position).getFullCover(), R.drawable.cover_default);
        viewHolder.title.setText(books.get(position).getTitle());
        viewHolder.shortIntro.setText(books.get(position).getShortIntro());
        String[] items=books.get(position).getTags();
        int itemsLength=items.length;
        int dp6=e.a(outer, 6.0F);
        // Clears tag labels left by the previous book; without this, labels would pile up on
        // recycled rows.
        viewHolder.tagsLayout.removeAllViews();
        // Adds one label per tag string; an empty tag array leaves the layout empty.
        for (int i=0;i < itemsLength;i++){
        	View tagItem=inflater.inflate(R.layout.book_info_label_tags_item, viewHolder.tagsLayout, false);
            TextView tagText=(TextView)tagItem.findViewById(R.id.tag_text);
            tagText.setText(items[i]);
            viewHolder.tagsLayout.addView(tagText, new ViewGroup.LayoutParams(dp6, dp6));
          }
        return view;
    }
  }
  
  /**
   * Fetches the next page and appends it to books.
   */
  final class LoadMoreTask extends BaseAsyncTask
  {
    private BookTagListActivity activity;

    LoadMoreTask(){
	  super();
	  activity=BookTagListActivity.this;
    }

	@Override
	protected Object doInBackground(Object[] paramVarArgs)
	  {
	    List<BookSummary> list = fetchBooks();
	    return list;
	  }

	private List<BookSummary> fetchBooks()
	  {
	    try {
	      // Offset is the count already loaded and the page size is 50; for example, after 50
	      // books it requests items 50 to 99.
	      BookTagRoot localBookTagRoot = ApiClient.getApi().getBookTagList(activity.tagName, activity.books.size(), 50);
	      if ((localBookTagRoot != null) && (localBookTagRoot.getBooks() != null))
	      {
	        // The fixed-size list from Arrays.asList is only copied out via addAll, never
	        // modified.
	        List<BookSummary> bookSummarys = Arrays.asList(localBookTagRoot.getBooks());
	        return bookSummarys;
	      }
	    }
	    catch (IOException localIOException)
	    {
	      localIOException.printStackTrace();
	    }
	    // Null covers both an IOException and a missing book array; onPostExecute treats it as
	    // failure.
	    return null;
	  }
	
	  @Override
	  protected void onPostExecute(Object object)
	  { 
		List<BookSummary> list=(List<BookSummary>)object;
	    super.onPostExecute(list);
	    // The footer is hidden whatever the outcome.
	    activity.footerView.setVisibility(View.GONE);
	    if (list != null)
	    {
	      activity.showContent();
	      int size = list.size();
	      if (size > 0)
	      {
	        activity.books.addAll(list);
	        activity.adapter.notifyDataSetChanged();
	        // A page of exactly 50, the size requested, may mean more remain, so paging stays on;
	        // 30 results would remove the listener.
	        if (size >= 50)
	        {
	          activity.listView.setOnLastItemListener(activity.loadMoreListener);
	          return;
	        }
	      }
	      // Reached for an empty or short page; removing the listener stops further page requests.
	      activity.listView.setOnLastItemListener(null);
	      return;
	    }
	    // On failure the loaded books and the current listener stay as they are; only a toast
	    // appears.
	    AppManager.showToast(activity, "");
    }
	}
  
  /**
   * Loads the first page and picks the screen state from the result.
   */
  final class InitialLoadTask extends BaseAsyncTask
  {
    private BookTagListActivity activity;
    
    private InitialLoadTask(){
    	super();
    	activity=BookTagListActivity.this;
    	  }

	@Override
	protected Object doInBackground(Object[] paramVarArgs){
	    List<BookSummary> localList = fetchBooks();
	    return localList;
	  }

	private List<BookSummary> fetchBooks(){
	    try
	    {
	    	// Always offset 0, so a rerun starts over from the first page.
	    	BookTagRoot localBookTagRoot =ApiClient.getApi().getBookTagList(tagName, 0, 50);
	      if ((localBookTagRoot != null) && (localBookTagRoot.getBooks() != null))
	      {
	        List<BookSummary> bookSummarys = Arrays.asList(localBookTagRoot.getBooks());
	        return bookSummarys;
	      }
	    }
	    catch (IOException localIOException)
	    {
	      localIOException.printStackTrace();
	    }
	    return null;
	  }

	@Override
	protected void onPostExecute(Object object)
	  {
	        List<BookSummary> list=(List<BookSummary>)object;
		    super.onPostExecute(list);
		    footerView.setVisibility(View.GONE);
		    if (list != null)
		    {
		      int size = list.size();
		      if (size > 0)
		      {
		        showContent();
		        // Clearing first makes a rerun replace the list instead of appending duplicates.
		        books.clear();
		        books.addAll(list);
		        adapter.notifyDataSetChanged();
		        if (size >= 50)
		        	listView.setOnLastItemListener(loadMoreListener);
		        else
		        	listView.setOnLastItemListener(null);
		      }
		      else
		      {
		    	  // A successful but empty result shows the empty state, not an error.
		    	  showEmpty();
		      }
		    }
		    else{
		      // Null from fetchBooks, an IOException or no book array, shows the error state.
		      showError();
		    }
	  }
  }
}
