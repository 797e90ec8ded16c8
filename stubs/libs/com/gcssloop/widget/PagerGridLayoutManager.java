// Stand-in for PagerGridLayoutManager: a GridLayoutManager of the given columns, so rows x columns
// cells fill one page in row order. Further pages would follow downward whatever the orientation;
// the caller has one page.
package com.gcssloop.widget;

import android.support.v7.widget.GridLayoutManager;

public class PagerGridLayoutManager extends GridLayoutManager {

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        super(null, columns);
    }
}
