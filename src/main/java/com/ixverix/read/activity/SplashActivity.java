/*
 * Runs the app's startup screen and decides which screen to open next. onCreate sets a full-screen
 * window, stores the screen metrics and WebView user agent in AppConfig, then binds views, runs
 * setupWelcome, wires the buttons and loads the category-name map. setupWelcome checks permissions
 * and either shows the welcome pager with login and enter buttons, or posts launchTask. launchTask
 * prepares the book directory, starts a background migration of the local library, and after
 * splashDelay routes by the UserManager flags. It routes only when permissionsGranted is true.
 * Login and permission results come back through onActivityResult, which calls
 * checkLoginAndNavigate to route again.
 */
package com.ixverix.read.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.db.BaseOrmModel;
import com.quavatra.base.manager.PreferenceHelper;
import com.quavatra.base.manager.support.CachePaths;
import com.quavatra.base.manager.support.FileUtils2;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.StatusBarUtils;
import com.quavatra.base.util.BackgroundExecutor;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.AppContext;
import com.ixverix.read.R;
import com.ixverix.read.common.CategoryNames;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.util.AppInitializer;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.util.LibraryManager;
import com.ixverix.read.getuser.CategoryActivity;
import com.ixverix.read.getuser.UserGetActivity;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.model.SortModel;
import com.ixverix.read.permission.PermissionChecker;
import com.ixverix.read.permission.PermissionsActivity;
import com.ixverix.read.view.WelcomeViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate. The button listeners use it to build intents.
     */
    protected Context context;

    private LinearLayout layoutContainer;
    private Button loginButton;
    private Button enterButton;
    private RelativeLayout splashLayout;

    /**
     * Separates the login result from the permission request, which uses request code 0.
     */
    private final int requestCodeLogin = 10017;
    private PermissionChecker permissionHelper;

    /**
     * A Handler created without arguments binds to the looper of the thread that builds the
     * activity, so the delayed routing runs there.
     */
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds between launchTask starting and the routing decision.
     */
    private int splashDelay = 2000;

    /**
     * Gates the delayed routing in launchTask. It becomes true when no permission is denied, or
     * when the permission screen returns result code 0.
     */
    private boolean permissionsGranted = false;
    /**
     * checkPermissions checks only while this is false; onCreate resets it before setupWelcome
     * runs.
     */
    private boolean permissionCheckDone = false;

    private int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void initViews() {
        layoutContainer = (LinearLayout) findViewById(R.id.layout);
        loginButton = (Button) findViewById(R.id.btnLogin);
        enterButton = (Button) findViewById(R.id.btnGoin);
        splashLayout = (RelativeLayout) findViewById(R.id.splash_lay);
    }

    /**
     * Uses splashLayout and layoutContainer, so it must run after initViews. UserManager.init
     * comes first because the flags below read from it.
     */
    private void setupWelcome() {
        UserManager.init();
        permissionHelper = new PermissionChecker(this);

        // If a permission is denied, PermissionsActivity starts and permissionsGranted stays
        // false, so a launchTask posted below will not navigate until the result arrives.
        checkPermissions();

        // Until the welcome has been shown, the pager and the login/enter buttons stay up.
        // Otherwise both are hidden and launchTask is posted straight away.
        if (!UserManager.isWelcomeShown()) {

            WelcomeViewPager welcomeViewPager = new WelcomeViewPager(this);
            welcomeViewPager.setWelcomeClickListener(new WelcomeViewPager.WelcomeClickListener() {
                @Override
                public void onWelcomeClick() {
                }
            });
            splashLayout.addView(welcomeViewPager);
            layoutContainer.setVisibility(View.VISIBLE);

            layoutContainer.setVisibility(View.VISIBLE);
        } else {
            splashLayout.setVisibility(View.GONE);
            layoutContainer.setVisibility(View.GONE);
            AppContext.post(launchTask);
        }
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Started for a result so that onActivityResult can route again after a successful
                // login.
                Intent loginIntent = new Intent(context, MsLoginActivity.class);
                startActivityForResult(loginIntent, requestCodeLogin);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        enterButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Before the welcome has been shown, the user goes to UserGetActivity and the
                // splash is not finished. Afterwards the normal launchTask path runs.
                if (!UserManager.isWelcomeShown()) {
                    Intent sexIntent = new Intent(context, UserGetActivity.class);
                    startActivity(sexIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    AppContext.post(launchTask);
                }
            }
        });
    }

    /**
     * When the user is not logged in, the splash buttons stay on first use; once the welcome has
     * been shown, launchTask runs again and routes after its delay.
     */
    private void checkLoginAndNavigate() {
        // Routing: logged in with an incomplete profile opens UserGetActivity; logged in,
        // complete, welcome not shown opens CategoryActivity; logged in, complete, welcome shown
        // posts launchTask. Not logged in posts launchTask only when the welcome was shown, and
        // otherwise does nothing.
        if (UserManager.isLoggedIn()) {
            splashLayout.setVisibility(View.GONE);
            layoutContainer.setVisibility(View.GONE);
            Intent intent;
            if (!UserManager.isProfileComplete()) {
                intent = new Intent(this, UserGetActivity.class);
            } else if (UserManager.isWelcomeShown()) {
                AppContext.post(launchTask);
                return;
            } else {
                intent = new Intent(this, CategoryActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            finish();
        } else if (UserManager.isWelcomeShown()) {
            AppContext.post(launchTask);
        }
    }

    private void checkPermissions() {
        if (!permissionCheckDone) {
            // Storage write and phone state are both checked; one denied permission is enough to
            // open the request screen.
            String[] mPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
            };

            permissionsGranted = false;

            if (permissionHelper.hasDeniedPermission(mPermissions)) {
                permissionsGranted = false;

                // Request code 0 is handled in onActivityResult: result 1 closes the splash, and
                // result 0 marks the permissions granted.
                PermissionsActivity.startForResult(this, 0, mPermissions);
            } else {
                permissionsGranted = true;
            }
        }
    }

    private void loadSortMap() {
        // CategoryNames.names is a static map read elsewhere, so it is created here when absent
        // and then refilled in place.
        if (CategoryNames.names == null) {
            CategoryNames.names = new HashMap<>();
        }
        final long now = System.currentTimeMillis();
        long last = PreferenceHelper.getInstance().getLong("last_request_sort_time");
        // The stored list is reused as the buffer the network callback refills, so a fresh fetch
        // overwrites it before saving.
        List<SortModel> storedList = PreferenceHelper.getInstance().getObject("last_sortList", List.class);
        if (storedList == null) {
            storedList = new ArrayList<>();
        }
        // A final alias lets the anonymous callback capture the list.
        final List<SortModel> sortList = storedList;

        // 一天内使用缓存的分类列表
        if ((now - last) < 86400000L) {
            CategoryNames.names.clear();
            for (int i = 0; i < sortList.size(); i++) {
                SortModel sortModel = sortList.get(i);
                CategoryNames.names.put(sortModel.sortId, sortModel.sortName);
            }

            // Id "16" is added after every fill, cached or fetched, so it is present even when the
            // stored list lacks it.
            CategoryNames.names.put("16", "其他");
            return;
        }
        NovelApi.loadSorts(new ObjectListCallback() {
            @Override
            public void onObjects(List<Object> objects) {
                if (objects.size() > 0) {
                    CategoryNames.names.clear();
                    sortList.clear();
                    for (int i = 0; i < objects.size(); i++) {
                        SortModel sortModel = (SortModel) objects.get(i);
                        sortList.add(sortModel);
                        CategoryNames.names.put(sortModel.sortId, sortModel.sortName);
                    }
                    // The timestamp is saved only after a non-empty fetch, so an empty response is
                    // retried on the next launch.
                    PreferenceHelper.getInstance().put("last_request_sort_time", now);
                    PreferenceHelper.getInstance().putObject("last_sortList", sortList);
                    CategoryNames.names.put("16", "其他");
                } else {
                    // Fallback for an empty response: a fixed set of ids 1 to 16. It is not
                    // persisted.
                    CategoryNames.names.clear();
                    CategoryNames.names.put("16", "其他");
                    CategoryNames.names.put("15", "短言情");
                    CategoryNames.names.put("14", "新媒体");
                    CategoryNames.names.put("13", "台言");
                    CategoryNames.names.put("12", "现言");
                    CategoryNames.names.put("11", "历史");
                    CategoryNames.names.put("10", "仙侠");
                    CategoryNames.names.put("9", "悬疑");
                    CategoryNames.names.put("8", "同人");
                    CategoryNames.names.put("7", "青春");
                    CategoryNames.names.put("6", "都市");
                    CategoryNames.names.put("5", "总裁");
                    CategoryNames.names.put("4", "古言");
                    CategoryNames.names.put("3", "玄幻");
                    CategoryNames.names.put("2", "幻言");
                    CategoryNames.names.put("1", "穿越");

                }
            }
        });
    }

    /**
     * Can be posted from setupWelcome, the enter button and checkLoginAndNavigate. Each run
     * schedules its own delayed routing.
     */
    private Runnable launchTask = new Runnable() {
        @Override
        public void run() {
            createBookDir();

            // Migration runs before library processing in the same background task, so
            // processArticle sees the migrated ids.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    migrateArticleIds();
                    clearNovelLib();
                }

            });


            // 启动后检查用户资料与分类选择，未完成则进入其页面，否则进入首页。
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If permissions are still not granted when the delay ends, this run navigates
                    // nowhere. The permission result path calls checkLoginAndNavigate, which runs
                    // launchTask again.
                    if (permissionsGranted) {
                        // Checked in order: an incomplete profile wins over a welcome that has not
                        // been shown, and both finish the splash.
                        if (UserManager.isLoggedIn() && !UserManager.isProfileComplete()) {
                            Intent sexIntent = new Intent(SplashActivity.this, UserGetActivity.class);
                            startActivity(sexIntent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                            finish();
                        } else if (UserManager.isLoggedIn() && !UserManager.isWelcomeShown()) {
                            Intent sexIntent = new Intent(SplashActivity.this, CategoryActivity.class);
                            startActivity(sexIntent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                            finish();
                        } else if (UserManager.isLoggedIn() && UserManager.isWelcomeShown() && TextUtils.isEmpty(PreferenceHelper.getInstance().getString("SELECT_CATEGORY"))) {
                            // 预先把书架上的书存入本地书库
                            NovelApi.loadNovelsByLike(UserManager.getCurrentUser().like, "shelves", 1, 10, "", "", new ModelListCallback() {
                                @Override
                                public void onModels(List<? extends BaseOrmModel> models) {
                                    // Each shelf book is stored as a NovLibModel stamped with the
                                    // current time and matched on articleId for update.
                                    if (models.size() > 0) {
                                        List novelModels = new ArrayList<>();
                                        novelModels.addAll(models);
                                        // One map is reused; its single key is overwritten each
                                        // pass, so every save matches on the current book's id.
                                        Map<String, Object> whereMap = new HashMap<>();
                                        for (int i = 0; i < novelModels.size(); i++) {
                                            NovelModel novelModel = (NovelModel) novelModels.get(i);
                                            whereMap.put("articleId", novelModel.articleid);
                                            long now = System.currentTimeMillis();
                                            NovLibModel libModel = new NovLibModel(novelModel, now);
                                            DbUtils.saveOrUpdate(libModel, whereMap);
                                        }
                                    }
                                }
                            });
                            // Written without waiting for the shelf callback. Once set, the
                            // isEmpty check above fails, so this branch runs only once.
                            PreferenceHelper.getInstance().put("SELECT_CATEGORY", UserManager.getCurrentUser().like);
                            PreferenceHelper.getInstance().put("sex_select", UserManager.getCurrentUser().sex);
                            PreferenceHelper.getInstance().put("SELECT_SEX", UserManager.getCurrentUser().birthday);
                            startHome();
                        } else {
                            startHome();
                        }
                    }
                }
            }, splashDelay);
        }
    };

    private void startHome() {
        // Skips the start if the activity is already finishing, so a second routing pass does not
        // open home again.
        if (!isFinishing()) {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            finish();
        }
    }

    /**
     * Reads this app's own metadata; a NameNotFoundException is only printed and startup
     * continues.
     */
    private void checkAppInfo() {
        try {
            PackageManager pm = getPackageManager();

            pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        context = this;
        setContentView(getLayoutId());

        //set color
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.quavatra.base.R.color.white), true);
        StatusBarUtils.setStatusBarDark(getWindow());

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // setup screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size and density go into AppConfig statics for use outside this activity.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppConfig.screenWidth = displayMetrics.widthPixels;
        AppConfig.screenHeight = displayMetrics.heightPixels;
        AppConfig.screenDensity = displayMetrics.density;

        checkAppInfo();

        // A throwaway WebView supplies the default user-agent string, stored in
        // AppConfig.userAgent.
        WebView webView = new WebView(this);
        AppConfig.userAgent = webView.getSettings().getUserAgentString();

        permissionCheckDone = false;

        // setupWelcome and bindClickListeners both use these views, so binding has to happen
        // first.
        initViews();

        setupWelcome();

        bindClickListeners();

        AppInitializer.init();

        PreferenceHelper.getInstance().getString("first_welcome_version");

        // Runs on every launch, whichever routing path setupWelcome took.
        loadSortMap();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 0 is numerically RESULT_CANCELED; here it means the permissions were
        // granted. A login result routes only on RESULT_OK, and other combinations are ignored.
        if (requestCode == 0 && resultCode == 1) {
            finish();
        } else if (requestCode == requestCodeLogin && resultCode == RESULT_OK) {
            checkLoginAndNavigate();
        } else if (requestCode == 0 && resultCode == 0) {
            permissionsGranted = true;
            checkLoginAndNavigate();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is not called, so the default back handling does not run and the splash
        // cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Hands every stored library article id to LibraryManager.processArticle; nothing happens when
     * the table is empty.
     */
    private void clearNovelLib() {
        List<NovLibModel> list = DbUtils.queryAll(NovLibModel.class);
        if (list != null && list.size() > 0) {
            for (NovLibModel model : list) {
                LibraryManager.getInstance().processArticle(model.articleId);
            }
        }
    }

    private void migrateArticleIds() {
        List<NovLibModel> list = DbUtils.queryAll(NovLibModel.class);
        if (list != null && list.size() > 0) {
            // Only the first record is inspected. If its id has no "_", every record is treated as
            // old format: the table is cleared, each cache folder is deleted, and each record is
            // saved again with the prefix and an empty last-read chapter. Example: "1234" becomes
            // "miyue_1234".
            if (list.get(0).articleId.split("_").length == 1) {
                DbUtils.clearTable(NovLibModel.class);
                Map<String, Object> map = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    try {
                        // Delete failures are swallowed so that one bad path does not stop the
                        // rest of the migration.
                        FileUtils2.deleteFile(new File(CachePaths.cacheRoot + list.get(i).articleId));
                    } catch (Exception exception) {
                    }
                    list.get(i).articleId = "miyue_" + list.get(i).articleId;
                    list.get(i).lastReadChapterId = "";
                    map.put("articleid", list.get(i).articleId);
                    DbUtils.saveOrUpdate(list.get(i), map);
                }
            }
        }
    }

    /**
     * Uses "<external storage>/Book/" when external storage is mounted and a fixed fallback path
     * otherwise. mkdir creates only the last folder, not missing parents.
     */
    private void createBookDir() {
        AppConfig.bookDirPath = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory() + "/Book/" : "/mnt/emmc/Book/";
        File bookDir = new File(AppConfig.bookDirPath);
        if (!bookDir.exists()) {
            bookDir.mkdir();
        }
    }
}
