/*
 * Handles each incoming XMPP message. Room invitations are announced, stored and joined. Chat and
 * group-chat bodies are then decoded from JSON, filtered, turned into a ChatItem and saved to the
 * message database. Notices go out over EventBus instead of being stored, likes become fixed text,
 * and file messages keep their URL and name. Inline image or voice data is written under the save
 * folders, and the item's content becomes that file path. After a new item is saved, a
 * "ChatNewMsg" broadcast is sent so the chat screens refresh, and a notification is shown.
 */
package com.example.multichatroom.xmpp;

import android.content.Intent;
import android.util.Log;

import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.db.MsgDbHelper;
import com.example.multichatroom.db.NewMsgDbHelper;
import com.example.multichatroom.model.ChatItem;
import com.example.multichatroom.model.NoticeEvent;
import com.example.multichatroom.model.Room;
import com.example.multichatroom.utils.DateUtil;
import com.example.multichatroom.utils.FileUtil;
import com.example.multichatroom.utils.JsonUtil;
import com.example.multichatroom.utils.MyAndroidUtil;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DelayInformation;

import java.io.File;
import java.io.IOException;

public class XmppMessageListener implements PacketListener {

    private static final String TAG = "XmppMessageListener";

    @Override
    public void processPacket(Packet packet) {
        // The cast requires that only Message packets reach this listener; any other packet type
        // throws ClassCastException.
        Message message = (Message) packet;
        Log.e("xmppchat come", message.toXML());

        // Invitations are found by a substring of the raw XML, not by a parsed extension. The room
        // named in the sender address is saved as a group item and then joined. Processing does
        // not return here, so an invite that also has a body is handled again as a message below.
        if (message.toXML().contains("<invite")) {
            String inviteMsg = "你被邀请加入群组" + XmppTool.getRoomName(message.getFrom());
            MyAndroidUtil.showNoti(inviteMsg);
            String roomName = XmppTool.getRoomName(message.getFrom());
            ChatItem item = new ChatItem(1, roomName, roomName, "", inviteMsg,
                    DateUtil.now_MM_dd_HH_mm_ss(), 0, 1);
            NewMsgDbHelper.getInstance(MyApplication.getInstance()).saveNewMsg(roomName);
            MsgDbHelper.getInstance(MyApplication.getInstance()).saveChatMsg(item);
            // 通信主界面进行刷新
            MyApplication.getInstance().sendBroadcast(new Intent("ChatNewMsg"));
            XmppTool.getInstance().joinMultiUserChat(Constants.USER_NAME,
                    XmppTool.getRoomName(message.getFrom()), true);

        }

        Message.Type type = message.getType(); //得到消息类型，判断为话题消息或单人聊天消息
        if (type == Message.Type.groupchat || type == Message.Type.chat) {//如果消息为话题消息或单人聊天信息

            // A null or empty body ends processing.
            if (message.getBody() != null && !message.getBody().equals("")) {
                int chatType;
                int audiotime = 0;
                String roomName, userName;
                // For room messages, the room and the sender both come from the from address. For
                // one-to-one chat the peer's user name is used for both, so the items are filed
                // under that peer.
                if (type == Message.Type.groupchat) {     //话题信息
                    roomName = XmppTool.getRoomName(message.getFrom());
                    userName = XmppTool.getRoomUserName(message.getFrom());
                    chatType = 1; // 1代表话题聊天
                } else {

                    roomName = XmppTool.getUsername(message.getFrom());
                    userName = roomName;
                    chatType = 0; //0代表个人聊天
                }

                // Messages whose sender equals this user's own name are skipped.
                if (!userName.equals(Constants.USER_NAME)) {
                    ChatItem item;
                    String fileUrl = null;
                    String fileName = null;
                    DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");

                    String msgType = JsonUtil.whatMsgType(message.getBody());

                    String content = JsonUtil.json2XmppMsg(message.getBody());

                    String sendTime = JsonUtil.getSendTime(message.getBody());
                    // A decoded content exactly equal to "No supported" drops the whole message.
                    if (content.equals("No supported")) {
                        Log.e(TAG, "不支持此信息");
                        return;
                    } else {
                        String contentImg = JsonUtil.json2XmppMsgHeaderImg(message.getBody());
                        String filePath = null;
                        // 保存和显示的消息内容
                        String showContent;

                        // The type string is compared, ignoring case, with the enum constant's
                        // name, e.g. "like" matches LIKE. A LIKE content of "like" shows the like
                        // text; any other value shows the unlike text.
                        if (msgType.equalsIgnoreCase(XmppMsgType.LIKE + "")) {
                            //如果是like类型的信息
                            if (content.equalsIgnoreCase("like")) {
                                showContent = "对本堂课{点赞}";
                            } else {
                                showContent = "对本堂课{取消点赞}";
                            }
                        } else if (msgType.equalsIgnoreCase(XmppMsgType.FILE + "")) {
                            fileUrl = JsonUtil.getFileUrl(message.getBody());
                            fileName = JsonUtil.getFileName(message.getBody());
                            showContent = null;
                        } else if (msgType.equalsIgnoreCase(XmppMsgType.NOTICE + "")) { //如果是推送的公告  则直接通过EventBus发送并返回
                            EventBus.getDefault().post(new NoticeEvent(content));
                            return;
                        } else {
                            // When an imgData property is present, content holds a file name. Type
                            // 1 from FileUtil.getType puts the file in the sound folder, anything
                            // else in the image folder. The Base64 data is then written there.
                            if (message.getProperty("imgData") != null) {

                                int type2 = FileUtil.getType(content);
                                if (type2 == 1) {
                                    // resolveInside returns null for a name that leads outside the
                                    // folder, and the message is then dropped.
                                    filePath = resolveInside(Constants.SAVE_SOUND_PATH, content);
                                } else {
                                    filePath = resolveInside(Constants.SAVE_IMG_PATH, content);
                                }
                                if (filePath == null) {
                                    Log.e(TAG, "不支持此信息");
                                    return;
                                }
                                FileUtil.saveFileByBase64(message.getProperty("imgData").toString(),
                                        filePath);
                                showContent = filePath;
                            } else if (message.getType() == Message.Type.groupchat & content.contains(":::")) {

                                // Group content of the form "name:::base64" is split into a file
                                // name (s[0]) and its data (s[1]).
                                String[] s = content.split(":::");
                                int type2 = FileUtil.getType(s[0]);
                                if (type2 == 1) {
                                    // 代表语音
                                    filePath = resolveInside(Constants.SAVE_SOUND_PATH, s[0]);
                                    // The audio length is read from the body only for voice files;
                                    // otherwise it stays 0.
                                    audiotime = JsonUtil.getAudioTime(message.getBody());

                                } else {
                                    filePath = resolveInside(Constants.SAVE_IMG_PATH, s[0]);
                                }
                                if (filePath == null) {
                                    Log.e(TAG, "不支持此信息");
                                    return;
                                }
                                FileUtil.saveFileByBase64(s[1], filePath);
                                showContent = filePath;
                            } else {
                                showContent = content;
                            }
                        }

                        // Room messages are dropped for any room in leaveRooms. The list match
                        // uses Room's equals against a Room built from the name.
                        if (type == Message.Type.groupchat && XmppTool.leaveRooms.contains(new Room(roomName))) {
                            System.out.println("我已经离开这个房间了");
                        } else {
                            // Content containing "[RoomChange" is never stored or announced.
                            if (!content.contains("[RoomChange")) {
                                // 用户名按"&"分隔，优先取第三段，否则取第二段
                                try {
                                    // The sender is split on "&". With "a&b&c" the third part "c"
                                    // is used. With "a&b" index 2 throws, and the catch falls back
                                    // to "b".
                                    userName = userName.split("&")[2];
                                } catch (Exception e) {
                                    userName = userName.split("&")[1];
                                    e.printStackTrace();
                                }

                                item = new ChatItem(chatType, roomName, userName, contentImg,
                                        showContent, sendTime, 0, 1);
                                item.setVoicetime(audiotime);
                                item.setFileUrl(fileUrl);
                                item.setFileName(fileName);
                                item.setMsgType(msgType);

                                // The new-message record is saved before the duplicate check, so
                                // it is written even when the item already exists.
                                NewMsgDbHelper.getInstance(MyApplication.getInstance()).saveNewMsg(roomName);

                                // Only items not already in the database are saved, broadcast and
                                // notified, so a repeated delivery does not show twice.
                                if (!MsgDbHelper.getInstance(MyApplication.getInstance()).isExist(item)) {
                                    MsgDbHelper.getInstance(MyApplication.getInstance()).saveChatMsg(item);
                                    // 通信主界面进行刷新
                                    MyApplication.getInstance().sendBroadcast(new Intent("ChatNewMsg"));
                                    MyAndroidUtil.showNoti(showContent);
                                }

                            }
                        }

                    }
                }

            }
        }

    }

    /**
     * Joins name to baseDir and returns that joined path only if its canonical form lies strictly
     * below baseDir's canonical form. For example, base "/s" and name "../x" give "/s/../x",
     * canonical "/x", which lacks the "/s/" prefix, so null is returned. An IOException while
     * resolving also gives null.
     */
    private static String resolveInside(String baseDir, String name) {
        String path = baseDir + "/" + name;
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "/s2/x" from matching base "/s", and
            // makes baseDir itself fail.
            if (!target.startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }

}
