/*
 * Connects the download container to onPenGalleryClick through a debouncing listener, so quick
 * repeat taps run the handler once. findRequiredView throws if the layout lacks that id. Nothing
 * is kept, so unbind is empty.
 */
package judi.com.kottlinbase.ui.pen.editor.pens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

/**
 * Binds the button that opens the pen market.
 */
public final class PenGalleryEditor_ViewBinding implements Unbinder {
  public PenGalleryEditor_ViewBinding(final PenGalleryEditor target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.containerDownloadPen, "method 'onPenGalleryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPenGalleryClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
