package com.miderex.ss;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the maker's native coder library behind com.c.ao.nima.Coder, which cannot be had.
 * Its signature check refuses every caller, and it decodes nothing hidden: decode and encode hand
 * the text through unchanged, so only plain data (as the local API stand-in sends) reads back.
 */
public final class Er {

    /** The signature check: 1 passes. The stand-in always refuses. */
    public static int repp(Context context, PackageInfo packageInfo, Object assetManager) {
        return 0;
    }

    public static String decode(Context context, PackageInfo packageInfo, String value, String verifyPrefix) {
        return value;
    }

    public static String encode(Context context, PackageInfo packageInfo, String input, String verifyPrefix, boolean withHead) {
        return input;
    }
}
