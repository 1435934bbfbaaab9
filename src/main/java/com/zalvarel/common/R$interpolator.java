package com.zalvarel.common;

/**
 * Declares no interpolator ids, so referencing one here will not compile.
 */
public final class R$interpolator {
}
