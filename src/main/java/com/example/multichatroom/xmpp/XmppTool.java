/*
 * Manages one shared Smack XMPP connection, held in static fields, for account registration,
 * login, one-to-one chat and multi-user chat rooms. getConnection opens the connection on first
 * use and closeConnection tears it down. Login sends an available presence and starts a background
 * thread that joins, or creates, the room name last stored by setRecevier. Outgoing messages are
 * JSON strings built by JsonUtil and sent through the one-to-one chat (type 0, set by setRecevier)
 * or the room chat (type 1, set by setRecevier, joinRoom or createNewRoom), so one of those must
 * run before sending. A custom IQ provider parses "muc" IQs into the static myRooms list.
 */
package com.example.multichatroom.xmpp;

import android.os.Build;
import android.util.Log;

import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.Room;
import com.example.multichatroom.utils.FileUtil;
import com.example.multichatroom.utils.ImageUtil;
import com.example.multichatroom.utils.JsonUtil;
import com.example.multichatroom.utils.Tool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.ping.PingManager;
import org.xmlpull.v1.XmlPullParser;

public class XmppTool {
    /**
     * Shared connection; null means it is not open or the last open attempt failed, and
     * getConnection then tries to open it again.
     */
    private static XMPPConnection con;
    /**
     * Singleton, created on the first getInstance call.
     */
    private static XmppTool xmppTool;
    /**
     * Room chat used for type 1 sends; each joinRoom or createNewRoom replaces it, so messages go
     * to the last room joined or created.
     */
    private static MultiUserChat mulChat;
    private Roster roster;
    /**
     * One-to-one chat used for type 0 sends; only setRecevier assigns it.
     */
    private static Chat newchat;
    /**
     * Last receiver passed to setRecevier; loadFriendAndJoinRoom joins this room after login.
     */
    private String chatRoomName;
    private static final String TAG = "XmppTool";
    /**
     * myRooms and leaveRooms are rebuilt by MUCPacketExtensionProvider, which clears both at the
     * start of every parse, so each list holds only the rooms from the latest "muc" IQ.
     */
    public static List<Room> myRooms = new ArrayList<>();
    public static List<Room> leaveRooms = new ArrayList<>();
    /**
     * A non-null value means this listener is registered on con; joinRoom and setRecevier check it
     * so the listener is not added twice.
     */
    private XmppMessageListener messageListener = null;
    private XmppMessageInterceptor xmppMessageInterceptor;
    private List<String> joinedRoom = new ArrayList<>();

    static {
        try {
            // Loading the class runs its static initializer, which in Smack hooks reconnection
            // handling into newly created connections, so setReconnectionAllowed below takes
            // effect.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs connection state changes; openConnection adds it to each new connection.
     */
    public static ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void reconnectionSuccessful() {
            Log.i("connection", "reconnectionSuccessful");

        }

        @Override
        public void reconnectionFailed(Exception arg0) {
            Log.i("connection", "reconnectionFailed");

        }

        @Override
        public void reconnectingIn(int arg0) {
            Log.i("connection", "reconnectingIn");

        }

        @Override
        public void connectionClosedOnError(Exception arg0) {
            Log.i("connection", "connectionClosedOnError");

        }

        @Override
        public void connectionClosed() {
            Log.i("connection", "connectionClosed");
        }
    };

    /**
     * Builds the configuration, connects and registers the listener and the IQ provider. On any
     * exception con is reset to null, so getConnection returns null and callers treat that as "no
     * connection".
     */
    private void openConnection() {//打开连接
        try {
            ConnectionConfiguration connectionConf = new ConnectionConfiguration(Constants.SERVER_HOST, Constants.SERVER_PORT);
            connectionConf.setReconnectionAllowed(true);//允许自动连接
            connectionConf.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);//安全模式设置为enabled，服务器支持时使用TLS
            //兼容Android SDK 14或更高
            if (Build.VERSION.SDK_INT >= 14) {
                // On API 14 and above, the platform certificate store is used with no path or
                // password. Older devices use a BKS file from the javax.net.ssl.trustStore
                // property, or else java.home/etc/security/cacerts.bks.
                connectionConf.setTruststoreType("AndroidCAStore");
                connectionConf.setTruststorePassword(null);
                connectionConf.setTruststorePath(null);
            } else {
                connectionConf.setTruststoreType("BKS");
                String path = System.getProperty("javax.net.ssl.trustStore");
                if (path == null) {
                    path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
                            + File.separator + "cacerts.bks";
                }
                connectionConf.setTruststorePath(path);
            }
            con = new XMPPConnection(connectionConf);
            con.connect();
            // The listener is added only after connect succeeds; a failed connect never reaches
            // this line.
            con.addConnectionListener(connectionListener);
            ProviderManager pm = ProviderManager.getInstance();
            // Routes IQ child elements named "muc" in namespace "MZH" to
            // MUCPacketExtensionProvider; closeConnection removes this registration again.
            pm.addIQProvider("muc", "MZH", new MUCPacketExtensionProvider());


        } catch (Exception e) {
            e.printStackTrace();
            con = null;
        }
    }


