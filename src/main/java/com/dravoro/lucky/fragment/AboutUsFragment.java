/*
 * Shows the about screen: the title bar's back control navigates with action about_back, and
 * initView puts the app's version name into the version text through the about_version string.
 */
package com.dravoro.lucky.fragment;

import android.view.View;

import androidx.navigation.Navigation;

import com.zalvarel.common.base.BaseBindingFragment;
import com.dravoro.lucky.R;
import com.dravoro.lucky.databinding.FragmentAboutUsBinding;

import logging.Logger;

public class AboutUsFragment extends BaseBindingFragment<FragmentAboutUsBinding> {

    @Override
    public int getContentView() {
        return R.layout.fragment_about_us;
    }

    @Override
    public void startDo() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindListener() {
        mBinding.ctlTitle.setBackListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The nav controller is found from the clicked view.
                Navigation.findNavController(view).navigate(R.id.about_back);
            }
        });
    }

    @Override
    public void initView() {
        // Starts empty, so if the package lookup throws, the version text still shows the
        // template, with an empty string in place of the version.
        String appVersionName = "";
        try {
            appVersionName = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.error("VersionInfo", "Exception " + e.toString());
        }
        // The string about_version must need no more than one argument. A second one would throw
        // MissingFormatArgumentException.
        String version = String.format(getResources().getString(R.string.about_version), appVersionName);
        mBinding.tvVersion.setText(version);
    }
}
