package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.reader.cartoon.MenuLayout;

/**
 * Forwards selections from the menu layout to the reader.
 */
final class EpubMenuListener implements MenuLayout.TocListener {
    private EpubReader reader;

    EpubMenuListener(EpubReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onTocItemClick(int chapterIndex) {
        // The chapter index from the menu is passed on unchanged.
        EpubReader.selectChapter(reader, chapterIndex);
    }
}
