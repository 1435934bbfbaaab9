/*
 * Data-binding version of BaseActivity: because useDataBinding returns true, the parent skips
 * setContentView, and this onCreate inflates the layout through DataBindingUtil into mBinding.
 */
package com.zalvarel.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseActivity {

    public T mBinding;

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutRes = getContentView();
        // Runs after super.onCreate, so initData in the parent sees a null mBinding.
        if(layoutRes > 0 && useDataBinding()) {
            mBinding = DataBindingUtil.setContentView(this, layoutRes);
        }
    }
}
