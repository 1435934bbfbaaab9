package com.zalvarel.common;

import android.content.Context;

/**
 * The application context, set at app start.
 */
public class ContextHolder {

    public static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }
}
