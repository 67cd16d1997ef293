/*
 * Lets the user pick books from the shelf stored in the database and delete them. The books are
 * shown in a grid, with rows from NovLibModel queries sorted either by lastTime or by articleName.
 * The novels list and selectedMap share positions: key i in selectedMap marks whether
 * novels.get(i) is picked, and selectedCount keeps the number of true entries so the select-all
 * button knows when everything is picked. initData loads the list in the order saved in
 * preferences, and item clicks and the select-all button edit the selection. The order button
 * requeries and carries the selection over by articleId, and the delete button removes the picked
 * books after confirmation and closes the screen.
 */
package com.ixverix.read.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.manager.PreferenceHelper;
import com.quavatra.base.manager.support.FileUtils2;
import com.quavatra.base.manager.support.StoragePaths;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.adapter.NovelLibAdapter;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.util.LibraryManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibUpdaActivity extends BaseNoSwipActivity {

    private ImageView backButton;
    private TextView goodButton, deleteButton, updateAllButton, orderButton;
    private GridView gridView;

    // sortByTime: the list is sorted by lastTime and the button offers name order
    private Boolean isListMode, sortByTime;
    /**
     * Starts empty, so a failed query in initData leaves an empty grid rather than a null list;
     * its indexes are the keys of selectedMap.
     */
    private List<NovLibModel> novels = new ArrayList<NovLibModel>();
    /**
     * Holds one entry per position 0..size-1 of novels; the adapter gets this same map, so changes
     * made here show after notifyDataSetChanged.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
    /**
     * Must equal the number of true values in selectedMap; the delete check, the dialog message
     * and the select-all colour all depend on it.
     */
    private int selectedCount = 0;
    private NovelLibAdapter adapter;
    private OptionClickListener clickListener = new OptionClickListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lib_upda;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) this.findViewById(R.id.imgBack);
        goodButton = (TextView) this.findViewById(R.id.txt_good);
        updateAllButton = (TextView) this.findViewById(R.id.txt_upd_all);
        deleteButton = (TextView) this.findViewById(R.id.txt_delete);
        orderButton = (TextView) this.findViewById(R.id.txt_time_order);
        gridView = (GridView) this.findViewById(R.id.list_update);
    }

    @Override
    protected void initData() {
        // The isList extra defaults to false; it goes to the adapter and also decides the column
        // count below.
        isListMode = getIntent().getBooleanExtra("isList", false);
        // With no stored value the first visit sorts by lastTime; the order button writes this key
        // back after each switch.
        sortByTime = PreferenceHelper.getInstance().getBoolean("libOreder", true);
        if (sortByTime) {
            try {
                orderButton.setText("名称排序");
                // The false argument to orderBy sorts descending, so the most recently touched
                // book comes first.
                novels = DbUtils.queryBuilderFor(NovLibModel.class).orderBy("lastTime", false).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                orderButton.setText("时间排序");
                novels = DbUtils.queryBuilderFor(NovLibModel.class).orderBy("articleName", false).query();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every book starts unselected, and this also sets the selectedMap size that the
        // select-all checks compare against.
        for (int i=0;i<novels.size();i++) {
            selectedMap.put(i,false);
        }
        adapter = new NovelLibAdapter(this, isListMode);
        adapter.setData(novels,selectedMap);
        // When isList is false the grid is forced to one column; otherwise the column count comes
        // from the layout.
        if (!isListMode) {
            gridView.setNumColumns(1);
        }
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        goodButton.setOnClickListener(clickListener);
        updateAllButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        orderButton.setOnClickListener(clickListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unboxing relies on selectedMap holding an entry for the clicked position;
                // initData and remapSelection create one for each row of novels.
                if (selectedMap.get(position)) {
                    selectedMap.put(position, false);
                    adapter.notifyDataSetChanged();
                    selectedCount--;
                    // After a deselection not every book is picked, so the select-all button drops
                    // back to its normal colour.
                    if (selectedCount == selectedMap.size()) return;
                    updateAllButton.setTextColor(ContextCompat.getColor(context, R.color.msbottomNormal));
                } else {
                    selectedMap.put(position, true);
                    adapter.notifyDataSetChanged();
                    selectedCount++;
                    // Only the click that picks the last unpicked book reaches the highlight
                    // colour; with 3 books, the third pick makes selectedCount 3, which equals the
                    // size 3.
                    if (selectedCount != selectedMap.size()) return;
                    updateAllButton.setTextColor(ContextCompat.getColor(context, R.color.msbottomClick));
                }
            }
        });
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
     * Rebuilds selectedMap for the newly sorted novels list. It collects the articleIds picked in
     * oldNovels, then marks each new position whose articleId is among them and recounts
     * selectedCount. Example: old order [A, B, C] with index 0 (A) picked and new order [C, A, B]
     * gives {0:false, 1:true, 2:false} and a count of 1. Books missing from the new list lose
     * their mark, and if two rows share an articleId both end up picked.
     */
    private void remapSelection(List<NovLibModel> oldNovels) {
        List<String> picked = new ArrayList<String>();
        for (int i = 0; i < oldNovels.size(); i++) {
            Boolean sel = selectedMap.get(i);
            if (sel != null && sel) picked.add(oldNovels.get(i).articleId);
        }
        selectedMap.clear();
        selectedCount = 0;
        for (int i = 0; i < novels.size(); i++) {
            boolean sel = picked.contains(novels.get(i).articleId);
            selectedMap.put(i, sel);
            if (sel) selectedCount++;
        }
    }

    private class OptionClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            if (v == backButton) {
                finish();
            }
            if (v == goodButton) {
                finish();
            }
            if (v == updateAllButton) {
                // toggles between selecting all and selecting none
                if (selectedMap != null && selectedCount != selectedMap.size()) {
                    for (int i = 0; i < selectedMap.size(); i++) {
                        selectedMap.put(i, true);
                        updateAllButton.setTextColor(ContextCompat.getColor(context, R.color.msbottomClick));
                    }
                    adapter.notifyDataSetChanged();
                    selectedCount = selectedMap.size();
                } else if (selectedMap != null && selectedCount == selectedMap.size()) {
                    for (int i = 0; i < selectedMap.size(); i++) {
                        selectedMap.put(i, false);
                        updateAllButton.setTextColor(ContextCompat.getColor(context, R.color.msbottomNormal));
                    }
                    adapter.notifyDataSetChanged();
                    selectedCount = 0;
                }
            }
            if (v == deleteButton) {
                // With nothing picked no dialog is shown.
                if (selectedCount == 0) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("删除");
                // The count in the message is read when the dialog is built; the dialog is not
                // cancelable, so only its two buttons close it.
                builder.setMessage("是否将这" + selectedCount + "本书从书架删除？");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Walks positions in the current order. For each picked book it drops the
                        // book from LibraryManager's books and records, deletes its database row,
                        // then deletes its folder under StoragePaths.BOOK_DIR named by articleId.
                        for (int i = 0; i < novels.size(); i++) {
                            if (selectedMap.get(i)) {
                                LibraryManager.getInstance().removeBook(novels.get(i).articleId);
                                LibraryManager.getInstance().removeRecords(novels.get(i).articleId);
                                DbUtils.deleteModel(novels.get(i));
                                try {
                                    File file = new File(StoragePaths.BOOK_DIR + novels.get(i).articleId);
                                    // Any exception from deleting the folder is swallowed, so the
                                    // loop goes on with the next picked book.
                                    FileUtils2.deleteFile(file);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Closes the screen instead of reloading the list, so the removed rows are
                        // not shown again here.
                        finish();
                    }
                });
                builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
            if (v == orderButton) {
                if (sortByTime) {
                    try {
                        // Keeps the old list so remapSelection can look up which books were picked
                        // before the new query replaces novels.
                        List<NovLibModel> oldNovels = novels;
                        novels = DbUtils.queryBuilderFor(NovLibModel.class).orderBy("articleName", false).query();
                        remapSelection(oldNovels);
                        // selectedMap is rebuilt for the new order, so selection marks follow
                        // the same books to their new positions.
                        adapter.setData(novels,selectedMap);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The label, the flag and the saved preference switch even when the query
                    // throws; in that case novels and the selection stay as they were.
                    orderButton.setText("时间排序");
                    sortByTime = false;
                } else {
                    try {
                        List<NovLibModel> oldNovels = novels;
                        novels = DbUtils.queryBuilderFor(NovLibModel.class).orderBy("lastTime", false).query();
                        remapSelection(oldNovels);
                        adapter.setData(novels,selectedMap);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    orderButton.setText("名称排序");
                    sortByTime = true;
                }
                // Stores the new order so the next visit opens with it.
                PreferenceHelper.getInstance().putBoolean("libOreder", sortByTime);
            }
        }
    }
}
