/*
 * Rows are inflated from one layout, and binding sets the name text and has Glide load the thumb
 * string. The count is the list size, so the list must not change without notifying the adapter.
 */
package judi.com.kottlinbase.ui.pen.gallery

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import judi.com.kottlinbase.model.PenMarket
import judi.com.kottlinbase.ui.adapter.BaseAdapter
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.pencil.R

/**
 * The market's pens, each with its name and picture.
 */
class PenGalleryAdapter(context: Context, private val list: List<PenMarket>) : BaseAdapter<BaseViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(inflater.inflate(R.layout.item_pen_market, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = list[position].name
        // Glide loads off the main thread and clears the view's earlier request, so recycled rows
        // do not show a stale picture.
        Glide.with(context).load(list[position].thumb)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgThumb))
    }

    override fun getItemCount(): Int = list.size
}
