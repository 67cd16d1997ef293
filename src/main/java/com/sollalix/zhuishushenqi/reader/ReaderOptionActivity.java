/*
 * Builds the reader's option screen, binding each switch to a boolean preference and the page-mode
 * row to a choice dialog. Toggles flip the stored value and redraw the icons through access$2800.
 * showOptions reads every option back and maps the stored page mode and flip animation to one of
 * three page-mode choices. Changes that other screens must act on are posted on the BusProvider
 * bus. The page mode is posted after a full-screen toggle or a reset; auto-buy,
 * traditional-character and screen events are posted after a reset.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ConvertEvent;
import com.sollalix.zhuishushenqi.event.ReadingScrollModeEvent;
import com.sollalix.zhuishushenqi.event.ScreenChangeEvent;
import com.sollalix.zhuishushenqi.ui.ReportDialog;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * The reader's more options: auto-buy, traditional characters, orientation, full screen, the page
 * mode (scroll, slide, none), page turning by tap and volume keys, the flip animation, and a reset.
 * Opened from the comics reader (extra "Cartoon") it shows only the options that apply there.
 */
public class ReaderOptionActivity extends Activity {

    /**
     * Cached from preferences by showOptions.
     */
    boolean autoBuy;
    ImageView autoBuyButton;
    ImageView convertButton;
    ImageView orientationButton;
    ImageView clickFlipButton;
    ImageView volumeFlipButton;
    private ImageView flipAnimationButton;
    private ImageView fullScreenButton;
    /**
     * Index into scrollModeNames (0 scroll, 1 slide, 2 none), passed to the dialog as the checked
     * choice.
     */
    int scrollModeIndex;
    TextView scrollModeText;
    String[] scrollModeNames = {"滚动", "滑动", "无"};
    /** The page mode of each choice: scrolling, or pages (with or without the slide). */
    int[] scrollModeValues = {1, 0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_option);
        this.autoBuyButton = (ImageView) findViewById(R.id.option_auto_buy);
        this.convertButton = (ImageView) findViewById(R.id.option_convert);
        this.orientationButton = (ImageView) findViewById(R.id.option_orientation);
        this.fullScreenButton = (ImageView) findViewById(R.id.option_full_screen);
        this.clickFlipButton = (ImageView) findViewById(R.id.option_click_flip);
        this.volumeFlipButton = (ImageView) findViewById(R.id.option_volume_flip);
        this.flipAnimationButton = (ImageView) findViewById(R.id.option_flip_animation);
        this.scrollModeText = (TextView) findViewById(R.id.option_scroll_mode_text);
        this.autoBuyButton.setOnClickListener(new AutoBuyToggleListener(this));
        this.convertButton.setOnClickListener(new ConvertToggleListener(this));
        this.orientationButton.setOnClickListener(new OrientationToggleListener(this));
        this.flipAnimationButton.setOnClickListener(new FlipAnimationClickListener(this));
        findViewById(R.id.option_reset).setOnClickListener(new OptionResetClickListener(this));
        findViewById(R.id.option_scroll_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current index, and ScrollModeListener receives the
                // choice.
                new ReportDialog(ReaderOptionActivity.this, "翻页方式", ReaderOptionActivity.this.scrollModeNames,
                        ReaderOptionActivity.this.scrollModeIndex, new ScrollModeListener(ReaderOptionActivity.this))
                        .createDialog().show();
            }
        });
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves three buttons and picks the preference key by which view was
                // clicked.
                String key = v == ReaderOptionActivity.this.clickFlipButton ? "flip_on_screen_click"
                        : v == ReaderOptionActivity.this.volumeFlipButton ? "volume_keys_flip" : "reader_opt_full_screen";
                // The default must match the one used when drawing: true for the flip toggles,
                // false for full screen. Otherwise the first click would store the value already
                // shown.
                boolean def = !"reader_opt_full_screen".equals(key);
                // Example: with nothing stored for volume_keys_flip, the read gives true and false
                // is written.
                SharedPreferencesUtil.put(ReaderOptionActivity.this, key, !SharedPreferencesUtil.get(ReaderOptionActivity.this, key, def));
                access$2800(ReaderOptionActivity.this, true);
                if ("reader_opt_full_screen".equals(key)) {
                    // Only the full-screen toggle posts the page-mode event, carrying the stored
                    // page mode unchanged.
                    postPageMode();
                }
            }
        };
        this.clickFlipButton.setOnClickListener(toggle);
        this.volumeFlipButton.setOnClickListener(toggle);
        this.fullScreenButton.setOnClickListener(toggle);
        // The comics reader passes the string Cartoon under the key Cartoon; the conversion row
        // and the text rows are then hidden.
        if ("Cartoon".equals(getIntent().getStringExtra("Cartoon"))) {
            findViewById(R.id.option_convert_row).setVisibility(View.GONE);
            findViewById(R.id.option_text_rows).setVisibility(View.GONE);
        }
        // Runs after every view is found, since it draws all of them.
        showOptions();
    }

    private void showOptions() {
        this.autoBuy = SharedPreferencesUtil.get(this, "auto_buy_chapter", false);
        this.autoBuyButton.setImageResource(icon(this.autoBuy));
        this.convertButton.setImageResource(icon(SharedPreferencesUtil.get(this, "convert_t", false)));
        this.orientationButton.setImageResource(icon(SharedPreferencesUtil.get(this, "reader_orientation", true)));
        int pageMode = SharedPreferencesUtil.get(this, "reader_page_scroll", 0);
        boolean animation = SharedPreferencesUtil.get(this, "click_flip_animation", true);
        // Mode 1 is scrolling whatever the animation setting; any other mode is slide when the
        // animation is on and none otherwise, so mode 0 without animation gives 2.
        this.scrollModeIndex = pageMode == 1 ? 0 : animation ? 1 : 2;
        this.scrollModeText.setText(this.scrollModeNames[this.scrollModeIndex]);
        access$2800(this, true);
    }

    private static int icon(boolean on) {
        return on ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false;
    }

    private void postPageMode() {
        ReadingScrollModeEvent event = new ReadingScrollModeEvent();
        // Carries the stored value, which defaults to 0 (pages).
        event.setScrollMode(SharedPreferencesUtil.get(this, "reader_page_scroll", 0));
        BusProvider.getInstance().post(event);
    }

    /** Back to the default options. */
    static void access$2400(ReaderOptionActivity activity) {
        // Writes the same defaults the readers in this class use, so the screen shows exactly what
        // it would show with nothing stored.
        SharedPreferencesUtil.put(activity, "auto_buy_chapter", false);
        SharedPreferencesUtil.put(activity, "convert_t", false);
        SharedPreferencesUtil.put(activity, "reader_orientation", true);
        SharedPreferencesUtil.put(activity, "reader_opt_full_screen", false);
        SharedPreferencesUtil.put(activity, "flip_on_screen_click", true);
        SharedPreferencesUtil.put(activity, "volume_keys_flip", true);
        SharedPreferencesUtil.put(activity, "click_flip_animation", true);
        SharedPreferencesUtil.put(activity, "reader_page_scroll", 0);
        // Also resets the static page mode shared by every ReaderController, so it takes effect
        // without rebuilding a controller.
        ReaderController.setScrollMode(0);
        // Redraws from the values just written, before the events are posted.
        activity.showOptions();
        BusProvider.getInstance().post(new AutoBuyEvent(false));
        BusProvider.getInstance().post(new ConvertEvent());
        BusProvider.getInstance().post(new ScreenChangeEvent());
        activity.postPageMode();
    }

    /** Shows the page-turning options as stored (changed: the page mode or a toggle changed). */
    static void access$2800(ReaderOptionActivity activity, boolean changed) {
        // These defaults match the toggle listener and the reset: true for the three flip options,
        // false for full screen.
        activity.clickFlipButton.setImageResource(icon(SharedPreferencesUtil.get(activity, "flip_on_screen_click", true)));
        activity.volumeFlipButton.setImageResource(icon(SharedPreferencesUtil.get(activity, "volume_keys_flip", true)));
        activity.flipAnimationButton.setImageResource(icon(SharedPreferencesUtil.get(activity, "click_flip_animation", true)));
        activity.fullScreenButton.setImageResource(icon(SharedPreferencesUtil.get(activity, "reader_opt_full_screen", false)));
    }

    /** Turns the flip animation on or off. */
    static void access$2900(ReaderOptionActivity activity) {
        // Flips the stored value using the same default, true, that the icon uses.
        SharedPreferencesUtil.put(activity, "click_flip_animation", !SharedPreferencesUtil.get(activity, "click_flip_animation", true));
        access$2800(activity, true);
    }
}
