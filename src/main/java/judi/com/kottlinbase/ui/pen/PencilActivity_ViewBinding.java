/*
 * Connects the btnSave view to PencilActivity's onSaveClick through a debouncing click listener; a
 * missing view makes the constructor throw, and unbind does nothing.
 */
package judi.com.kottlinbase.ui.pen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

public final class PencilActivity_ViewBinding implements Unbinder {
  public PencilActivity_ViewBinding(final PencilActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
