package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import judi.com.kottlinbase.ui.pen.DismissListener;

/**
 * Stand-in for the FancyShowCaseView library (not served by any registry), with the names its
 * callers use: d() lays its title over the activity on a dimmed background, and a tap removes it
 * and tells the DismissListener.
 */
public class FancyShowCaseView extends FrameLayout implements View.OnClickListener {
    private final Activity activity;
    private DismissListener dismissListener;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        setBackgroundColor(0xCC000000);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(Color.WHITE);
        title.setGravity(builder.gravity);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void d() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) getParent()).removeView(this);
        if (dismissListener != null) {
            dismissListener.a(null);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private int gravity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The view the tooltip points at; the stand-in covers the whole screen instead. */
        public Builder a(View view) {
            return this;
        }

        public Builder a(String title) {
            this.title = title;
            return this;
        }

        public Builder b(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** A display option the stand-in has no use for. */
        public Builder a(boolean option) {
            return this;
        }

        /** A display option the stand-in has no use for. */
        public Builder a(int option) {
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
