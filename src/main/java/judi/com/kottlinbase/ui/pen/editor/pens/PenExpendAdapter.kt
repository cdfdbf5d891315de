/*
 * Shows pens as expandable groups, each of whose Adjust items is a numbered child row. Group rows
 * use PenGroupHolder and child rows use AdjustHolder, both inflated with the given context. A tap
 * on a child turns its flat list position back into a group and child index. It then hands the
 * pen's name and the matching Adjust to the optional listener.
 */
package judi.com.kottlinbase.ui.pen.editor.pens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import judi.com.kottlinbase.model.Adjust
import judi.com.kottlinbase.model.Pen
import judi.com.pencil.R

class PenExpendAdapter(private val context: Context, private val listener: OnChildClickListner?, groups: MutableList<Pen>?) :
    ExpandableRecyclerViewAdapter<PenGroupHolder, PenExpendAdapter.AdjustHolder>(groups) {

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): AdjustHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pen_adjust, parent, false)
        return AdjustHolder(view)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): PenGroupHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pen, parent, false)
        return PenGroupHolder(view)
    }

    override fun onBindChildViewHolder(holder: AdjustHolder?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
        // The label is the msg_adjust string plus the one-based child index, so childIndex 2 shows
        // as "… 3".
        holder?.setTitle("${context.getString(R.string.msg_adjust)} ${(childIndex + 1)}")
        holder?.itemView?.setOnClickListener {
            // Map the flat list position back to its pen and adjust
            val position = expandableList.getUnflattenedPosition(flatPosition)
            val pen = expandableList.getExpandableGroup(position)
            // This needs every group to be a Pen whose items are Adjust objects, or the casts
            // throw; the pen's name is reported, not its title.
            listener?.onPenItemClickListener((pen as Pen).name, pen.items[position.childPos] as Adjust)
        }

    }

    override fun onBindGroupViewHolder(holder: PenGroupHolder?, flatPosition: Int, group: ExpandableGroup<*>?) {
        // The group title goes to the holder as the image source to load, and the group's item
        // count goes as the number to show.
        holder?.bind(context, if (group == null) "" else group.title, group?.items?.size!!)
    }

    /**
     * Receives the name of the tapped child's pen and its Adjust.
     */
    interface OnChildClickListner {
        fun onPenItemClickListener(sketchName: String, adjust: Adjust)
    }

    inner class AdjustHolder(view: View) : ChildViewHolder(view) {
        private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        fun setTitle(title: String) {
            titleView.text = title
        }
    }
}
