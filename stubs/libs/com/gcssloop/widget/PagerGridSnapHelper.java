// Stand-in for PagerGridSnapHelper: the support library's PagerSnapHelper.
package com.gcssloop.widget;

import android.support.v7.widget.PagerSnapHelper;

public class PagerGridSnapHelper extends PagerSnapHelper {
}
