/*
 * Builds the post-composing screen: a text box with a live count of remaining characters out of
 * 500, a grid of picked images, and a row of hot topic tags fetched from the server. Picked image
 * paths live in the static Bimp lists, which are shared with the grid adapter and the photo
 * preview screen. Those lists are cleared on cancel and after a successful post. Replies for both
 * the tag query and the post come back through setResultJsonData, which switches on the service
 * code. onCreate runs initView before the tag query because the reply fills the tag view built
 * there.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.AddCircleGridAdapter;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.Bimp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SimpleTextWatcher;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.Tag.Tag;
import com.pelvomex.xiaoniuandroid.widgets.Tag.TagListView;
import com.pelvomex.xiaoniuandroid.widgets.Tag.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖
 * <p/>
 */
public class AddCircleMsgActivity extends NiuBaseActivity implements View.OnClickListener, TagListView.OnTagClickListener {

    private NiuImager _niuImagerAdd = null;

    private TagListView mHotTagListView;

    /**
     * Request code handed to NiuImager and matched again in onActivityResult when a picture path
     * comes back.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private AddCircleGridAdapter adapter;
    private GridView noScrollgridview;
    private TextView activity_selectimg_send;

    /**
     * Read from the launching intent's "isAnonymous" extra, false when absent, and passed
     * unchanged to the post request.
     */
    private boolean isAnonymous; // 是否匿名
    /**
     * Filled from the comma-separated topicKeys of the 1306 reply and null until that reply
     * arrives.
     */
    public String[] titles = null;
    private final List<Tag> mTags = new ArrayList<>();
    private EditText mEtInputContent;
    private TextView mTvClear;

    /**
     * Starting value of the remaining-character counter; with 120 characters typed it reads 500 -
     * 120 = 380.
     */
    private static final int MAX_TEXT_LENGTH = 500;

