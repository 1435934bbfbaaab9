package com.zalvarel.common;

/**
 * Holds no constants, so any reference to a member fails compilation.
 */
public final class R$animator {
}
