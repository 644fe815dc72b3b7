// Stand-in for the GuideView library com.binioter.guideview, which no registry here serves: a small
// working replacement with just the members the app calls (a dimmed overlay that shows the
// components beside the target view and goes on a tap).
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/** A view shown beside the target: anchor 1 left, 2 top, 3 right, 4 bottom, 5 over it; fit 16 start, 32 end, 48 centre. */
public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    /** Offsets in dp. */
    int getXOffset();

    int getYOffset();
}
