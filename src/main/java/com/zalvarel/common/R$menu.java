package com.zalvarel.common;

/**
 * Declares no menu ids, so no menu can be inflated through it.
 */
public final class R$menu {
}
