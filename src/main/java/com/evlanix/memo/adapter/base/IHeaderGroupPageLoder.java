/*
 * Declares an empty marker interface with no methods.
 */
package com.evlanix.memo.adapter.base;

public interface IHeaderGroupPageLoder {
}
