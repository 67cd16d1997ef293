/*
 * Builds the EPUB reader's settings panel as a lazily created singleton: brightness bar, text-size
 * buttons, line-spacing icons, page-turn mode labels and four background swatches, with every tap
 * routed to onClick. Each tap writes the choice into the shared Setting and into
 * SharedPreferences, then repaints the affected controls. Theming depends on bgMode (2, 3, 6 or
 * 10) and the night_mode preference: applyTheme restyles the panel and passes the mode to the
 * bottom menu and the settings manager, while the spacing and page-mode helpers pick per-theme
 * drawables. createView must run before applyTheme or onClick, since both use the views, context
 * and setting it assigns.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sdk.EpubReaderManager;
import com.sdk.Setting;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.reader.ReaderController;
import com.sollalix.zhuishushenqi.reader.ReaderColors;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

public final class EpubSettingPanel implements View.OnClickListener {
   /**
    * The single shared panel; getInstance fills it on first use with no synchronization.
    */
   private static EpubSettingPanel instance;
   private Context context;
   /**
    * Reader settings handed to createView; onClick changes line space, page mode and text size
    * through it, so it is null until createView has run.
    */
   Setting setting;
   /**
    * Inflated once and reused by createView while non-null; resetView clears it so the next
    * createView inflates and attaches a fresh layout.
    */
   private View rootView;
   private LinearLayout container;
   private ImageView brightnessMinIcon;
   private ImageView brightnessMaxIcon;
   private SeekBar brightnessSeekBar;
   private ImageView decreaseButton;
   private ImageView increaseButton;
   private ImageView smallSpacingIcon;
   private ImageView middleSpacingIcon;
   private ImageView bigSpacingIcon;
   /**
    * Page-turn mode labels; all four are recoloured together, but onClick gives modeNzView no
    * action.
    */
   private TextView modeNoneView;
   private TextView modeNzView;
   private TextView modeCoverView;
   private TextView modeSlideView;
   private ImageView bgIcon2;
   private ImageView bgIcon3;
   private ImageView bgIcon6;
   private ImageView bgIcon10;
   /**
    * Built with this panel and attached to the brightness bar in createView.
    */
   private SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessListener(this);
   /**
    * Read once from pref_key_bg_mode (default 6) when the singleton is built; onClick sets it to
    * 2, 3, 6 or 10, and applyTheme writes it back.
    */
   private int bgMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);

   private EpubSettingPanel() {
   }

   /**
    * Returns the same panel on every call after the first.
    */
   public static EpubSettingPanel getInstance() {
      if (instance == null) {
         instance = new EpubSettingPanel();
      }

      return instance;
   }

   /**
    * Marks the tapped spacing option with its selected drawable for the current theme and returns
    * the other two to their unselected drawables through the three helpers below. Night mode
    * overrides bgMode; a bgMode outside 2, 3, 6 and 10 leaves the tapped icon as it was. An id
    * other than the three spacing ids does nothing.
    */
   private void updateSpacingIcons(int viewId) {
      if(viewId == R.id.small) {
         // Unlike the other branches, this reads night_mode through the overload without an
         // explicit default.
         if(SharedPreferencesUtil.get(this.context, "night_mode")) {
            this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_NIGHT);
         } else {
            switch(this.bgMode) {
               case 2:
                  this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_MODE2);
                  break;
               case 3:
                  this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_MODE3);
                  break;
               case 6:
                  this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_MODE6);
                  break;
               case 10:
                  this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_MODE10);
            }
         }

         // Small is the selection, so middle and big go back to their unselected look.
         this.updateMiddleSpacingIcon();
         this.updateBigSpacingIcon();
      } else if(viewId == R.id.middle2) {
         this.updateSmallSpacingIcon();
         if(SharedPreferencesUtil.get(this.context, "night_mode", false)) {
            this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_NIGHT);
         } else {
            switch(this.bgMode) {
               case 2:
                  this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_MODE2);
                  break;
               case 3:
                  this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_MODE3);
                  break;
               case 6:
                  this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_MODE6);
                  break;
               case 10:
                  this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_MODE10);
            }
         }

         this.updateBigSpacingIcon();
      } else if(viewId == R.id.big) {
         this.updateSmallSpacingIcon();
         this.updateMiddleSpacingIcon();
         if(SharedPreferencesUtil.get(this.context, "night_mode", false)) {
            this.bigSpacingIcon.setImageResource(ReaderColors.BIG_NIGHT);
         } else {
            switch(this.bgMode) {
               case 2:
                  this.bigSpacingIcon.setImageResource(ReaderColors.BIG_MODE2);
                  break;
               case 3:
                  this.bigSpacingIcon.setImageResource(ReaderColors.BIG_MODE3);
                  break;
               case 6:
                  this.bigSpacingIcon.setImageResource(ReaderColors.BIG_MODE6);
                  break;
               case 10:
                  this.bigSpacingIcon.setImageResource(ReaderColors.BIG_MODE10);
            }
         }
      }

   }

   /**
    * Clears every label to the theme colours first, so only the chosen one ends up with the
    * highlight circle and the red text rgb(185, 50, 33). An id matching none of the four leaves
    * all labels plain.
    */
   private void updatePageModeSelection(int viewId) {
      this.updatePageModeColors();
      if(viewId == R.id.epub_reader_model_hd) {
         this.modeSlideView.setBackgroundResource(R.drawable.tv_bg_click_circle);
         this.modeSlideView.setTextColor(Color.rgb(185, 50, 33));
      } else if(viewId == R.id.epub_reader_model_jj) {
         this.modeCoverView.setBackgroundResource(R.drawable.tv_bg_click_circle);
         this.modeCoverView.setTextColor(Color.rgb(185, 50, 33));
      } else if(viewId == R.id.epub_reader_model_wu) {
         this.modeNoneView.setBackgroundResource(R.drawable.tv_bg_click_circle);
         this.modeNoneView.setTextColor(Color.rgb(185, 50, 33));
      } else if(viewId == R.id.epub_reader_model_nz) {
         this.modeNzView.setBackgroundResource(R.drawable.tv_bg_click_circle);
         this.modeNzView.setTextColor(Color.rgb(185, 50, 33));
      }

   }

   /**
    * Maps the stored epub_line_space to its spacing icon and repaints: 5 gives small, 6 (also the
    * default) gives middle, 8 gives big. For example, a stored 8 highlights big and resets small
    * and middle. Any other stored value returns early and leaves the icons untouched.
    */
   private void restoreLineSpace() {
      int spacingId;
      switch(SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "epub_line_space", 6)) {
      case 5:
         spacingId = R.id.small;
         break;
      case 6:
         spacingId = R.id.middle2;
         break;
      case 8:
         spacingId = R.id.big;
         break;
      default:
         return;
      }

      this.updateSpacingIcons(spacingId);
   }

   /**
    * Gives all four mode labels one background and one text colour: the night pair when night_mode
    * is set, otherwise the pair for bgMode.
    */
   private void updatePageModeColors() {
      if(SharedPreferencesUtil.get(this.context, "night_mode", false)) {
         this.modeNoneView.setBackgroundResource(ReaderController.BG_NIGHT);
         this.modeNzView.setBackgroundResource(ReaderController.BG_NIGHT);
         this.modeCoverView.setBackgroundResource(ReaderController.BG_NIGHT);
         this.modeSlideView.setBackgroundResource(ReaderController.BG_NIGHT);
         this.modeNoneView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_NIGHT));
         this.modeCoverView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_NIGHT));
         this.modeSlideView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_NIGHT));
         this.modeNzView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_NIGHT));
      } else {
         switch(this.bgMode) {
         case 2:
            this.modeNoneView.setBackgroundResource(ReaderController.BG_MODE2);
            this.modeNzView.setBackgroundResource(ReaderController.BG_MODE2);
            this.modeCoverView.setBackgroundResource(ReaderController.BG_MODE2);
            this.modeSlideView.setBackgroundResource(ReaderController.BG_MODE2);
            this.modeNoneView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE2));
            this.modeCoverView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE2));
            this.modeSlideView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE2));
            this.modeNzView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE2));
            break;
         case 3:
            this.modeNoneView.setBackgroundResource(ReaderController.BG_MODE3);
            this.modeNzView.setBackgroundResource(ReaderController.BG_MODE3);
            this.modeCoverView.setBackgroundResource(ReaderController.BG_MODE3);
            this.modeSlideView.setBackgroundResource(ReaderController.BG_MODE3);
            this.modeNoneView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE3));
            this.modeCoverView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE3));
            this.modeSlideView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE3));
            this.modeNzView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE3));
            break;
         // Unknown modes stop here and keep their current colours; default sitting before case 6
         // does not affect matching, because the switch jumps straight to a matching case.
         default:
            break;
         case 6:
            this.modeNoneView.setBackgroundResource(ReaderController.BG_MODE6);
            this.modeNzView.setBackgroundResource(ReaderController.BG_MODE6);
            this.modeCoverView.setBackgroundResource(ReaderController.BG_MODE6);
            this.modeSlideView.setBackgroundResource(ReaderController.BG_MODE6);
            this.modeNoneView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE6));
            this.modeCoverView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE6));
            this.modeSlideView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE6));
            this.modeNzView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE6));
            break;
         case 10:
            this.modeNoneView.setBackgroundResource(ReaderController.BG_MODE10);
            this.modeNzView.setBackgroundResource(ReaderController.BG_MODE10);
            this.modeCoverView.setBackgroundResource(ReaderController.BG_MODE10);
            this.modeSlideView.setBackgroundResource(ReaderController.BG_MODE10);
            this.modeNoneView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE10));
            this.modeCoverView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE10));
            this.modeSlideView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE10));
            this.modeNzView.setTextColor(this.context.getResources().getColor(ReaderColors.TEXT_MODE10));
         }
      }

   }

   /**
    * Unselected look for the big spacing icon in the current theme; an unknown bgMode leaves it
    * unchanged.
    */
   private void updateBigSpacingIcon() {
      if(SharedPreferencesUtil.get(this.context, "night_mode", false)) {
         this.bigSpacingIcon.setImageResource(ReaderColors.BIG_ICON_NIGHT);
      } else {
         switch(this.bgMode) {
            case 2:
               this.bigSpacingIcon.setImageResource(ReaderColors.BIG_ICON_MODE2);
               break;
            case 3:
               this.bigSpacingIcon.setImageResource(ReaderColors.BIG_ICON_MODE3);
               break;
            case 6:
               this.bigSpacingIcon.setImageResource(ReaderColors.BIG_ICON_MODE6);
               break;
            case 10:
               this.bigSpacingIcon.setImageResource(ReaderColors.BIG_ICON_MODE10);
         }
      }

   }

   /**
    * Unselected look for the small spacing icon, using the ALT drawables, which differ from the
    * selected ones set in updateSpacingIcons.
    */
   private void updateSmallSpacingIcon() {
      if(SharedPreferencesUtil.get(this.context, "night_mode", false)) {
         this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_ALT_NIGHT);
      } else {
         switch(this.bgMode) {
            case 2:
               this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_ALT_MODE2);
               break;
            case 3:
               this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_ALT_MODE3);
               break;
            case 6:
               this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_ALT_MODE6);
               break;
            case 10:
               this.smallSpacingIcon.setImageResource(ReaderColors.SMALL_ALT_MODE10);
         }
      }

   }

   /**
    * Unselected look for the middle spacing icon, using the ALT drawables for the current theme.
    */
   private void updateMiddleSpacingIcon() {
      if(SharedPreferencesUtil.get(this.context, "night_mode", false)) {
         this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_ALT_NIGHT);
      } else {
         switch(this.bgMode) {
            case 2:
               this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_ALT_MODE2);
               break;
            case 3:
               this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_ALT_MODE3);
               break;
            case 6:
               this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_ALT_MODE6);
               break;
            case 10:
               this.middleSpacingIcon.setImageResource(ReaderColors.MIDDLE_ALT_MODE10);
         }
      }

   }

   /**
    * Stores setting and context on every call, but inflates the layout, looks up views, wires
    * listeners and attaches the panel to parent only while rootView is null. Later calls reuse the
    * attached view. It then applies the theme with changed false, restores line spacing,
    * brightness and page mode from preferences, and returns the panel hidden.
    */
   public final View createView(Context context, RelativeLayout parent, Setting setting) {
      this.setting = setting;
      this.context = context;
      if(this.rootView == null) {
         this.rootView = LayoutInflater.from(context).inflate(R.layout.epub_reader_setting_layout, null);
         this.rootView.findViewById(R.id.root_ll).setOnClickListener(this);
         this.container = (LinearLayout)this.rootView.findViewById(R.id.container);
         this.brightnessMinIcon = (ImageView)this.rootView.findViewById(R.id.ic_bright_min);
         this.brightnessMaxIcon = (ImageView)this.rootView.findViewById(R.id.ic_bright_max);
         this.brightnessSeekBar = (SeekBar)this.rootView.findViewById(R.id.sb_brightness);
         this.decreaseButton = (ImageView)this.rootView.findViewById(R.id.btn_decrease);
         this.increaseButton = (ImageView)this.rootView.findViewById(R.id.btn_increase);
         this.smallSpacingIcon = (ImageView)this.rootView.findViewById(R.id.small);
         this.middleSpacingIcon = (ImageView)this.rootView.findViewById(R.id.middle2);
         this.bigSpacingIcon = (ImageView)this.rootView.findViewById(R.id.big);
         this.modeNoneView = (TextView)this.rootView.findViewById(R.id.epub_reader_model_wu);
         this.modeNzView = (TextView)this.rootView.findViewById(R.id.epub_reader_model_nz);
         this.modeCoverView = (TextView)this.rootView.findViewById(R.id.epub_reader_model_jj);
         this.modeSlideView = (TextView)this.rootView.findViewById(R.id.epub_reader_model_hd);
         this.bgIcon2 = (ImageView)this.rootView.findViewById(R.id.reader_set_bg_2);
         this.bgIcon3 = (ImageView)this.rootView.findViewById(R.id.reader_set_bg_3);
         this.bgIcon6 = (ImageView)this.rootView.findViewById(R.id.reader_set_bg_6);
         this.bgIcon10 = (ImageView)this.rootView.findViewById(R.id.reader_set_bg_10);
         this.bgIcon2.setOnClickListener(this);
         this.bgIcon3.setOnClickListener(this);
         this.bgIcon6.setOnClickListener(this);
         this.bgIcon10.setOnClickListener(this);
         this.brightnessSeekBar.setOnSeekBarChangeListener(this.brightnessListener);
         this.decreaseButton.setOnClickListener(this);
         this.increaseButton.setOnClickListener(this);
         this.smallSpacingIcon.setOnClickListener(this);
         this.middleSpacingIcon.setOnClickListener(this);
         this.bigSpacingIcon.setOnClickListener(this);
         this.modeNoneView.setOnClickListener(this);
         this.modeNzView.setOnClickListener(this);
         this.modeCoverView.setOnClickListener(this);
         this.modeSlideView.setOnClickListener(this);
         // -1 is MATCH_PARENT for both width and height.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
         // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, pinning the panel to the bottom of
         // parent.
         params.addRule(12);
         parent.addView(this.rootView, params);
      }

      // Runs after the views exist, because applyTheme reads every swatch, icon and the container.
      this.applyTheme(false);
      this.restoreLineSpace();
      // Dividing by 2.55 maps a stored 255 to 100 on the bar; the default 130 gives 50.98, which
      // the cast at the next step truncates to 50.
      double brightness = (double)SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "brightness", 130) / 2.55D;
      this.brightnessSeekBar.setProgress((int)brightness);
      // epub_bg_page defaults to 1; a stored type matching none of Slide, Cover or None falls
      // through to the slide label.
      int pageType = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "epub_bg_page", 1);
      int modeViewId;
      if(EpubReaderManager.PageMode.Slide.type == pageType) {
         modeViewId = R.id.epub_reader_model_hd;
      } else if(EpubReaderManager.PageMode.Cover.type == pageType) {
         modeViewId = R.id.epub_reader_model_jj;
      } else if(EpubReaderManager.PageMode.None.type == pageType) {
         modeViewId = R.id.epub_reader_model_wu;
      } else {
         modeViewId = R.id.epub_reader_model_hd;
      }

      this.updatePageModeSelection(modeViewId);
      // The panel is returned hidden; a tap on root_ll in onClick hides it again later.
      this.rootView.setVisibility(View.GONE);
      return this.rootView;
   }

   /**
    * Selects only the swatch matching bgMode, persists bgMode, and hands it to the bottom menu and
    * the settings manager, with changed forwarded to refreshThemeIfNight. It then recolours the
    * container, brightness icons, size buttons, seek bar, mode labels and swatches, and finally
    * re-applies line spacing. It throws if called before createView, because the swatch fields are
    * still null.
    */
   public final void applyTheme(boolean changed) {
      // All four are cleared first, so at most one swatch stays selected; an unknown bgMode leaves
      // none selected.
      this.bgIcon2.setSelected(false);
      this.bgIcon3.setSelected(false);
      this.bgIcon6.setSelected(false);
      this.bgIcon10.setSelected(false);
      if(this.bgMode == 2) {
         this.bgIcon2.setSelected(true);
      } else if(this.bgMode == 3) {
         this.bgIcon3.setSelected(true);
      } else if(this.bgMode == 6) {
         this.bgIcon6.setSelected(true);
      } else if(this.bgMode == 10) {
         this.bgIcon10.setSelected(true);
      }

      SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "pref_key_bg_mode", this.bgMode);
      // The bottom-menu icon set is chosen by isDayLight, while the panel colours below follow the
      // night_mode preference.
      if(!ReaderSettingsManager.getInstance().isDayLight()) {
         EpubBottomMenu.getInstance().updateModeIconAlt(this.bgMode);
      } else {
         EpubBottomMenu.getInstance().updateModeIcon(this.bgMode);
      }

      ReaderSettingsManager.getInstance().refreshThemeIfNight(changed);
      ReaderSettingsManager.getInstance().applyWallpaper(this.bgMode);
      EpubBottomMenu.getInstance().applyBackgroundTheme(this.bgMode);
      // Night mode wins over bgMode for all panel colours.
      if(SharedPreferencesUtil.get(this.context, "night_mode", false)) {
         this.container.setBackgroundColor(this.context.getResources().getColor(ReaderColors.PANEL_COLOR_NIGHT));
         this.brightnessMinIcon.setImageResource(ReaderColors.BRIGHT_MIN_NIGHT);
         this.brightnessMaxIcon.setImageResource(ReaderColors.BRIGHT_MAX_NIGHT);
         this.decreaseButton.setImageResource(ReaderColors.DEC_NIGHT);
         this.increaseButton.setImageResource(ReaderColors.INC_NIGHT);
         this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderColors.PROGRESS_NIGHT));
         this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderColors.THUMB_NIGHT));
      } else {
         switch(this.bgMode) {
            case 2:
               this.container.setBackgroundColor(this.context.getResources().getColor(ReaderColors.PANEL_COLOR_MODE2));
               this.brightnessMinIcon.setImageResource(ReaderColors.BRIGHT_MIN_MODE2);
               this.brightnessMaxIcon.setImageResource(ReaderColors.BRIGHT_MAX_MODE2);
               this.decreaseButton.setImageResource(ReaderColors.DEC_MODE2);
               this.increaseButton.setImageResource(ReaderColors.INC_MODE2);
               this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderColors.PROGRESS_MODE2));
               this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderColors.THUMB_MODE2));
               break;
            case 3:
               this.container.setBackgroundColor(this.context.getResources().getColor(ReaderColors.PANEL_COLOR_MODE3));
               this.brightnessMinIcon.setImageResource(ReaderColors.BRIGHT_MIN_MODE3);
               this.brightnessMaxIcon.setImageResource(ReaderColors.BRIGHT_MAX_MODE3);
               this.increaseButton.setImageResource(ReaderColors.INC_MODE3);
               this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderColors.PROGRESS_MODE3));
               this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderColors.THUMB_MODE3));
               break;
            case 6:
               this.container.setBackgroundColor(this.context.getResources().getColor(ReaderColors.PANEL_COLOR_MODE6));
               this.brightnessMinIcon.setImageResource(ReaderColors.BRIGHT_MIN_MODE6);
               this.brightnessMaxIcon.setImageResource(ReaderColors.BRIGHT_MAX_MODE6);
               this.decreaseButton.setImageResource(ReaderColors.DEC_MODE6);
               this.increaseButton.setImageResource(ReaderColors.INC_MODE6);
               this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderColors.PROGRESS_MODE6));
               this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderColors.THUMB_MODE6));
               break;
            case 10:
               this.container.setBackgroundColor(this.context.getResources().getColor(ReaderColors.PANEL_COLOR_MODE10));
               this.brightnessMinIcon.setImageResource(ReaderColors.BRIGHT_MIN_MODE10);
               this.brightnessMaxIcon.setImageResource(ReaderColors.BRIGHT_MAX_MODE10);
               this.decreaseButton.setImageResource(ReaderColors.DEC_MODE10);
               this.increaseButton.setImageResource(ReaderColors.INC_MODE10);
               this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderColors.PROGRESS_MODE10));
               this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderColors.THUMB_MODE10));
               break;
            // An unknown bgMode keeps whatever colours were last applied.
            default:
               break;
         }
      }

      // Mode labels are recoloured to the new theme without changing which one is highlighted.
      this.updatePageModeColors();
      // Swatch backgrounds are fixed per swatch and do not vary with theme or night mode.
      this.bgIcon2.setBackgroundResource(ReaderColors.PAGE_BG_2);
      this.bgIcon3.setBackgroundResource(ReaderColors.PAGE_BG_3);
      this.bgIcon6.setBackgroundResource(ReaderColors.PAGE_BG_6);
      this.bgIcon10.setBackgroundResource(ReaderColors.PAGE_BG_10);
      // Spacing icons are repainted last so they pick up the new bgMode or night state.
      this.restoreLineSpace();
   }

   public final View getView() {
      return this.rootView;
   }

   /**
    * Drops only the root reference; the old view is not removed from its parent here, and the
    * other view fields keep pointing into it until the next createView inflates again.
    */
   public final void resetView() {
      this.rootView = null;
   }

   /**
    * Dispatches on the tapped view's id. Spacing and page-mode taps update setting, repaint, and
    * persist the choice; the size buttons step the text size within bounds; swatches set bgMode
    * and re-theme with changed true; a tap on root_ll calls applyFullScreen with false and hides
    * the panel. Uses setting and context from createView.
    */
   @Override
   public final void onClick(View view) {
      int id = view.getId();
      int adjustedSize;
      if(id == R.id.small) {
         // The same 5, 6 or 8 written to epub_line_space is what restoreLineSpace maps back to an
         // icon on the next createView or applyTheme.
         this.setting.setLinespace(com.handmark2.pulltorefresh.library.internal.e.a(this.context, 5.0F));
         this.updateSpacingIcons(R.id.small);
         SharedPreferencesUtil.put(this.context, "epub_line_space", 5);
      } else if(id == R.id.middle2) {
         this.setting.setLinespace(com.handmark2.pulltorefresh.library.internal.e.a(this.context, 6.0F));
         this.updateSpacingIcons(R.id.middle2);
         SharedPreferencesUtil.put(this.context, "epub_line_space", 6);
      } else if(id == R.id.big) {
         this.setting.setLinespace(com.handmark2.pulltorefresh.library.internal.e.a(this.context, 8.0F));
         this.updateSpacingIcons(R.id.big);
         SharedPreferencesUtil.put(this.context, "epub_line_space", 8);
      } else if(id == R.id.epub_reader_model_jj) {
         // Page mode changes take effect through setting and are stored as the mode's type, which
         // createView reads back from epub_bg_page.
         this.setting.setPageMode(EpubReaderManager.PageMode.Cover);
         this.updatePageModeSelection(R.id.epub_reader_model_jj);
         SharedPreferencesUtil.put(this.context, "epub_bg_page", EpubReaderManager.PageMode.Cover.type);
      } else if(id == R.id.epub_reader_model_wu) {
         this.setting.setPageMode(EpubReaderManager.PageMode.None);
         this.updatePageModeSelection(R.id.epub_reader_model_wu);
         SharedPreferencesUtil.put(this.context, "epub_bg_page", EpubReaderManager.PageMode.None.type);
      } else if(id == R.id.epub_reader_model_nz) {
         // this page mode has no click action
      } else if(id == R.id.epub_reader_model_hd) {
         this.setting.setPageMode(EpubReaderManager.PageMode.Slide);
         this.updatePageModeSelection(R.id.epub_reader_model_hd);
         SharedPreferencesUtil.put(this.context, "epub_bg_page", EpubReaderManager.PageMode.Slide.type);
      } else if(id == R.id.btn_increase) {
         // Worked steps: from 19 the size becomes 20; from 20 it becomes 21, which exceeds 20, so
         // 22 is set; from 28 it reaches 30; from 30 the candidate 31 fails size < 30, so nothing
         // changes.
         int size = com.handmark2.pulltorefresh.library.internal.e.c(this.context, this.setting.getTextsize()) + 1;
         if(size < 30) {
            adjustedSize = size;
            // sizes above 20 change in steps of two
            if(size > 20) {
               adjustedSize = size + 1;
            }

            this.setting.setTextsize(com.handmark2.pulltorefresh.library.internal.e.b(this.context, adjustedSize));
            SharedPreferencesUtil.put(this.context, "epub_text_size", adjustedSize);
         }
      } else if(id == R.id.btn_decrease) {
         // Worked steps: from 22 the candidate 21 exceeds 20, so 20 is set; from 21 it becomes 20;
         // from 12 the candidate 11 is below 12, so the size stays put.
         int size = com.handmark2.pulltorefresh.library.internal.e.c(this.context, this.setting.getTextsize()) - 1;
         if(size >= 12) {
            adjustedSize = size;
            if(size > 20) {
               adjustedSize = size - 1;
            }

            this.setting.setTextsize(com.handmark2.pulltorefresh.library.internal.e.b(this.context, adjustedSize));
            SharedPreferencesUtil.put(this.context, "epub_text_size", adjustedSize);
         }
      } else if(id == R.id.reader_set_bg_2) {
         // Passing true to applyTheme forwards changed to refreshThemeIfNight; createView passes
         // false.
         this.bgMode = 2;
         this.applyTheme(true);
      } else if(id == R.id.reader_set_bg_3) {
         this.bgMode = 3;
         this.applyTheme(true);
      } else if(id == R.id.reader_set_bg_6) {
         this.bgMode = 6;
         this.applyTheme(true);
      } else if(id == R.id.reader_set_bg_10) {
         this.bgMode = 10;
         this.applyTheme(true);
      } else if(id == R.id.root_ll) {
         // Hides the panel after handing the context and root view to applyFullScreen with false.
         ReaderSettingsManager.getInstance().applyFullScreen(this.context, false, this.rootView);
         this.rootView.setVisibility(View.GONE);
      }

   }
}
