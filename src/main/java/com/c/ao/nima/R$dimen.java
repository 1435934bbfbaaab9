/*
 * Declares an empty final class; nothing is defined inside.
 */
package com.c.ao.nima;

public final class R$dimen {
}
