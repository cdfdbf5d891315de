/*
 * Dialog that shows a tutorial image for one tool. The container id passed as arg_tools_id picks a
 * remote image address. Glide then loads that address into the imgTut view during onInit, after
 * the view exists. onClose just dismisses the dialog.
 */
package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import judi.com.kottlinbase.ViewIdResources
import judi.com.kottlinbase.ui.dialog.BaseDialogFragment
import judi.com.pencil.R

class PreviewToolsDialog : BaseDialogFragment() {

    /**
     * Container id of the tool to preview; it stays 0 when no arguments are given.
     */
    private var toolsId = 0

    override fun getLayoutId(): Int {
        return R.layout.dialog_preview_tools
    }

    override fun onInit(view: View?, fragmentArg: Bundle?, saveInstance: Bundle?) {
        if (fragmentArg != null) {
            toolsId = fragmentArg.getInt("arg_tools_id")
        }
        // The ids are the ones ToolsItemFragment reports. Any other id, such as 0 or containerPen,
        // falls to the empty address.
        val image = when (toolsId) {
            R.id.containerColor -> "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/photo_project%2Ftut%2Fpen_preview_line.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
            R.id.containerThreshold -> "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/photo_project%2Ftut%2Fpen_preview_shadow.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
            R.id.containerFocus -> "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/photo_project%2Ftut%2Fpencilsketch_photo_tut.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
            R.id.containerGama -> "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/photo_project%2Ftut%2Fpen_preview_round.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
            else -> ""
        }


        // centerInside scales the image down to fit the view without cropping and never enlarges
        // it.
        val rqOption = RequestOptions()
                .centerInside()

        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this)
                .load(image)
                .apply(rqOption)
                .into(requireView().findViewById<ImageView>(ViewIdResources.imgTut))
    }

    fun onClose() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
