/*
 * Pairs a check on whether an icon item is handled with a way to get its drawable.
 */
package ui.icons;

import android.graphics.drawable.Drawable;

import ui.iconitems.IconItem;

public interface IconProvider {

    Drawable resolveDrawable(IconItem item);

    boolean isSupported(IconItem item);
}
