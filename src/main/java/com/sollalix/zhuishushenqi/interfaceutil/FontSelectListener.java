/*
 * A callback pair. onFontDownload passes the font's model together with the position of its row in
 * the list.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

import com.sollalix.zhuishushenqi.model.FontDataModel;

/**
 * The reader's side of the font list: a font was applied, or its download was asked for.
 */
public interface FontSelectListener {
    void onFontApplied(String font);

    void onFontDownload(FontDataModel font, int position);
}
