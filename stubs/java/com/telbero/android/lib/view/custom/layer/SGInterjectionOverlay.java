package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's library: the layouts' SGInterjectionOverlay, a plain FrameLayout.
 */
public class SGInterjectionOverlay extends FrameLayout {

    public SGInterjectionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
