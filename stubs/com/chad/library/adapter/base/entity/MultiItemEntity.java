/*
 * Stand-in for BRVAH's multi-type item (not served).
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
