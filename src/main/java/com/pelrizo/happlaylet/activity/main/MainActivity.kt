/*
 * Main screen: BaseActivity sets activity_main as its layout, and init has no extra setup.
 */
package com.pelrizo.happlaylet.activity.main

import com.pelrizo.happlaylet.activity.BaseActivity
import com.yiqikan.duanreju.R

class MainActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_main

    override fun init() {}
}
