package com.zalvarel.common;

/**
 * Empty; no raw resource can be opened using an id from here.
 */
public final class R$raw {
}
