package com.jalriria.beauty.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip that holds the record cards.
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {
    public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
