// Stand-in for the reading settings of the outside EPUB engine (com.sdk, not served): it keeps
// every value it is given; the engine stand-in renders nothing with them.
package com.sdk;

public class Setting {
    private ZLColor textColor;
    private int textsize;
    private int linespace;
    private int screenLight = -1;
    private String wallPaper;
    private EpubReaderManager.ThemeMode themeMode = EpubReaderManager.ThemeMode.DayLight;
    private EpubReaderManager.PageMode pageMode = EpubReaderManager.PageMode.Slide;

    Setting() {
    }

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public void setLinespace(int linespace) {
        this.linespace = linespace;
    }

    public EpubReaderManager.PageMode getPageMode() {
        return pageMode;
    }

    public void setPageMode(EpubReaderManager.PageMode pageMode) {
        this.pageMode = pageMode;
    }

    /** Screen light in percent, -1 when not set. */
    public int getScreenLight() {
        return screenLight;
    }

    public void setScreenLight(int screenLight) {
        this.screenLight = screenLight;
    }

    public String getWallPaper() {
        return wallPaper;
    }

    /** An asset path. */
    public void setWallPaper(String wallPaper) {
        this.wallPaper = wallPaper;
    }

    public EpubReaderManager.ThemeMode getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(EpubReaderManager.ThemeMode themeMode) {
        this.themeMode = themeMode;
    }

    public static class Builder {
        private final Setting setting = new Setting();

        public Builder() {
        }

        public Builder textColor(ZLColor color) {
            setting.textColor = color;
            return this;
        }

        public Builder textsize(int size) {
            setting.textsize = size;
            return this;
        }

        public Builder linespace(int space) {
            setting.linespace = space;
            return this;
        }

        public Builder themeMode(EpubReaderManager.ThemeMode mode) {
            setting.themeMode = mode;
            return this;
        }

        public Builder pageMode(EpubReaderManager.PageMode mode) {
            setting.pageMode = mode;
            return this;
        }

        public Setting builder() {
            return setting;
        }
    }
}
