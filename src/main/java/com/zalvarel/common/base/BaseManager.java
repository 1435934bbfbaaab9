/*
 * Abstract contract on top of BaseConfig with a setup step, init, taking a context and a Long
 * size, and a teardown step, clear.
 */
package com.zalvarel.common.base;

import android.content.Context;

import config.BaseConfig;

public abstract class BaseManager extends BaseConfig {

    public BaseManager() {

    }

    public abstract void init(Context context, Long size);

    public abstract void clear();
}