    public static XmppTool getInstance() {
        if (xmppTool == null) {
            xmppTool = new XmppTool();
        }
        return xmppTool;
    }

    /**
     * Disconnects and drops the reference; the next getConnection opens a new connection.
     */
    public void setNull() {
        closeConnection();
        // Clearing these references makes the next joinRoom or setRecevier register a fresh
        // listener and interceptor on the new connection.
        messageListener = null;
        xmppMessageInterceptor = null;
    }

    public void loadFriendAndJoinRoom(final String userNmae) {
        // The join runs on its own thread because room discovery, creation and joining block on
        // network replies.
        new Thread() {
            @Override
            public void run() {
                // getMyRooms returns the static list, which is never null here, so the join runs
                // once setRecevier has stored a chatRoomName.
                if (getInstance().getMyRooms() != null && chatRoomName != null) {
                    getInstance().joinMultiUserChat(userNmae, chatRoomName, false);
                }

            }
        }.start();

    }

    public void joinMultiRoom(final String user, final String roomsName) {
        // Same background join for an explicit room name; the boolean result is discarded.
        new Thread() {
            @Override
            public void run() {
                joinMultiUserChat(user, roomsName, false);
            }
        }.start();
    }

    /**
     * Sends an IQ SET registration to the server's service name and waits for the reply with the
     * same packet ID. Returns null when there is no connection or no reply arrives within the
     * reply timeout; otherwise returns the reply IQ, whose type tells success from error.
     */
    public IQ regist(String account, String pwd) {
        if (getConnection() == null) {
            return null;
        }
        IQ iq = null;
        Registration reg = new Registration();
        reg.setType(IQ.Type.SET);
        reg.setTo(getConnection().getServiceName());
        reg.setUsername(account);
        reg.setPassword(pwd);
        //使用PacketFilter
        AndFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()),
                new PacketTypeFilter(IQ.class));
        //新建一个数据包收集器
        PacketCollector collector = getConnection().createPacketCollector(filter);
        try {
            getConnection().sendPacket(reg);
            // Blocks for up to the configured reply timeout and yields null on timeout.
            iq = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        } finally {
            //停止队列接收数据包
            collector.cancel();
        }
        return iq;
    }

    //传输文件
    public void sendImage(String from, String imagePath, int chatType) throws Exception {
        if (getConnection() == null) {
            throw new Exception("XmppException");
        }
        // The image is Base64-encoded, saved under SAVE_IMG_PATH with its original file name, and
        // sent as a PICTURE JSON carrying name, data and sender. A chatType other than 0 or 1
        // sends nothing.
        String imgName = new File(imagePath).getName();
        String imgString = ImageUtil.getBase64StringFromFile(imagePath);
        //保存到临时文件夹中
        FileUtil.saveFileByBase64(imgString, Constants.SAVE_IMG_PATH + "/" + imgName);
        String msg = JsonUtil.xmppMsg2Json(XmppMsgType.PICTURE, imgName, imgString, from);
        if (chatType == 0) {

            newchat.sendMessage(msg);
        } else if (chatType == 1) {
            mulChat.sendMessage(msg);
        }

    }

    /**
     * Reads the whole file into an array sized from file.length() cast to int, using one read
     * call; if that call returns fewer bytes than the array holds, an IOException is thrown. The
     * stream is closed in finally.
     */
    private static byte[] getFileBytes(File file) throws IOException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            int bytes = (int) file.length();
            byte[] buffer = new byte[bytes];
            int readBytes = bis.read(buffer);
            if (readBytes != buffer.length) {
                throw new IOException("Entire file not read");
            }
            return buffer;
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }


    /*
*登录
*@param account 用户名/密码
* */
    public boolean login(String account, String pwd) {
        // Returns false when there is no connection, the session is already authenticated, the
        // connection is not connected, or login throws XMPPException. After a successful login it
        // announces availability, caches the roster and starts the background room join.
        try {
            if (getConnection() == null) {
                return false;
            }
            // An already authenticated session also yields false, so a caller cannot tell it apart
            // from a failed login by the return value.
            if (getConnection().isAuthenticated()) {
                return false;
            }
            if (getConnection().isConnected()) {
                getConnection().login(account, pwd);
                Presence presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.available);
                getConnection().sendPacket(presence);
                roster = getInstance().getConnection().getRoster();
                loadFriendAndJoinRoom(account);

                return true;
            }
            return false;
        } catch (XMPPException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean joinMultiUserChat(String user, String roomsName, boolean autoConfirmRoom) {
        // Turns on Smack's packet debug output globally before any room traffic.
        Connection.DEBUG_ENABLED = true;
        if (getConnection() == null) {
            return false;
        }
        // Keeps the connection alive with periodic pings while the room is in use.
        PingManager.getInstanceFor(getConnection()).setPingIntervall(20);
        // k is built only for the log line below.
        String k = roomsName + Constants.SERVER_DESC + getConnection().getServiceName();
        System.out.println("XmppTool.joinMultiUserChat()=========join multichat=======" + k);
        if (!isRoomExit(roomsName)) {
            Log.w(TAG, "房间--->" + roomsName + "不存在");
            // MultiUserChat.create joins the creator as owner, so a newly created room needs no
            // separate joinRoom; the result of creation is returned as-is.
            return createNewRoom(user, roomsName);
        } else {
            Log.w(TAG, "房间--->" + roomsName + "存在");
        }
        return joinRoom(user, roomsName, autoConfirmRoom);
    }

    private boolean joinRoom(String user, String roomsName, boolean autoConfirmRoom) {
        if (getConnection() == null) {
            return false;
        }
        // The room JID is the name, then Constants.SERVER_DESC, then the service name; for "r1"
        // that is "r1" + SERVER_DESC + serviceName.
        final String chatRoomJID = roomsName + Constants.SERVER_DESC + getConnection().getServiceName();
        mulChat = new MultiUserChat(getConnection(), chatRoomJID);
        DiscussionHistory history = new DiscussionHistory();
        // Asks the server to replay room messages sent since the fixed date given here.
        history.setSince(new Date("2018/1/1"));
        if (messageListener == null) {
            messageListener = new XmppMessageListener();
            // The listener receives every Message packet on the connection, not only this room's;
            // con is non-null here because getConnection succeeded above.
            con.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
        }
        if (xmppMessageInterceptor == null) {
            xmppMessageInterceptor = new XmppMessageInterceptor();
            con.addPacketInterceptor(xmppMessageInterceptor, new PacketTypeFilter(Message.class));
        }


        try {
            // Joins with nickname user and no password, waiting up to the reply timeout. A refusal
            // or timeout throws and the method returns false.
            mulChat.join(user, null, history, SmackConfiguration.getPacketReplyTimeout());
            Log.e("muc", "会议室【" + roomsName + "】加入成功........");
        } catch (Exception e) {

            e.printStackTrace();
            Log.e("muc", "会议室【" + roomsName + "】加入失败........" + Constants.SERVER_HOST);
            return false;
        } finally {
            // Runs after both success and failure, logging whether the room ended up joined.
            System.out.println("XmppTool.joinMultiUserChat()====" + mulChat.isJoined());
        }
        return true;
    }

    public boolean createNewRoom(String user, String roomName) {
        if (getConnection() == null) {
            return false;
        }
        try {
            // Same JID scheme as joinRoom.
            String roomJID = roomName + Constants.SERVER_DESC + getConnection().getServiceName();
            mulChat = new MultiUserChat(getConnection(), roomJID);
            // 创建聊天室
            mulChat.create(user);
            // 获得聊天室的配置表单
            Form form = mulChat.getConfigurationForm();
            // 根据原始表单创建一个要提交的新表单。
            Form submitForm = form.createAnswerForm();
            // 向要提交的表单添加默认答复
            for (Iterator fields = form.getFields(); fields.hasNext(); ) {
                // Every non-hidden field that has a variable is answered with its default, so
                // fields not set below keep the server's values.
                FormField field = (FormField) fields.next();
                if (!FormField.TYPE_HIDDEN.equals(field.getType())
                        && field.getVariable() != null) {
                    // 设置默认值作为答复
                    submitForm.setDefaultAnswer(field.getVariable());
                }
            }
            // 设置聊天室是持久聊天室，即将要被保存下来
            submitForm.setAnswer("muc#roomconfig_persistentroom", true);
            // 允许占有者邀请其他人
            submitForm.setAnswer("muc#roomconfig_allowinvites", true);
            // A public room is listed in service discovery, which is how getHostRooms and
            // isRoomExit can find it later.
            submitForm.setAnswer("muc#roomconfig_publicroom", true);
            // The max-users field takes its answer as a list of strings, hence the one-element
            // list.
            List<String> listMax = new ArrayList<String>();
            listMax.add("10000");
            submitForm.setAnswer("muc#roomconfig_maxusers", listMax);
            // 发送完成表单到服务器来配置聊天室
            mulChat.sendConfigurationForm(submitForm);
            Log.e("muc", "会议室【" + roomName + "】创建成功........");
            return true;
        } catch (Exception e) {
            Log.e("muc", "会议室【" + roomName + "】创建不成功........");
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 获得房间列表
     */
    public List<RoomInfo> getHostRooms() {
        // Discovers in two levels: items hosted under the service name (the chat services), then
        // rooms under each of those. Fetches RoomInfo for each room. Returns null without a
        // connection; on an exception it returns whatever was collected so far, possibly an empty
        // list.
        if (getConnection() == null) {
            return null;
        }
        Collection<HostedRoom> hostrooms = null;
        List<RoomInfo> list = new ArrayList<RoomInfo>();
        try {
            ServiceDiscoveryManager discoManager = ServiceDiscoveryManager.getInstanceFor(getConnection());
            hostrooms = MultiUserChat.getHostedRooms(getConnection(), getConnection().getServiceName());
            for (HostedRoom host : hostrooms) {
                Collection<HostedRoom> rooms = MultiUserChat.getHostedRooms(getConnection(), host.getJid());
                for (HostedRoom room : rooms) {
                    // RoomInfo is fetched before the "@" check, so each discovered item costs one
                    // request even when it is skipped.
                    RoomInfo info = MultiUserChat.getRoomInfo(getConnection(), room.getJid());
                    // Keeps JIDs with a non-empty part before "@", such as "lobby@service"; items
                    // without "@" are dropped.
                    if (room.getJid().indexOf("@") > 0) {
                        list.add(info);
                    }
                }
            }
            Log.i("room", "服务会议数量:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Compares the name with each room's description, not its JID. Callers check the connection
     * first, because getHostRooms returns null without one.
     */
    private boolean isRoomExit(String roomName) {
        List<RoomInfo> roomlist = getHostRooms();
        if (roomlist.isEmpty()) {
            return false;
        }
        for (RoomInfo info : roomlist) {
            // For example, roomName "lobby" matches a room whose description is exactly "lobby".
            if (roomName.equals(info.getDescription())) {
                return true;
            }
        }
        return false;

    }

    //退出房间
    public void leaveMuc(final String roomNames) {
        // Leaving is a full teardown: it unregisters the listener and interceptor, leaves the
        // current room and then closes the whole connection, so the next getConnection opens a
        // new, unauthenticated connection.
        new Thread() {
            @Override
            public void run() {
                if (con != null) {
                    // The interceptor is removed in the same branch because joinRoom and
                    // setRecevier register both together.
                    if (messageListener != null) {
                        con.removePacketListener(messageListener);
                        con.removePacketInterceptor(xmppMessageInterceptor);
                        messageListener = null;
                        xmppMessageInterceptor = null;
                    }
                }
                if (mulChat != null) {
                    try {
                        mulChat.leave();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception es) {
                            es.printStackTrace();
                        }
                    }
                }
                try {
                    // closeConnection also removes the "muc" IQ provider.
                    getInstance().closeConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("muc", "会议室【" + roomNames + "】退出成功........");
            }
        }.start();
    }

    public List<Room> getMyRooms() {
        return myRooms;
    }

    public String getFullUsername(String username) {
        // "bob" becomes "bob@" + service name. Calling getConnection may open a connection.
        return username + "@" + getConnection().getServiceName();
    }

    public static String getRoomName(String user) {
        // Returns the text before the first "@", e.g. "room@conf" gives "room"; a string without
        // "@" is returned whole.
        return user.split("@")[0];
    }

    public static String getUsername(String user) {
        return user.split("@")[0];
    }

    public String getFullRoomname(String roomName) {
        // Same separator as the JIDs built in joinRoom and createNewRoom.
        return roomName + Constants.SERVER_DESC + getConnection().getServiceName();
    }

    //多人单人
    public void setRecevier(final String recevier, final int type) {
        // The receiver is stored before the connection check, so a later login still joins it even
        // if no connection exists yet.
        chatRoomName = recevier;
        if (getConnection() == null) {
            return;
        }
        if (type == 0) {
            // Type 0 creates a new Chat to the full user JID on every call and replaces the
            // previous one.
            newchat = getInstance().getConnection().getChatManager().createChat(getFullUsername(recevier), null);
        } else if (type == 1) {
            // Type 1 keeps an existing room chat even when recevier names a different room; it
            // only builds one when none exists.
            if (mulChat == null) {
                mulChat = new MultiUserChat(getConnection(), getFullRoomname(recevier));
            }
        }
        if (messageListener == null) {
            messageListener = new XmppMessageListener();
            con.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
        }
        if (xmppMessageInterceptor == null) {
            xmppMessageInterceptor = new XmppMessageInterceptor();
            con.addPacketInterceptor(xmppMessageInterceptor, new PacketTypeFilter(Message.class));
        }

    }

    //发送文本消息
    public void sendMsg(String msg, int type) throws Exception {
        if (getConnection() == null) {
            throw new Exception("XmppException");
        }
        // An empty message shows a toast and sends nothing.
        if (msg.isEmpty()) {
            Tool.initToast(MyApplication.getInstance(), "随便写点什么呗");
            return;
        }
        // Text is wrapped as NORMAL JSON; a type other than 0 or 1 sends nothing.
        String strmsg = JsonUtil.xmppMsg2Json(XmppMsgType.NORMAL, msg);
        if (type == 0) {
//单聊
            newchat.sendMessage(strmsg);
        } else if (type == 1) {
//群聊
            mulChat.sendMessage(strmsg);
        }

    }

    public void sendAskMsg(String cuid, String body, String data) throws Exception {
        if (getConnection() == null) {
            throw new Exception("XmppException");
        }

        // Uses a fresh Chat to cuid, independent of newchat, so ASK messages go to that user
        // whatever receiver is set. The chat is created before the empty-body check.
        Chat chat = getInstance().getConnection().getChatManager().createChat(getFullUsername(cuid), null);
        if (body.isEmpty()) {
            Tool.initToast(MyApplication.getInstance(), "随便写点什么呗");
            return;
        }
        String msgs = JsonUtil.xmppMsg2Json(XmppMsgType.ASK, body, data);
        chat.sendMessage(msgs);
    }

    //点赞别人
    public void sendLikeMsg(String msg, int type) throws Exception {
        if (getConnection() == null) {
            throw new Exception("XmppException");
        }
        if (msg.isEmpty()) {
            Tool.initToast(MyApplication.getInstance(), "你是点赞还是取消点赞？");
            return;
        }
        // Same routing as sendMsg, with LIKE as the JSON type.
        String strmsg = JsonUtil.xmppMsg2Json(XmppMsgType.LIKE, msg);
        if (type == 0) {
//单聊
            newchat.sendMessage(strmsg);
        } else if (type == 1) {
//群聊
            mulChat.sendMessage(strmsg);
        }

    }

    public void sendMsgWithParms(String msgTitle, String[] parm, Object[] value, final int type, XmppMsgType msgType) throws Exception {
        if (getConnection() == null) {
            throw new Exception("XmppException");
        }

        Message msg = new Message();
        // parm and value are paired by index, and the loop runs over value.length, so parm must be
        // at least that long.
        for (int i = 0; i < value.length; i++) {
            msg.setProperty(parm[i], value[i]);
        }
        msg.setBody(msgTitle);
        String strmsg;
        if (msgType == XmppMsgType.AUDIO) {
            // AUDIO reads value[0] and value[1]; every other type reads value[0] with an empty
            // fourth argument. value therefore needs two elements for AUDIO and one otherwise. The
            // JSON string built here is what gets sent.
            strmsg = JsonUtil.xmppMsg2Json(msgType, msgTitle, value[0],value[1]);

        } else {
            strmsg = JsonUtil.xmppMsg2Json(msgType, msgTitle, value[0], "");

        }
        if (type == 0) {
//单聊
            newchat.sendMessage(strmsg);
        } else if (type == 1) {
//群聊
            mulChat.sendMessage(strmsg);
        }
    }

    public XMPPConnection getConnection() {
        // While con is null, each call tries a blocking connect; the result can still be null when
        // that attempt fails.
        if (con == null)
            openConnection();
        return con;

    }

    public boolean isconnected() {

        // Unlike getConnection, this never tries to open a connection.
        return con != null && con.isConnected();

    }

    public static String getRoomUserName(String fullJid) {
        // Returns the resource part of an occupant JID, e.g. "room@conf/alice" gives "alice". A
        // JID without "/" throws ArrayIndexOutOfBoundsException.
        return fullJid.split("/")[1];
    }

    public void closeConnection() {
        if (con != null) {
            try {
                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // con is cleared even when disconnect throws, so the next getConnection always builds a
        // new connection.
        con = null;
        ProviderManager pm = ProviderManager.getInstance();
        // Without the connection, "muc" IQs are no longer parsed until openConnection registers
        // the provider again.
        pm.removeIQProvider("muc", "MZH");
    }

    /**
     * Parses each room element's roomName and roomJid into a Room appended to myRooms. Each friend
     * element adds the user part of its text to the most recent room, so friend elements must
     * follow a room element. The lists are filled as a side effect and null is returned.
     */
    public class MUCPacketExtensionProvider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser xmlPullParser) throws Exception {
            int eventType = xmlPullParser.getEventType();
            String attr = null;
            Room room = null;
            myRooms.clear();
            leaveRooms.clear();
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("room".equals(xmlPullParser.getName())) {
                        attr = xmlPullParser.getAttributeValue("", "account");
                        String name = xmlPullParser.getAttributeValue("", "roomName");
                        String roomid = xmlPullParser.getAttributeValue("", "roomJid");
                        room = new Room();
                        room.name = name;
                        room.roomid = roomid;
                        myRooms.add(room);
                    }

                    if ("friend".equals(xmlPullParser.getName())) {
                        // nextText consumes the element's text, e.g. "alice@host" is stored as
                        // "alice".
                        room.friendList.add(getUsername(xmlPullParser.nextText()));
                    }
                }

                // The loop stops on the closing muc tag, leaving the parser on that end tag for
                // Smack to continue from.
                if (eventType == XmlPullParser.END_TAG && "muc".equals(xmlPullParser.getName())) {
                    break;
                }
                eventType = xmlPullParser.next();
            }

            return null;

        }
    }

    /**
     * Collects each roster entry's JID (getUser), not its display name, reading the roster from
     * the current connection.
     */
    public List<String> getMembers() {
        List<String> mMemberList = new ArrayList<String>();
        Roster roster = getInstance().getConnection().getRoster();
        Collection<RosterEntry> allEntries = roster.getEntries();

        for (RosterEntry r : allEntries) {
            String user = r.getName();
            String username = r.getUser();
            System.out.println("name>>>>>>>>>" + user);
            System.out.println("user>>>>>>>>>" + username);
            mMemberList.add(username);
        }
        return mMemberList;
    }
}
