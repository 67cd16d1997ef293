/*
 * Turns a tap in the engine's contents list into the same call a table-of-contents pick makes. The
 * tapped CategoryFile becomes the loader's current one, and its index goes to the bottom menu's
 * listener.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.view.View;
import android.widget.AdapterView;

import com.sdk.EpubReaderManager;

import java.util.List;

/**
 * A chapter picked in the engine's contents list goes the same way as one picked in the table of
 * contents.
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    private CategoryListManager manager;
    private List<EpubReaderManager.CategoryFile> files;

    CategoryItemClickListener(CategoryListManager manager, List<EpubReaderManager.CategoryFile> files) {
        this.manager = manager;
        this.files = files;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing list, or a position outside it, is ignored.
        if (files == null || position < 0 || position >= files.size()) {
            return;
        }
        EpubChapterLoader.getInstance().setCategoryFile(files.get(position));
        if (EpubBottomMenu.getInstance().menuListener != null) {
            // The file's own index is passed, not the list position, so the list's order need not
            // match chapter order.
            EpubBottomMenu.getInstance().menuListener.onTocItemClick(files.get(position).index);
        }
    }
}
