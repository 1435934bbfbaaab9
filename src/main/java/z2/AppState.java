package z2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Application base that follows its own activities. foreground is true while the app is in front;
 * isReturning is set when the app goes to the background and cleared by the screen that handles
 * the return.
 */
public class AppState extends Application implements Application.ActivityLifecycleCallbacks {

    public boolean foreground;

    public static boolean isReturning;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    /**
     * An activity in front puts the app in front, the first one after the start included.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        foreground = true;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
