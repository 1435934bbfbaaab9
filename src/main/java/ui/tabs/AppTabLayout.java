package ui.tabs;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Declares only the XML constructor; all behaviour comes from the superclass.
 */
public class AppTabLayout extends TabLayout {
    public AppTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
