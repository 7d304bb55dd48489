package com.example.multichatroom.model;

/**
 * 登录用户
 */
public class User {
    public String username;
}
