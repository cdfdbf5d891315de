package ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner: an empty view that loads no ad, so releasing it does
 * nothing.
 */
public class BannerView extends FrameLayout {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
