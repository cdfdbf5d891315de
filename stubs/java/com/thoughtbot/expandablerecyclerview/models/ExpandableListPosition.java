package com.thoughtbot.expandablerecyclerview.models;

/**
 * Part of the expandablerecyclerview stand-in: where a flat row lies, as its group and, for an
 * item row, the item's index in that group (-1 for the group's own row).
 */
public class ExpandableListPosition {
    public final int groupPos;
    public final int childPos;

    ExpandableListPosition(int groupPos, int childPos) {
        this.groupPos = groupPos;
        this.childPos = childPos;
    }
}
