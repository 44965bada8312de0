/*
 * Declares the section-building and position-lookup operations that CommonBaseSectionAdapter
 * implements; subclasses supply getHeaderObjByData to choose each item's group key.
 */
package com.evlanix.memo.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;
import java.util.Map;

public interface ICommonBaseSectionAdapter<T> {

    Map<Object, List<SectionWrapper<T>>> createSectionMap(List<T> originalDatas);

    List<SectionWrapper<T>> createSectionList(List<T> originalDatas);

    Object getHeaderObjByData(T data);

    int getDataRealPosition(int pos);

    boolean isHeaderPosition(int pos);

    /**
     * Wraps one item or one section header. In CommonBaseSectionAdapter, headerObj holds the group
     * key on a header and the header wrapper on an item.
     */
    class SectionWrapper<T> extends SectionEntity<T> {
        public Object headerObj;

        public SectionWrapper(T t) {
            super(t);
        }
    }
}
