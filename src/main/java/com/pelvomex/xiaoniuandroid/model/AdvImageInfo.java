package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 启动页广告图片信息
 */
public class AdvImageInfo implements Serializable {
}
