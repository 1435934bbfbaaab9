/*
 * Declares no styleable constants, just an empty public constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$styleable {
    public R$styleable() {
    }
}