    private boolean mIsKeyboardVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle_msg);

        // 从其他页面获取数据
        isAnonymous = getIntent().getBooleanExtra("isAnonymous", false);
        initView(); // 页面初始化
        getTopicKeyTop();
    }

    public void getTopicKeyTop() {
        // The wait dialog shown here is hidden in setResultJsonData when the reply arrives.
        showWaitDialog(R.string.loading);
        NiuApi.topicKeyTopQry(this);
    }

    public void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText(getTitle());
        findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
        findViewById(R.id.btn_text_activity).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_confirm)).setText(getString(R.string.button_send));

        _niuImagerAdd = new NiuImager(this, TAKE_PICTURE);
        _niuImagerAdd.setCropType(10);
        _niuImagerAdd.set_isShowSystemGallery(false);

        mEtInputContent = (EditText) findViewById(R.id.et_content);
        setEditFocusable();
        mTvClear = (TextView) findViewById(R.id.tv_clear);
        mTvClear.setOnClickListener(this);
        mTvClear.setText(String.valueOf(MAX_TEXT_LENGTH));
        mEtInputContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvClear.setText("" + (MAX_TEXT_LENGTH - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end of the text whenever the text is shorter than the
                // limit.
                if (s.length() < MAX_TEXT_LENGTH) {
                    Selection.setSelection(s, s.length());
                }
            }
        });

        mHotTagListView = (TagListView) findViewById(R.id.hottagview);
        mHotTagListView.setOnTagClickListener(this);

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new AddCircleGridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid shows one extra cell after the images. With two images, positions 0 and
                // 1 open PhotoActivity with that index as "ID", and position 2 opens the image
                // picker menu.
                if (position == Bimp.bmp.size()) {
                    _niuImagerAdd.popImagerMenu();
                } else {
                    Intent intent = new Intent(AddCircleMsgActivity.this,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    private void setUpData() {
        // Builds one checked Tag per title, with its index as id; for example, "a,b,c" gives ids
        // 0, 1 and 2.
        for (int i = 0; i < titles.length; i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(titles[i]);
            mTags.add(tag);
        }
    }

    private void setEditFocusable() {
        mEtInputContent.setFocusable(true);
        mEtInputContent.setFocusableInTouchMode(true);
        mEtInputContent.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                handleClearWords();
                break;
            case R.id.btn_cancel_activity:
                // Cancelling clears the shared image lists so the next compose screen starts with
                // no images.
                Bimp.clearList();
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
                break;
            case R.id.btn_text_activity:
                sendTopicMsg();
                break;
        }
    }

    private void sendTopicMsg() {
        ArrayList<String> arrImageUrl = new ArrayList<String>();
        // Example: "/sdcard/pics/abc.jpg" becomes NIU_IMG_PATH + "/abc.JPEG". The cut runs from
        // after the last slash to the last dot, so a path with no dot after its last slash throws.
        for (int i = 0; i < Bimp.drr.size(); i++) {
            // 取本地图片的文件名（不含扩展名），拼成上传路径
            String _s = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1,
                    Bimp.drr.get(i).lastIndexOf("."));
            String url = AppConfig.NIU_IMG_PATH + File.separator + _s + ".JPEG";

            arrImageUrl.add(url);
        }
        // A post needs text or at least one image; otherwise only a prompt toast is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(mEtInputContent.getText().toString()) && arrImageUrl.size() == 0) {
            ToastUtils.showToast("说点什么吧!");
        } else {
            showWaitDialog("正在发送中...");
            NiuApi.topicPost(null, isAnonymous, mEtInputContent.getText()
                    .toString(), arrImageUrl, null, this);
        }
    }

    /**
     * nService selects the handling: 1302 clears the images and closes with RESULT_OK, and 1306
     * builds the hot tags.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        hideWaitDialog();
        JsonObject jsonRespond = null;
        if (resultData != null) {
            jsonRespond = (JsonObject) resultData.get("body");
        }
        // A missing reply, a missing body or a negative code is shown through
        // ViewUtils.alertMessage; only a non-negative code with non-JsonNull content reaches the
        // switch.
        if (jsonRespond == null || jsonRespond.get("code").getAsInt() < 0) {
            ViewUtils.alertMessage(AddCircleMsgActivity.this, jsonRespond);
        } else {
            if (jsonRespond.get("content") instanceof JsonNull == false) {
                JsonObject jsonContent = (JsonObject) jsonRespond.get("content");
                switch (nService) {
                    case 1302:
                        // Resets the shared picture state, including max, before returning
                        // RESULT_OK to the caller.
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        Bimp.max = 0;
                        setResult(RESULT_OK, new Intent());
                        finish();
                        overridePendingTransition(R.anim.slide_left_in,
                                R.anim.slide_right_out);
                        break;
                    case 1306:
                        String topicKeys = jsonContent.get("topicKeys").getAsString();
                        if (!TextUtils.isEmpty(topicKeys)) {
                            // For example, ",," splits to an empty array because trailing empty
                            // strings are dropped, so the tag view is hidden; "a,b" shows two
                            // tags.
                            titles = topicKeys.split(",");

                            if (titles.length > 0) {
                                mHotTagListView.setVisibility(View.VISIBLE);
                                setUpData();
                                mHotTagListView.setTags(mTags);
                            } else {
                                mHotTagListView.setVisibility(View.GONE);
                            }
                        } else {
                            mHotTagListView.setVisibility(View.GONE);
                        }
                        break;
                }

            }
        }
    }

    private void handleClearWords() {
        // The confirmation only appears when there is text to clear.
        if (!TextUtils.isEmpty(mEtInputContent.getText().toString())) {
            alertMessage(this, "是否清空内容?");
        }
    }

    public void alertMessage(Context context, String strMessage) {
        // The application holds at most one such dialog, and while one is set further calls do
        // nothing. Each button clears the dialog again so the next call can open a new one.
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            NiuApplication
                    .getInstance()
                    .setNiuDialog(
                            ViewUtils
                                    .showNiuDialog(
                                            context,
                                            context.getResources().getString(
                                                    R.string.title_dialog),
                                            strMessage,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The confirm button empties the text and reopens
                                                    // the keyboard when mIsKeyboardVisible is set, then
                                                    // dismisses the dialog.
                                                    mEtInputContent.getText().clear();
                                                    if (mIsKeyboardVisible) {
                                                        TDevice.showSoftKeyboard(mEtInputContent);
                                                    }

                                                    NiuApplication.getInstance()
                                                            .getNiuDialog()
                                                            .dismiss();
                                                    NiuApplication.getInstance()
                                                            .setNiuDialog(null);
                                                }
                                            },
                                            context.getResources().getString(
                                                    R.string.msg_btn_ok),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    NiuApplication.getInstance()
                                                            .getNiuDialog()
                                                            .dismiss();
                                                    NiuApplication.getInstance()
                                                            .setNiuDialog(null);
                                                }
                                            },
                                            context.getResources().getString(
                                                    R.string.msg_btn_cancel),
                                            true));
        }
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    protected void onRestart() {
        // Refreshes the grid from the shared image lists on return to this screen, for example
        // from PhotoActivity.
        adapter.update();
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case TAKE_PICTURE:
                        String path = data.getStringExtra("IMAGE_PATH");
                        // Only a RESULT_OK reply for TAKE_PICTURE adds its "IMAGE_PATH" value, and
                        // only while fewer than 9 paths are held, so a tenth path is dropped.
                        if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                            Bimp.drr.add(path);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // Appends a space and the tag title to the current text, then sets the result of
        // StringUtils.highlight with the pattern #(.*?)#, which matches the shortest run of text
        // between two # signs.
        mEtInputContent.setText(StringUtils.highlight(mEtInputContent.getText() + " "
                + tag.getTitle(), "#(.*?)#"), TextView.BufferType.NORMAL);
    }
}
