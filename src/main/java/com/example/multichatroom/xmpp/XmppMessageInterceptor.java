/*
 * Sees each outgoing packet. It stores a message only when it is a chat or groupchat Message with
 * a body and a recipient. The JSON body is decoded through JsonUtil. Voice or image content
 * becomes a path in the local sound or image folder, and like messages become fixed display text.
 * The result is saved as a ChatItem through MsgDbHelper, followed by a broadcast. The packet
 * itself is never changed.
 */
package com.example.multichatroom.xmpp;

import android.content.Intent;
import android.text.TextUtils;

import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.db.MsgDbHelper;
import com.example.multichatroom.model.ChatItem;
import com.example.multichatroom.utils.FileUtil;
import com.example.multichatroom.utils.JsonUtil;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 发出消息的拦截器：把自己发出的聊天消息存入本地消息库（inOrOut = 1）并广播 "ChatNewMsg"，
 * 服务器回显的自己的消息会被 XmppMessageListener 丢弃，历史记录中自己的消息由这里保存。
 */
public class XmppMessageInterceptor implements PacketInterceptor {

    @Override
    public void interceptPacket(Packet packet) {
        if (!(packet instanceof Message)) {
            return;
        }
        Message message = (Message) packet;
        String body = message.getBody();
        // Also skips the message when the application instance is missing, because both the
        // database and the broadcast need it as a context.
        if (TextUtils.isEmpty(body) || message.getTo() == null || MyApplication.getInstance() == null) {
            return;
        }
        int chatType;
        // chatType is 1 for a room and 0 for one-to-one; any other message type is not stored.
        if (message.getType() == Message.Type.groupchat) {
            chatType = 1;
        } else if (message.getType() == Message.Type.chat) {
            chatType = 0;
        } else {
            return;
        }
        // chatName comes from the recipient address through XmppTool.getRoomName.
        String chatName = XmppTool.getRoomName(message.getTo());
        String msgType = JsonUtil.whatMsgType(body);
        String content = JsonUtil.json2XmppMsg(body);
        // Bodies that JsonUtil cannot turn into chat text are not recorded.
        if (content.equals("") || content.equals("No supported")) {
            return;
        }
        String showContent = content;
        int voiceTime = 0;
        // msgType is compared with the LIKE constant as text. Content equal to "like" (ignoring
        // case) gets one phrase, anything else the other.
        if (msgType.equalsIgnoreCase(XmppMsgType.LIKE + "")) {
            showContent = content.equalsIgnoreCase("like") ? "对本堂课{点赞}" : "对本堂课{取消点赞}";
        } else if (content.contains(":::")) {
            //语音或图片：本地文件与发送时的文件同名
            String fileName = FileUtil.getFileName(content.split(":::")[0]);
            if (FileUtil.getType(fileName) == FileUtil.TYPE_SOUND) {
                showContent = Constants.SAVE_SOUND_PATH + "/" + fileName;
                // The voice length is read from the body; images keep voiceTime 0.
                voiceTime = JsonUtil.getAudioTime(body);
            } else {
                showContent = Constants.SAVE_IMG_PATH + "/" + fileName;
            }
        }
        String userName = Constants.USER_NAME == null ? "" : Constants.USER_NAME;
        // Keeps only the text after the last '&', so "a&b" gives "b". With no '&', lastIndexOf
        // returns -1 and the whole name is kept.
        userName = userName.substring(userName.lastIndexOf('&') + 1);
        ChatItem item = new ChatItem(chatType, chatName, userName, JsonUtil.json2XmppMsgHeaderImg(body),
                showContent, JsonUtil.getSendTime(body), 1, 1);
        item.setVoicetime(voiceTime);
        item.setMsgType(msgType);
        MsgDbHelper.getInstance(MyApplication.getInstance()).saveChatMsg(item);
        //列表从消息库重新加载，自己发出的图片、点赞也显示出来
        MyApplication.getInstance().sendBroadcast(new Intent("ChatNewMsg"));
    }
}
