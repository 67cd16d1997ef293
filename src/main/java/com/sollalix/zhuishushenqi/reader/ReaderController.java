/*
 * Holds the text reader's display settings, reading most of them from SharedPreferences at
 * construction and writing changes back, and derives pixel metrics from them. Setters that change
 * the text metrics (size level, line spacing, font, page size) call notifyRecycle so listeners
 * paginate again. Theme and night mode call notifyReset, and brightness is applied straight to the
 * activity's window. The page mode is a static field shared by every instance, and each new
 * controller overwrites it from the stored preference. Listeners are only ever added, and each
 * notification iterates over a copy of its list.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The text reader's typography, theme, brightness and page options, kept in the SDK's preferences,
 * and the listeners that redraw or re-paginate when one of them changes.
 */
public final class ReaderController {

    /** Backgrounds of the epub page-mode buttons per theme. */
    public static final int BG_NIGHT = R.color.reader_bg_night;
    public static final int BG_MODE2 = R.color.reader_bg_2;
    public static final int BG_MODE3 = R.color.reader_bg_3;
    public static final int BG_MODE6 = R.color.reader_bg_6;
    public static final int BG_MODE10 = R.color.reader_bg_10;

    /** Text sizes of the six levels, in sp. */
    private static final int[] TEXT_SIZES = {14, 16, 18, 20, 22, 24};

    /** Set where the host must keep the status bar; the full-screen option is then not read. */
    public static boolean fullScreenDisabled;
    /**
     * Static, so every controller and getLayoutMode see the same value. Each constructor resets it
     * from the stored preference; setScrollMode changes it without storing it.
     */
    private static int scrollMode;

    private final Activity activity;
    private int textSizeLevel;
    /**
     * Always replaced in the constructor from the stored line-height level.
     */
    private float lineSpacingFactor = 0.5F;
    /**
     * Pixel size derived from textSizeLevel; in this class it is set only by updateTextSize.
     */
    public int textSize;
    /**
     * Empty for the system font, else a path under AppConstants.FONT_PATH; built the same way in
     * the constructor and in setFont.
     */
    public String fontPath;
    public int contentWidth;
    /** Height of the text on a chapter's first page; later pages get 20 dp more (no title). */
    public int topMargin;
    /**
     * Pixels between lines: the pixel text size times lineSpacingFactor, truncated toward zero.
     */
    public int lineSpacing;

    private final ArrayList<RecycleListener> recycleListeners = new ArrayList<RecycleListener>();
    private final ArrayList<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();
    private final ArrayList<ResetListener> resetListeners = new ArrayList<ResetListener>();
    private final ArrayList<OptionListener> optionListeners = new ArrayList<OptionListener>();

    public ReaderController(Activity activity) {
        this.activity = activity;
        // The stored level indexes TEXT_SIZES and must lie in 0..5, since updateTextSize indexes
        // the array with it unchecked; the default 2 means 18 sp.
        this.textSizeLevel = SharedPreferencesUtil.get(activity, "reader_text_size_level", 2);
        // The settings panel's line height levels 1, 2 and 3.
        int lineHeight = SharedPreferencesUtil.get(activity, "new_line_height", 3);
        // Level 1 gives 0.85, level 2 gives 0.15, and any other value (the default 3 included)
        // gives 0.5.
        this.lineSpacingFactor = lineHeight == 1 ? 0.85F : lineHeight == 2 ? 0.15F : 0.5F;
        scrollMode = SharedPreferencesUtil.get(activity, "reader_page_scroll", 0);
        String font = SharedPreferencesUtil.get(activity, "font_type", "system_font_default");
        this.fontPath = "system_font_default".equals(font) ? "" : new File(AppConstants.FONT_PATH, font).getPath();
        // Must run after textSizeLevel and lineSpacingFactor are set, because it derives both
        // pixel metrics from them.
        updateTextSize();
    }

    /** 0 pages, 1 continuous scroll. */
    public static int getLayoutMode() {
        return scrollMode;
    }

    public static void setScrollMode(int mode) {
        scrollMode = mode;
    }

    /** Whether the reader is in night mode. */
    public static boolean isEnabled(Context context) {
        return SharedPreferencesUtil.get(context, "night_mode", false);
    }

