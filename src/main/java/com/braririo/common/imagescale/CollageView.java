package com.braririo.common.imagescale;

import android.content.Context;
import android.widget.ImageView;

/**
 * One slot of a template: shows the "add" sign until a picked image is loaded into it, and is then
 * moved, zoomed and turned inside its slot by a MultiTouchListener. The slot's container clips it.
 */
public class CollageView extends ImageView {

    public CollageView(Context context) {
        super(context);
    }
}
