/*
 * Records user actions as analytics events through MobclickAgent and reads server-supplied
 * switches and timings. Most methods send a fixed event id, optionally with the caller's string as
 * its label, and do nothing else. The switch and timer readers go through loadOnlineParam, which
 * reloads OnlineParamsTask when its timestamp is stale and answers from
 * OnlineParamsTask.paramsMap. It falls back to SharedPreferences and caches that value. The period
 * methods pair with mark methods that store a start time in SharedPreferences; they report elapsed
 * minutes and reset the start to 0.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.FilterOfAdText;
import com.sollalix.zhuishushenqi.task.OnlineParamsTask;

import java.util.ArrayList;
import java.util.Date;

public final class UmengEvents {
	static {
		new ArrayList<>();
	}

	/**
	 * Like the other record methods that take a String, it sends a fixed event id with that string
	 * as the label, so reports group the calls under one id and split them by label.
	 */
	public static void recordBookInfoShareClick(Context context, String reason)
	{
		MobclickAgent.onEvent(context, "rev_bookinfo_share_click", reason);
	}

	public static void recordBookListRelevantClick(Context context, String reason)
	{
		MobclickAgent.onEvent(context, "rev_booklist_relevant_click", reason);
	}

	public static void recordSearchHotWordEvent(Context context, String title)
	{
		MobclickAgent.onEvent(context, "rev_search_hot_word_event", title);
	}

	public static void recordRecommendHotWordEvent(Context context, String title)
	{
		MobclickAgent.onEvent(context, "rev_recommend_hot_word_event", title);
	}

	public static void recordSearchHistoryEvent(Context context, String title)
	{
		MobclickAgent.onEvent(context, "rev_search_history_event", title);
	}

	public static void recordAuthorRelevantEvent(Context context, String title)
	{
		MobclickAgent.onEvent(context, "rev_author_relevant_event", title);
	}

	public static void recordSearchLabelEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_search_label_event", desc);
	}

	public static void recordModifyUserInfoEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_modify_user_info_event", desc);
	}

	public static void recordThirdLogBindEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_third_log_bind_event", desc);
	}

	public static void recordRechargeButtonEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_recharge_button_event", desc);
	}

	public static void recordBookTicketEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_book_ticket_event", desc);
	}

	public static void recordExchangeCenterEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_exchange_center_event", desc);
	}

	public static void recordRechargeConsumptionEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_recharge_consumption_event", desc);
	}

	public static void recordUseReadHistoryEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_use_read_history_event", desc);
	}

	public static void recordBatchBuyEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_batch_buy_event", desc);
	}

	public static void recordH5Jump(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_h5_jump_event", desc);
	}

	public static void recordMonthlyPay(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_monthly_pay_event", desc);
	}

	public static void recordMyPageBookListEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_my_page_booklist_event", desc);
	}

	public static void recordCatalogRelevantEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_catelog_relevant_event", desc);
	}

	public static void recordNightThemeEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_night_theme_event", desc);
	}

	public static void recordCacheDownloadEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_cache_download_event", desc);
	}

	public static void recordReaderSettingEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_reader_setting_event", desc);
	}

	public static void recordReaderFontEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_reader_font_event", desc);
	}

	public static void recordReaderDetailEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_reader_detail_event", desc);
	}

	public static void recordReaderShareEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_reader_share_event", desc);
	}

	public static void recordReaderErrorEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_reader_error_event", desc);
	}

	public static void recordReaderSyncEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_reader_sync_event", desc);
	}

	public static void recordBookHelpToBookInfo(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_bookhelp_to_bookinfo", desc);
	}

	public static void recordBookReviewToBookInfo(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_bookreview_to_bookinfo", desc);
	}

	/**
	 * There is no label, so only the id is counted, once per call.
	 */
	public static void recordSummerSale(Context context)
	{
		MobclickAgent.onEvent(context, "summer_sale");
	}

	public static void recordReadMode33(Context context, int readMode)
	{
		// The label here is the value e.d returns for readMode, not a string from the caller.
		MobclickAgent.onEvent(context, "read_mode_33_new", com.handmark2.pulltorefresh.library.internal.e.d(readMode));
	}

	public static void recordNewBookInfo(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_book_info", desc);
	}

	/** An event named by its description alone. */
	public static void onEvent(Context context, String desc)
	{
		// desc becomes the event id itself with no label, so each distinct string is a separate
		// event and callers should pass fixed ids.
		MobclickAgent.onEvent(context, desc);
	}

	public static void logEvent(Context context, String desc)
	{
		// Delegates to onEvent, so both names record the same event.
		onEvent(context, desc);
	}

	/** A book opened from a tag's list that the search led to. */
	public static void onTagBookClickFromSearch(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "tag_book_click_from_search", desc);
	}

	/** A book opened from a tag's list that a book's label led to. */
	public static void onTagBookClickFromLabel(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "tag_book_click_from_label", desc);
	}

	public static void recordUserRegister(Context context, boolean b)
	{
		// Only true gets the "YES" label; false sends the other label under the same id.
		MobclickAgent.onEvent(context, "user_register", b ? "YES" : "");
	}

	public static boolean isChapterEncryptionForced()
	{
		// Only an explicit "0" turns encryption off. Any other result, including the one for a
		// missing key or a null context, counts as forced. It reads through the application
		// context, so it needs no Context from the caller.
		return !"0".equals(loadOnlineParam(ZSReaderSDK.getApp(), "force_encrypt_chapter"));
	}

	public static void recordPostToBookInfo(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_post_to_bookinfo", desc);
	}

	public static void recordReaderMenuEvent(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "reader_menu_event", desc);
	}

	public static void recordChapterLoadError(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "chapter_load_error", desc);
	}

	public static boolean isOnlineFlagEnabled(Context context, String key)
	{
		// Takes the opposite default to isChapterEncryptionForced: only "1" enables it, so a
		// missing key reads as off.
		return "1".equals(loadOnlineParam(context, key));
	}

	public static void recordActiveUserLogin(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "active_user_login_status", desc);
	}

	public static void recordChapterErrorLegalLog(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_chapter_error_legal_log", desc);
	}

	public static void recordChapterErrorCopyLog(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_chapter_error_copy_log", desc);
	}

	public static void recordChapterErrorCopyCode(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_chapter_error_copy_code", desc);
	}

	public static void recordChapterErrorLegalCode(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_chapter_error_legal_code", desc);
	}

	public static void recordAutoBuyFail(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_auto_buy_fail", desc);
	}

	public static void recordH5FiveClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "h_five_click", desc);
	}

	public static void recordH5DetailJumpClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "h5_detail_jump_click", desc);
	}

	public static void recordOpenMonthCollectClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_open_month_collect_click", desc);
	}

	public static void recordConfirmPayMonthTypeClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_confirm_pay_month_type_click", desc);
	}

	public static void recordCollectBookFromEndPage(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "collectBookFromEndPage", desc);
	}

	public static void recordEndPageToBookDetail(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "FromEndPageToBookDetail", desc);
	}

	public static void recordVipOverTimeClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "vip_over_time_click", desc);
	}

	public static void recordCartoonDownBarNum(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "cartoont_down_bar_num", desc);
	}

	public static void recordCartoonStartDownNum(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "cartoont_start_down_num", desc);
	}

	public static void recordCartoonDownNum(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "cartoont_down_num", desc);
	}

	// Reloads the online params when stale, then reads the value from the memory cache or preferences.
	private static String loadOnlineParam(Context context, String key)
	{
		// A null context returns the blank result at once and skips both the reload and the cache,
		// so flag readers treat it as off.
		if (context == null) {
			return "";
		}
		// lastTimestamp is a shared static of OnlineParamsTask, so every caller in the process
		// sees the same freshness.
		String lastTimestamp = OnlineParamsTask.lastTimestamp;
		// The null test comes second but still runs, because "".equalsIgnoreCase(null) returns
		// false instead of throwing. A timestamp that is not a number makes Long.valueOf throw; in
		// this class only the two read-packet timer methods catch that.
		if (("".equalsIgnoreCase(lastTimestamp)) || (lastTimestamp == null) || (System.currentTimeMillis() - Long.valueOf(lastTimestamp) > AppConstants.ONLINE_PARAM_VALID_TIME)) {
			OnlineParamsTask.loadOnlineParams(context);
		}
		// A key that was answered once from preferences is stored in the map, so later calls
		// return it from here without reading preferences.
		if (OnlineParamsTask.paramsMap.containsKey(key)) {
			return OnlineParamsTask.paramsMap.get(key);
		}
		String localVal = (String)SharedPreferencesUtil.getOnlineParam(context, key, "");
		// The preference default is cached too, so a key missing from both sources is not looked
		// up in preferences again.
		OnlineParamsTask.paramsMap.put(key, localVal);
		return localVal;
	}

	public static FilterOfAdText loadAdFilter()
	{
		String onlineParam = loadOnlineParam(ZSReaderSDK.getApp(), "");
		// A blank value means no filter. Malformed JSON also returns null because the parse
		// exception is swallowed.
		if (TextUtils.isEmpty(onlineParam)) {
			return null;
		}
		try {
			return new Gson().fromJson(onlineParam, FilterOfAdText.class);
		} catch (Exception e) {}
		return null;
	}

	public static void recordPostOpenByDay(Context context)
	{
		// Sends the event only on the first call that sees a new day value. Stored 12 with today
		// 12 sends nothing; today 13 sends the event and stores 13. 0 is the default when nothing
		// is stored yet.
		int currentDay = DateFormatUtil.getCurrentDay();
		int lastDay = SharedPreferencesUtil.get(context, "key_all_post_open_by_day", 0);
		if (currentDay != lastDay) {
			MobclickAgent.onEvent(context, "all_post_open_by_day");
			SharedPreferencesUtil.put(context, "key_all_post_open_by_day", currentDay);
		}
	}

	public static final void recordNewBookHelp(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_book_help", desc);
	}

	public static String getBlankValue()
	{
		return "";
	}

	public static void recordBookInfoOpen(Context context)
	{
		MobclickAgent.onEvent(context, "book_info_open");
	}

	public static void recordCartoonAbout(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "cartoon_about", desc);
	}

	public static void recordBookInfoAdd(Context context)
	{
		MobclickAgent.onEvent(context, "book_info_add");
	}

	public static void recordPersonalPageShow(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "PERSONAL_PAGE_SHOW", desc);
	}

	public static void recordBookInfoSearch(Context context)
	{
		MobclickAgent.onEvent(context, "book_info_search");
	}

	public static void recordReaderRecord(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "reader_record", desc);
	}

	public static void recordEpubDetail(Context context)
	{
		MobclickAgent.onEvent(context, "epub_detail");
	}

	public static void recordVerticalReading(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "vertical_reading", desc);
	}

	public static void recordEpubStartReader(Context context)
	{
		MobclickAgent.onEvent(context, "epub_start_reader");
	}

	public static void recordEnterReadingType(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "enter_reading_type", desc);
	}

	public static void recordEpubAddShelf(Context context)
	{
		MobclickAgent.onEvent(context, "epub_add_shelf");
	}

	public static void recordNewSearchClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "new_search_click", desc);
	}

	public static void recordCartoonAddShelf(Context context)
	{
		MobclickAgent.onEvent(context, "cartoon_add_shelf");
	}

	public static void recordBookShelfRightUpper(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_book_shelf_right_upper", desc);
	}

	public static void recordSearchEntranceClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_search_entrance_click", desc);
	}

	public static boolean isSmsPayDisabledForChannel(Context context)
	{
		String channel = AppUtil.getChannel(context);
		String onlineParam = loadOnlineParam(context, "sms_pay_disabled_at_channel");
		// The param is a comma-separated list matched exactly, without trimming. For "a,b" the
		// channel "b" matches, but for "a, b" the item is " b" and does not match. A null or empty
		// param disables no channel.
		if ((onlineParam != null) && (onlineParam.length() > 0)) {
			String[] split = onlineParam.split(",");
			int len = split.length;
			int i = 0;
			while (i < len) {
				// split never yields null items, so a null channel matches nothing and the method
				// returns false.
				if (split[i].equals(channel)) {
					return true;
				}
				i++;
			}
		}
		return false;
	}

	public static void recordReadHistoryEntranceClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_read_history_entrance_click", desc);
	}

	public static boolean isUaToggleEnabled(Context context)
	{
		// Works like isOnlineFlagEnabled for the fixed key "ua-toggle": only "1" turns it on.
		return "1".equals(loadOnlineParam(context, "ua-toggle"));
	}

	public static void markNightThemeStart(Context context)
	{
		// Stores the start in epoch milliseconds; recordNightThemePeriod reads it back under the
		// same key.
		SharedPreferencesUtil.put(context, "start_night_theme", new Date().getTime());
	}

	public static void recordSyncBookShelfClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_sync_book_shelf_click", desc);
	}

	public static void recordNightThemePeriod(Context context)
	{
		long startTime = SharedPreferencesUtil.get(context, "start_night_theme", 0L);
		long curTime = new Date().getTime();
		// Skipped when no start is stored (0) or the clock is not past it. Minutes use integer
		// division: 150000 ms gives 150 s and then 2 minutes, and anything under 60000 ms still
		// sends 0.
		if ((startTime > 0L) && (curTime > startTime)) {
			// onEventValue with a null attribute map records the minutes as the event's numeric
			// value.
			MobclickAgent.onEventValue(context, "night_theme_period", null, (int)((curTime - startTime) / 1000L / 60L));
		}
		// Reset even when nothing was sent, so a second call without a new markNightThemeStart
		// reports nothing.
		SharedPreferencesUtil.put(context, "start_night_theme", 0L);
	}

	public static void recordThemeTransferClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_theme_transfer_click", desc);
	}

	public static void recordAutoReadPeriod(Context context)
	{
		// Uses the same read, report-in-minutes and reset scheme as recordNightThemePeriod, under
		// the start_auto_read_time key.
		long startTime = SharedPreferencesUtil.get(context, "start_auto_read_time", 0L);
		long curTime = new Date().getTime();
		if ((startTime > 0L) && (curTime > startTime)) {
			MobclickAgent.onEventValue(context, "auto_read_period", null, (int)((curTime - startTime) / 1000L / 60L));
		}
		SharedPreferencesUtil.put(context, "start_auto_read_time", 0L);
	}

	public static void recordLongClickDialog(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "REV_LONG_CLICK_DIALOG", desc);
	}

	public static long getReadPacketTotalTimer(Context context)
	{
		try
		{
			String totalTimer = loadOnlineParam(context, "read_packet_total_timer_count");
			// The param is in seconds and the result in milliseconds: blank uses 1800 and gives
			// 1800000, while "600" gives 600000. A non-numeric value, or a throw from
			// loadOnlineParam, falls through to the same 1800000 default.
			return Long.parseLong(TextUtils.isEmpty(totalTimer) ? "1800" : totalTimer) * 1000L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1800000L;
	}

	public static void recordStickyPostClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_sticky_post_click", desc);
	}

	public static long getReadPacketTurnPageTimer(Context context)
	{
		try
		{	String turnPageTimer = loadOnlineParam(context, "read_packet_turnpage_timer_count");
		// Follows the same seconds-to-milliseconds rule with a default of 50 s: blank or
		// unparsable gives 50000, and "30" gives 30000.
		return Long.parseLong(TextUtils.isEmpty(turnPageTimer) ? "50" : turnPageTimer) * 1000L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 50000L;
	}

	public static void recordLongClickToBookInfo(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_long_click_to_bookinfo", desc);
	}

	public static void recordCartoonStartReader(Context context)
	{
		MobclickAgent.onEvent(context, "cartoon_start_reader");
	}

	public static void recordLongClickToFeed(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_long_click_to_feed", desc);
	}

	public static void recordCartoonChapterNum(Context context)
	{
		MobclickAgent.onEvent(context, "cartoon_chapter_num");
	}

	public static void recordCacheAllBookClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_cache_all_book_click", desc);
	}

	public static void recordCartoonReaderAddShelf(Context context)
	{
		MobclickAgent.onEvent(context, "cartoon_reader_add_shelf");
	}

	public static void recordBookShelfRemoveBook(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_bookshelf_rem_book", desc);
	}

	public static void markCartoonReaderStart(Context context)
	{
		// Start time in epoch milliseconds for recordCartoonReaderPeriod, which reads the same
		// key.
		SharedPreferencesUtil.put(context, "cartoon_reader_time", new Date().getTime());
	}

	public static void recordBatchManageClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_book_shelf_batch_manage_click", desc);
	}

	public static void recordCartoonReaderPeriod(Context context)
	{
		long startTime = SharedPreferencesUtil.get(context, "cartoon_reader_time", 0L);
		long curTime = new Date().getTime();
		if ((startTime > 0L) && (curTime > startTime)) {
			// The preference key doubles as the event id. Minutes are computed and the start is
			// reset as in recordNightThemePeriod.
			MobclickAgent.onEventValue(context, "cartoon_reader_time", null, (int)((curTime - startTime) / 1000L / 60L));
		}
		SharedPreferencesUtil.put(context, "cartoon_reader_time", 0L);
	}

	public static void recordFeedAreaClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_feed_area_click", desc);
	}

	public static void recordCartoonBrightness(Context context)
	{
		MobclickAgent.onEvent(context, "cartoon_brightness");
	}

	public static void recordFirstChargeDialogClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_first_charge_dialog_click", desc);
	}

	/**
	 * From here on, each book-info click method has its own id and passes desc through unchanged
	 * as the label.
	 */
	public static void recordBookInfoAuthorClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_book_info_author_click", desc);
	}

	public static void recordBookInfoLabelClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_book_info_label_click", desc);
	}

	public static void recordBookInfoGuessLikeClick(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_book_info_guess_u_like_click", desc);
	}

	public static void recordBookInfoAboutBookList(Context context, String desc)
	{
		MobclickAgent.onEvent(context, "rev_bookinfo_about_booklist", desc);
	}
}
