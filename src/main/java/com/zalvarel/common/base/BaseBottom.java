package com.zalvarel.common.base;

import android.widget.LinearLayout;

import listener.CheckListener;

public class BaseBottom extends LinearLayout {

    protected BaseBottom() {
        super(null);
    }

    /**
     * Empty here; subclasses may override it.
     */
    public void setCheckListener(CheckListener checkListener) {
    }
}
