/*
 * Defines no interpolator resource IDs; its single member is an empty constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$interpolator {
    public R$interpolator() {
    }
}
