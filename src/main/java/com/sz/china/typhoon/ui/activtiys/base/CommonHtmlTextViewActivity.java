/*
 * Shows an HTML file from the app's assets as styled, scrollable text under a title bar. launch
 * packs the title and asset name into the Intent, and onCreate builds the views before starting
 * the load. The asset is read through an Executable handed to ThreadExecuteHelper. The listener's
 * onSucceed then puts the Html.fromHtml result into the text view.
 */
package com.sz.china.typhoon.ui.activtiys.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.ui.widget.TitleBar;
import com.sz.china.typhoon.utils.AssetUtil;
import com.sz.china.typhoon.utils.threadhelper.Executable;
import com.sz.china.typhoon.utils.threadhelper.TNotifyListener;
import com.sz.china.typhoon.utils.threadhelper.ThreadExecuteHelper;

public class CommonHtmlTextViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_ASSET_HTML_FILE_NAME = "EXTRA_ASSET_HTML_FILE_NAME";
    private TitleBar titleBar;
    private TextView tvContent;

    public static final void launch(Context context, String title, String assetHtmlFileName) {
        Intent intent = new Intent(context, CommonHtmlTextViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ASSET_HTML_FILE_NAME, assetHtmlFileName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_html_textview);
        initView();
        loadData();
    }

    private void initView() {
        titleBar = getViewById(R.id.titleBar);
        tvContent = getViewById(R.id.tvContent);
        // Makes the TextView itself scrollable by touch, so files longer than its visible height
        // can still be read.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A missing title extra gives null, which is passed to the title bar as is.
        titleBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
            }
        });

    }

    private void loadData() {
        final String assetName = getIntent().getStringExtra(EXTRA_ASSET_HTML_FILE_NAME);
        // When the asset name is null or empty, nothing is loaded and the text view keeps whatever
        // content the layout gave it.
        if (!TextUtils.isEmpty(assetName)) {
            TNotifyListener<String> tNotifyListener = new TNotifyListener<String>(true) {

                @Override
                public void onSucceed(String html) {
                    super.onSucceed(html);
                    // An empty or null result leaves the current text in place instead of clearing
                    // it.
                    if (!TextUtils.isEmpty(html)) {
                        tvContent.setText(Html.fromHtml(html));
                    }
                }
            };

            Executable<String> executable = new Executable<String>(tNotifyListener) {
                @Override
                public String execute() throws Exception {
                    // Any exception from reading the asset propagates out of execute to the
                    // helper's handling, not to onCreate, and is not caught here.
                    return AssetUtil.loadHtmlFromAsset(assetName);
                }
            };

            ThreadExecuteHelper.execute(executable);
        }

    }
}
