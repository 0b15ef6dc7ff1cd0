/*
 * Login screen built on SmsBaseAct. onClick decides by the view tapped, and every request uses the
 * phone field. ResultHandler turns answers into UI changes. A successful login stores memberId and
 * token through ClientPersionInfo, opens EnterApplyAct with them and closes this screen.
 */
package cn.cyrenia.vertify.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10532029.HQCHApplication;
import cn.cyrenia.ckj10532029.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.thirdFunction.enterApply.EnterApplyAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The app's start: login by SMS code. Handler what codes: 1 to 4 as in SmsBaseAct, 5 the login.
 */
public class SmsLogin extends SmsBaseAct implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_smscode;
    private TextView tv_smscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_login);
        initCodeWidget();
        // The widgets and handler must be ready before any tap or tick can send a request or
        // message.
        mHandler = new ResultHandler();
        et_phone = findViewById(R.id.sms_login_et_phone);
        et_smscode = findViewById(R.id.sms_login_et_smscode);
        tv_smscode = findViewById(R.id.sms_login_tv_getsmscode);
        // Colours tv_smscode, so it must run after that view is found.
        setTopMenuViewColor();
        tv_smscode.setOnClickListener(this);
        findViewById(R.id.sms_login_btn_login).setOnClickListener(this);
        img_code.setOnClickListener(this);
        btn_codeSure.setOnClickListener(this);
        btn_codeCancel.setOnClickListener(this);
        // Starts the one tick chain for this screen's lifetime.
        countdown();
    }

    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_smscode);
    }

    @Override
    public void onClick(View v) {
        // Branch order matters. Cancel works even with an empty phone; every other action needs a
        // non-blank phone, checked before looking at which view was tapped.
        String phone = et_phone.getText().toString();
        if (v == btn_codeCancel) {
            ll_code.setVisibility(View.GONE);
        } else if (StringUtil.isNullWithTrim(phone)) {
            initToast("请输入手机号码", Toast.LENGTH_SHORT);
        } else if (v == img_code) {
            loadDialog.show();
            getPicCode(phone);
        } else if (v == tv_smscode && "1".equals(needPicCode)) {
            showPicCode(phone);
        } else if (v == tv_smscode) {
            loadDialog.show();
            // what 3 routes to checkPhoneStateResult. During the countdown the view is not
            // clickable, so no second request starts.
            checkPhoneState(phone, 3);
        } else if (v == btn_codeSure && StringUtil.isNullWithTrim(et_picCode.getText().toString())) {
            initToast("请输入图形验证码", Toast.LENGTH_SHORT);
        } else if (v == btn_codeSure) {
            ll_code.setVisibility(View.GONE);
            loadDialog.show();
            getSmsCode(phone);
        } else if (StringUtil.isNull(et_smscode.getText().toString())) {
            initToast("请输入手机验证码");
        } else {
            loadDialog.show();
            // what 5 is handled by the final branch of ResultHandler.
            requestServer(5, "smsLogin", phone, "smsCode", et_smscode.getText().toString());
        }
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Countdown ticks carry no data, so resultStr is null for what 4.
            String resultStr = msg.getData().getString("soresult");
            String phone = et_phone.getText().toString();
            // Ticks are not answers, so they leave the loading dialog alone.
            if (msg.what != 4) {
                loadDialog.dismiss();
            }
            if (msg.what == 1) {
                checkPicResult(resultStr);
            } else if (msg.what == 2) {
                checkSmsCodeResult(resultStr, 1, phone);
            } else if (msg.what == 3) {
                checkPhoneStateResult(resultStr, phone);
            } else if (msg.what == 4) {
                // Clickable only at 0. At 37 the text reads "(37" followed by the seconds suffix.
                tv_smscode.setClickable(waitSecond <= 0);
                tv_smscode.setText(waitSecond <= 0 ? "获取验证码" : "(" + waitSecond + "秒)");
            } else if (checkResult(resultStr, "登录失败")) {
                String memberId = resultValue(resultStr, "memberId");
                String token = resultValue(resultStr, "token");
                // Saved before leaving, so the stored login exists when EnterApplyAct starts.
                new ClientPersionInfo(mContext).LoginOn(memberId, token);
                Intent enterApply = new Intent(mContext, EnterApplyAct.class);
                enterApply.putExtra("userId", memberId);
                enterApply.putExtra("token", token);
                startActivity(enterApply);
                // Finishing keeps Back from returning to the login screen.
                finish();
            }
        }
    }
}
