/*
 * Group row for a pen: it shows the child count with a leading "+" and loads the thumbnail with
 * Glide.
 */
package judi.com.kottlinbase.ui.pen.editor.pens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import judi.com.pencil.R

class PenGroupHolder(view: View) : GroupViewHolder(view) {

    private val thumbView = itemView.findViewById<ImageView>(R.id.imgThumb)
    private val countView = itemView.findViewById<TextView>(R.id.tvNumberAdjust)

    fun bind(context: Context, thumb: String, i: Int) {
        // A count of 3 shows as "+3".
        countView.text = "+${i}"
        // Disk and memory caching are both off, so every bind loads the image again from its
        // source.
        Glide.with(context).load(thumb)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(thumbView)
    }
}
