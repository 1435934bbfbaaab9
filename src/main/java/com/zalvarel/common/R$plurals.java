package com.zalvarel.common;

/**
 * Empty; no quantity string id is available through this type.
 */
public final class R$plurals {
}
