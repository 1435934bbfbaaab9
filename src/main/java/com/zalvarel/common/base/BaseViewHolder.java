/*
 * RecyclerView.ViewHolder with a TAG string that stays empty until setTag is called; unlike the
 * activity and fragment bases, nothing here sets it to the class name.
 */
package com.zalvarel.common.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public String TAG = "";

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setTag(String tag) {
        this.TAG = tag;
    }

}
