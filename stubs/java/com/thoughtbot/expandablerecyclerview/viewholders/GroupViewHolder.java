/*
 * Takes a plain View.OnClickListener, where the library's setOnGroupClickListener takes its own
 * OnGroupClickListener.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Part of the expandablerecyclerview stand-in: a group's row; a tap expands or collapses it.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    private View.OnClickListener toggle;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggle != null) {
                    toggle.onClick(v);
                }
            }
        });
    }

    public void setOnGroupClickListener(View.OnClickListener toggle) {
        this.toggle = toggle;
    }
}
