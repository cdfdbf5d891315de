/*
 * onInit fills the files list once, and the adapter and the click handler share that list, so a
 * grid position always indexes the file its cell shows. Files are laid out two per row. A tap
 * passes that file's path to ResultDetailActivity.
 */
package judi.com.kottlinbase.ui.save

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import judi.com.kottlinbase.support.ItemClickSupport
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.adapter.BaseAdapter
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.result.ResultDetailActivity
import judi.com.pencil.R
import kotlinx.android.synthetic.main.activity_save_result.*
import java.io.File

/**
 * The sketches saved under DCIM/PencilSketch, newest first; a tap opens one.
 */
class SaveResultActivity : BaseActivity<BasePresenter<*>>(), ItemClickSupport.OnItemClickListener {
    private val files: MutableList<File> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_save_result

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onInit() {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PencilSketch")
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty. Sorting by name descending puts higher names first, e.g. "b.jpg" before "a.jpg".
        dir.listFiles { f -> f.name.endsWith(".jpg") }?.sortedByDescending { it.name }?.let { files.addAll(it) }
        // The empty-state message shows only when no JPEG was found.
        tvMessage.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = SketchAdapter(this, files)
        ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(this)
    }

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, v: View?) {
        startActivity(Intent(this, ResultDetailActivity::class.java).putExtra("arg_path", files[position].path))
    }

    private class SketchAdapter(context: Context, private val files: List<File>) : BaseAdapter<BaseViewHolder>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
                BaseViewHolder(inflater.inflate(R.layout.item_save_result, parent, false))

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Glide takes the File directly and decodes it sized to the cell.
            Glide.with(context).load(files[position]).into(holder.itemView.findViewById<ImageView>(R.id.imgThumb))
        }

        override fun getItemCount(): Int = files.size
    }
}
