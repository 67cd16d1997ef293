// Stand-in for the colour type of the outside EPUB engine (com.sdk, not served): an RGB triple.
package com.sdk;

public final class ZLColor {
    public final short Red;
    public final short Green;
    public final short Blue;

    public ZLColor(int r, int g, int b) {
        this.Red = (short) (r & 0xFF);
        this.Green = (short) (g & 0xFF);
        this.Blue = (short) (b & 0xFF);
    }

    public int intValue() {
        return (Red << 16) + (Green << 8) + Blue;
    }
}
