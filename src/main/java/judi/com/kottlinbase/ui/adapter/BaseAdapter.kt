/*
 * RecyclerView adapter base that keeps the given context and a LayoutInflater built from it once,
 * so subclasses can inflate item views.
 */
package judi.com.kottlinbase.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<VH : BaseViewHolder>(context: Context) : RecyclerView.Adapter<VH>() {
    val context: Context
    val inflater: LayoutInflater

    init {
        this.context = context
        inflater = LayoutInflater.from(this.context)
    }
}
