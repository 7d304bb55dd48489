/*
 * Shows one conference question with its attached files and lets the user write an answer, attach
 * photos and submit it. The two ids arrive as fragment arguments. onCreateView binds the views and
 * wires all listeners, then onViewCreated builds the presenter and asks it for the question. The
 * presenter reports back through showQuestion, showHud, showUploadSuccess and showSuccess. Photos
 * come from the inherited photo picker into takeSuccess and collect in mItems, which sendAnswer
 * hands to the presenter together with a pipe-joined answer string. A successful submit publishes
 * an MQTT notice and closes the activity.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.ImageSelectViewBinder;
import com.zenreren.remoteconference.adapter.QuestionFileBeanViewBinder;
import com.zenreren.remoteconference.bean.QuestionBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.QuestionContract;
import com.zenreren.remoteconference.mqtt.MqttReceive;
import com.zenreren.remoteconference.presenter.QuestionPresenter;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.ToolUtil;

import java.io.File;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.json.JSONObject;

public class QuestionFragment extends TakePhotoFragment implements QuestionContract.View {

    /**
     * Upper limit on answer length in characters; afterTextChanged trims anything beyond it.
     */
    private static final int MAX_NUM = 500;

    @BindView(R.id.iv_return)
    ImageView mIvReturn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.cl_top)
    ConstraintLayout mClTop;
    @BindView(R.id.tv_question)
    TextView mTvQuestion;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.iv_answer)
    ImageView mIvAnswer;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_take_photo)
    ImageView mIvTakePhoto;
    @BindView(R.id.iv_select_photo)
    ImageView mIvSelectPhoto;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.et_answer)
    EditText mEtAnswer;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;

    private static final String TAG = "QuestionFragment";
    private Unbinder unbinder;
    private String mConferenceID;
    private String mQuestionId;
    private QuestionPresenter mPresenter;
    /**
     * multiTypeAdapter lists the user's picked photos (TImage) in mRecyclerView, while
     * mImageAdapter lists the question's own files in mRvContent.
     */
    private MultiTypeAdapter multiTypeAdapter, mImageAdapter;
    /**
     * Photos picked for the answer, in pick order; its size drives the four-photo check in both
     * pick buttons and decides whether photos are sent with the answer.
     */
    private Items mItems;
    private Items mImageItems;
    /**
     * Created lazily on the first showHud call and reused for every later call.
     */
    private KProgressHUD hud;

    /**
     * Stores both ids under the keys that init reads back, so the key strings here and in init
     * must stay identical.
     */
    public static QuestionFragment newInstance(String conferenceID, String questionId) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("conferenceID", conferenceID);
        bundle.putString("questionId", questionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Forces portrait every time the fragment becomes visible, not only when it is first
        // created.
        ScreenUtils.setPortrait(getActivity());
    }

    /**
     * Returning true consumes back; the whole host activity is finished rather than just this
     * fragment being popped.
     */
    @Override
    public boolean onBackPressedSupport() {
        getActivity().finish();
        return true;
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views; the item lists are only
     * read later from click callbacks, so creating them near the end is enough.
     */
    private void init() {
        mConferenceID = getArguments().getString("conferenceID");
        mQuestionId = getArguments().getString("questionId");
        multiTypeAdapter = new MultiTypeAdapter();
        mImageAdapter = new MultiTypeAdapter();
        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mEtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 避免字数超过限制
                if (editable.length() > MAX_NUM) {
                    ToastUtils.showShort("超出字数限制");
                    // Trims the tail, so a 520-character paste keeps its first 500; the delete
                    // calls afterTextChanged again, but the length then equals MAX_NUM and nothing
                    // more happens.
                    editable.delete(MAX_NUM, editable.length());
                }
            }
        });
        mIvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four-photo limit is checked here, before the gallery opens, not when the
                // result arrives.
                if (mItems.size() >= 4) {
                    ToastUtils.showShort("最多添加4张图片");
                } else {
                    // Compresses to at most 200 * 1024 = 204800 bytes and 1200 pixels, the same
                    // settings as the camera path.
                    CompressConfig config = new CompressConfig.Builder()
                            .setMaxSize(200 * 1024)
                            .setMaxPixel(1200)
                            .create();
                    getTakePhoto().onEnableCompress(config, true);
                    getTakePhoto().onPickFromGallery();
                }
            }
        });
        mIvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItems.size() >= 4) {
                    ToastUtils.showShort("最多添加4张图片");
                } else {
                    // Camera output goes to a file named by the current time in milliseconds under
                    // a temp folder on external storage; the parent folders are created first so
                    // the capture has somewhere to write.
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/temp/" + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    Uri uri = Uri.fromFile(file);
                    CompressConfig config = new CompressConfig.Builder()
                            .setMaxSize(200 * 1024)
                            .setMaxPixel(1200)
                            .create();
                    getTakePhoto().onEnableCompress(config, true);
                    getTakePhoto().onPickFromCapture(uri);
                }

            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission is left entirely to the presenter.
                mPresenter.sendAnswer();
            }
        });
        multiTypeAdapter.register(TImage.class, new ImageSelectViewBinder(new ImageSelectViewBinder.ImageSelectViewListener() {
            @Override
            public void onClickPreview(TImage image) {
                // Local photos preview their compressed path as both source and name, with a size
                // of 0.
                start(PreviewPhotoFragment.newInstance(image.getCompressPath(), image.getCompressPath(), 0L));
            }

            @Override
            public void onClickDelete(TImage imageSelect) {
                // Asks for confirmation first; only the positive button removes the photo and
                // refreshes the strip, and the non-cancellable dialog cannot be dismissed by
                // tapping outside it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("");
                builder.setMessage("确认删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mItems.remove(imageSelect);
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(false).create();
                builder.show();
            }
        }));
        mImageAdapter.register(QuestionBean.QuestionFileBean.class, new QuestionFileBeanViewBinder(new QuestionFileBeanViewBinder.OnClickListener() {
            @Override
            public void onClick(QuestionBean.QuestionFileBean bean) {
                String httpUrl = bean.getHttpUrl();
                String wanHttpUrl = bean.getWANHttpUrl();
                // The WAN address replaces the normal one only when ConstDefine.isInternet is set
                // and a WAN URL is present.
                if (ConstDefine.isInternet && !TextUtils.isEmpty(wanHttpUrl)) {
                    httpUrl = wanHttpUrl;
                }
                // FileSize is parsed as a number. An empty, null or non-numeric value falls back
                // to 0, as for local images.
                long fileSize = 0L;
                try {
                    fileSize = Long.parseLong(bean.getFileSize());
                } catch (NumberFormatException e) {
                    Log.i(TAG, "invalid file size: " + bean.getFileSize());
                }
                start(PreviewPhotoFragment.newInstance(httpUrl, bean.getFileName(), fileSize));
            }
        }));
        mItems = new Items();
        multiTypeAdapter.setItems(mItems);
        mImageItems = new Items();
        mImageAdapter.setItems(mImageItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(multiTypeAdapter);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvContent.setAdapter(mImageAdapter);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only after the views and lists exist, and it is given the
        // conference id before the question is requested.
        mPresenter = new QuestionPresenter(getActivity(), this);
        mPresenter.init(mConferenceID);
        mPresenter.getConferenceQuestion(mConferenceID, mQuestionId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, so nothing may touch those fields after this
        // point.
        unbinder.unbind();

        hideSoftInput();
    }

    @Override
    public void showQuestion(QuestionBean bean) {
        // Indents the question with two full-width spaces; each shown field passes through
        // ToolUtil.decodeJson first.
        mTvQuestion.setText("　　" + ToolUtil.decodeJson(bean.getQuestionContent()));
        mTvName.setText(ToolUtil.decodeJson(bean.getUserName()));
        mTvTime.setText(ToolUtil.decodeJson(bean.getCreatedTime()));
        // A null or empty file list leaves the current items untouched; otherwise the list is
        // rebuilt, skipping any file without an HttpUrl even if it has a WAN URL.
        if (bean.getQuestionFile() != null && !bean.getQuestionFile().isEmpty()) {
            mImageItems.clear();
            for (QuestionBean.QuestionFileBean fileBean : bean.getQuestionFile()) {
                if (!TextUtils.isEmpty(fileBean.getHttpUrl())) {
                    mImageItems.add(fileBean);
                }
            }
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSuccess(boolean success) {
        if (success) {
            ToastUtils.showShort("提交成功");
            // On success, a JSON notice with Head, ConferenceID and the lowercased UserID is
            // published over MQTT. Any failure here, including a null UserID, is only printed, and
            // the activity closes either way.
            JSONObject object = new JSONObject();
            try {
                String UserID = CurrentUser.UserID.toLowerCase();
                object.put("Head", "LMMQ11");
                object.put("ConferenceID", mConferenceID);
                object.put("UserID", UserID);
                MqttReceive mqtt = MqttReceive.getInstance();
                mqtt.publishMessage(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            getActivity().finish();
        } else {
            ToastUtils.showShort("提交失败");
        }

    }

    @Override
    public void showUploadSuccess(boolean success) {
        // Only failure is reported to the user; a successful upload shows nothing.
        if (!success) {
            ToastUtils.showShort("图片上传失败");
        }
    }

    @Override
    public void sendAnswer() {
        // Empty text stops here with a toast, so photos alone cannot be submitted.
        String content = mEtAnswer.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入回答");
            return;
        }
        content= CommonUtil.filterSpecial(content);
        // Builds seven pipe-separated fields with the third and last left empty, after the content
        // passes through CommonUtil.filterSpecial. For example, ids c1 and q9, content hi and user
        // u1 named Ann give c1|q9||hi|u1|Ann|.
        String answerInfo = String.format("%s|%s||%s|%s|%s|%s",mConferenceID,mQuestionId,content,
                CurrentUser.UserID,CurrentUser.UserName,"");
        // An empty photo list is passed as null rather than as the empty Items.
        if (mItems.size() != 0) {
            mPresenter.insertAnswer(answerInfo,mQuestionId,mItems);
        }else {
            mPresenter.insertAnswer(answerInfo,mQuestionId,null);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        // Each delivered image is appended to the answer strip and the whole list is refreshed.
        mItems.add(result.getImage());
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }

    @Override
    public void showHud(boolean show) {
        // Shows or hides a spinner that the user cannot cancel; the isShowing checks make repeated
        // calls with the same flag harmless.
        if (hud == null) {
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请等待")
                    .setDetailsLabel("正在提交作答...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        if (show) {
            if (!hud.isShowing()) {
                hud.show();
            }
        } else {
            if (hud.isShowing()) {
                hud.dismiss();
            }
        }
    }
}
