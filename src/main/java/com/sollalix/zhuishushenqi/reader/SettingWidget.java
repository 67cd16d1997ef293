/*
 * Implements the reader's settings panel, which binds to a ReaderController and restyles its
 * controls to match the controller's night mode and theme style number. The constructors only
 * build the LinearLayout. setReaderStyle has to run before the other methods that touch child
 * views or the controller, because it stores the controller, looks up the child views, reads the
 * saved "protect_eye" and "convert_t" flags, attaches the click, seek and check listeners and
 * paints the first theme. Afterwards applyTheme repaints the panel for the current mode, and the
 * small icon helpers each swap one image, picking a night resource first and otherwise a resource
 * for style 2, 3, 6 or 10. Line spacing is kept under "new_line_height" and pushed back to the
 * controller each time it is applied.
 */
package com.sollalix.zhuishushenqi.reader;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * Most view fields stay null until setReaderStyle assigns them. The fields without a modifier are
 * package-private, so the listener classes in this package that are constructed with this widget
 * can reach them.
 */
public class SettingWidget extends LinearLayout {

    /**
     * Assigned first thing in setReaderStyle. Each icon helper asks it for isNightMode and
     * getThemeStyle, so those helpers need it bound first.
     */
    ReaderController controller;
    /**
     * Only hide and toggleVisibility update this flag, and isShowing returns it. A setVisibility
     * call made elsewhere leaves it unchanged.
     */
    private boolean visible;
    /**
     * Swatches for theme styles 2, 3, 6 and 10. setReaderStyle marks the one matching the current
     * style as selected, and applyBackground chooses their backgrounds.
     */
    ImageView bgSwatch2;
    ImageView bgSwatch3;
    ImageView bgSwatch6;
    ImageView bgSwatch10;
    private ImageView brightMinView;
    private ImageView brightMaxView;
    private ImageView protectEyeView;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private TextView textSizeView;
    private ImageView traditionalToggle;
    /**
     * Starts checked from controller.isSystemBrightness(). applyTheme restyles its text color and
     * background.
     */
    CheckBox systemBrightnessBox;
    /**
     * Starts at controller.getBrightness(). Its progress drawable and thumb are replaced on every
     * applyTheme that hits night mode or a known style.
     */
    private SeekBar brightnessBar;
    private ImageView fontSetView;
    private ImageView moreView;
    private ImageView fontMiddleView;
    private ImageView fontSmallView;
    private ImageView fontBigView;
    ReaderActionBar actionBar;
    /**
     * Loaded from "convert_t" (default false) in setReaderStyle. applyTheme chooses between the
     * traditional and simplified toggle images from this flag.
     */
    boolean traditional = false;
    /**
     * Read once, when the widget is constructed, from "fanti_selected" (default true) through the
     * context ZSReaderSDK.getApp() returns. Only toggleTraditional reads and writes it; it is
     * independent of traditional, which applyTheme uses instead.
     */
    private boolean traditionalSelected = SharedPreferencesUtil
            .get(ZSReaderSDK.getApp(), "fanti_selected", true);
    /**
     * Loaded from "protect_eye" (default false) in setReaderStyle, and used by applyTheme to
     * redraw the eye-protection icon.
     */
    boolean protectEye;

    /**
     * Only passes through to LinearLayout. Child views are looked up later, in setReaderStyle, so
     * they must be attached by the time that runs.
     */
    public SettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public SettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SettingWidget(Context context) {
        super(context);
    }

    public interface StyleChangeListener {
        void onStyleChange();
    }

    /**
     * Only style 4 gets the alternate swatch backgrounds; every other value, including 2, 3, 6 and
     * 10, gets the regular set. setReaderStyle calls it after the four swatch views have been
     * looked up.
     */
    void applyBackground(int style) {
        if (style == 4) {
            this.bgSwatch2.setBackgroundResource(ReaderColors.swatchBg2Style4);
            this.bgSwatch3.setBackgroundResource(ReaderColors.swatchBg3Style4);
            this.bgSwatch6.setBackgroundResource(ReaderColors.swatchBg6Style4);
            this.bgSwatch10.setBackgroundResource(ReaderColors.swatchBg10Style4);
        } else {
            this.bgSwatch2.setBackgroundResource(ReaderColors.swatchBg2);
            this.bgSwatch3.setBackgroundResource(ReaderColors.swatchBg3);
            this.bgSwatch6.setBackgroundResource(ReaderColors.swatchBg6);
            this.bgSwatch10.setBackgroundResource(ReaderColors.swatchBg10);
        }
    }

