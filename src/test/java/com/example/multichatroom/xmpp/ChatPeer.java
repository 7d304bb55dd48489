package com.example.multichatroom.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The other user of a test's chat room: a plain Smack 3 client doing what XmppTool does for the
 * app (in-band registration, login, the room at &lt;room&gt;@conference.&lt;domain&gt; with the
 * nickname "&lt;uid&gt;&amp;&lt;name&gt;", bodies in JsonUtil's JSON form).
 */
public class ChatPeer implements AutoCloseable {

    private final XMPPConnection con;
    private final MultiUserChat muc;
    private final String nick;
    private final List<Message> received = new ArrayList<>();

    private ChatPeer(XMPPConnection con, MultiUserChat muc, String nick) {
        this.con = con;
        this.muc = muc;
        this.nick = nick;
    }

    /** Registers the account if it is new (password 123456, as the app's), logs in, connects only. */
    public static XMPPConnection login(String host, int port, String user) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration(host, port);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        XMPPConnection con = new XMPPConnection(config);
        con.connect();
        try {
            con.getAccountManager().createAccount(user, "123456");
        } catch (XMPPException e) {
            // conflict: the account is there already
        }
        con.login(user, "123456", "peer");
        return con;
    }

    /** Removes the account if it is there (XEP-0077 remove), so that the app registers it anew. */
    public static void removeAccount(String host, int port, String user) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration(host, port);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        XMPPConnection con = new XMPPConnection(config);
        con.connect();
        try {
            con.login(user, "123456", "peer");
            con.getAccountManager().deleteAccount();
        } catch (XMPPException e) {
            // no such account
        } finally {
            con.disconnect();
        }
    }

    /** Destroys a room as the server's administrator (the platform's admin, a001), if it is there. */
    public static void destroyRoom(String host, int port, String room) throws XMPPException {
        XMPPConnection con = login(host, port, "a001");
        try {
            new MultiUserChat(con, room + "@conference." + con.getServiceName()).destroy("", null);
        } catch (XMPPException e) {
            // no such room
        } finally {
            con.disconnect();
        }
    }

    /** Logs in and enters the room (creating it when it is not there), without its history. */
    public static ChatPeer join(String host, int port, String user, String nick, String room) throws XMPPException {
        XMPPConnection con = login(host, port, user);
        MultiUserChat muc = new MultiUserChat(con, room + "@conference." + con.getServiceName());
        ChatPeer peer = new ChatPeer(con, muc, nick);
        try {
            muc.create(nick);
            muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        } catch (XMPPException e) {
            DiscussionHistory none = new DiscussionHistory();
            none.setMaxStanzas(0);
            muc.join(nick, null, none, SmackConfiguration.getPacketReplyTimeout());
        }
        muc.addMessageListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Message m = (Message) packet;
                // the room's history (delayed messages, sent to the creation attempt too) is not news
                boolean history = m.getExtension("delay", "urn:xmpp:delay") != null
                        || m.getExtension("x", "jabber:x:delay") != null;
                if (!history && !m.getFrom().endsWith("/" + peer.nick)) {
                    synchronized (peer.received) {
                        peer.received.add(m);
                    }
                }
            }
        });
        return peer;
    }

    /** Sends a body as JsonUtil.xmppMsg2Json writes it: {"SendTime","MessageType","HeaderImg","MessageBody":{key:value}}. */
    public void send(String type, String key, Object value) throws Exception {
        JSONObject body = new JSONObject();
        body.put(key, value);
        JSONObject json = new JSONObject();
        json.put("SendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        json.put("MessageType", type);
        json.put("HeaderImg", "");
        json.put("MessageBody", body);
        muc.sendMessage(json.toString());
    }

    public void say(String text) throws Exception {
        send("normal", "Message", text);
    }

    /** The JSON bodies the others sent to the room since the peer joined. */
    public List<JSONObject> bodies() {
        List<JSONObject> list = new ArrayList<>();
        synchronized (received) {
            for (Message m : received) {
                try {
                    list.add(new JSONObject(m.getBody()));
                } catch (Exception e) {
                    // not one of the app's bodies
                }
            }
        }
        return list;
    }

    /** The MessageBody of each body of the given type. */
    public List<JSONObject> bodies(String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject json : bodies()) {
            if (type.equals(json.optString("MessageType"))) {
                list.add(json.optJSONObject("MessageBody"));
            }
        }
        return list;
    }

    /** Nicknames in the room now. */
    public List<String> occupants() {
        List<String> list = new ArrayList<>();
        for (Iterator<String> it = muc.getOccupants(); it.hasNext(); ) {
            String jid = it.next();
            list.add(jid.substring(jid.indexOf('/') + 1));
        }
        return list;
    }

    @Override
    public void close() {
        try {
            muc.leave();
        } catch (Exception e) {
            // the connection is going anyway
        }
        con.disconnect();
    }
}
