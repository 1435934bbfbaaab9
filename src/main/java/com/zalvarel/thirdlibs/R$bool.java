/*
 * Declares no boolean resource constants; it holds only an empty constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$bool {
    public R$bool() {
    }
}
