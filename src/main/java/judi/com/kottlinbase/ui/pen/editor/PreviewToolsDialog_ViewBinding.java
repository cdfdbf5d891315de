/*
 * Connects the close button to onClose through a debouncing listener, so rapid repeat taps call it
 * once. findRequiredView throws if the button is missing from the layout. Nothing is stored, so
 * unbind has nothing to release.
 */
package judi.com.kottlinbase.ui.pen.editor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

/**
 * Binds the close button.
 */
public final class PreviewToolsDialog_ViewBinding implements Unbinder {
  public PreviewToolsDialog_ViewBinding(final PreviewToolsDialog target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnCloseTut, "method 'onClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
