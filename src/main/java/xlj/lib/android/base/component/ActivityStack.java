/*
 * A static list that BaseActivity adds to in onCreate and removes from in onDestroy, so its last
 * entry is the newest activity not yet destroyed.
 */
package xlj.lib.android.base.component;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, in the order they were created.
 */
public class ActivityStack {
    /**
     * Static, so it lives as long as the process and holds every registered activity until its
     * onDestroy.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        // Drops the first equal entry; removing an activity that is not listed leaves the list
        // unchanged.
        activities.remove(activity);
    }

    /**
     * The most recently created live activity, or null when there is none.
     */
    public static Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
