package com.pelvomex.xiaoniuandroid.interfaces;

/**
 * MVP 中视图层的基础接口
 */
public interface NetWorkInterface<T> {
}
