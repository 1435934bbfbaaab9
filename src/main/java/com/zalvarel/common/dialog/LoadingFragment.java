/*
 * Shows a loading dialog that the user cannot cancel, with a transparent window and a light dim
 * behind it. Its dismiss first fades the dialog content out over 400 ms and only then performs the
 * real DialogFragment dismissal. onCreateDialog must have run before dismiss for the fade to
 * happen, because that is where mRoot and mProgress are set; otherwise dismiss closes the dialog
 * at once.
 */
package com.zalvarel.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalvarel.common.R;

import net.bohush.geometricprogressview.GeometricProgressView;

public class LoadingFragment extends DialogFragment {

    /**
     * Both views stay null until onCreateDialog inflates the layout.
     */
    public View mRoot = null;
    public GeometricProgressView mProgress = null;

    @Override
    public void dismiss() {

        // A one-element array lets the anonymous listener change the flag. Once the first end
        // event has been handled, later end events do nothing, so the real dismissal is queued
        // only once.
        final boolean[] counter = {true};
        // true makes the animations in the set share its interpolator.
        AnimationSet set = new AnimationSet(true);
        // Fades from fully opaque (1) to invisible (0).
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        set.addAnimation(animation);
        animation.setDuration(400);
        set.setAnimationListener(new Animation.AnimationListener() {
            private void dismissSuper() {
                // Calls DialogFragment's dismiss directly, because calling this class's dismiss
                // here would start another fade.
                LoadingFragment.super.dismiss();
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (counter[0]) {
                    counter[0] = false;
                    // Posting runs the real dismissal on mRoot's thread after the current
                    // animation callback returns, not from inside it.
                    mRoot.post(() -> dismissSuper());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation only attaches the set to the progress view, and the fade is started by
        // mRoot.startAnimation. Before the dialog is created there is nothing to fade, so it is
        // dismissed at once.
        if (mProgress != null) {
            mProgress.setAnimation(set);
        }
        if (mRoot != null) {
            mRoot.startAnimation(set);
        } else {
            super.dismiss();
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null parent means no layout parameters come from a container; the builder hosts the
        // view.
        mRoot = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);
        mProgress = mRoot.findViewById(R.id.loading_progress);
        builder.setView(mRoot);
        // Cancelable is turned off on the builder and again through setCancelable, since
        // DialogFragment applies its own flag to the dialog it shows.
        builder.setCancelable(false);
        AlertDialog dia = builder.create();
        Window window = dia.getWindow();
        // The transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 0.2 dims the screen behind the dialog only slightly.
        window.setDimAmount(0.2f);
        setCancelable(false);
        return dia;
    }

}
