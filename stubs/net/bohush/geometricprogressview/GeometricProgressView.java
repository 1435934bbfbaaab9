/*
 * Stand-in for net.bohush.geometricprogressview:GeometricProgressView (not served): the platform's
 * indeterminate ProgressBar does the spinning.
 */
package net.bohush.geometricprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class GeometricProgressView extends ProgressBar {

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
