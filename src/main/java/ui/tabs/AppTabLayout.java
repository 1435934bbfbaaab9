package ui.tabs;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class AppTabLayout extends com.google.android.material.tabs.a_2 {
}
