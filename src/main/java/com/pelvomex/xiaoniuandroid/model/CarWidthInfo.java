package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 货物要求的车宽
 */
public class CarWidthInfo implements Serializable {
}
