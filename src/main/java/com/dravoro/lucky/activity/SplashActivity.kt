/*
 * Splash screen that asks AppDataManager to load the app config and the ad stock, then opens
 * MainActivity.
 */
package com.dravoro.lucky.activity

import android.content.Intent
import com.zalvarel.common.base.BaseBindingActivity
import com.dravoro.lucky.MainActivity
import com.dravoro.lucky.R
import com.dravoro.lucky.databinding.ActivitySplashBinding
import com.dravoro.lucky.manager.AppDataManager

class SplashActivity : BaseBindingActivity<ActivitySplashBinding>() {

    override fun getContentView(): Int = R.layout.activity_splash

    override fun initData() {
        AppDataManager.loadAppConfig()
        AppDataManager.loadAdStock()
    }

    override fun initView() {}

    override fun startDo() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    override fun bindListener() {}
}
