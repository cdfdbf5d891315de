/*
 * Builds a centered alert with an optional title, message and negative button, and a positive
 * button that always shows. Callers chain Builder setters, whose resource-id overloads resolve
 * text through the builder's context, and then call create. The dialog keeps that builder: text
 * and visibility are read from it only in onCreate, while listeners are looked up at click time. A
 * click on either button runs that button's listener, if set, and then dismisses the dialog, which
 * in turn fires the builder's dismiss listener.
 */
package judi.com.kottlinbase.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import judi.com.kottlinbase.ViewIdResources
import judi.com.pencil.R

class AppAlertDialog(context: Context?, builder: Builder) : BaseAlert(context),
        View.OnClickListener {
    // Builder Multiple Dialog
    class Builder(private val mContext: Context) {
        var positiveText: String? = null
            private set
        var negativeText: String? = null
            private set
        var title: String? = null
            private set
        var message: String? = null
            private set
        var positiveListener: OnClickListener? = null
            private set
        var negativeListener: OnClickListener? = null
            private set
        var dismissListener: OnDismissListener? = null
            private set
        /**
         * Defaults: the back key cancels the dialog, but a touch outside it does not.
         */
        var isCancelable = true
            private set
        var isCanceledOnTouchOutside = false
            private set

        private fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /**
         * The String overload is private, so code outside the builder sets a title only by
         * resource id.
         */
        fun setTitle(resId: Int): Builder {
            return setTitle(mContext.getString(resId))
        }

        fun setMessage(resId: Int): Builder {
            return setMessage(mContext.getString(resId))
        }

        /**
         * A null listener still shows the button; a click on it then only dismisses.
         */
        fun setPositiveButton(text: String, listener: OnClickListener?): Builder {
            positiveText = text
            positiveListener = listener
            return this
        }

        fun setNegativeButton(text: String, listener: OnClickListener?): Builder {
            negativeText = text
            negativeListener = listener
            return this
        }

        fun setPositiveButton(resId: Int, listener: OnClickListener?): Builder {
            return setPositiveButton(mContext.getString(resId), listener)
        }

        fun setNegativeButton(resId: Int, listener: OnClickListener?): Builder {
            return setNegativeButton(mContext.getString(resId), listener)
        }

        fun setOnDismissListener(listener: OnDismissListener): Builder {
            dismissListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            isCanceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun create(): AppAlertDialog {
            return AppAlertDialog(mContext, this)
        }

    }

    /**
     * Assigned from the constructor argument in init; onCreate and onClick both read it.
     */
    private var builder: Builder

    /**
     * Both buttons share this handler. The id picks the listener, and dismiss runs after any
     * click, even for an id that matches neither branch.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnPositive -> if (builder.positiveListener != null) {
                builder.positiveListener!!.onClick(v)
            }
            R.id.btnNegative -> if (builder.negativeListener != null) {
                builder.negativeListener!!.onClick(v)
            }
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert)
        setupWindow()
        setCancelable(builder.isCancelable)
        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside)
        // Only null hides the title with GONE, so it takes no space; an empty string still shows
        // an empty line.
        if (builder.title == null) {
            findViewById<TextView>(ViewIdResources.tvTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIdResources.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(ViewIdResources.tvTitle).text = builder.title
        }
        if (builder.message == null) {
            findViewById<TextView>(ViewIdResources.tvMessage).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIdResources.tvMessage).visibility = View.VISIBLE
            findViewById<TextView>(ViewIdResources.tvMessage).text = builder.message
        }
        // With no positive text the button falls back to the platform OK string, so this button is
        // always shown.
        findViewById<Button>(ViewIdResources.btnPositive).text = if (builder.positiveText != null) builder.positiveText else context.getString(android.R.string.ok)
        // The negative button appears only once text is set; for example setNegativeButton("No",
        // null) shows it and a tap only dismisses.
        if (builder.negativeText == null) {
            findViewById<Button>(ViewIdResources.btnNegative).visibility = View.GONE
        } else {
            findViewById<Button>(ViewIdResources.btnNegative).visibility = View.VISIBLE
            findViewById<Button>(ViewIdResources.btnNegative).text = builder.negativeText
        }
        findViewById<Button>(ViewIdResources.btnPositive).setOnClickListener(this)
        findViewById<Button>(ViewIdResources.btnNegative).setOnClickListener(this)
        // Runs on every dismissal, whether from a button, the back key or an outside touch when
        // that is enabled.
        setOnDismissListener {
            if (builder.dismissListener != null) {
                builder.dismissListener!!.onDismiss()
            }
        }
    }

    init {
        this.builder = builder
    }

    /**
     * Dismiss callback that takes no arguments; it is set through Builder.setOnDismissListener.
     */
    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed to the button setters; the view is the
     * clicked button.
     */
    fun interface OnClickListener {
        fun onClick(view: View?)
    }
}
