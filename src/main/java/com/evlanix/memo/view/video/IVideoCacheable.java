/*
 * Contract for a view that decides whether to cache and starts or stops caching.
 */
package com.evlanix.memo.view.video;

public interface IVideoCacheable {
    boolean shouldCache();

    void startCache();

    void stopCache();
}
