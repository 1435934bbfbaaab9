/*
 * Declares no raw resource IDs and has only an empty constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$raw {
    public R$raw() {
    }
}
