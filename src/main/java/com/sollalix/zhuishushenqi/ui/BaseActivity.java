/*
 * Base screen for the app's activities, combining lifecycle hooks, a night-mode overlay, runtime
 * permission handling and a family of custom action bar builders. onCreate registers a
 * theme-change broadcast receiver and pushes the activity into AppManager; onDestroy undoes both
 * and removes any overlay. onResume rereads the night-theme preference through SetAppTheme and
 * adds or removes a view laid over the window, tracked by mIsAddedView, mWindowManager and
 * mNightView. Every action bar builder ends up calling setCustomActionBarEnabled, inflates a
 * layout, wires the back and right-side views to listener objects and installs the view; the later
 * getters and setters look views up inside that installed custom view. Permission requests skip
 * already-granted permissions, and results come back through onRequestPermissionsResult into the
 * overridable permissionSuccess and permissionFail.
 */
package com.sollalix.zhuishushenqi.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.UGCNewCollection;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity
{
  /**
   * Set only by initCheckActionBar and null until then; public so subclasses can swap the check
   * icon.
   */
  public ImageView bookListCheck;
  /**
   * Set only by initCheckActionBarH5, which uses the same layout and id as initCheckActionBar but
   * stores the view here instead.
   */
  public ImageView bookListCheckH5;
  /**
   * Written by both initActionBar2 with icon resources and initActionBar3, so it holds whichever
   * of those builders ran last.
   */
  ImageView cacheIcon;
  private boolean isStopWatch;
  /**
   * True only while mNightView is attached to the window; it keeps changeToNight from adding a
   * second overlay and changeToDay from removing one that is absent.
   */
  private boolean mIsAddedView;
  private WindowManager.LayoutParams mNightViewParam;
  /**
   * Right-hand text view of the single-text bar from initActionBar(String, String,
   * ItemClickListener); null until that builder runs.
   */
  public TextView pulishTv;
  /**
   * Set only by initActionBar3.
   */
  RelativeLayout rel;
  ImageView shareIcon;
  /**
   * First right-hand text of the two-text bar built from resource ids; that builder hides it, so a
   * subclass must show it through this field.
   */
  public TextView t1;
  protected ApiClient apiProvider = ApiClient.getInstance();
  /**
   * Non-null only while the overlay is attached; changeToDay clears it, so the view is always
   * removed from the manager it was added to.
   */
  private WindowManager mWindowManager = null;
  private View mNightView = null;
  private final String TAG = "MPermissions";

  /**
   * Request code sent with requestPermissions and compared in onRequestPermissionsResult; both
   * read this field, so a subclass that changes it must do so before requesting.
   */
  protected int REQUEST_CODE_PERMISSION = 153;

  /**
   * One receiver per activity instance, registered in onCreate and unregistered in onDestroy.
   */
  private BroadcastReceiver mReceiver = new ThemeChangedReceiver(this);

  /**
   * Reads the "customer_night_theme" flag, defaulting to false, on every onResume, so a theme
   * change made on another screen shows up on return; calling it repeatedly is harmless because
   * both branches check mIsAddedView.
   */
  final void SetAppTheme()
  {
    if (SharedPreferencesUtil.get(this, "customer_night_theme", false)) {
      changeToNight();
    }else {
      changeToDay();
    }

  }

  private void changeToNight()
  {
    // Early return keeps repeated onResume calls from stacking several overlays.
    if (this.mIsAddedView)
      return;
    this.mNightViewParam = new WindowManager.LayoutParams(2, 24, -2);
    this.mNightViewParam.gravity = Gravity.TOP;
    // The manager is kept so changeToDay can remove the view from the same manager.
    this.mWindowManager = getWindowManager();
    this.mNightView = new TextView(this);
    this.mNightView.setBackgroundColor(-1442840576);
    this.mWindowManager.addView(this.mNightView, this.mNightViewParam);
    // The flag is set only after addView returns; if addView throws, the activity stays in the "no
    // overlay" state.
    this.mIsAddedView = true;
  }

  private void getClassName()
  {
    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    // Reads the top activity of the single most recent running task and only logs its class name.
    Log.d("getClassName", "@@@@ActivityName:" + activityManager.getRunningTasks(1).get(0).topActivity.getClassName());
  }

  private void registerOnThemeChangedReceiver()
  {
    IntentFilter filter = new IntentFilter();
    // The action string must match the one senders broadcast, or ThemeChangedReceiver never fires.
    filter.addAction("broadcastOnThemeChanged");
    registerReceiver(this.mReceiver, filter);
  }

  @TargetApi(14)
  public void enableSmartBar()
  {
    // Applies window UI option 1 only when the static check e.j() returns true; otherwise the
    // window is left unchanged.
    if (com.handmark2.pulltorefresh.library.internal.e.j())
      getWindow().setUiOptions(1);
  }

  public void onTokenInvalid()
  {
    // Opens the login screen through AuthLoginActivity.start with this activity as the launching
    // context.
    AuthLoginActivity.start(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results for any other request code are handled only by super.
    if (requestCode == this.REQUEST_CODE_PERMISSION)
    {
      verifyPermissions(grantResults, permissions);

    }
  }

  private void verifyPermissions(int[] grantResults, String[] permissions)
  {
    // A null results array produces no callbacks, and neither does an empty one, because the loop
    // exits on its first check.
    if (grantResults == null)
      return;
    for (int i = 0; ; i++)
    {
      if (i >= grantResults.length)
        return;

      // A result other than 0 counts as denied; the permission name at the same index is reported,
      // so both arrays are read in parallel.
      if (grantResults[i] != 0)
      {
        permissionFail(permissions[i]);
        continue;
      }
      permissionSuccess(permissions[i]);
    }
  }

  /**
   * 获取权限成功
   */
  public void permissionSuccess(String permission)
  {
    // The default only logs; subclasses override this and permissionFail to act on the outcome.
    LogUtil.log("MPermissions", "获取权限成功=" + permission);
  }
  /**
   * 获取权限失败
   */
  public void permissionFail(String permission)
  {
    LogUtil.log("MPermissions", "获取权限失败=" + permission);
  }

  /**
   * 请求权限
   */
  public void requestPermission(String[] permissions)
  {
    // Example: for a camera and a storage permission where camera is granted with no rationale
    // pending and storage is not granted, permissionSuccess fires at once for camera and only
    // storage is sent to the system; its result arrives later through onRequestPermissionsResult.
    List deniedPermissions = new ArrayList();
    for (int j=0 ; j<permissions.length ; j++)
    {
      int permissionState = ContextCompat.checkSelfPermission(this, permissions[j]);
      boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[j]);
      // A permission for which the system says a rationale should be shown is requested again even
      // when the state check passes.
      if ((permissionState != 0) || (showRationale))
      {
        deniedPermissions.add(permissions[j]);
        continue;
      }
      permissionSuccess(permissions[j]);
    }
    // When every permission passes, no request is made and no result callback follows.
    if (deniedPermissions.size() > 0)
    {
      String[] permissions2Array = new String[deniedPermissions.size()];
      ActivityCompat.requestPermissions(this, (String[])deniedPermissions.toArray(permissions2Array), REQUEST_CODE_PERMISSION);
    }
  }

  public ImageView getAbCustomRightImageView()
  {
    View view = getAbCustomView();
    // Null when no builder has installed a custom view; findViewById also yields null when the
    // installed layout lacks this id.
    if (view != null)
      return (ImageView)view.findViewById(R.id.actionbar_custom_right_image);
    return null;
  }

  public TextView getAbCustomRightTextView()
  {
    View view = getAbCustomView();
    if (view != null)
      return (TextView)view.findViewById(R.id.actionbar_custom_right_text);
    return null;
  }

  public View getAbCustomView()
  {
    // Assumes the theme provides a support action bar; the result is null until a builder installs
    // a custom view.
    return getSupportActionBar().getCustomView();
  }

  public Activity getActy()
  {
    return this;
  }
  public UGCNewCollection getUGCNewCollection()
  {
    // The collection is created lazily on the shared ZSReaderSDK object, so every activity gets
    // the same instance until that field is replaced.
    ZSReaderSDK sdk = ZSReaderSDK.get();
    if (sdk.mUGCNewCollection == null)
      sdk.mUGCNewCollection = new UGCNewCollection();
    return sdk.mUGCNewCollection;
  }

  public void initActionBar(int titleRes)
  {
    initActionBar(getString(titleRes));
  }

  /**
   * Two-text bar from resource ids; each right text gets its own listener object, both bound to
   * the same callback.
   */
  public void initActionBar(int titleRes, int rightTextRes, int rightText2Res, DoubleActionCallback callback)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.ab_custom_two_text_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(titleRes);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener2(this));
    this.t1 = ((TextView)view.findViewById(R.id.ab_custom_right_text));
    TextView rightText2View = (TextView)view.findViewById(R.id.ab_custom_right_text_2);
    this.t1.setText(rightTextRes);
    this.t1.setVisibility(View.GONE);
    rightText2View.setText(rightText2Res);
    this.t1.setOnClickListener(new RightTextClickListener(this, callback));
    rightText2View.setOnClickListener(new RightTextClickListener2(this, callback));

    // The view is installed only after every listener is wired.
    getSupportActionBar().setCustomView(view);
  }

  public void initActionBar(int titleRes, int rightTextRes, ItemClickListener listener)
  {
    initActionBar(getString(titleRes), getString(rightTextRes), listener);
  }

  /**
   * Text-plus-icon bar using a title resource; the text and the icon each get their own listener
   * object bound to the same callback.
   */
  public void initActionBar(int titleRes, String rightText, int rightIconRes, DoubleActionCallback callback)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.ab_custom_text_icon_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(titleRes);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener3(this));
    TextView rightTextView = (TextView)view.findViewById(R.id.actionbar_custom_right_text);
    ImageView rightIconView = (ImageView)view.findViewById(R.id.actionbar_custom_right_icon);
    rightTextView.setText(rightText);
    rightIconView.setImageResource(rightIconRes);
    rightTextView.setOnClickListener(new RightTextClickListener3(this, callback));
    rightIconView.setOnClickListener(new RightIconClickListener(this, callback));

    getSupportActionBar().setCustomView(view);
  }

  public void initActionBar(int titleRes, String rightText, ItemClickListener listener)
  {
    initActionBar(getString(titleRes), rightText, listener);
  }

  /**
   * Plain bar with only a title and the back view, using the ab_title layout.
   */
  public void initActionBar(String title)
  {
    setCustomActionBarEnabled();
    setupAbTitle(title);
  }

  /**
   * Same layout as the resource-id two-text variant, but neither right text is hidden or stored in
   * a field.
   */
  public void initActionBar(String title, int rightTextRes, int rightText2Res, DoubleActionCallback callback)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.ab_custom_two_text_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener4(this));
    TextView rightTextView = (TextView)view.findViewById(R.id.ab_custom_right_text);
    TextView rightText2View = (TextView)view.findViewById(R.id.ab_custom_right_text_2);
    rightTextView.setText(rightTextRes);
    rightText2View.setText(rightText2Res);
    rightTextView.setOnClickListener(new RightTextClickListener4(this, callback));
    rightText2View.setOnClickListener(new RightText2ClickListener(this, callback));

    getSupportActionBar().setCustomView(view);
  }

  public void initActionBar(String title, int rightTextRes, ItemClickListener listener)
  {
    initActionBar(title, getString(rightTextRes), listener);
  }

  /**
   * The only builder that fills pulishTv, which later code can use to change or disable the right
   * text.
   */
  public void initActionBar(String title, String rightText, ItemClickListener listener)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_text_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener6(this));
    this.pulishTv = ((TextView)view.findViewById(R.id.actionbar_custom_right_text));
    this.pulishTv.setText(rightText);
    this.pulishTv.setOnClickListener(new PublishClickListener(this, listener));

    getSupportActionBar().setCustomView(view);
  }

  /**
   * Two-icon bar; both icons are stored in cacheIcon and shareIcon, replacing any views an earlier
   * builder stored there.
   */
  public void initActionBar2(String title, int cacheIconRes, int shareIconRes, DoubleActionCallback callback)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.ab_custom_two_icon_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener7(this));
    this.cacheIcon = ((ImageView)view.findViewById(R.id.actionbar_custom_right_image));
    this.shareIcon = ((ImageView)view.findViewById(R.id.actionbar_custom_right_icon));
    this.cacheIcon.setImageResource(cacheIconRes);
    this.shareIcon.setImageResource(shareIconRes);
    this.cacheIcon.setOnClickListener(new CacheIconClickListener(this, callback));
    this.shareIcon.setOnClickListener(new ShareIconClickListener(this, callback));

    getSupportActionBar().setCustomView(view);
  }

  public void initActionBar2(String title, String rightText, int rightIconRes, DoubleActionCallback callback)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.ab_custom_text_icon_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener8(this));
    TextView rightTextView = (TextView)view.findViewById(R.id.actionbar_custom_right_text);
    ImageView rightIconView = (ImageView)view.findViewById(R.id.actionbar_custom_right_icon);
    rightTextView.setText(rightText);
    rightIconView.setImageResource(rightIconRes);
    rightTextView.setOnClickListener(new RightTextClickListener5(this, callback));
    rightIconView.setOnClickListener(new RightIconClickListener2(this, callback));

    getSupportActionBar().setCustomView(view);
  }

  /**
   * Three-part bar; the same callback object is handed to the rel, cache and share listeners, and
   * all three views are stored in fields.
   */
  public void initActionBar3(String title, int relIconRes, int cacheIconRes, int shareIconRes, com.alipay.b.f.a_2.a_3 callback)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.ab_custom_three_icon_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener9(this));
    this.rel = ((RelativeLayout)view.findViewById(R.id.actionbar_custom_right_rel));
    ImageView relImageView = (ImageView)view.findViewById(R.id.actionbar_custom_right_rel_image);
    this.cacheIcon = ((ImageView)view.findViewById(R.id.actionbar_custom_right_image));
    this.shareIcon = ((ImageView)view.findViewById(R.id.actionbar_custom_right_icon));
    relImageView.setImageResource(relIconRes);
    this.cacheIcon.setImageResource(cacheIconRes);
    this.shareIcon.setImageResource(shareIconRes);
    this.rel.setOnClickListener(new RelClickListener(this, callback));
    this.cacheIcon.setOnClickListener(new CacheIconClickListener2(this, callback));
    this.shareIcon.setOnClickListener(new ShareIconClickListener2(this, callback));

    getSupportActionBar().setCustomView(view);
  }

  /**
   * Checkable bar whose icon is stored in bookListCheck so a subclass can change the checked image
   * later.
   */
  public void initCheckActionBar(String title, int checkIconRes, ItemClickListener listener)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_checkable_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener10(this));
    this.bookListCheck = ((ImageView)view.findViewById(R.id.ab_checked_icon));
    this.bookListCheck.setImageResource(checkIconRes);
    this.bookListCheck.setOnClickListener(new CheckClickListener(this, listener));

    getSupportActionBar().setCustomView(view);
  }

  /**
   * Same checkable layout as initCheckActionBar, but taking a two-action callback and storing the
   * icon in bookListCheckH5; iconRes is not read.
   */
  public void initCheckActionBarH5(String title, int iconRes, int checkIconRes, DoubleActionCallback callback)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_checkable_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener11(this));
    this.bookListCheckH5 = ((ImageView)view.findViewById(R.id.ab_checked_icon));
    this.bookListCheckH5.setImageResource(checkIconRes);
    this.bookListCheckH5.setOnClickListener(new CheckH5ClickListener(this, callback));

    getSupportActionBar().setCustomView(view);
  }

  /**
   * Dark variants differ from initActionBar(String) only in inflating ab_title_dark.
   */
  public void initDarkActionBar(int titleRes)
  {
    setCustomActionBarEnabled();
    setupDarkAbTitle(getString(titleRes));
  }

  public void initDarkActionBar(String title)
  {
    setCustomActionBarEnabled();
    setupDarkAbTitle(title);
  }

  public void initIconActionBar(int titleRes, int iconRes, ItemClickListener listener)
  {
    initIconActionBar(getString(titleRes), iconRes, listener);
  }

  /**
   * Bar with a title and one right-hand icon; the icon's listener receives the given
   * ItemClickListener.
   */
  public void initIconActionBar(String title, int iconRes, ItemClickListener listener)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_icon_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener12(this));
    ImageView iconView = (ImageView)view.findViewById(R.id.ab_icon);
    iconView.setImageResource(iconRes);
    iconView.setOnClickListener(new IconClickListener(this, listener));

    getSupportActionBar().setCustomView(view);
  }

  /**
   * Same as the three-argument variant, plus a content description on the icon for accessibility
   * services.
   */
  public void initIconActionBar(String title, int iconRes, ItemClickListener listener, String contentDescription)
  {
    setCustomActionBarEnabled();
    View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_icon_view, null);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener13(this) );
    ImageView iconView = (ImageView)view.findViewById(R.id.ab_icon);
    iconView.setContentDescription(contentDescription);
    iconView.setImageResource(iconRes);
    iconView.setOnClickListener(new IconClickListener2(this, listener));

    getSupportActionBar().setCustomView(view);
  }

  @Override
  public void onBackPressed()
  {
    // An exception from the default back handling is only printed, so the home check below still
    // runs.
    try
    {
      super.onBackPressed();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Example: a screen started with EXTRA_OPEN_HOME_WHEN_CLOSE set to true closes and then starts
    // HomeActivity; without the extra, back behaves normally.
    if (getIntent().getBooleanExtra("EXTRA_OPEN_HOME_WHEN_CLOSE", false))
      startActivity(new Intent(this, HomeActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Both registrations share one try, so if registering the receiver throws, the activity is
    // also not pushed into AppManager.
    try
    {
      registerOnThemeChangedReceiver();
      AppManager.getInstance().pushActivity(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy()
  {
    // The overlay is removed before super.onDestroy, while the window still exists, and the
    // activity leaves AppManager last.
    unregisterReceiver(this.mReceiver);
    changeToDay();
    super.onDestroy();
    AppManager.getInstance().removeActivity(this);
  }

  @Override
  public void onPause()
  {
    try
    {
      super.onPause();
      MobclickAgent.onPause(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The theme is reapplied on every resume, and the static mHomeBack flag is reset to false
   * whenever any subclass comes to the front.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    SetAppTheme();
    MobclickAgent.onResume(this);
    ZSReaderSDK.mHomeBack = false;
  }

  private void setupAbTitle(String title)
  {
    setupAbTitle(title, R.layout.ab_title);
  }

  /**
   * The view is installed before its title and back view are filled; any layout passed here must
   * contain both the title and back ids.
   */
  private void setupAbTitle(String title, int layoutId)
  {
    View view = LayoutInflater.from(this).inflate(layoutId, null);
    getSupportActionBar().setCustomView(view);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    view.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
  }

  private void setupDarkAbTitle(String title)
  {
    setupAbTitle(title, R.layout.ab_title_dark);
  }

  final void startAppSettings()
  {
    // Opens the system details page for this app, addressed by a "package:" URI built from the
    // running package name.
    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(Uri.parse("package:" + getPackageName()));
    startActivity(intent);
  }

  public static Account verifyAndGetAccount()
  {
    // Delegates to AppUtil.requireAccount and returns its result as is.
    return AppUtil.requireAccount();
  }

  protected void setAbTitle(String title) {
    // Unlike setBaseTitle, a missing custom view or title view here is only printed and does not
    // reach the caller.
    try {
      TextView titleView = (TextView)getAbCustomView().findViewById(R.id.title);
      titleView.setText(title);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  public void setBaseTitle(String title)
  {
    TextView titleView = (TextView)getAbCustomView().findViewById(R.id.title);
    titleView.setText(title);
  }

  public void setCustomActionBar(View view)
  {
    setCustomActionBarEnabled();
    getSupportActionBar().setCustomView(view);
  }

  public void setCustomActionBarEnabled()
  {
    // Hides the home icon, up arrow and built-in title so that only the custom view shows; each
    // builder calls this before installing its view.
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);
  }

  public void setCustomBack(int backIconRes)
  {
    View view = getAbCustomView();
    // A no-op without a custom view; the back view must be an ImageView or the cast fails.
    if (view != null)
      ((ImageView)view.findViewById(R.id.back)).setImageResource(backIconRes);
  }

  public void setRightText(String text)
  {
    // Throws when no custom view is installed or the installed layout has no
    // actionbar_custom_right_text.
    TextView rightTextView = (TextView)getAbCustomView().findViewById(R.id.actionbar_custom_right_text);
    rightTextView.setText(text);
  }

  public void setSubTitle(String subTitle)
  {
    View view = getAbCustomView();
    if (view == null)
      return;
    // Only layouts containing sub_title are affected; others are skipped, and the subtitle is made
    // visible when filled.
    TextView subTitleView = (TextView)view.findViewById(R.id.sub_title);
    if (subTitleView != null)
    {
      subTitleView.setText(subTitle);
      subTitleView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 权限
   */
  protected void showTipsDialog(String permissionName)
  {
    // No dialog is shown once the activity is finishing.
    if (isFinishing())
      return;
    // The permission name is inserted into the message; the cancel and confirm buttons get
    // listener objects bound to this activity.
    new AlertDialog.Builder(this)
      .setTitle("提示信息").setMessage("需要" + permissionName + "权限,请单击【确定】按钮前往设置中心进行权限授权。").setNegativeButton("取消",new CancelDialogClickListener(this)).setPositiveButton("确定",new ConfirmDialogClickListener(this)).show();
  }

  public void changeToDay() {
    // A no-op when no overlay is attached, so onDestroy can call it unconditionally.
    if ((!mIsAddedView) || (mNightView == null))
      return;
    // removeViewImmediate detaches the view synchronously, before onDestroy goes on to tear down
    // the window.
    mWindowManager.removeViewImmediate(mNightView);
    mWindowManager = null;
    // Clearing these lets a later changeToNight build a fresh overlay.
    mNightView = null;
    mIsAddedView = false;
  }

  /**
   * Callback for bars with two actionable right-hand views; each builder hands it to a listener
   * object for each of those views.
   */
  public static abstract interface DoubleActionCallback
  {
    public abstract void onFirstClick();
    public abstract void onSecondClick();
  }

  /**
   * Single-action callback for bars with one right-hand view.
   */
  public static abstract interface ItemClickListener
  {
    public abstract void onItemClick();

  }


}