    /**
     * Maps levels 0 to 5 onto the labels 一号 to 六号; for example, level 2 shows 三号. A level outside
     * 0..5 leaves the previous text untouched. This is the same 0..5 range that
     * updateFontSizeButtons treats as its bounds.
     */
    void setTextSizeLabel(int size) {
        switch (size) {
            case 0:
                this.textSizeView.setText("一号");
                break;
            case 1:
                this.textSizeView.setText("二号");
                break;
            case 2:
                this.textSizeView.setText("三号");
                break;
            case 3:
                this.textSizeView.setText("四号");
                break;
            case 4:
                this.textSizeView.setText("五号");
                break;
            case 5:
                this.textSizeView.setText("六号");
                break;
        }
    }

    /**
     * Disables the button that would step past either end of 0..5: at level 0 only increase is
     * enabled, and at level 5 only decrease. Any other level, including an out-of-range one,
     * enables both. setReadOptionEnable(false) relies on this to restore the buttons.
     */
    final void updateFontSizeButtons() {
        LogUtil.debug("SettingWidget", "当前文字" + this.controller.getTextSizeLevel());
        switch (this.controller.getTextSizeLevel()) {
            case 0:
                this.decreaseButton.setEnabled(false);
                this.increaseButton.setEnabled(true);
                break;
            case 5:
                this.decreaseButton.setEnabled(true);
                this.increaseButton.setEnabled(false);
                break;
            default:
                this.decreaseButton.setEnabled(true);
                this.increaseButton.setEnabled(true);
                break;
        }
    }

    /**
     * Night mode takes priority over the theme style. Otherwise styles 2, 3, 6 and 10 each have
     * their own resource, and any other style leaves the image already set. The same pattern
     * repeats in every icon helper below. applyLineHeight shows this plain big icon for stored
     * values 2 and 3.
     */
    final void updateFontBigIcon() {
        if (this.controller.isNightMode())
            this.fontBigView.setImageResource(ReaderColors.lineSpaceBigNight);
        else {
            switch (this.controller.getThemeStyle()) {
                case 2:
                    this.fontBigView.setImageResource(ReaderColors.lineSpaceBigStyle2);
                    break;
                case 3:
                    this.fontBigView.setImageResource(ReaderColors.lineSpaceBigStyle3);
                    break;
                case 6:
                    this.fontBigView.setImageResource(ReaderColors.lineSpaceBigStyle6);
                    break;
                case 10:
                    this.fontBigView.setImageResource(ReaderColors.lineSpaceBigStyle10);
                    break;
            }
        }
    }

