/*
 * Connects the btnDownload and btnExist views of OtherAppDialog to onDownloadClick and
 * onExistClick through debouncing click listeners. A missing view makes the lookup throw, and
 * unbind leaves the listeners in place.
 */
package judi.com.kottlinbase.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

public final class OtherAppDialog_ViewBinding implements Unbinder {
  public OtherAppDialog_ViewBinding(final OtherAppDialog target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnDownload, "method 'onDownloadClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnExist, "method 'onExistClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExistClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
