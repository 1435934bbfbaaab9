package binder;

import android.view.View;

/**
 * Binds one item of type T to a view inflated from layoutId, and handles a tap on it.
 */
public abstract class ItemBinder<V extends View, T> {

    public final int layoutId;

    public ItemBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public void bind(V view, T item) {
    }

    public void onItemClick(V view, T item) {
    }
}