    /**
     * Plain small line-space icon, used by applyLineHeight for stored values 1 and 3. For value 2,
     * updateSmallFontIconAlt draws into the same view instead.
     */
    final void updateSmallFontIcon() {
        if (controller.isNightMode())
            fontSmallView.setImageResource(ReaderColors.lineSpaceSmallNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallStyle2);
                    break;
                case 3:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallStyle3);
                    break;
                case 6:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallStyle6);
                    break;
                case 10:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallStyle10);
                    break;
            }
        }
    }

    /**
     * Plain middle line-space icon, used for stored values 1 and 2. For value 3,
     * updateMiddleFontIconAlt draws into the same view.
     */
    final void updateMiddleFontIcon() {
        if (controller.isNightMode())
            fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleStyle2);
                    break;
                case 3:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleStyle3);
                    break;
                case 6:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleStyle6);
                    break;
                case 10:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleStyle10);
                    break;
            }
        }
    }

    /**
     * Writes the traditional-state image into traditionalToggle. updateSimplifiedIcon writes the
     * other state into the same view, so whichever of the two runs last decides what is shown.
     */
    final void updateTraditionalIcon() {
        if (controller.isNightMode())
            traditionalToggle.setImageResource(ReaderColors.traditionalNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    traditionalToggle.setImageResource(ReaderColors.traditionalStyle2);
                    break;
                case 3:
                    traditionalToggle.setImageResource(ReaderColors.traditionalStyle3);
                    break;
                case 6:
                    traditionalToggle.setImageResource(ReaderColors.traditionalStyle6);
                    break;
                case 10:
                    traditionalToggle.setImageResource(ReaderColors.traditionalStyle10);
                    break;
            }
        }
    }




    /**
     * Counterpart of updateTraditionalIcon. It is called when traditional is false and, in
     * toggleTraditional, when traditionalSelected is false before the flip.
     */
    final void updateSimplifiedIcon() {
        if (controller.isNightMode())
            traditionalToggle.setImageResource(ReaderColors.simplifiedNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    traditionalToggle.setImageResource(ReaderColors.simplifiedStyle2);
                    break;
                case 3:
                    traditionalToggle.setImageResource(ReaderColors.simplifiedStyle3);
                    break;
                case 6:
                    traditionalToggle.setImageResource(ReaderColors.simplifiedStyle6);
                    break;
                case 10:
                    traditionalToggle.setImageResource(ReaderColors.simplifiedStyle10);
                    break;
            }
        }
    }

    /**
     * Off-state eye icon, chosen when protectEye is false, both in setReaderStyle and in
     * applyTheme.
     */
    final void updateProtectEyeOff() {
        if (controller.isNightMode())
            protectEyeView.setImageResource(ReaderColors.protectEyeOffNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOffStyle2);
                    break;
                case 3:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOffStyle3);
                    break;
                case 6:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOffStyle6);
                    break;
                case 10:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOffStyle10);
                    break;
            }
        }
    }

    /**
     * On-state eye icon, written into the same protectEyeView as updateProtectEyeOff.
     */
    final void updateProtectEyeOn() {
        if (controller.isNightMode())
            protectEyeView.setImageResource(ReaderColors.protectEyeOnNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOnStyle2);
                    break;
                case 3:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOnStyle3);
                    break;
                case 6:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOnStyle6);
                    break;
                case 10:
                    protectEyeView.setImageResource(ReaderColors.protectEyeOnStyle10);
                    break;
            }
        }
    }

    /**
     * Alternate small icon, which applyLineHeight shows only for stored value 2 (spacing 0.15).
     */
    final void updateSmallFontIconAlt() {
        if (controller.isNightMode())
            fontSmallView.setImageResource(ReaderColors.lineSpaceSmallAltNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallAltStyle2);
                    break;
                case 3:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallAltStyle3);
                    break;
                case 6:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallAltStyle6);
                    break;
                case 10:
                    fontSmallView.setImageResource(ReaderColors.lineSpaceSmallAltStyle10);
                    break;
            }
        }
    }

    /**
     * Alternate middle icon, shown only for stored value 3 (spacing 0.5), which is also the
     * default when nothing is saved.
     */
    final void updateMiddleFontIconAlt() {
        if (controller.isNightMode())
            fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleAltNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleAltStyle2);
                    break;
                case 3:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleAltStyle3);
                    break;
                case 6:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleAltStyle6);
                    break;
                case 10:
                    fontMiddleView.setImageResource(ReaderColors.lineSpaceMiddleAltStyle10);
                    break;
            }
        }
    }

    /**
     * Alternate big icon, shown only for stored value 1 (spacing 0.85).
     */
    final void updateBigFontIconAlt() {
        if (controller.isNightMode())
            fontBigView.setImageResource(ReaderColors.lineSpaceBigAltNight);
        else {
            switch (controller.getThemeStyle()) {
                case 2:
                    fontBigView.setImageResource(ReaderColors.lineSpaceBigAltStyle2);
                    break;
                case 3:
                    fontBigView.setImageResource(ReaderColors.lineSpaceBigAltStyle3);
                    break;
                case 6:
                    fontBigView.setImageResource(ReaderColors.lineSpaceBigAltStyle6);
                    break;
                case 10:
                    fontBigView.setImageResource(ReaderColors.lineSpaceBigAltStyle10);
                    break;
            }
        }
    }

    /**
     * Wraps the caller's listener together with this widget. fontSetView must already have been
     * looked up by setReaderStyle, and a later call replaces the earlier click listener on the
     * view.
     */
    public final void setFontSetListener(final ClickActionListener listener) {
        this.fontSetView.setOnClickListener(new FontSetClickListener(this, listener));
    }

    /**
     * Returns the flag kept by hide and toggleVisibility, not getVisibility().
     */
    public final boolean isShowing() {
        return this.visible;
    }

    /**
     * The image is picked from the flag's value before it flips. With fanti_selected true, the
     * traditional image is drawn, the flag becomes false and false is saved; the next call draws
     * the simplified image and saves true. A later applyTheme redraws this view from traditional,
     * not from this flag.
     */
    public final void toggleTraditional() {
        if (this.traditionalSelected) {
            this.updateTraditionalIcon();
        } else {
            this.updateSimplifiedIcon();
        }
        this.traditionalSelected = !this.traditionalSelected;
        SharedPreferencesUtil
                .put(ZSReaderSDK.getApp(), "fanti_selected", this.traditionalSelected);
    }

    /**
     * Same wrapping as setFontSetListener, applied to moreView, so setReaderStyle must have run
     * first.
     */
    public final void setMoreListener(final ClickActionListener listener) {
        this.moreView.setOnClickListener(new MoreClickListener(this, listener));
    }

    /**
     * Stored value 1, 2 or 3 sets spacing 0.85, 0.15 or 0.5 and highlights the big, small or
     * middle icon through its Alt variant, giving the other two plain icons. With nothing saved,
     * the default 3 applies: middle is highlighted, spacing is 0.5, and 3 is written back so the
     * preference now exists. Any other stored value changes nothing, including the controller.
     */
    final void applyLineHeight() {
        switch (SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "new_line_height", 3)) {
            case 1:
                this.updateMiddleFontIcon();
                this.updateSmallFontIcon();
                this.updateBigFontIconAlt();
                // Spacing is set before refresh so that the controller redraws with the new value.
                // The value is then stored again under the same key.
                this.controller.setLineSpacing(0.85F);
                this.controller.refresh();
                SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 1);
                break;
            case 2:
                this.updateMiddleFontIcon();
                this.updateFontBigIcon();
                this.updateSmallFontIconAlt();
                this.controller.setLineSpacing(0.15F);
                this.controller.refresh();
                SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 2);
                return;
            case 3:
                this.updateMiddleFontIconAlt();
                this.updateSmallFontIcon();
                this.updateFontBigIcon();
                this.controller.setLineSpacing(0.5F);
                this.controller.refresh();
                SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 3);
        }

    }

    /**
     * Repaints the whole panel for the controller's current mode, checking night mode first and
     * otherwise style 6, 2, 3 or 10. Any other style leaves the panel background and control
     * images as they were. It then redraws the toggle and eye icons from the stored flags,
     * reapplies line height and shows the auto-read icon in its enabled form.
     */
    public final void applyTheme() {
        if (this.controller.isNightMode()) {
            this.setBackgroundColor(this.getResources().getColor(ReaderColors.panelBgNight));
            this.brightMinView.setImageResource(ReaderColors.brightMinNight);
            this.brightMaxView.setImageResource(ReaderColors.brightMaxNight);
            this.systemBrightnessBox.setTextColor(this.getResources().getColor(ReaderColors.systemBrightnessTextNight));
            this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgNight);
            this.decreaseButton.setImageResource(ReaderColors.decreaseNight);
            this.increaseButton.setImageResource(ReaderColors.increaseNight);
            this.textSizeView.setTextColor(this.getResources().getColor(ReaderColors.textSizeColorNight));
            this.fontSetView.setImageResource(ReaderColors.fontSetNight);
            this.moreView.setImageResource(ReaderColors.moreNight);
            this.brightnessBar.setProgressDrawable(this.getResources().getDrawable(ReaderColors.brightnessProgressNight));
            this.brightnessBar.setThumb(this.getResources().getDrawable(ReaderColors.brightnessThumbNight));
            this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgNight);
        } else {
            // Each style branch sets the same group of views, so a new style needs a full branch
            // here as well as a case in every icon helper.
            switch (this.controller.getThemeStyle()) {
                case 6:
                    this.setBackgroundColor(this.getResources().getColor(ReaderColors.panelBgStyle6));
                    this.brightMinView.setImageResource(ReaderColors.brightMinStyle6);
                    this.brightMaxView.setImageResource(ReaderColors.brightMaxStyle6);
                    this.systemBrightnessBox
                            .setTextColor(this.getResources().getColor(ReaderColors.systemBrightnessTextStyle6));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle6);
                    this.decreaseButton.setImageResource(ReaderColors.decreaseStyle6);
                    this.increaseButton.setImageResource(ReaderColors.increaseStyle6);
                    this.textSizeView.setTextColor(this.getResources().getColor(ReaderColors.textSizeColorStyle6));
                    this.fontSetView.setImageResource(ReaderColors.fontSetStyle6);
                    this.moreView.setImageResource(ReaderColors.moreStyle6);
                    this.brightnessBar
                            .setProgressDrawable(this.getResources().getDrawable(ReaderColors.brightnessProgressStyle6));
                    this.brightnessBar.setThumb(this.getResources().getDrawable(ReaderColors.brightnessThumbStyle6));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle6);
                    break;
                case 2:
                    this.setBackgroundColor(this.getResources().getColor(ReaderColors.panelBgStyle2));
                    this.brightMinView.setImageResource(ReaderColors.brightMinStyle2);
                    this.brightMaxView.setImageResource(ReaderColors.brightMaxStyle2);
                    this.systemBrightnessBox.setTextColor(this.getResources().getColor(ReaderColors.systemBrightnessTextStyle2));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle2);
                    this.decreaseButton.setImageResource(ReaderColors.decreaseStyle2);
                    this.increaseButton.setImageResource(ReaderColors.increaseStyle2);
                    this.textSizeView.setTextColor(this.getResources().getColor(ReaderColors.textSizeColorStyle2));
                    this.fontSetView.setImageResource(ReaderColors.fontSetStyle2);
                    this.moreView.setImageResource(ReaderColors.moreStyle2);
                    this.brightnessBar
                            .setProgressDrawable(this.getResources().getDrawable(ReaderColors.brightnessProgressStyle2));
                    this.brightnessBar.setThumb(this.getResources().getDrawable(ReaderColors.brightnessThumbStyle2));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle2);
                    break;
                case 3:
                    this.setBackgroundColor(this.getResources().getColor(ReaderColors.panelBgStyle3));
                    this.brightMinView.setImageResource(ReaderColors.brightMinStyle3);
                    this.brightMaxView.setImageResource(ReaderColors.brightMaxStyle3);
                    this.systemBrightnessBox.setTextColor(this.getResources().getColor(ReaderColors.systemBrightnessTextStyle3));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle3);
                    this.decreaseButton.setImageResource(ReaderColors.decreaseStyle3);
                    this.increaseButton.setImageResource(ReaderColors.increaseStyle3);
                    this.textSizeView.setTextColor(this.getResources().getColor(ReaderColors.textSizeColorStyle3));
                    this.fontSetView.setImageResource(ReaderColors.fontSetStyle3);
                    this.moreView.setImageResource(ReaderColors.moreStyle3);
                    this.brightnessBar
                            .setProgressDrawable(this.getResources().getDrawable(ReaderColors.brightnessProgressStyle3));
                    this.brightnessBar.setThumb(this.getResources().getDrawable(ReaderColors.brightnessThumbStyle3));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle3);
                    break;
                case 10:
                    this.setBackgroundColor(this.getResources().getColor(ReaderColors.panelBgStyle10));
                    this.brightMinView.setImageResource(ReaderColors.brightMinStyle10);
                    this.brightMaxView.setImageResource(ReaderColors.brightMaxStyle10);
                    this.systemBrightnessBox.setTextColor(this.getResources().getColor(ReaderColors.systemBrightnessTextStyle10));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle10);
                    this.decreaseButton.setImageResource(ReaderColors.decreaseStyle10);
                    this.increaseButton.setImageResource(ReaderColors.increaseStyle10);
                    this.textSizeView.setTextColor(this.getResources().getColor(ReaderColors.textSizeColorStyle10));
                    this.fontSetView.setImageResource(ReaderColors.fontSetStyle10);
                    this.moreView.setImageResource(ReaderColors.moreStyle10);
                    this.brightnessBar
                            .setProgressDrawable(this.getResources().getDrawable(ReaderColors.brightnessProgressStyle10));
                    this.brightnessBar.setThumb(this.getResources().getDrawable(ReaderColors.brightnessThumbStyle10));
                    this.systemBrightnessBox.setBackgroundResource(ReaderColors.systemBrightnessBgStyle10);
            }

        }

        // The toggle shows the current "convert_t" state, as setReaderStyle and the toggle's click
        // left it in traditional. Because applyTheme runs after the "convert_t" branch in
        // setReaderStyle, this choice is the one left on screen.
        if (this.traditional) {
            this.updateTraditionalIcon();
        } else {
            this.updateSimplifiedIcon();
        }

        // Uses the field rather than re-reading "protect_eye", so the icon matches whatever value
        // was last assigned to protectEye.
        if (this.protectEye) {
            this.updateProtectEyeOn();
        } else {
            this.updateProtectEyeOff();
        }

        // The line-space icons depend on the theme too, so they are redrawn here. This also resets
        // the controller's spacing from the saved value and calls controller.refresh().
        this.applyLineHeight();
        // Always passes true, so after any theme change the auto-read image shows its enabled
        // variant.
        this.setReadButtonEnable(true);

    }

    /**
     * Uses GONE rather than INVISIBLE, so the panel also gives up its layout space.
     */
    public final void hide() {
        this.visible = false;
        this.setVisibility(View.GONE);
    }

    /**
     * Decides from the real visibility rather than the visible flag, so a panel that is INVISIBLE
     * counts as hidden and gets shown.
     */
    public final void toggleVisibility() {
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            this.visible = true;
        } else {
            this.hide();
        }

    }

    /**
     * Claims every touch that reaches the panel itself, so taps on its background end here instead
     * of returning to the parent's onTouchEvent or reaching views under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Callback type that setFontSetListener and setMoreListener wrap.
     */
    public interface ClickActionListener {
        void onClickAction();
    }

    public interface SettingActionListener {
        void onSettingAction();
    }

    /**
     * Looks up the auto-read image by id on each call. It works out both the on and off image for
     * the current mode (night first, then style 2, 3, 6 or 10, else the default pair) and shows
     * the on image only when enable is true.
     */
    public void setReadButtonEnable(boolean enable) {
        ImageView view = (ImageView) this.findViewById(R.id.image_reader_auto);
        int enabledIcon = ReaderColors.autoReadOnDefault;
        if (controller.isNightMode())
            enabledIcon = ReaderColors.autoReadOnNight;
        else
            switch (controller.getThemeStyle()) {
                case 2:
                    enabledIcon = ReaderColors.autoReadOnStyle2;
                    break;
                case 3:
                    enabledIcon = ReaderColors.autoReadOnStyle3;
                    break;
                case 6:
                    enabledIcon = ReaderColors.autoReadOnStyle6;
                    break;
                case 10:
                    enabledIcon = ReaderColors.autoReadOnStyle10;
                    break;
            }

        int icon = ReaderColors.autoReadOffDefault;
        if (controller.isNightMode())
            icon = ReaderColors.autoReadOffNight;
        else
            switch (controller.getThemeStyle()) {
                case 2:
                    icon = ReaderColors.autoReadOffStyle2;
                    break;
                case 3:
                    icon = ReaderColors.autoReadOffStyle3;
                    break;
                case 6:
                    icon = ReaderColors.autoReadOffStyle6;
                    break;
                case 10:
                    icon = ReaderColors.autoReadOffStyle10;
                    break;
            }

        // For example, in night mode with enable false, the off image autoReadOffNight is shown.
        if (enable)
            icon = enabledIcon;

        view.setImageResource(icon);
    }

    /**
     * Passing true disables both text-size buttons and the auto-start view. Passing false
     * re-enables auto-start and restores the size buttons from the level bounds; at level 5, for
     * example, only decrease becomes usable again.
     */
    public void setReadOptionEnable(boolean enable) {
        LogUtil.debug("SettingWidget", "enable:" + enable);
        // Looked up by id on each call. increaseButton and decreaseButton must already be assigned
        // by setReaderStyle.
        View autoStartView = this.findViewById(R.id.reader_auto_start);
        if (enable) {
            this.increaseButton.setEnabled(!enable);
            this.decreaseButton.setEnabled(!enable);
        } else {
            updateFontSizeButtons();
        }
        autoStartView.setEnabled(!enable);
    }

    /**
     * Binds the panel to a controller and does all the view setup. The order matters: controller
     * is stored first, and each view is looked up before the first helper that paints it. Each
     * call registers two more listeners on the controller, one at the start and one at the end.
     */
    public void setReaderStyle(ReaderController controller) {
        this.controller = controller;
        controller.addListener(new ReaderStyleBinder(this));
        // Looked up here, ahead of the other views, because the eye icon is painted immediately
        // below.
        this.protectEyeView = (ImageView) this.findViewById(R.id.iv_protect_eye);
        this.protectEye = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "protect_eye", false);
        if (this.protectEye) {
            this.updateProtectEyeOn();
        } else {
            this.updateProtectEyeOff();
        }
        this.protectEyeView.setOnClickListener(new ProtectEyeListener(this));
        this.increaseButton = (ImageView) this.findViewById(R.id.btn_increase);
        this.textSizeView = (TextView) this.findViewById(R.id.tv_text_size);
        this.decreaseButton = (ImageView) this.findViewById(R.id.btn_decrease);
        this.traditionalToggle = (ImageView) this.findViewById(R.id.iv_font_hant);
        this.brightMinView = (ImageView) this.findViewById(R.id.ic_bright_min);
        this.brightMaxView = (ImageView) this.findViewById(R.id.ic_bright_max);
        this.fontMiddleView = (ImageView) this.findViewById(R.id.middle2);
        this.fontBigView = (ImageView) this.findViewById(R.id.big);
        this.fontSmallView = (ImageView) this.findViewById(R.id.small);
        this.fontSetView = (ImageView) this.findViewById(R.id.rl_font_set);
        this.moreView = (ImageView) this.findViewById(R.id.reader_set_more);
        // Sets the toggle from "convert_t"; applyTheme later redraws it from the same flag.
        this.traditional = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "convert_t", false);
        if (this.traditional) {
            this.updateTraditionalIcon();
            this.traditional = true;
        } else {
            this.updateSimplifiedIcon();
            this.traditional = false;
        }
        this.traditionalToggle.setOnClickListener(new ConvertToggleListener2(this));
        this.increaseButton.setOnClickListener(new StepUpClickListener(this));
        this.decreaseButton.setOnClickListener(new StepDownClickListener(this));
        // Only the label is set here; this method does not set the enabled state of the size
        // buttons.
        this.setTextSizeLabel(this.controller.getTextSizeLevel());
        this.systemBrightnessBox = (CheckBox) this.findViewById(R.id.cb_system_brightness);
        this.brightnessBar = (SeekBar) this.findViewById(R.id.sb_brightness);
        // Progress and checked state are set before the listeners are attached a few lines down,
        // so these initial values do not reach BrightnessSeekListener or
        // SystemBrightnessCheckListener.
        this.brightnessBar.setProgress(this.controller.getBrightness());
        this.systemBrightnessBox.setChecked(this.controller.isSystemBrightness());
        this.brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        this.systemBrightnessBox.setOnCheckedChangeListener(new SystemBrightnessCheckListener(this));
        this.bgSwatch2 = (ImageView) this.findViewById(R.id.reader_set_bg_2);
        this.bgSwatch3 = (ImageView) this.findViewById(R.id.reader_set_bg_3);
        this.bgSwatch6 = (ImageView) this.findViewById(R.id.reader_set_bg_6);
        this.bgSwatch10 = (ImageView) this.findViewById(R.id.reader_set_bg_10);
        // Only the swatch matching the current style is marked selected; none is deselected here.
        // A style outside 2, 3, 6 and 10 selects none.
        int style = this.controller.getThemeStyle();
        if (style == 2) {
            this.bgSwatch2.setSelected(true);
        } else if (style == 3) {
            this.bgSwatch3.setSelected(true);
        } else if (style == 6) {
            this.bgSwatch6.setSelected(true);
        } else if (style == 10) {
            this.bgSwatch10.setSelected(true);
        }

        // Needs every view looked up above, plus the traditional and protectEye flags. Its own
        // call to applyLineHeight means spacing is applied and the controller is refreshed here
        // and again a few lines below.
        this.applyTheme();
        // Runs after the four swatch lookups above, because applyBackground writes to those views.
        this.applyBackground(this.controller.getThemeStyle());
        this.bgSwatch2.setOnClickListener(new BackgroundOption2Listener(this));
        this.bgSwatch3.setOnClickListener(new BackgroundOption3Listener(this));
        this.bgSwatch6.setOnClickListener(new BackgroundOption6Listener(this));
        this.bgSwatch10.setOnClickListener(new BackgroundOption10Listener(this));
        // Second pass over line height during setup, so controller.refresh() runs twice in a
        // single setReaderStyle call.
        this.applyLineHeight();
        this.fontBigView.setOnClickListener(new BigClickListener(this));
        this.fontSmallView.setOnClickListener(new MoreButtonClickListener(this));
        this.fontMiddleView.setOnClickListener(new FontMiddleClickListener(this));
        // Registered last, after every view and listener above is in place.
        controller.addListener(new ControllerChangeListener(this));
    }

    /**
     * Stores actionBar before delegating, so the field is already set while setReaderStyle creates
     * the listeners that receive this widget.
     */
    public void setReaderStyle(ReaderController controller, ReaderActionBar actionBar) {
        this.actionBar = actionBar;
        setReaderStyle(controller);
    }

}
