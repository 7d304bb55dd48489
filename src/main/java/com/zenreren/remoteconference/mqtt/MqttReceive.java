/*
 * Manages one MQTT connection through a single shared instance. start builds an async Paho client
 * for the address in MqttContants and connects, and it subscribes only after the connect succeeds.
 * Incoming payloads are decoded as UTF-8 and handed to the latest callback on Paho's thread. The
 * client field is the only connection state, and it changes only under the instance lock. The
 * connect result, a lost connection and disconnect each compare a client against it, so a client
 * left over from an earlier start is dropped rather than reused. publishMessage sends only while
 * that client is connected.
 */
package com.zenreren.remoteconference.mqtt;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;

/**
 * MQTT 客户端（Paho）：连接 MqttContants.RECEIVE_SERVERURI，订阅 SUBSCRIBE_TOPIC，收到的消息交给
 * MqttClientCallBack.addToHistory（在 Paho 的回调线程上）；publishMessage 发布到 PUBLISH_TOPIC。
 */
public class MqttReceive {
    private static final String TAG = "MqttReceive";
    /**
     * Used both to encode published messages and to decode received ones.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static MqttReceive instance;

    private MqttAsyncClient client;
    /**
     * Read by messageArrived whenever a message arrives, so a later start changes where messages
     * go without reconnecting.
     */
    private MqttClientCallBack callBack;

    public interface MqttClientCallBack {
        void addToHistory(String invitation);
    }

    private MqttReceive() {
    }

    public static synchronized MqttReceive getInstance() {
        if (instance == null) {
            instance = new MqttReceive();
        }
        return instance;
    }

    /**
     * 连接服务器并订阅；已连接（或正在连接）同一地址时只更换回调。连接断开或失败后再次调用时重连。
     */
    public synchronized void start(Application application, MqttClientCallBack callBack) {
        // The callback is replaced before the checks below, so even a call that returns early
        // swaps it.
        this.callBack = callBack;
        String serverUri = MqttContants.RECEIVE_SERVERURI;
        // With no address, any existing client is left as it is.
        if (TextUtils.isEmpty(serverUri)) {
            Log.w(TAG, "start: no server address");
            return;
        }
        // The same address means a client is connected or still connecting; after a lost or failed
        // connection, release has set the field to null, so start builds a new client.
        if (client != null && client.getServerURI().equals(serverUri)) {
            return;
        }
        // A different address: the old client is dropped before the new one is made.
        disconnect();
        try {
            final MqttAsyncClient newClient = new MqttAsyncClient(serverUri,
                    MqttAsyncClient.generateClientId(), new MemoryPersistence());
            newClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.w(TAG, "connectionLost: " + cause);
                    // Only clears the field if this client is still the current one.
                    release(newClient);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    MqttClientCallBack cb = MqttReceive.this.callBack;
                    if (cb != null) {
                        cb.addToHistory(new String(message.getPayload(), UTF_8));
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            // Set before connect so that a disconnect during the connect clears it, and onSuccess
            // can detect that.
            client = newClient;
            newClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        // This callback runs on Paho's thread, so the instance lock is taken to
                        // read the field.
                        synchronized (MqttReceive.this) {
                            if (client != newClient) {
                                // disconnect() 在连接完成前已被调用
                                newClient.disconnect();
                                return;
                            }
                        }
                        // Subscribing happens outside the lock; its failure is only logged and
                        // leaves the client connected without a subscription.
                        newClient.subscribe(MqttContants.SUBSCRIBE_TOPIC, MqttContants.QOS);
                    } catch (MqttException e) {
                        Log.e(TAG, "subscribe: " + e);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "connect failed: " + exception);
                    // Dropping the failed client lets the next start create a new one.
                    release(newClient);
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            client = null;
            Log.e(TAG, "start: " + e);
        }
    }

    /**
     * 发布一条消息（JSON 文本）；未连接时不发送
     */
    public synchronized void publishMessage(String msg) {
        // Nothing is queued: a message sent while disconnected is lost.
        if (client == null || !client.isConnected()) {
            Log.w(TAG, "publishMessage: not connected, dropped " + msg);
            return;
        }
        try {
            // Sent with QOS 1 and not retained.
            client.publish(MqttContants.PUBLISH_TOPIC, msg.getBytes(UTF_8), MqttContants.QOS, false);
        } catch (MqttException e) {
            Log.e(TAG, "publishMessage: " + e);
        }
    }

    /**
     * 断开连接（异步），不再使用当前客户端
     */
    public synchronized void disconnect() {
        MqttAsyncClient old = client;
        // The field is cleared first, so a connect still in progress sees the mismatch in
        // onSuccess and disconnects itself.
        client = null;
        // Only a connected client is disconnected here; a client still connecting is handled by
        // its onSuccess.
        if (old != null && old.isConnected()) {
            try {
                old.disconnect();
            } catch (MqttException e) {
                Log.w(TAG, "disconnect: " + e);
            }
        }
    }

    /**
     * 连接断开或失败的客户端不再使用（Paho 回调中不能关闭客户端，只丢弃引用）
     */
    private synchronized void release(MqttAsyncClient c) {
        // A stale client reported late must not clear a newer one.
        if (client == c) {
            client = null;
        }
    }
}
