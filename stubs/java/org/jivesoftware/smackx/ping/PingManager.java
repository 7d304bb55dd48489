// Stand-in for PingManager (XEP-0199) of the Android fork of Smack 3, which Smack 3.2.1 lacks: only the members this app calls.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * 每隔 setPingIntervall 秒向服务器发一次 urn:xmpp:ping，保持连接。
 */
public class PingManager {

    private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

    private final Connection connection;
    private Timer timer;

    /**
     * This stub registers no listener and never waits for a reply, so server pings get no pong and
     * a lost reply goes unnoticed, unlike the fork's PingManager.
     */
    private PingManager(Connection connection) {
        this.connection = connection;
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public synchronized void setPingIntervall(int seconds) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (seconds <= 0) {
            return;
        }
        timer = new Timer("xmpp-ping", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!connection.isConnected()) {
                    cancel();
                    return;
                }
                IQ ping = new IQ() {
                    @Override
                    public String getChildElementXML() {
                        return "<ping xmlns=\"urn:xmpp:ping\"/>";
                    }
                };
                ping.setTo(connection.getServiceName());
                ping.setType(IQ.Type.GET);
                connection.sendPacket(ping);
            }
        }, seconds * 1000L, seconds * 1000L);
    }
}
