package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 货物附件
 */
public class FileInfo implements Serializable {
}
