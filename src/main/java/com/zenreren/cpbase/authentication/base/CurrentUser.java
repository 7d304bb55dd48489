/*
 * Static fields for the signed-in user, filled by LoginOperate.signIn after a successful login; -1
 * and empty strings are the signed-out values FileManager.clearMemory restores.
 */
package com.zenreren.cpbase.authentication.base;

/**
 * 当前登录用户。登录成功时由 LoginOperate 按服务器返回的数据填写，FileManager.clearMemory 清空。
 * UserType: 0 管理员, 1 教师, 2 学生（其他值没有登录权限）。
 */
public class CurrentUser {
    public static String UserID = "";
    public static String UserName = "";
    public static int UserType = -1;
    public static String GroupID = "";
    public static String GroupName = "";
    public static String PhotoPath = "";
    public static String SchoolID = "";
    public static String Token = "";
}
