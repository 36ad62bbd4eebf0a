package app.lib.core.util.activity;

import android.app.Activity;

import com.zenvobex.audition.activities.main.MainActivity;
import com.zenvobex.audition.util.AppManager;

/**
 * Closes the screens of a finished flow: every screen on the app's stack above the main screen.
 */
public class ActivityUtils {

    public static void finishActivities() {
        AppManager manager = AppManager.getInstance();
        try {
            Activity top = manager.currentActivity();
            while (!(top instanceof MainActivity)) {
                manager.finishActivity(top);
                top = manager.currentActivity();
            }
        } catch (RuntimeException emptyStack) {
            // no screen left on the stack
        }
    }

    public static void clear() {
        finishActivities();
    }
}
