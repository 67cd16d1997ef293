/*
 * Builds the reader's overlay menu for EPUB books and toggles it on and off. The menu has a top
 * bar with back and title, a bottom bar with night mode, table of contents, settings and download,
 * and a pop-up with book detail and share. A single shared instance inflates the layout on the
 * first show2 call and attaches it to the given container. Later show2 calls flip it between shown
 * and hidden, switching full-screen state and refreshing the mode icon each time. Every tap
 * arrives in onClick, which forwards back and download to listeners the host must set beforehand
 * and opens dialogs, screens or panels for the rest. Colours come from applyBackgroundTheme, which
 * keys off the stored background mode and the night flag.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.reader.cartoon.MenuLayout;
import com.sollalix.zhuishushenqi.reader.ReaderColors;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.ShareDialog;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.LinkedList;
import java.util.Map;

public final class EpubBottomMenu
  implements View.OnClickListener
{
  /**
   * Created lazily; because it is static, its view fields and the last context passed to show2
   * stay reachable until release drops the root view.
   */
  private static EpubBottomMenu instance;
  private View bottomView;
  private OnBackClickListener backListener;
  private LinearLayout bookDetailLayout;
  private ImageView bookDetailImage;
  private LinearLayout bottomLayout;
  private ImageView backImage;
  private OnBgModeListener bgModeListener;
  private ImageView downloadImage;
  private LinearLayout downloadLayout;
  private Context context;
  private ImageView modeImage;
  MenuLayout.TocListener menuListener;
  private LinearLayout nightOptLayout;
  private LinearLayout popLayout;
  private ImageView moreImage;
  private LinearLayout settingLayout;
  private ImageView settingImage;
  EpubReaderTocDialog tocDialog;
  private LinearLayout tocLayout;
  private ImageView tocImage;
  private TextView titleText;
  private RelativeLayout topLayout;
  private LinearLayout reportLayout;

  private EpubBottomMenu()
  {
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static EpubBottomMenu getInstance()
  {
    if (instance == null)
      instance = new EpubBottomMenu();
    return instance;
  }

  /**
   * Toggles the menu. The first call, or the first after release, inflates the layout, wires the
   * listeners, adds the layout to the container and shows it. Later calls switch a hidden menu
   * (GONE) to VISIBLE and any other state to GONE. The container argument is used only when
   * inflating, so a later call with another container does not move the menu. Returns the root
   * view.
   */
  public final View show2(Context paramContext, RelativeLayout paramRelativeLayout)
  {
    this.context = paramContext;
    if (this.bottomView == null)
    {
      this.bottomView = LayoutInflater.from(paramContext).inflate(R.layout.epub_reader_bottom_layout, null);
      this.backImage = ((ImageView)this.bottomView.findViewById(R.id.reader_oper_back));
      this.backImage.setOnClickListener(this);
      this.topLayout = ((RelativeLayout)this.bottomView.findViewById(R.id.top));
      this.bottomLayout = ((LinearLayout)this.bottomView.findViewById(R.id.reader_action_bottom));
      this.nightOptLayout = ((LinearLayout)this.bottomView.findViewById(R.id.read_opt_night));
      this.modeImage = ((ImageView)this.bottomView.findViewById(R.id.btn_mode_image));
      this.bottomView.findViewById(R.id.btn_mode_text);
      this.reportLayout = ((LinearLayout)this.bottomView.findViewById(R.id.read_report_issue));
      this.settingLayout = ((LinearLayout)this.bottomView.findViewById(R.id.read_opt_setting));
      this.downloadLayout = ((LinearLayout)this.bottomView.findViewById(R.id.reader_download));
      this.tocLayout = ((LinearLayout)this.bottomView.findViewById(R.id.read_opt_toc));
      // The read-mode control is always hidden in this menu.
      this.bottomView.findViewById(R.id.reader_ab_read_mode).setVisibility(View.GONE);
      this.bookDetailImage = ((ImageView)this.bottomView.findViewById(R.id.reader_ab_book_detail));
      this.bookDetailLayout = ((LinearLayout)this.bottomView.findViewById(R.id.ll_epub_book_detail));
      this.popLayout = ((LinearLayout)this.bottomView.findViewById(R.id.ll_epub_pop));
      this.moreImage = ((ImageView)this.bottomView.findViewById(R.id.reader_ab_more));
      this.tocImage = ((ImageView)this.bottomView.findViewById(R.id.ic_read_opt_toc));
      this.settingImage = ((ImageView)this.bottomView.findViewById(R.id.ic_read_opt_setting));
      this.downloadImage = ((ImageView)this.bottomView.findViewById(R.id.ic_reader_download));
      this.titleText = ((TextView)this.bottomView.findViewById(R.id.reader_oper_top_title));
      this.moreImage.setOnClickListener(this);
      this.nightOptLayout.setOnClickListener(this);
      this.reportLayout.setOnClickListener(this);
      this.settingLayout.setOnClickListener(this);
      this.downloadLayout.setOnClickListener(this);
      this.tocLayout.setOnClickListener(this);
      this.bookDetailLayout.setOnClickListener(this);
      this.bookDetailImage.setOnClickListener(this);
      this.popLayout.setOnClickListener(this);
      this.bottomView.findViewById(R.id.ll_epub_book_share).setOnClickListener(this);
      this.bottomView.setVisibility(View.VISIBLE);
      // -1 is MATCH_PARENT in both directions, so the overlay fills the container.
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      paramRelativeLayout.addView(this.bottomView, localLayoutParams);
    }
    else if (8 == this.bottomView.getVisibility())
    {
      this.bottomView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.bottomView.setVisibility(View.GONE);
    }
    // 8 is View.GONE. A menu hidden by the toggle gets applyFullScreen(false); a shown menu first
    // closes the pop-up, so it always opens closed, then gets applyFullScreen(true).
    if (8 == this.bottomView.getVisibility())
    {
      ReaderSettingsManager.getInstance().applyFullScreen(paramContext, false, this.bottomView);
    }
    else
    {
      this.popLayout.setVisibility(View.GONE);
      ReaderSettingsManager.getInstance().applyFullScreen(paramContext, true, this.bottomView);
    }
    // Stored background mode, or 6 if none was ever saved. When the day-light flag is off, the
    // alternate icon set is used.
    int i = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
    if (!ReaderSettingsManager.getInstance().isDayLight())
      updateModeIconAlt(i);
    else
      updateModeIcon(i);
    return this.bottomView;
  }

  /**
   * Maps a background mode to an icon. Modes 6, 2 and 3 each set their own icon; 10 falls out of
   * the switch to the Th icon; 4, 5, 7, 8, 9 and any other value return and leave the current
   * icon. For example, 3 gives the Lds icon and 5 changes nothing. Needs modeImage, so show2 must
   * have run first.
   */
  public final void updateModeIcon(int paramInt)
  {
    switch (paramInt)
    {
    case 4:
    case 5:
    case 7:
    case 8:
    case 9:
    default:
      return;
    case 6:
      this.modeImage.setImageResource(ReaderColors.modeIconDz);
      return;
    case 2:
      this.modeImage.setImageResource(ReaderColors.modeIconSs);
      return;
    case 3:
      this.modeImage.setImageResource(ReaderColors.modeIconLds);
      return;
    case 10:
    }
    this.modeImage.setImageResource(ReaderColors.modeIconTh);
  }

  /**
   * Applies full-screen false and hides the menu only if it is not already GONE; the pop-up is
   * closed either way. Does nothing before the first show2 or after release.
   */
  public final void hide(Context paramContext)
  {
    if (this.bottomView != null)
    {
      if (8 != this.bottomView.getVisibility())
      {
        ReaderSettingsManager.getInstance().applyFullScreen(paramContext, false, this.bottomView);
        this.bottomView.setVisibility(View.GONE);
      }
      if (this.popLayout != null)
        this.popLayout.setVisibility(View.GONE);
    }
  }

  public final void setMenuListener(MenuLayout.TocListener paramTocListener)
  {
    this.menuListener = paramTocListener;
  }

  public final void setBgModeListener(OnBgModeListener paramOnBgModeListener)
  {
    this.bgModeListener = paramOnBgModeListener;
  }

  public final void setBackListener(OnBackClickListener paramOnBackClickListener)
  {
    this.backListener = paramOnBackClickListener;
  }

  /**
   * Clears only the root view. The other view fields and the context keep pointing at the old
   * views until the next show2 inflates a new menu, reassigns them and adds it to the container it
   * is given.
   */
  public final void release()
  {
    this.bottomView = null;
  }

  /**
   * Same mode-to-icon mapping as updateModeIcon but with the alternate icons; show2 uses it when
   * the day-light flag is off.
   */
  public final void updateModeIconAlt(int paramInt)
  {
    switch (paramInt)
    {
    case 4:
    case 5:
    case 7:
    case 8:
    case 9:
    default:
      return;
    case 6:
      this.modeImage.setImageResource(ReaderColors.modeIconAltDz);
      return;
    case 2:
      this.modeImage.setImageResource(ReaderColors.modeIconAltSs);
      return;
    case 3:
      this.modeImage.setImageResource(ReaderColors.modeIconAltLds);
      return;
    case 10:
    }
    this.modeImage.setImageResource(ReaderColors.modeIconAltTh);
  }

  /**
   * Tests the day-light flag the opposite way to show2: when it is on, the alternate set is used.
   * onClick calls this before toggling night mode, so the flag it reads is the one from before the
   * toggle.
   */
  public final void refreshModeIcon()
  {
    int i = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
    if (ReaderSettingsManager.getInstance().isDayLight())
    {
      updateModeIconAlt(i);
      return;
    }
    updateModeIcon(i);
  }

  /**
   * Recolours both bars, their icons and the labels. A stored night_mode of true overrides the
   * argument. Otherwise modes 3, 6, 2 and 10 (10 runs the code after the switch) each have a
   * colour set, and 4, 5, 7, 8, 9 or any other value leaves the colours unchanged. Uses the
   * context and views from show2, so it must be called after show2.
   */
  public final void applyBackgroundTheme(int paramInt)
  {
    if (SharedPreferencesUtil.get(this.context, "night_mode", false))
    {
      this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgNight));
      this.bottomLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgNight));
      this.backImage.setImageResource(ReaderColors.backIconNight);
      this.tocImage.setImageResource(ReaderColors.tocIconNight);
      this.settingImage.setImageResource(ReaderColors.settingIconNight);
      this.downloadImage.setImageResource(ReaderColors.downloadIconNight);
      this.bookDetailImage.setImageResource(ReaderColors.detailIconNight);
      applyTextColor(ReaderColors.titleColorNight);
      return;
    }
    switch (paramInt)
    {
    case 4:
    case 5:
    case 7:
    case 8:
    case 9:
    default:
      return;
    case 3:
      this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgLds));
      this.bottomLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgLds));
      this.backImage.setImageResource(ReaderColors.backIconLds);
      this.tocImage.setImageResource(ReaderColors.tocIconLds);
      this.settingImage.setImageResource(ReaderColors.settingIconLds);
      this.downloadImage.setImageResource(ReaderColors.downloadIconLds);
      this.bookDetailImage.setImageResource(ReaderColors.detailIconLds);
      applyTextColor(ReaderColors.titleColorLds);
      return;
    case 6:
      this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgDz));
      this.bottomLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgDz));
      this.backImage.setImageResource(ReaderColors.backIconDz);
      this.tocImage.setImageResource(ReaderColors.tocIconDz);
      this.settingImage.setImageResource(ReaderColors.settingIconDz);
      this.downloadImage.setImageResource(ReaderColors.downloadIconDz);
      this.bookDetailImage.setImageResource(ReaderColors.detailIconDz);
      applyTextColor(ReaderColors.titleColorDz);
      return;
    case 2:
      this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgSs));
      this.bottomLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgSs));
      this.backImage.setImageResource(ReaderColors.backIconSs);
      this.tocImage.setImageResource(ReaderColors.tocIconSs);
      this.settingImage.setImageResource(ReaderColors.settingIconSs);
      this.downloadImage.setImageResource(ReaderColors.downloadIconSs);
      this.bookDetailImage.setImageResource(ReaderColors.detailIconSs);
      applyTextColor(ReaderColors.titleColorSs);
      return;
    case 10:
    }
    this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgTh));
    this.bottomLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgTh));
    this.backImage.setImageResource(ReaderColors.backIconTh);
    this.tocImage.setImageResource(ReaderColors.tocIconTh);
    this.settingImage.setImageResource(ReaderColors.settingIconTh);
    this.downloadImage.setImageResource(ReaderColors.downloadIconTh);
    this.bookDetailImage.setImageResource(ReaderColors.detailIconTh);
    applyTextColor(ReaderColors.titleColorTh);
  }

  /** The title and the bottom bar's labels (each item's last view) in the theme's text colour. */
  private void applyTextColor(int paramInt)
  {
    int i = this.context.getResources().getColor(paramInt);
    this.titleText.setTextColor(i);
    // Precondition: every child of the bottom bar must be a LinearLayout whose last child is a
    // TextView. Any other child makes these casts throw ClassCastException.
    for (int j = 0; j < this.bottomLayout.getChildCount(); j++)
    {
      LinearLayout localLinearLayout = (LinearLayout)this.bottomLayout.getChildAt(j);
      ((TextView)localLinearLayout.getChildAt(localLinearLayout.getChildCount() - 1)).setTextColor(i);
    }
  }

  /**
   * Dispatches by view id. The download toast, the table of contents and share all cast the
   * context to Activity.
   */
  @Override
  public final void onClick(View paramView)
  {
    Map localMap;
    int i = paramView.getId();
    if (i == R.id.reader_oper_back)
    {
      // Throws NullPointerException if setBackListener was never called.
      this.backListener.onBackClick(this.context);
      return;
    }
    if (i == R.id.read_opt_night)
    {
      // Order of steps: the icon is refreshed from the pre-toggle flag, then night mode is
      // toggled, the settings panel is restyled, and the bars are recoloured from the stored mode.
      refreshModeIcon();
      ReaderSettingsManager.getInstance().toggleNightMode();
      EpubSettingPanel.getInstance().applyTheme(false);
      applyBackgroundTheme(SharedPreferencesUtil.get(this.context, "pref_key_bg_mode", 6));
      return;
    }
    if (i == R.id.read_report_issue)
    {
      this.bottomView.setVisibility(View.GONE);
      ReaderSettingsManager.getInstance().reportIssue();
      return;
    }
    if (i == R.id.read_opt_setting)
    {
      this.bottomView.setVisibility(View.GONE);
      EpubSettingPanel.getInstance().getView().setVisibility(View.VISIBLE);
      return;
    }
    if (i == R.id.reader_download)
    {
      this.bottomView.setVisibility(View.GONE);
      // If the loaded chapter map has as many entries as the chapter array, only a toast is shown.
      // Otherwise the listener receives 3, and it must have been set. For example, 40 entries
      // against 40 chapters shows the toast, while 39 calls onBgModeChanged(3). A null map always
      // goes to the listener.
      localMap = EpubChapterLoader.getInstance().getChapterMap();
      if ((localMap != null) && (localMap.size() == EpubChapterLoader.getInstance().getChapterArray().length))
      {
        AppManager.showToast((Activity)this.context, "");
        return;
      }
      this.bgModeListener.onBgModeChanged(3);
      return;
    }
    if (i == R.id.read_opt_toc)
    {
      try
      {
        // During the new-user period the dialog is built with true, whatever the book's VIP flag
        // is.
        if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
          this.tocDialog = EpubReaderTocDialog.newInstance(true);
        else
          this.tocDialog = EpubReaderTocDialog.newInstance(EpubChapterLoader.getInstance().isVipBookFlag());
        // The cached file list is copied into a new LinkedList before it is handed to the dialog.
        LinkedList localLinkedList = new LinkedList(EpubChapterLoader.getInstance().listCachedFiles());
        this.tocDialog.setData(EpubChapterLoader.getInstance(), localLinkedList);
        this.tocDialog.setItemClickListener(new TocItemClickListener(this));
        FragmentManager localFragmentManager = ((Activity)this.context).getFragmentManager();
        this.tocDialog.show(localFragmentManager, "ReaderTocDialog");
        return;
      }
      catch (Exception localException)
      {
        // Any failure while building or showing the dialog is only printed, and the menu stays as
        // it is.
        localException.printStackTrace();
        return;
      }
    }
    if (i == R.id.reader_ab_more)
    {
      // The more button opens the pop-up if it is not visible and closes it otherwise.
      if (this.popLayout.getVisibility() != View.VISIBLE)
      {
        this.popLayout.setVisibility(View.VISIBLE);
        return;
      }
      this.popLayout.setVisibility(View.GONE);
      return;
    }
    if ((i == R.id.ll_epub_book_detail) || (i == R.id.reader_ab_book_detail))
    {
      // Both the pop-up entry and the top-bar icon open the detail screen for the loader's current
      // book id, then close the pop-up.
      Intent localIntent = BookInfoActivity.createIntent(this.context, EpubChapterLoader.getInstance().getBookId(), true);
      this.context.startActivity(localIntent);
      this.popLayout.setVisibility(View.GONE);
      return;
    }
    if (i == R.id.ll_epub_book_share)
    {
      // Opens the share dialog, then closes the pop-up.
      new ShareDialog((Activity)this.context, new BottomMenuShareListener(this)).createDialog().show();
      this.popLayout.setVisibility(View.GONE);
    }
  }

  public static abstract interface OnBackClickListener
  {
    public abstract void onBackClick(Context paramContext);
  }

  public static abstract interface OnBgModeListener
  {
    public abstract void onBgModeChanged(int paramInt);
  }
}
