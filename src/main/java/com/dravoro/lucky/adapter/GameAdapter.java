/*
 * Binds one GameItem into a row's SimpleDraweeView by choosing an image source and loading it
 * through Fresco. Animated items get a controller that starts playback on its own, while other
 * items get a plain URI.
 */
package com.dravoro.lucky.adapter;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dravoro.lucky.R;

import game.GameItem;
import util.ImageUtils;

public class GameAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {

    /**
     * Holds the first holder ever passed to convert; it is set only while still null and never
     * reset here.
     */
    private BaseViewHolder mFirstViewHolder;

    public GameAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convert(@NonNull BaseViewHolder holder, GameItem item) {
        if (mFirstViewHolder == null) {
            mFirstViewHolder = holder;
        }

        // If the layout has no iv_background view, findView returns null and the row is left
        // untouched.
        SimpleDraweeView imageView = holder.findView(R.id.iv_background);

        if (imageView != null) {
            Uri imageUri = null;
            // Source priority is a non-empty imageUrl, then a positive iconId, then the default
            // drawable; for example, an empty url with iconId 0 ends at youxi1.
            if (!TextUtils.isEmpty(item.imageUrl)) {
                imageUri = Uri.parse(item.imageUrl);
            } else if (item.iconId > 0) {
                imageUri = ImageUtils.getImageUri(imageView.getContext(), item.iconId);
            }
            // Fall back to the default game icon
            if (imageUri == null) {
                imageUri = ImageUtils.getImageUri(imageView.getContext(), R.drawable.youxi1);
            }

            // setAutoPlayAnimations makes an animated image start as soon as it loads; setImageURI
            // would show it without starting playback.
            if (item.isGif) {
                imageView.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setAutoPlayAnimations(true)
                        .build());
            } else {
                imageView.setImageURI(imageUri);
            }
        }
    }
}
