/*
 * Open ViewHolder base, required as the holder type of BaseAdapter.
 */
package judi.com.kottlinbase.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
