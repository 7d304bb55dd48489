/*
 * Runs one chat screen, for either a one-to-one chat or a group room, depending on the chatType
 * extra. It loads stored messages from MsgDbHelper into chatItems, which feeds ChatAdapter. Text,
 * GIF expressions, voice recordings and pictures are shown locally and sent through the XmppTool
 * singleton. A failed send hands the message to a once-a-second Timer that retries it; after nine
 * failed ticks it saves a failure item and broadcasts "ChatNewMsg". UpMessageReceiver answers that
 * broadcast by reloading from the database, and answers "LeaveRoom" by closing the screen.
 */
package com.example.multichatroom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.multichatroom.R;
import com.example.multichatroom.adapter.ChatAdapter;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.db.MsgDbHelper;
import com.example.multichatroom.expression.ExpressionListener;
import com.example.multichatroom.expression.ExpressionView;
import com.example.multichatroom.model.ChatItem;
import com.example.multichatroom.utils.DateUtil;
import com.example.multichatroom.utils.FileUtil;
import com.example.multichatroom.utils.ImageUtil;
import com.example.multichatroom.utils.SoftKeyBoardListener;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.view.MyListView;
import com.example.multichatroom.view.RecordButton;
import com.example.multichatroom.xmpp.XmppMsgType;
import com.example.multichatroom.xmpp.XmppTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomChatActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "RoomChatActivity";
    private ImageView leftBtn,rightBtn,sendBtn,expBtn,moreBtn;
    private Button takePicBtn,chosePicBtn,adrBtn,fileBtn;
    private LinearLayout moreLayout;
    private RecordButton recordBtn;
    private ExpressionView expView;
    private MyListView listView;
    private EditText msgText;
    //表明聊天类型，1为群发，0为一对一
    private int chatType=0;
    private TextView titleView;
    //聊天室id
    private String chatRoomID;
    //活动名称
    private String topickName;
    //聊天群名称
    private String chatName;
    //活动id
    private String liveId;
    //UI的适配器
    private ChatAdapter adapter;
    //群聊数据源
    private List<ChatItem> chatItems = new ArrayList<>();
    //关闭软件的处理机制
    public static  boolean isLeaving;
    //接受信息
    private UpMessageReceiver mUpMessageReceiver;
    //赞
    private ImageView upvotebtn;
    private boolean isupvote;


    /**
     * Set in onCreate and set back to null in finishActivity, so it is non-null only while this
     * screen is open.
     */
    public static RoomChatActivity instance = null;



    /**
     * Created while the activity object is built, which happens on the main thread, so its
     * messages run on the main thread. That lets the refresh thread hand the list and adapter work
     * back to the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                //处理下拉刷新
                listView.onRefreshComplete();
                //加载更多的数据
                List<ChatItem> moreItems = MsgDbHelper.getInstance(getApplicationContext()).getChatMsgMore(listView.getCount()-1,chatName);
                for(int i =0;i<moreItems.size();i++){
                    chatItems.add(i, moreItems.get(i));
                }
                adapter.initDataSource(chatItems);
                adapter.notifyDataSetChanged();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chat);
        // The extras must be read before initView, because initView looks up the like state by
        // liveId. initView must also run before initData, because initData uses the adapter and
        // views it creates.
        instance = this;
        //接收参数
        chatRoomID = getIntent().getStringExtra("roomId");
        topickName = getIntent().getStringExtra("topickName");
        chatName = getIntent().getStringExtra("chatName");
        liveId = getIntent().getStringExtra("liveId");
        chatType = getIntent().getIntExtra("chatType",0);
        System.out.println("RoomChatActivity.onCreate()===========" + chatType);

        initView();
        initData();
        initBaiduLocation();

        titleView.setText(topickName);

    }
    private void initData() {

        // Replaces the list with a fresh one from the database, keyed by chatName, so any unsaved
        // items added with just==0 are dropped. The receiver calls this again for every
        // "ChatNewMsg" broadcast.
        chatItems = MsgDbHelper.getInstance(getApplicationContext()).getChatMsg(chatName);

        adapter.initDataSource(chatItems);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount()+1);

        // When the soft keyboard appears, the expression panel is hidden and the screen leaves
        // voice mode. The send icon is reset to match whether text is present: the voice icon when
        // the box is empty, the send icon otherwise.
        SoftKeyBoardListener.setListener(RoomChatActivity.this,new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                expView.setVisibility(View.GONE);
                if(msgText.getVisibility()==View.GONE){
                    msgText.setVisibility(View.VISIBLE);
                    recordBtn.setVisibility(View.GONE);
                    if("".equals(msgText.getText().toString())){
                        sendBtn.setImageResource(R.drawable.icon_voice);
                    }else{
                        sendBtn.setImageResource(R.drawable.icon_send_w);
                    }

                }

            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    /**
     * 发送一个聊天内容在聊天室
     */
    public void sendBoardToRoom(String msg,int just){
        // The room address is chatName plus "@conference." plus the server host, so a chatName of
        // "r1" gives "r1@conference." followed by Constants.SERVER_HOST.
        ChatItem item = new ChatItem(chatType, chatName, chatName + "@conference."+Constants.SERVER_HOST, "", msg, DateUtil.now_MM_dd_HH_mm_ss(), 1,just);
        // just==0 only adds the item to the in-memory list and scrolls, so the item is not written
        // to the database here. Any other value saves it and broadcasts "ChatNewMsg", and the item
        // appears when initData reloads. The retry tasks use this second path with 2 from their
        // timer thread.
        if(just==0){
            chatItems.add(item);
            adapter.initDataSource(chatItems);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount()+1);
        }else {
            MsgDbHelper.getInstance(MyApplication.getInstance()).saveChatMsg(item);
            MyApplication.getInstance().sendBroadcast(new Intent("ChatNewMsg"));
        }

    }
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        sendBtn = (ImageView) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        expBtn = (ImageView) findViewById(R.id.expBtn);
        expBtn.setOnClickListener(this);
        moreBtn = (ImageView) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this);

        takePicBtn = (Button) findViewById(R.id.takePicBtn);
        takePicBtn.setOnClickListener(this);

        chosePicBtn = (Button) findViewById(R.id.chosePicBtn);
        chosePicBtn.setOnClickListener(this);
        adrBtn = (Button) findViewById(R.id.adrBtn);
        adrBtn.setOnClickListener(this);

        //赞
        upvotebtn = (ImageView)findViewById(R.id.iv_upvoteoption);
        upvotebtn.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.moreLayout);

        recordBtn = (RecordButton) findViewById(R.id.recordBtn);

        expView = (ExpressionView) findViewById(R.id.expView);

        msgText = (EditText) findViewById(R.id.msgText);

        titleView = (TextView) findViewById(R.id.titleView);

        expView = (ExpressionView) findViewById(R.id.expView);

        listView = (MyListView) findViewById(R.id.listView);
        recordBtn.setActivity(RoomChatActivity.this);

        // Reads the stored like state for this liveId to pick the initial icon of the like button.
        if(Constants.voteState.get(liveId)==true){
            upvotebtn.setBackgroundResource(R.drawable.chat_upvote_has);
        }else {
            upvotebtn.setBackgroundResource(R.drawable.chat_upvote_not);
        }


        // The adapter starts with the empty field list; initData later gives it the rows from the
        // database.
        adapter = new ChatAdapter(getApplicationContext(),chatName, null);
        adapter.initDataSource(chatItems);
        listView.setAdapter(adapter);

        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
                // Pull-to-refresh posts message 0 from a new thread, so the database read and list
                // update run in the handler on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        });


        msgText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                expView.setVisibility(View.GONE);
            }
        });

        msgText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // The send button doubles as the voice toggle: it shows the voice icon when the
                // box is empty and the send icon when there is text.
                if("".equals(msgText.getText().toString())){
                    sendBtn.setImageResource(R.drawable.icon_voice);
                }else{
                    sendBtn.setImageResource(R.drawable.icon_send_w);
                }
            }
        });

        recordBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onStartRecord() {
                adapter.stopPlayer();
            }

            @Override
            public void onFinishedRecord(String audioPath, int recordTime) {
                if(audioPath!=null){
                    try {
                        // The local item records the path under SAVE_SOUND_PATH. The network
                        // message carries the file name, the Base64 text of the recording and its
                        // duration.
                        sendBoardToRoom(Constants.SAVE_SOUND_PATH+"/"+FileUtil.getFileName(audioPath), 0);
                        XmppTool.getInstance().sendMsgWithParms(FileUtil.getFileName(audioPath)
                                ,new String[]{"imgData","Duration"}, new Object[]{ImageUtil.getBase64StringFromFile(audioPath),recordTime}, chatType, XmppMsgType.AUDIO);
                    } catch (Exception e) {
                        // The retry resends the same file name, Base64 payload and duration. If it
                        // gives up, the overload records the path again from the file's suffix.
                        autoSendIfFail(FileUtil.getFileName(audioPath)
                                ,new String[]{"imgData","Duration"}, new Object[]{ImageUtil.getBase64StringFromFile(audioPath),recordTime},XmppMsgType.AUDIO);
                        e.printStackTrace();
                    }
                }else{
                    // A null path means the recorder produced no file, so only a toast is shown.
                    Tool.initToast(RoomChatActivity.this, "发送失败");
                }
            }
        });

        expView.setEditText(msgText);
        expView.setGifListener(new ExpressionListener() {

            @Override
            public void clickGif(String msg) {
                try {
                    // The expression is sent before it is shown. If sending throws, it is not
                    // added locally and goes to the text retry instead.
                    XmppTool.getInstance().sendMsg(msg, chatType);
                    sendBoardToRoom(msg, 0);
                } catch (Exception e) {
                    autoSendIfFail(msg);
                    e.printStackTrace();
                }
            }
        });

        if(mUpMessageReceiver == null){
            mUpMessageReceiver=new UpMessageReceiver();
        }
        // One receiver instance is registered under two filters, and the single unregisterReceiver
        // call in finishActivity removes both.
        registerReceiver(mUpMessageReceiver, new IntentFilter("ChatNewMsg"));
        registerReceiver(mUpMessageReceiver, new IntentFilter("LeaveRoom"));


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed closes the screen. finishActivity still runs so the receiver is
        // unregistered and the player is stopped.
        finishActivity();
    }

    public void finishActivity(){
        instance = null;
        // Exceptions from stopping the player or unregistering are caught, so clearMsgCount and
        // finish still run.
        try {
            adapter.stopPlayer();
            if(MyApplication.getInstance()!=null)
                unregisterReceiver(mUpMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearMsgCount();
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.leftBtn){
            finishActivity();

        }else if(v.getId() == R.id.rightBtn){
            // The right button only shows a toast naming a class for the chat type; it opens
            // nothing.
            if (chatType == 0){
                Tool.initToast(getApplicationContext(), "FriendActivity.class");

            } else if (chatType == 1) {
                Tool.initToast(getApplicationContext(), "RoomMemActivity.class");
            }
        }else if(v.getId() == R.id.sendBtn){
            //发送一个聊天群的消息
            String msg = msgText.getText().toString();
            // Non-empty text is shown locally before sending. Whether or not the send throws, the
            // box is cleared afterwards.
            if(!msg.isEmpty()){
                try {
                    sendBoardToRoom(msg, 0);
                    XmppTool.getInstance().sendMsg(msg, chatType);

                } catch (Exception e) {
                    autoSendIfFail(msg);
                    e.printStackTrace();
                }
                msgText.setText("");
            }else{
                // With an empty box, the button toggles modes. Voice mode hides the text box and
                // keyboard and shows the keyboard icon; text mode brings the box back with the
                // voice icon.
                if(recordBtn.getVisibility() == View.GONE){
                    msgText.setVisibility(View.GONE);
                    recordBtn.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(msgText.getWindowToken(), 0);
                    expView.setVisibility(View.GONE);
                    sendBtn.setImageResource(R.drawable.icon_keyboard);
                }else{
                    if(msgText.getVisibility() == View.GONE){
                        msgText.setVisibility(View.VISIBLE);
                        recordBtn.setVisibility(View.GONE);

                        sendBtn.setImageResource(R.drawable.icon_voice);
                    }
                }
            }
        }else if(v.getId() == R.id.msgText){
            expView.setVisibility(View.GONE);
            listView.setSelection(adapter.getCount());
        }else if(v.getId() == R.id.moreBtn){
            if(moreLayout.getVisibility() == View.GONE){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                moreLayout.setVisibility(View.VISIBLE);
                expView.setVisibility(View.GONE);
            }else{
                moreLayout.setVisibility(View.GONE);
            }
        }else if(v.getId() == R.id.takePicBtn){
            Intent intent = new Intent();
            // Both picture buttons set this static flag and launch the same picker with request
            // code 3. Type 1 is used for taking a picture and type 2 for choosing one.
            CropImageActivity.isAutoSend = true;
            intent.setClass(RoomChatActivity.this, PicSrcPickerActivity.class);
            intent.putExtra("type",1);
            startActivityForResult(intent, 3);
        }else if(v.getId() == R.id.chosePicBtn){
            Intent intent = new Intent();
            CropImageActivity.isAutoSend = true;
            intent.setClass(RoomChatActivity.this, PicSrcPickerActivity.class);
            intent.putExtra("type",2);
            startActivityForResult(intent, 3);
        }else if(v.getId() == R.id.expBtn){
            // Opening the expression panel hides the keyboard and the more panel. The text box is
            // always restored afterwards, because the panel types into msgText.
            if(expView.getVisibility() == View.GONE){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                expView.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
            }else{
                expView.setVisibility(View.GONE);
            }
            if(msgText.getVisibility() == View.GONE){
                msgText.setVisibility(View.VISIBLE);
                recordBtn.setVisibility(View.GONE);
                if("".equals(msgText.getText().toString()))
                    sendBtn.setImageResource(R.drawable.icon_voice);
                else
                    sendBtn.setImageResource(R.drawable.icon_send_w);
            }

        }
        //赞
        else if(v.getId() == R.id.iv_upvoteoption){
            // The like state is kept per liveId in Constants.voteState. A click sends "like" or
            // "unlike" and, when the send does not throw, flips it and writes the new value back
            // through Constants.isupvote.
            if(Constants.voteState.get(liveId)==true){
                try {
                    XmppTool.getInstance().sendLikeMsg("unlike", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here leaves both the icon and the stored state unchanged when the
                    // like message cannot be sent.
                    return;
                }
                Constants.isupvote = false;
                upvotebtn.setBackgroundResource(R.drawable.chat_upvote_not);
            }else {
                try {
                    XmppTool.getInstance().sendLikeMsg("like", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Constants.isupvote = true;
                upvotebtn.setBackgroundResource(R.drawable.chat_upvote_has);
            }
            Constants.voteState.put(liveId, Constants.isupvote);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Request code 3 matches the picker launched by both picture
        // buttons, whose result carries "imgName" and "base64String".
        if(-1 == resultCode){
            if(requestCode == 3){
                String imgPath = data.getStringExtra("imgName");
                String imgStr = data.getStringExtra("base64String");
                if(imgPath!=null){
                    try {
                        // As with voice, the local item uses the path under SAVE_IMG_PATH, while
                        // the network message carries the name and the Base64 image data.
                        sendBoardToRoom(Constants.SAVE_IMG_PATH+"/"+imgPath, 0);
                        XmppTool.getInstance().sendMsgWithParms(imgPath
                                ,new String[]{"imgData"}, new Object[]{imgStr}, chatType, XmppMsgType.PICTURE);
                    } catch (Exception e) {
                        autoSendIfFail(imgPath
                                ,new String[]{"imgData"}, new Object[]{imgStr},XmppMsgType.PICTURE);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 重发机制
     */
    public void autoSendIfFail(final String msg){
        // Each call gets its own Timer thread. Its first run comes after 1000 ms, then one run
        // every 1000 ms until a send succeeds or the task gives up.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            // The count is a field of the task, so it persists across runs of the same timer.
            int count = 0;
            @Override
            public void run() {
                boolean sent = false;
                try {
                    count ++;
                    // While isLeaving is true no attempt is made, but count still rises, so nine
                    // such ticks lead to the failure path.
                    if(!isLeaving){
                        // The receiver is set again before each attempt, so the message goes to
                        // this chat even if XmppTool was pointed elsewhere since.
                        XmppTool.getInstance().setRecevier(chatName, chatType);
                        XmppTool.getInstance().sendMsg(msg, chatType);
                        sent = true;
                        timer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    Log.e("muc", "autosend      "+count);
                    // It gives up only after nine failed runs: count reaches 9 on the run at about
                    // 9 s. The failure item is then saved with just==2 and a toast is shown.
                    if(count>8 && !sent){
                        sendBoardToRoom(msg, 2);
                        Tool.initToast(MyApplication.getInstance(), "发送失败");
                        timer.cancel();
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Works the same way as the text retry, but resends a named file with its key/value parameters
     * and message type.
     */
    public void autoSendIfFail(final String msg,final String []key,final Object[]value,final XmppMsgType xmppMsgType){
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            int count = 0;
            @Override
            public void run() {
                boolean sent = false;
                try {
                    count ++;
                    if(!isLeaving){
                        XmppTool.getInstance().setRecevier(chatName, chatType);
                        XmppTool.getInstance().sendMsgWithParms(msg, key, value,chatType, xmppMsgType);
                        sent = true;
                        timer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    Log.e("muc", "autosend      "+count);
                    if(count>8 && !sent){
                        // When giving up, the folder is chosen from the file name: ".jpg" goes
                        // under SAVE_IMG_PATH, and ".amr" or an "aec" ending goes under
                        // SAVE_SOUND_PATH. Other names save no item but still show the toast.
                        if(msg.endsWith(".jpg")){
                            sendBoardToRoom(Constants.SAVE_IMG_PATH+"/"+msg, 2);
                        }else if(msg.endsWith(".amr")||msg.endsWith("aec")){
                            sendBoardToRoom(Constants.SAVE_SOUND_PATH+"/"+msg, 2);
                        }
                        Tool.initToast(MyApplication.getInstance(), "发送失败");
                        timer.cancel();
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "LeaveRoom" closes the screen through finishActivity. "ChatNewMsg" reloads the whole
            // list from the database, which is how items saved by sendBoardToRoom with just!=0
            // reach the screen.
            if (intent.getAction().equals("LeaveRoom")) {
                finishActivity();
            } else if (intent.getAction().equals("ChatNewMsg")) {
                initData();
            }
        }
    }
    /**
     * Has an empty body, so the call in onCreate has no effect.
     */
    private void initBaiduLocation() {
    }
    /**
     * Has an empty body, so the call in finishActivity has no effect.
     */
    private void clearMsgCount() {
    }

}
