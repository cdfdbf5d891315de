/*
 * Connects six buttons in HomeActivity's view to its handlers. The constructor looks up each
 * required view by id and gives it a debouncing click listener that calls the matching method on
 * the target. A missing view makes the lookup throw, with the method description in the message,
 * and unbind does nothing, so the listeners stay on the views.
 */
package judi.com.kottlinbase.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

public final class HomeActivity_ViewBinding implements Unbinder {
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnOtherApp, "method 'onOtherClick'");
    // DebouncingOnClickListener drops further clicks on every view using it until a re-enable task
    // posted during the current click has run on the main thread, so a quick double tap runs one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRateUs, "method 'onRateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPolicy, "method 'onPolicyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPenGallery, "method 'onPenGalleryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPenGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStart, "method 'onPickClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
