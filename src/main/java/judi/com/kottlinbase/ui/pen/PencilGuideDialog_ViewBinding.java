/*
 * Connects the close and draw-brush buttons of PencilGuideDialog's view to onCloseClick and
 * onDrawClick through debouncing click listeners. Both views are required, so either one missing
 * makes the constructor throw, and unbind leaves the listeners attached.
 */
package judi.com.kottlinbase.ui.pen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

public final class PencilGuideDialog_ViewBinding implements Unbinder {
  public PencilGuideDialog_ViewBinding(final PencilGuideDialog target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDrawBrush, "method 'onDrawClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
