package judi.com.kottlinbase.ui.pen.editor

import android.content.Context
import android.os.Bundle
import judi.com.kottlinbase.ui.BaseFragment
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.pen.PenAdjustListener

abstract class BaseEditorFragment : BaseFragment<BasePresenter<*>>() {

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    // Host screen that receives the editor's changes
    var listener: PenAdjustListener? = null
        private set

    /**
     * The null check keeps the first host found; onCreate retries with the activity. If neither is
     * a PenAdjustListener, listener stays null and every listener?. call does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null && context is PenAdjustListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (listener == null && activity is PenAdjustListener) {
            listener = activity as PenAdjustListener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
