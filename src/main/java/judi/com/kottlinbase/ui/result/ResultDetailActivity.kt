/*
 * Hands the path from "arg_path" to Glide, which decodes and scales the file off the main thread
 * into the single image view.
 */
package judi.com.kottlinbase.ui.result

import com.bumptech.glide.Glide
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.pencil.R
import kotlinx.android.synthetic.main.activity_result_detail.*

/**
 * Shows the saved sketch at "arg_path".
 */
class ResultDetailActivity : BaseActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int = R.layout.activity_result_detail

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onInit() {
        Glide.with(this).load(intent.getStringExtra("arg_path")).into(imgResult)
    }
}
