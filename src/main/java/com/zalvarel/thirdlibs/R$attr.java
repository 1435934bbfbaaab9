/*
 * No attribute resource constants are declared here, just an empty constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$attr {
    public R$attr() {
    }
}
