/*
 * Wires the save and share containers to onSaveClick and onShareClick. findRequiredView throws if
 * either id is absent from the layout. DebouncingOnClickListener ignores rapid repeat taps, so one
 * tap reaches the handler once. No fields are kept, so unbind has nothing to clear.
 */
package judi.com.kottlinbase.ui.pen.editor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

/**
 * Binds the two export choices.
 */
public final class ExportFragment_ViewBinding implements Unbinder {
  public ExportFragment_ViewBinding(final ExportFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.containerPutGallery, "method 'onSaveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.containerShare, "method 'onShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