    public final int dpToPx(int dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, and adding 0.5 then
        // truncating gives 23.
        return (int) (dp * this.activity.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void updateTextSize() {
        // Example: level 2 is 18 sp. At scaledDensity 2 that is 36 plus 0.5, truncated to 36 px,
        // and a factor of 0.5 then gives lineSpacing 18.
        this.textSize = (int) (TEXT_SIZES[this.textSizeLevel] * this.activity.getResources().getDisplayMetrics().scaledDensity + 0.5F);
        this.lineSpacing = (int) (this.textSize * this.lineSpacingFactor);
    }

    /** The size of the page's text area; a change re-paginates (and gives true). */
    public final boolean setPageSize(int width, int height) {
        // Example: a height of 1800 at density 3 loses 60 px, so topMargin becomes 1740.
        int top = height - dpToPx(20);
        // Unchanged sizes return false without notifying, so repeated layout passes do not trigger
        // pagination again.
        if (width == this.contentWidth && top == this.topMargin) {
            return false;
        }
        this.contentWidth = width;
        this.topMargin = top;
        notifyRecycle();
        return true;
    }

    public final int getTextSizeLevel() {
        return this.textSizeLevel;
    }

    public final void increaseTextSize() {
        setTextSizeLevel(this.textSizeLevel + 1);
    }

    public final void decreaseTextSize() {
        setTextSizeLevel(this.textSizeLevel - 1);
    }

    private void setTextSizeLevel(int level) {
        // Levels outside 0..5 and the current level are ignored. Increasing at 5 or decreasing at
        // 0 therefore stores and notifies nothing.
        if (level < 0 || level >= TEXT_SIZES.length || level == this.textSizeLevel) {
            return;
        }
        this.textSizeLevel = level;
        // Persisted so the next controller starts at this level. updateTextSize must run before
        // notifyRecycle so that listeners see the new pixel sizes.
        SharedPreferencesUtil.put(this.activity, "reader_text_size_level", level);
        updateTextSize();
        notifyRecycle();
    }

    /** Line spacing as a share of the text size; a change re-paginates. */
    public final void setLineSpacing(float factor) {
        // Computed from the current pixel text size. The factor is kept even when the truncated
        // spacing is unchanged, and in that case listeners are not notified; the factor is not
        // stored in preferences here.
        int spacing = (int) (this.textSize * factor);
        this.lineSpacingFactor = factor;
        if (spacing != this.lineSpacing) {
            this.lineSpacing = spacing;
            notifyRecycle();
        }
    }

    public final void setFont(String font) {
        // Unlike the text size, the choice is not stored here, and listeners are notified even
        // when the path is the same.
        this.fontPath = "system_font_default".equals(font) ? "" : new File(AppConstants.FONT_PATH, font).getPath();
        notifyRecycle();
    }

    public final boolean isNightMode() {
        return isEnabled(this.activity);
    }

    public final void setNightMode(boolean night) {
        SharedPreferencesUtil.put(this.activity, "night_mode", night);
        notifyReset();
    }

    /** The background: 2, 3, 6 (default) or 10. */
    public final int getThemeStyle() {
        // Read from preferences on every call rather than cached, so a value written elsewhere
        // shows on the next call.
        return SharedPreferencesUtil.get(this.activity, "reader_background_mode", 6);
    }

    public final int getThemeIndex() {
        return getThemeStyle();
    }

    public final void setTheme(int style) {
        SharedPreferencesUtil.put(this.activity, "reader_background_mode", style);
        notifyReset();
    }

    public final boolean isTraditional() {
        return SharedPreferencesUtil.get(this.activity, "convert_t", false);
    }

    public final int getBrightness() {
        return SharedPreferencesUtil.get(this.activity, "brightness", 130);
    }

    public final boolean isSystemBrightness() {
        return SharedPreferencesUtil.get(this.activity, "system_brightness", true);
    }

    public final void setBrightness(int brightness) {
        SharedPreferencesUtil.put(this.activity, "brightness", brightness);
        // Choosing a level also stops following the system, so the window uses this value.
        SharedPreferencesUtil.put(this.activity, "system_brightness", false);
        applyBrightness();
    }

    public final void setSystemBrightness(boolean system) {
        SharedPreferencesUtil.put(this.activity, "system_brightness", system);
        applyBrightness();
    }

    /** The window follows the system, or the reader's brightness (at least 15 of 255). */
    public final void applyBrightness() {
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the system. Otherwise 130 becomes about
        // 0.51, and anything under 15, such as 5, is raised to 15/255, about 0.06.
        params.screenBrightness = isSystemBrightness() ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(getBrightness(), 15) / 255.0F;
        // The attributes must be set back on the window for the change to take effect.
        this.activity.getWindow().setAttributes(params);
    }

    public final void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public final void addListener(RecycleListener listener) {
        this.recycleListeners.add(listener);
    }

    public final void addListener(RefreshListener listener) {
        this.refreshListeners.add(listener);
    }

    public final void addListener(ResetListener listener) {
        this.resetListeners.add(listener);
    }

    public final void addListener(OptionListener listener) {
        this.optionListeners.add(listener);
    }

    /** Redraws the pages as they are. */
    public final void refresh() {
        // Iterates over a copy, so a listener that registers another during the callback causes no
        // ConcurrentModificationException; the new listener is first called on the next
        // notification.
        for (RefreshListener listener : new ArrayList<RefreshListener>(this.refreshListeners)) {
            listener.onRefresh();
        }
    }

    /** The text metrics changed: the chapter is paginated again. */
    public final void notifyRecycle() {
        for (RecycleListener listener : new ArrayList<RecycleListener>(this.recycleListeners)) {
            listener.onRecycle();
        }
    }

    /** The theme changed: everything is restyled. */
    public final void notifyReset() {
        for (ResetListener listener : new ArrayList<ResetListener>(this.resetListeners)) {
            listener.onReset();
        }
    }

    /** The page mode (0 pages, 1 scroll) or the full-screen option changed. */
    public final void notifyOption(int pageMode) {
        for (OptionListener listener : new ArrayList<OptionListener>(this.optionListeners)) {
            listener.onOptionChanged(pageMode);
        }
    }

    /**
     * Called through notifyRecycle, which every metric setter and setPageSize use.
     */
    public interface RecycleListener {
        void onRecycle();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface ResetListener {
        void onReset();
    }

    /**
     * Receives the page mode passed to notifyOption: 0 for pages, 1 for scrolling.
     */
    public interface OptionListener {
        void onOptionChanged(int pageMode);
    }
}
