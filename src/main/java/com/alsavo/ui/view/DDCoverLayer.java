/*
 * A FrameLayout whose only constructor takes XML attributes; hideAll takes it out of the layout
 * with GONE.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Covers the list while it loads. */
public class DDCoverLayer extends FrameLayout {
    public DDCoverLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideAll() {
        setVisibility(GONE);
    }
}
