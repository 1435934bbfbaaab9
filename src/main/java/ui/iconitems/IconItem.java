package ui.iconitems;

/**
 * An item that an IconProvider turns into a Drawable.
 */
public class IconItem {
}
