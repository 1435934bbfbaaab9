/*
 * Builds a title bar from a data-bound layout: the constructor reads the title and showBack XML
 * attributes into fields, then initView inflates the layout into this view and applies them. The
 * bar's top padding grows by the status bar height so its content sits below the status bar.
 * Getters expose the back icon and title text, and setters change the background, back click
 * handler and title after creation.
 */
package com.zalvarel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zalvarel.common.R;
import com.zalvarel.common.databinding.LayoutCommonTitleBinding;

import util.StatusBarUtil;

public class CommonTitleLayout extends LinearLayout {
    public Context context;
    public LayoutCommonTitleBinding binding;
    public String title;
    public Boolean showBack;

    public CommonTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CommonTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // 这里是拿属性值的代码
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleLayout);

        title = attributes.getString(R.styleable.CommonTitleLayout_title);
        // showBack defaults to true when the attribute is absent from the XML.
        showBack = attributes.getBoolean(R.styleable.CommonTitleLayout_showBack, true);

        // initView reads title and showBack, so it must run after both fields are set.
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_common_title, this, true);

        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
        }
        // The status bar height is added on top of the layout's own top padding rather than
        // replacing it.
        binding.getRoot().setPadding(binding.getRoot().getPaddingLeft(),
                binding.getRoot().getPaddingTop() + StatusBarUtil.getStatusBarHeight(),
                binding.getRoot().getPaddingRight(),
                binding.getRoot().getPaddingBottom());

        // A hidden back icon stays INVISIBLE rather than GONE, so it keeps its space in the bar.
        binding.ivBack.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getBack() {
        return binding.ivBack;
    }

    public TextView getTitle() {
        return binding.tvTitle;
    }

    public void setBackColor(int p_color) {
        binding.getRoot().setBackgroundColor(p_color);
    }

    public void setBackListener(View.OnClickListener p_mListener) {
        binding.ivBack.setOnClickListener(p_mListener);
    }

    public void setTitle(String p_title) {
        title = p_title;
        // A null or empty title is stored in the field but leaves the displayed text unchanged.
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
        }
    }
}
