package com.zalvarel.common;

/**
 * Declares no attribute ids, so code cannot reference attributes through it.
 */
public final class R$attr {
}
