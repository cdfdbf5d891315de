/*
 * Base for dialog fragments that inflate getLayoutId(), bind views with ButterKnife and then call
 * onInit with the arguments and saved state. onCreate applies a no-title style with themeResId,
 * which subclasses may override. onResume sets the width to 96% of the screen and the height to
 * wrap content. Below API 23, getSafeContext returns a context cached in onAttach, or the activity
 * in onCreate; from API 23 on, it returns the fragment's own context.
 */
package judi.com.kottlinbase.ui.dialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import judi.com.kottlinbase.support.DisplayUtils
import judi.com.pencil.R

abstract class BaseDialogFragment : DialogFragment() {
    // Before API 23 the context is cached on attach and served from here
    private var context: Context? = null
    fun getSafeContext(): Context? {
        if (Build.VERSION.SDK_INT < 23) {
            return context
        }
        return super.getContext()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this.context == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, themeResId)
        // Fallback for when onAttach left the cache empty; it is set only once because of the null
        // check.
        if (context == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context = activity
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: a 1080 px wide screen gives 1036.8, truncated to 1036 px; a height of 0 selects
        // WRAP_CONTENT.
        setWindowSize((DisplayUtils.getScreenWidth(getSafeContext()) * 0.96).toInt(), 0)
    }

    abstract fun getLayoutId(): Int
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        onInit(view, arguments, savedInstanceState)
    }

    abstract fun onInit(view: View?, arguments: Bundle?, savedInstanceState: Bundle?)

    open val themeResId: Int
        get() = R.style.AllDialogAppCompatAlert

    /**
     * A height of zero or less means wrap content; nothing happens while the dialog or its window
     * is absent.
     */
    private fun setWindowSize(width: Int, height: Int) {
        val window = dialog?.window
        if (window != null) {
            window.setLayout(width, if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cleanup()
    }

    open fun cleanup() {}

    fun dismissDialog() {
        dismiss()
    }
}
