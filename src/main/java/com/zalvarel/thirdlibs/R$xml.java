/*
 * Defines no xml resource IDs; an empty constructor is its sole member.
 */
package com.zalvarel.thirdlibs;

public final class R$xml {
    public R$xml() {
    }
}
