package com.zalvarel.common;

/**
 * Empty holder; no boolean resource id is reachable through this type.
 */
public final class R$bool {
}
