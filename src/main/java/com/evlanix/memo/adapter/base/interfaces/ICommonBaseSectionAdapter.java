/*
 * Contract for adapters that group items of type T into sections keyed by a header object and map
 * list positions either to header rows or to positions in the data.
 */
package com.evlanix.memo.adapter.base.interfaces;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;
import java.util.Map;

public interface ICommonBaseSectionAdapter<T> {

    boolean isHeaderPosition(int pos);

    int getDataRealPosition(int pos);

    /**
     * 根据数据，返回section标头
     */
    Object getHeaderObjByData(T item);

    /**
     * 创建section map，所有T 数据必须持有标头
     */
    Map<Object, List<SectionWrapper<T>>> createSectionMap(List<T> list);

    List<SectionWrapper<T>> createSectionList(List<T> list);

    class SectionWrapper<T> extends SectionEntity<T> {
        /**
         * Holds the section header object for the wrapped entry; the constructor does not set it,
         * so implementers fill it in.
         */
        public Object headerObj;

        public SectionWrapper(T t) {
            super(t);
        }
    }
}
