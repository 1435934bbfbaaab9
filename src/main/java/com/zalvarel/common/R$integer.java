package com.zalvarel.common;

/**
 * Empty holder; no integer resource id is reachable through this type.
 */
public final class R$integer {
}
