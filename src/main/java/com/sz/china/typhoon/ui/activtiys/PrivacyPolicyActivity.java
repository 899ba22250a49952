/*
 * Shows the consent screen: a welcome title and text, two passages that each hold a tappable
 * privacy-policy link, an unticked checkbox and two buttons. Tapping either link builds the policy
 * URL from DeviceInfo.type and opens it in CommonWebviewActivity with a custom transition. The
 * continue button moves on to NavigationActivity and calls SharedPreferenceUtils.saveVersion only
 * while the checkbox is ticked; otherwise it shows a toast. The skip button just closes the
 * screen.
 */
package com.sz.china.typhoon.ui.activtiys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.models.DeviceInfo;
import com.sz.china.typhoon.ui.activtiys.base.BaseActivity;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.utils.SharedPreferenceUtils;
import com.sz.china.typhoon.utils.ToastUtil;

/**
 * 使用隐私政策的逻辑
 * 隐私政策的页面
 */

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {
    private TextView app_text_2;
    private Button agp_but_continue;//同意并继续
    private Button agp_but_skip;//跳过按钮
    private TextView app_text_title;
    private TextView app_text_1;
    private TextView app_text_4;
    private CheckBox app_CheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        app_text_2 = findViewById(R.id.app_text_2);
        agp_but_continue = findViewById(R.id.agp_but_continue);
        app_text_title = findViewById(R.id.app_text_title);
        agp_but_skip = findViewById(R.id.agp_but_skip);
        app_text_1 = findViewById(R.id.app_text_1);
        app_text_4 = findViewById(R.id.app_text_4);
        app_CheckBox = findViewById(R.id.app_CheckBox);
        agp_but_continue.setOnClickListener(this);
        agp_but_skip.setOnClickListener(this);
        // The box starts unticked each time this activity is created, so the user has to tick it
        // again before continue does anything.
        app_CheckBox.setChecked(false);
        setSpannableText();
        setSpannableText2();
        app_text_title.setText("欢迎使用台风APP");
        app_text_1.setText("        为了给您提供更优质的天气服务，台风APP将会使用您的个人信息。");
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered with this listener, so any other view id falls
        // through the switch with no effect.
        switch (v.getId()) {
            case R.id.agp_but_continue:
                if (app_CheckBox.isChecked()) {
                    // finish does not stop this method, so saveVersion still runs in the same
                    // click after the navigation call.
                    intentActivityFinish(NavigationActivity.class);
                    SharedPreferenceUtils.saveVersion();
                } else {
                    ToastUtil.showToast("请先阅读并同意《隐私政策》");
                }
                break;
            case R.id.agp_but_skip:
                // Skip closes the screen without navigating and without calling saveVersion.
                finish();
                break;
        }
    }

    /**
     * 设置隐私政策说明文字
     */
    public void setSpannableText() {
        String s = "       我们非常重视您的个人信息和隐私保护内容。为了更好地保障您的个人权益，在使用我们的产品前，请您务必审慎阅读、充分理解并同意《隐私政策》各条款。若选择不同意，将无法使用我们的产品与服务。";
        SpannableString sp = new SpannableString(s);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The query value is read from DeviceInfo.type at click time, so if it were 1 the
                // URL would end in RedirectPrivacyPolicyWeb.do?type=1.
                StringBuffer buffer = new StringBuffer();
                buffer.append("http://weatherapp.example:8081/phone/api/RedirectPrivacyPolicyWeb.do").append("?type=").append(DeviceInfo.type);
                Log.e("url", buffer.toString());
                CommonWebviewActivity.launch(PrivacyPolicyActivity.this, buffer.toString(), "隐私政策");
                // The override is made right after starting the web screen, so the push_right_in
                // and not_anim resources replace the default transition for that launch.
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置字体颜色
                ds.setColor(Color.parseColor("#29A2F6"));
                ds.setUnderlineText(false);//是否加下划线
            }
        }, 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//在字符串中设置位置
        app_text_2.setMovementMethod(LinkMovementMethod.getInstance());//在text中设置链接这句话必须加
        app_text_2.setHighlightColor(Color.TRANSPARENT);//点击其他没有字符串的背景是透明色，如果不设置背景为灰色
        app_text_2.setText(sp);//赋值
    }

    /**
     * 设置复选框的
     */
    public void setSpannableText2() {
        // The span runs from index 5 to 11 exclusive. 查看并同意 fills indices 0 to 4, so the six
        // characters 《隐私政策》 at 5 to 10 are clickable and the leading words are not.
        String s = "查看并同意《隐私政策》";
        SpannableString sp = new SpannableString(s);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("http://weatherapp.example:8081/phone/api/RedirectPrivacyPolicyWeb.do").append("?type=").append(DeviceInfo.type);
                Log.e("url", buffer.toString());
                CommonWebviewActivity.launch(PrivacyPolicyActivity.this, buffer.toString(), "隐私政策");
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#29A2F6"));//设置字体的颜色
                ds.setUnderlineText(false);//是否加下划线
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        app_text_4.setMovementMethod(LinkMovementMethod.getInstance());//必须加
        app_text_4.setHighlightColor(Color.TRANSPARENT);
        app_text_4.setText(sp);
    }
}
