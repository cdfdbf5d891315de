/*
 * onInit parses the bundled JSON with Gson into OtherApp objects. One list feeds both the adapter
 * and the click handler, so a tapped position always indexes the app shown in that row. Tapping
 * goes through BaseActivity.openStore, which handles a device with no store.
 */
package judi.com.kottlinbase.ui.other

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import judi.com.kottlinbase.support.FileUtils
import judi.com.kottlinbase.support.ItemClickSupport
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.adapter.BaseAdapter
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.pencil.R
import kotlinx.android.synthetic.main.activity_other_app.*

/**
 * The maker's other apps, from res/raw/other_apps; a tap opens that app's store page.
 */
class OtherAppActivity : BaseActivity<BasePresenter<*>>(), ItemClickSupport.OnItemClickListener {
    // All parameters have defaults, so Kotlin generates a no-argument constructor that Gson can
    // use; fields absent from the JSON keep those defaults.
    private class OtherApp(val title: String = "", val description: String = "", val appPackage: String = "")

    private lateinit var apps: List<OtherApp>

    override fun getLayoutId(): Int = R.layout.activity_other_app

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onInit() {
        apps = Gson().fromJson(FileUtils.readRawResource(this, R.raw.other_apps), Array<OtherApp>::class.java).toList()
        recyclerViewOther.layoutManager = LinearLayoutManager(this)
        recyclerViewOther.adapter = OtherAppAdapter(this, apps)
        ItemClickSupport.attachTo(recyclerViewOther).setOnItemClickListener(this)
    }

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, v: View?) {
        // openStore shows a message instead of failing when no store app can open the link.
        openStore(apps[position].appPackage)
    }

    private class OtherAppAdapter(context: Context, private val apps: List<OtherApp>) : BaseAdapter<BaseViewHolder>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
                BaseViewHolder(inflater.inflate(R.layout.item_other_app, parent, false))

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Views are looked up on every bind. Only the title and description are shown;
            // appPackage is used only on click.
            holder.itemView.findViewById<TextView>(R.id.tvAppTitle).text = apps[position].title
            holder.itemView.findViewById<TextView>(R.id.tvAppContent).text = apps[position].description
        }

        override fun getItemCount(): Int = apps.size
    }
}
