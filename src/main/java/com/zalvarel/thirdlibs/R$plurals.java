/*
 * Lists no plurals resource IDs; nothing but an empty constructor is declared.
 */
package com.zalvarel.thirdlibs;

public final class R$plurals {
    public R$plurals() {
    }
}
