/*
 * Connects five tool containers to the fragment. Every container gets a debounced click handler,
 * and the colour, focus, gamma and threshold containers also get a long-press handler that calls
 * their preview method. Pen has a click handler only. Each findRequiredView throws if its id is
 * missing, so the layout must hold all five containers.
 */
package judi.com.kottlinbase.ui.pen.editor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import judi.com.pencil.R;

/**
 * Binds each tool's click, and a long press on the tools with a preview. The long press is
 * consumed, so no click follows it.
 */
public final class ToolsItemFragment_ViewBinding implements Unbinder {
  public ToolsItemFragment_ViewBinding(final ToolsItemFragment target, View source) {
    View view;
    // The string after the id only names the bound methods for the exception message thrown when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.containerColor, "method 'onCoolorClick' and method 'onCoolorPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCoolorClick();
      }
    });
    // Set on the same view as the click listener just above, since the local view variable is
    // reused for each container.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onCoolorPreview();
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.containerFocus, "method 'onFocusClick' and method 'onFocusPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFocusClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onFocusPreview();
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.containerGama, "method 'onGamaClick' and method 'onGamaPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGamaClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onGamaPreview();
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.containerPen, "method 'onPenClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.containerThreshold, "method 'onThresholdClick' and method 'onThresholdPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThresholdClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onThresholdPreview();
        return true;
      }
    });
  }

  @Override
  public void unbind() {
  }
}
