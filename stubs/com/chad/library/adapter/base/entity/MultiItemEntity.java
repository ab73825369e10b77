/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (no support-library build of that
 * library is served): an item that tells BaseMultiItemQuickAdapter which layout it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
