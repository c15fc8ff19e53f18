/*
 * Holds the string keys that the list views pass to MyListView and save their refresh timestamps
 * under.
 */
package com.velberia.voa.util;

/**
 * 系统常量配置
 * 
 */
public class Const {
    // 列表刷新时间的保存键
    public static String REFRESHNAME_DS = "dsretime";
    public static String REFRESHNAME_BA = "baretiem";
}
