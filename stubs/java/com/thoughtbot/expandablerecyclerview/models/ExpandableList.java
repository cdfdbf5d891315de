/*
 * Keeps the expanded flags in a field named expanded, where the library's ExpandableList names it
 * expandedGroupIndexes.
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * Part of the expandablerecyclerview stand-in: the groups, which of them are expanded, and the
 * mapping between flat rows and group/item positions.
 */
public class ExpandableList {
    public final List<? extends ExpandableGroup> groups;
    public final boolean[] expanded;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups == null ? 0 : groups.size()];
    }

    private int rowCount(int group) {
        return 1 + (expanded[group] ? groups.get(group).getItems().size() : 0);
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < expanded.length; i++) {
            count += rowCount(i);
        }
        return count;
    }

    public ExpandableListPosition getUnflattenedPosition(int flatPos) {
        int rest = flatPos;
        for (int i = 0; i < expanded.length; i++) {
            if (rest < rowCount(i)) {
                return new ExpandableListPosition(i, rest - 1);
            }
            rest -= rowCount(i);
        }
        throw new IndexOutOfBoundsException("no row " + flatPos);
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition position) {
        return groups.get(position.groupPos);
    }
}
