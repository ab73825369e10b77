package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 聊天机器人用户
 */
public class RobotUser implements Serializable {
}
