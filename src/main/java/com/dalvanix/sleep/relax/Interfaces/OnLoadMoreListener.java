/*
 * Single no-argument callback, held by MedCatAdapter, used to request more items.
 */
package com.dalvanix.sleep.relax.Interfaces;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
