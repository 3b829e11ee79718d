/*
 * Plain holder that groups frame layout parameters with a size and x/y padding, all public fields
 * assigned as given by the constructor.
 */
package com.garlanex;

import android.widget.FrameLayout;

public class PaddingVideoInfor {
    public FrameLayout.LayoutParams pa;
    public int withd, height;
    public int paddingx, paddingy;

    public PaddingVideoInfor(FrameLayout.LayoutParams pa, int withd, int height, int paddingx, int paddingy) {
        super();
        this.height = height;
        this.withd = withd;
        this.pa = pa;
        this.paddingx = paddingx;
        this.paddingy = paddingy;
    }
}
