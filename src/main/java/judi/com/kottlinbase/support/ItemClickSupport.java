/*
 * Reports item clicks and long clicks of a RecyclerView as adapter positions. attachTo keeps a
 * single instance per RecyclerView in a view tag, and the constructor registers a child-attach
 * listener. Each time an item view attaches, that listener puts the shared click listener on the
 * item view and on any configured child views, and the long-click listener on the item view, if
 * the matching callback is set. Callbacks must be set before items attach, since views already
 * attached are not revisited until they attach again.
 */
package judi.com.kottlinbase.support;

import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import judi.com.pencil.R;

public class ItemClickSupport {

    private static final String TAG = "ItemClickSupport";
    /**
     * Ids looked up inside each attached item; the views found get the same click listener as the
     * item. Null means only the item view is used.
     */
    private int[] childIds;

    static String getLogTag() {
        return TAG;
    }

    public interface OnItemClickListener {
        /**
         * Callback method to be invoked when an item in the RecyclerView has
         * been clicked.
         *
         * @param recyclerView The RecyclerView where the click happened.
         * @param position     The position of the clicked item.
         * @param v            The view that was clicked.
         */
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                if (holder != null) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is being
                    // removed or the adapter has changed without a new layout, and it is passed to
                    // the callback unchanged.
                    mOnItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
                } else {
                    Log.d(getLogTag(), "onClick: can not find view holder");
                }
            }
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                // findContainingViewHolder walks up from v to its item view, so v may sit anywhere
                // inside the item.
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
                return mOnItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            return false;
        }
    };

    // Hooks the click listeners onto each item view (and the given child ids) as it is attached.
    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (mOnItemClickListener != null) {
                if (childIds != null) {
                    int len = childIds.length;
                    for (int i = 0; i < len; i++) {
                        View child = view.findViewById(childIds[i]);
                        if (child != null) {
                            child.setOnClickListener(clickListener);
                        }
                    }
                }
                view.setOnClickListener(clickListener);
            }
            if (mOnItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        // Listeners are left on detached views, and a recycled view gets them set again when it
        // next attaches.
        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * Reuses the tagged instance, so the attach listener is registered once per RecyclerView and
     * later calls share its callbacks.
     */
    public static ItemClickSupport attachTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(null, listener);
        return this;
    }

    public ItemClickSupport setOnItemClickListener(@Nullable int[] childIds, OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        this.childIds = childIds;
        return this;
    }


}
