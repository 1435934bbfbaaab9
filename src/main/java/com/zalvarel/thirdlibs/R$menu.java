/*
 * Contains no menu resource IDs, only an empty no-argument constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$menu {
    public R$menu() {
    }
}
