/*
 * Fetches and shows a QR code image for a dispatch. onCreate sends service 99 with the dispatchID
 * and optType passed in the intent, and setResultJsonData, when given the reply, reads
 * body.content.qrCodePhotoUrl and hands it to Universal Image Loader for display in qrCodeIv. The
 * title text also comes from the intent. Leaving by the back button or by system back sets result
 * -1 and finishes.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * 二维码
 */
public class QrCodeActivity extends NiuBaseActivity implements View.OnClickListener {

    private ImageView qrCodeIv;

    private String dispatchID;
    private String optType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        optType = getIntent().getStringExtra("optType");
        dispatchID = getIntent().getStringExtra("dispatchID");
        qrCodeIv = (ImageView) findViewById(R.id.iv_qr_code);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getIntent().getStringExtra("title"));
        NiuDataParser _niuDataParser = new NiuDataParser(99);
        _niuDataParser.setData("dispatchID", dispatchID);
        _niuDataParser.setData("optType", optType);

        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(99, QrCodeActivity.this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }


    public void setResultJsonData(JsonObject resultData, int _nService) {
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        //如果jsonBody不为空，则说明请求已在服务端处理完毕
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            //获取返回的二维码图片地址
            JsonObject jsonContent = (JsonObject) jsonBody.get("content");
            String qrCodePhotoUrl = jsonContent.get("qrCodePhotoUrl").getAsString();

            Log.e("&&&&&&&&&&",jsonContent.get("qrCodePhotoUrl").toString()+"*****"+jsonContent.get("qrCodePhotoUrl").getAsString());
            // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel
            // instead of four for ARGB_8888) and drawn with corners rounded to a 20-pixel radius.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(20)).build();
            //将网络图片加载到布局中
            _imageLoader.displayImage(qrCodePhotoUrl, qrCodeIv, options);
        } else {
            // Any reply whose code is negative is reported through ViewUtils.alertMessage instead
            // of loading an image.
            ViewUtils.alertMessage(this, jsonBody);
        }
    }


    /**
     * Set as a field initializer, so the shared ImageLoader singleton is already assigned before
     * onCreate runs.
     */
    protected ImageLoader _imageLoader = ImageLoader.getInstance();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_activity:
                // -1 is the value of RESULT_OK, so the caller sees a successful result with no
                // data intent, the same as in onBackPressed.
                setResult(-1);
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        setResult(-1);
        finish();
    }
}
