/*
 * Carries no integer resource constants, only an empty public constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$integer {
    public R$integer() {
    }
}
