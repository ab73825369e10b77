package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 资讯条目
 */
public class NewItemInfo implements Serializable {
}
