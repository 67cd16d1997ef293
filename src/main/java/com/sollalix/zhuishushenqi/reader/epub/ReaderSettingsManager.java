/*
 * Builds and holds one shared reader Setting, which getInstance creates from shared preferences on
 * first use. The stored text size, line spacing, theme, page mode, brightness and background mode
 * all feed that Setting. Later calls change the Setting in place; toggleNightMode also saves the
 * theme and posts a ThemeChangedEvent on the bus. The dialog and preference methods use the
 * context field, so setContext must be called before them. reset drops the instance, so the next
 * getInstance reads the preferences again.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout.LayoutParams;

import com.sdk.EpubReaderManager.PageMode;
import com.sdk.EpubReaderManager.ThemeMode;
import com.sdk.Setting;
import com.sdk.Setting.Builder;
import com.sdk.ZLColor;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ThemeChangedEvent;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import uk.me.lewisdeane.ldialogs.f;

public final class ReaderSettingsManager {
    /**
     * Created lazily by getInstance and cleared by reset.
     */
    private static ReaderSettingsManager instance;
    /**
     * Set only through setContext and read by toggleNightMode, reportIssue and
     * showReaderErrorOptions, so those methods need it set first.
     */
    Context context;
    private Setting setting;

    private ReaderSettingsManager() {
        // Defaults apply when a key was never stored: line space 6, text size 16, day theme,
        // background mode 6, page mode 1 and brightness 1.
        int lineSpace = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "epub_line_space", 6);
        int textSize = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "epub_text_size", 16);
        ThemeMode themeMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "night_mode", false) ?
                ThemeMode.Night : ThemeMode.DayLight;
        int bgMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
        int pageMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "epub_bg_page", 1);
        int brightness = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "brightness", 1);
        Builder builder = new Builder().textColor(new ZLColor(15, 15, 15))
                .textsize(com.handmark2.pulltorefresh.library.internal.e.b(ZSReaderSDK.getApp(), textSize))
                .linespace(com.handmark2.pulltorefresh.library.internal.e.a(ZSReaderSDK.getApp(), lineSpace)).themeMode(themeMode);
        PageMode mode;
        // Any stored page-mode number that matches none of the three types falls back to Slide,
        // the same as an explicit Slide value.
        if (PageMode.Slide.type == pageMode) {
            mode = PageMode.Slide;
        } else if (PageMode.Cover.type == pageMode) {
            mode = PageMode.Cover;
        } else if (PageMode.None.type == pageMode) {
            mode = PageMode.None;
        } else {
            mode = PageMode.Slide;
        }
        this.setting = builder.pageMode(mode).builder();
        // A brightness of 1 is the stored default and leaves the screen light untouched. Other
        // values are divided by 2.55 and truncated: 255 gives 100 and 128 gives 50.
        if (brightness != 1) {
            this.setting.setScreenLight((int) (((double) brightness) / 2.55d));
        }
        // The default background mode 6 selects the reader_background_dz asset. An unknown mode
        // sets no wallpaper.
        applyWallpaper(bgMode);
    }

    public static ReaderSettingsManager getInstance() {
        if (instance == null) {
            instance = new ReaderSettingsManager();
        }
        return instance;
    }

    /**
     * The same options array goes to both the dialog and ReaderErrorClickListener, so the order of
     * these five report strings is what the listener receives with each click.
     */
    static void showReaderErrorOptions(ReaderSettingsManager manager) {
        String[] options = {manager.context.getString(R.string.report_text_error),
                manager.context.getString(R.string.report_display_error),
                manager.context.getString(R.string.report_chapter_order),
                manager.context.getString(R.string.report_chapter_error),
                manager.context.getString(R.string.report_chapter_later)};
        new f(manager.context).a(R.string.report_reader_error).a(options, new ReaderErrorClickListener(manager, options)).b();
    }

    /**
     * Only modes 2, 3, 6 and 10 map to a file under the wallpapers folder. Any other mode leaves
     * the current wallpaper as it is.
     */
    public final void applyWallpaper(int bgMode) {
        if (bgMode == 2) {
            this.setting.setWallPaper(new StringBuilder().append("wallpapers").append("/reader_background_ss.png").toString());
        } else if (bgMode == 3) {
            this.setting.setWallPaper(new StringBuilder().append("wallpapers").append("/reader_background_lds.png").toString());
        } else if (bgMode == 6) {
            this.setting.setWallPaper(new StringBuilder().append("wallpapers").append("/reader_background_dz.png").toString());
        } else if (bgMode == 10) {
            this.setting.setWallPaper(new StringBuilder().append("wallpapers").append("/reader_background_th.png").toString());
        }
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * The view fills its parent. In full-screen mode its top margin equals the status bar height;
     * otherwise all margins are zero. The context must be an Activity, or the window cast throws
     * ClassCastException.
     */
    public final void applyFullScreen(Context context, boolean isFullScreen, View view) {
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        if (isFullScreen) {
            layoutParams.setMargins(0, getStatusBarHeight(context), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        view.setLayoutParams(layoutParams);
        // 2048 = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        if (isFullScreen) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(2048);
        }
    }

    /**
     * Acts only when isDark is true and the theme is currently Night. The bottom menu refreshes
     * its mode icon, and then the toggle switches the theme back to DayLight.
     */
    public final void refreshThemeIfNight(boolean isDark) {
        if (isDark && this.setting.getThemeMode() == ThemeMode.Night) {
            EpubBottomMenu.getInstance().refreshModeIcon();
            getInstance().toggleNightMode();
        }
    }

    public final Setting getSetting() {
        return this.setting;
    }

    public final void reset() {
        instance = null;
    }

    /**
     * Flips between DayLight and Night and saves the result under both customer_night_theme and
     * night_mode. It then posts the change on the bus, and the last write stores night_mode again
     * from the setting's current mode.
     */
    public final void toggleNightMode() {
        boolean isNight;
        if (this.setting.getThemeMode() == ThemeMode.DayLight) {
            this.setting.setThemeMode(ThemeMode.Night);
            isNight = true;
        } else {
            this.setting.setThemeMode(ThemeMode.DayLight);
            isNight = false;
        }
        SharedPreferencesUtil.put(this.context, "customer_night_theme", isNight);
        SharedPreferencesUtil.put(this.context, "night_mode", isNight);
        BusProvider.getInstance().post(new ThemeChangedEvent(isNight));
        SharedPreferencesUtil.put(this.context, "night_mode", this.setting.getThemeMode() == ThemeMode.Night);
    }

    public final boolean isDayLight() {
        return this.setting.getThemeMode() == ThemeMode.DayLight;
    }

    public final void reportIssue() {
        // Shows a dialog with the single reader-error item; TocDialogClickListener handles the
        // click.
        new f(this.context).a(R.string.report_issue).a(new String[]{this.context.getString(R.string.report_reader_error)}, new TocDialogClickListener(this)).b();
    }

    // Reads the status bar height through the internal dimen resource.
    private static int getStatusBarHeight(Context context) {
        // A null context, or any failure of the reflective lookup of status_bar_height in the
        // platform's internal dimen class, returns 0, which gives no top margin.
        if (context == null) {
            return 0;
        }
        try {
            Class cls = Class.forName("com.android.internal.R$dimen");
            Object newInstance = cls.newInstance();
            return context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(newInstance).toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
