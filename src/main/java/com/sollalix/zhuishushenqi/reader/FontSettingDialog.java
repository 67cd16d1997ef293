/*
 * Builds the font list from the saved "font_type" (default "system_font_default") and the
 * controller's night mode and theme style, and shows it through FontListAdapter, which calls back
 * into this dialog. Starting a download marks the row with state 3 and calls
 * FontManager.downloadFont. Success and failure arrive as bus events while the dialog is between
 * onStart and onStop. They are posted to the main handler as FontSuccessUpdater or
 * FontFailureUpdater.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.FontListAdapter;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.FailureEvent;
import com.sollalix.zhuishushenqi.event.SuccessEvent;
import com.sollalix.zhuishushenqi.interfaceutil.FontSelectListener;
import com.sollalix.zhuishushenqi.model.FontDataModel;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.font.FontManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The reader's font list: fonts are downloaded on demand and applied (pref "font_type"); the row of
 * a finished or failed download is updated on the main thread.
 */
public class FontSettingDialog extends Dialog implements FontSelectListener {

    ArrayList<FontDataModel> fontList;
    FontListAdapter fontAdapter;
    /**
     * Bus events are passed to this main-looper handler, so list and adapter changes happen on the
     * main thread whatever thread posted the event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FontSettingDialog(Context context, ReaderController controller) {
        super(context);
        setContentView(R.layout.dialog_font_setting);
        this.fontList = FontManager.buildFontList(SharedPreferencesUtil.get(context, "font_type", "system_font_default"),
                controller.isNightMode(), controller.getThemeStyle());
        this.fontAdapter = new FontListAdapter(context, controller.isNightMode() ? R.style.TocDialogYJ : R.style.TocDialog,
                this.fontList, this);
        ((ListView) findViewById(R.id.font_list)).setAdapter(this.fontAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog is registered only while started, so a download that ends after onStop does
        // not update the list.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onFontApplied(String font) {
        // The list's states are updated for the newly applied font before the adapter redraws the
        // rows.
        FontManager.updateFontStates(this.fontList, font);
        this.fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFontDownload(FontDataModel font, int position) {
        // The row changes to state 3 and redraws before the download starts, so the tap shows at
        // once.
        font.setState(3);
        this.fontAdapter.notifyDataSetChanged();
        FontManager.downloadFont(font, position);
    }

    @Subscribe
    public void onDownloaded(SuccessEvent event) {
        this.handler.post(new FontSuccessUpdater(this, event));
    }

    @Subscribe
    public void onDownloadFailed(FailureEvent event) {
        this.handler.post(new FontFailureUpdater(this, event));
    }
}
