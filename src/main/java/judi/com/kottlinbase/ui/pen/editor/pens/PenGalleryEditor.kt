/*
 * Lists the available pens in a horizontal expandable list and forwards a chosen adjust to the
 * base fragment's listener. onInit builds the ResourceProvider before the first load, which reads
 * the pens on an io thread and updates the views on the main thread. The same pens list object is
 * handed to each new adapter. A return from the gallery screen with RESULT_OK loads again, and
 * onDestroyView disposes the running subscription.
 */
package judi.com.kottlinbase.ui.pen.editor.pens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import judi.com.kottlinbase.model.Adjust
import judi.com.kottlinbase.model.Pen
import judi.com.kottlinbase.ui.pen.ResourceProvider
import judi.com.kottlinbase.ui.pen.editor.BaseEditorFragment
import judi.com.kottlinbase.ui.pen.gallery.PenGalleryActivity
import judi.com.pencil.R
import kotlinx.android.synthetic.main.fragment_pen_gallery.*

class PenGalleryEditor :
    BaseEditorFragment(),
    PenExpendAdapter.OnChildClickListner {
    override fun layoutId(): Int {
        return R.layout.fragment_pen_gallery
    }

    // Stays null until onInit, and loadPens does nothing while it is null.
    private var resProvider: ResourceProvider? = null
    private val pens: MutableList<Pen> = mutableListOf()
    // Only the latest load's subscription is kept here, and onDestroyView disposes it.
    private var loading: Disposable? = null

    // Loads the pens in the background and shows them in a horizontal list
    private fun loadPens() {
        // Returns before the progress bar is shown, so nothing changes on screen when no provider
        // exists.
        resProvider?: return
        progressBar.visibility = View.VISIBLE
        loading = Observable.fromCallable(object : Callable<MutableList<Pen>> {
            override fun call(): MutableList<Pen> {
                return resProvider!!.listPens()
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<MutableList<Pen>> {
                override fun accept(t: MutableList<Pen>) {
                    progressBar.visibility = View.GONE
                    // The list is emptied and refilled so that it holds only the latest result.
                    pens.clear()
                    pens.addAll(t)
                    // If the result is empty, the progress bar still hides, no layout manager is
                    // set and an adapter from an earlier load is removed.
                    if (pens.isNotEmpty()) {
                        // Each non-empty load sets a new layout manager and a new adapter.
                        recyclerView.layoutManager = LinearLayoutManager(this@PenGalleryEditor.context, LinearLayoutManager.HORIZONTAL, false)
                        recyclerView.adapter = PenExpendAdapter(this@PenGalleryEditor.context!!, this@PenGalleryEditor, pens)
                    } else {
                        recyclerView.adapter = null
                    }
                }
            })
    }

    fun onPenGalleryClick(){
        // The reload in onActivityResult checks only the result code, not this request code 1000.
        startActivityForResult(Intent(context, PenGalleryActivity::class.java), 1000)
    }

    override fun onInit(view: View, arg: Bundle?, savedInstanceState: Bundle?) {
        resProvider = ResourceProvider(this.context!!)
        loadPens()
    }

    override fun onPenItemClickListener(sketchName: String, adjust: Adjust) {
        // Passes the pen name and adjust on only when the base fragment's listener is set.
        listener?.onAdjustChanged(sketchName, adjust)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload after returning from the gallery
        if (resultCode == Activity.RESULT_OK) {
            loadPens()
        }
    }

    override fun onDestroyView() {
        // A load still running must not reach the views that are gone.
        loading?.dispose()
        // The dispose call above runs before the base teardown, while this fragment still owns the
        // subscription.
        super.onDestroyView()
    }
}
