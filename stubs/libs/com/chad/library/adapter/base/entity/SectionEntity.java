// Replacement for BaseRecyclerViewAdapterHelper's SectionEntity: one row of a sectioned list, either a header
// (isHeader, header text) or an item holding t.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
