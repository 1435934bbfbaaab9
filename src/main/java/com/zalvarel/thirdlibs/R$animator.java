/*
 * Holds no resource constants; the empty public constructor is its only member.
 */
package com.zalvarel.thirdlibs;

public final class R$animator {
    public R$animator() {
    }
}
