package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * Part of the stand-in for thoughtbot's expandablerecyclerview (its androidx build is not served):
 * a titled group of items.
 */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }
}
