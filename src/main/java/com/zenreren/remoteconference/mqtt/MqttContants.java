package com.zenreren.remoteconference.mqtt;

/**
 * MQTT 设置
 */
public class MqttContants {
    /**
     * 服务器地址 "tcp://ip:port"（MainFragment 从 GetServerInfo("ZmqSend") 取得后设置）
     */
    public static String RECEIVE_SERVERURI = "";

    /**
     * 客户端发布的主题：答题、投票、点名照片等回执（JSON，"Head" 为 LMMQ11 / LMMV11 / LMNM11）
     */
    public static final String PUBLISH_TOPIC = "remoteconference/client";

    /**
     * 客户端订阅的主题：服务器下发的消息
     */
    public static final String SUBSCRIBE_TOPIC = "remoteconference/server";

    public static final int QOS = 1;
}
