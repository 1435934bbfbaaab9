/*
 * LinearLayout base with only a Context constructor; setCheckListener accepts a listener and
 * ignores it.
 */
package com.zalvarel.common.base;

import android.content.Context;
import android.widget.LinearLayout;

import listener.CheckListener;

public class BaseBottom extends LinearLayout {

    protected BaseBottom(Context context) {
        super(context);
    }

    public void setCheckListener(CheckListener checkListener) {
    }
}
