package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 运单的回单类型
 */
public class ArrPodType implements Serializable {
}
