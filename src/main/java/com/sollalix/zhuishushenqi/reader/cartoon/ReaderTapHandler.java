/*
 * Turns a tap into a page turn or a menu toggle, using the tap's raw screen coordinates and the
 * reader mode from the manager's setting. Each mode splits the full screen into zones with strict
 * comparisons. A tap exactly on a zone boundary can therefore do nothing. onTap returns false in
 * every path.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.view.MotionEvent;

import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.utils.ScreenUtils;

/***
 * 点击处理器
 *
 */
public final class ReaderTapHandler implements ReaderController{
	
	private Context context;
	private ComicsReaderManager manager;
	private MenuLayout menuLayout;
	
	public ReaderTapHandler(Context paramContext, ComicsReaderManager manager, MenuLayout paramMenuLayout)
	{
		this.context = paramContext;
		this.manager = manager;
		this.menuLayout=paramMenuLayout;
	}
	
	private void nextPage() {
    	if (this.manager != null)
    		this.manager.onNextPager();
	}
	
	private void previousPage()
	{
		if (this.manager != null)
			this.manager.onPreviousPager();
	}
	
	@Override
	public boolean onTap(MotionEvent event) {			
		if (event == null)
			return false;
		// Raw coordinates are absolute on the screen, so they are compared with the full screen
		// size rather than the view size.
		float f1 = event.getRawX();
		float f2=event.getRawY();
		Setting setting=null;
        if(this.manager != null){
        	setting=this.manager.getSetting();
        }
        // With no manager or no setting, the tap is ignored.
        if (setting == null)
        	return false;
		switch (setting.getReaderMode()) {
		case MODE_PORTRAIT_LIST:
			// Portrait list splits the height into thirds. For a 1920 height the cut is 640: y
			// below 640 goes back, y between 640 and 1280 toggles the menu, and y above 1280 goes
			// forward. A tap exactly at 640 or 1280 does nothing.
			int screenHeighTimes3 = (int)(ScreenUtils.getScreenHeight(context)) / 3;
        	if(f2<screenHeighTimes3){
        		previousPage();
        	}else{
        		if(f2>screenHeighTimes3&&f2<(screenHeighTimes3<<1)){
		        	if(menuLayout != null){
		        		menuLayout.toggle();
		        	}
        		}else{
        			if(f2>(screenHeighTimes3<<1)){
        				nextPage();
        			}
        		}
        	}
			return false;
		case MODE_LAND_LIST:
			int screenWidth = (int)(ScreenUtils.getScreenWidth(context));
			// Landscape list: the top third goes back. Below it, the left and right thirds go
			// forward and the middle third toggles the menu. With a 1920 width the cut is 640, so
			// y=800 and x=300 go forward, while x=1000 toggles.
			screenHeighTimes3 = (int)(ScreenUtils.getScreenHeight(context)) / 3;
			if(f2<screenHeighTimes3){
        		previousPage();
        	}else{
        		if(f2>screenHeighTimes3&&(f1<(screenWidth / 3)||f1>((screenWidth / 3)<<1))){
        			nextPage();
        		}
        	}
        	if(f2>screenHeighTimes3&&f1>(screenWidth / 3)&&f1<((screenWidth / 3)<<1)){
		        if(menuLayout != null){
		        	menuLayout.toggle();
		        }
		        return false;
		    }
			return false;
		case MODE_VIEWPAGER:
				// The page view uses thirds across and quarters down. The reading habit swaps
				// which side zones go forward or back.
				screenWidth = (int)(ScreenUtils.getScreenWidth(context));
	        	int screenHeight = (int)(ScreenUtils.getScreenHeight(context));
	        	Setting st = this.manager.getSetting();
	        	if(st == null){
	        		return false;
	        	}
	        	// This is the back zone: the whole left third, plus the top quarter of the left
	        	// two thirds. With LEFT_HABIT it goes forward instead.
	        	if (((f1 < ((screenWidth / 3)<<1)) && (f2 < (screenHeight / 4))) ||
	        			(f1 < (screenWidth / 3))) {
	        		if(st.getmHabit() == Habit.LEFT_HABIT){
	        			nextPage();
	        		} else {
	        			previousPage();
	        		}
	        		return false;
	        	}
	        	// Middle column, between a quarter and three quarters of the height: toggles the
	        	// menu.
	        	if(f1>(screenWidth/3)&&f1<((screenWidth/3)<<1)&&f2>(screenHeight/4)&&f2<(screenHeight/4)*3){
	        		if(menuLayout != null){
		        		menuLayout.toggle();
		        	}
	        		return false;
	        	}
	        	// && binds tighter than ||, so this zone is the right third, plus the bottom
	        	// quarter to the right of the left third. On 1080x1920, x=800 matches, and so do
	        	// x=500 with y=1600.
	        	if(f1>(screenWidth/3)&&f2>(screenHeight/4)*3||f1>((screenWidth/3)<<1)){
	        		if(st.getmHabit() == Habit.LEFT_HABIT){
	        			previousPage();
	        		} else {
	        			nextPage();
	        		}
	        		return false;
	        	}
			break;
		}
		// Returning false reports the event as not consumed, whatever action was taken.
		return false;
	}
}
