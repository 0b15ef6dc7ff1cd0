/*
 * Shared SMS verification steps for subclasses. A phone check decides whether a picture code is
 * needed; the picture is fetched and shown; the SMS code is requested; and a countdown blocks
 * resending. Every request runs through requestServer on a background thread and comes back to
 * mHandler. Before any request, the subclass must set mHandler and call initCodeWidget after its
 * layout. The subclass routes each what code to the matching Result method here.
 */
package cn.cyrenia.vertify.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import cn.cyrenia.ckj10532029.HQCHApplication;
import cn.cyrenia.ckj10532029.R;
import cn.cyrenia.ckj10532029.YYGYContants;
import cn.cyrenia.vertify.network.request.WebServicePool;

/**
 * SMS verification. Results come to mHandler: 1 picture code, 2 SMS code, 4 countdown tick.
 */
public abstract class SmsBaseAct extends Activity {
    protected Context mContext;
    /**
     * Set by the subclass. Every response and every countdown tick is posted to it.
     */
    protected Handler mHandler;
    protected ProgressDialog loadDialog;
    // "1" once the server asks for a picture code before each SMS code
    protected String needPicCode;
    /**
     * Seconds left before another SMS code may be requested. It is set to 60 on success and
     * lowered by countdown.
     */
    protected int waitSecond;
    protected View ll_code;
    protected ImageView img_code;
    protected EditText et_picCode;
    protected Button btn_codeSure;
    protected Button btn_codeCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        loadDialog = new ProgressDialog(this);
        loadDialog.setMessage(getString(R.string.loaddata));
    }

    public abstract void setTopMenuViewColor();

    /**
     * These ids must be in the subclass layout. Calling this before setContentView leaves every
     * field null.
     */
    protected void initCodeWidget() {
        ll_code = findViewById(R.id.ll_code);
        img_code = findViewById(R.id.code_img);
        et_picCode = findViewById(R.id.et_piccode);
        btn_codeSure = findViewById(R.id.piccode_btn_sure);
        btn_codeCancel = findViewById(R.id.code_btn_close);
    }

    protected void initToast(String text) {
        initToast(text, Toast.LENGTH_SHORT);
    }

    protected void initToast(String text, int duration) {
        Toast.makeText(mContext, text, duration).show();
    }

    protected String map2Json(Map<String, Object> map) {
        // Gson skips null values by default, so null map entries do not appear in the JSON.
        return new Gson().toJson(map);
    }

    /**
     * Sends JSON such as {"phone":p,"picCode":"ab12","appId":CLIENT_FLAG} as the SOAP parameter
     * "json" of method at ENTER_APPLY_WS. HashMap gives no key order. The answer arrives later as
     * message what.
     */
    protected void requestServer(int what, String method, String phone, String codeName, String code) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("phone", phone);
        // A null code leaves the key out entirely. An empty string is still sent.
        if (code != null) {
            paramsMap.put(codeName, code);
        }
        paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
        WebServicePool wsPool = new WebServicePool(what, mHandler, "json", map2Json(paramsMap), "http://ws.vendor.example",
                YYGYContants.ENTER_APPLY_WS, method);
        // Hands the Runnable to the shared pool and returns at once.
        wsPool.doRequest(wsPool);
    }

    // A string field of the server's JSON answer, or null
    protected String resultValue(String result, String name) {
        try {
            // An answer that is not a JSON object, such as NO_DATA or WEB_ERROR, fails
            // getAsJsonObject, and the catch turns that into null. Numbers and booleans come back
            // as text, so true becomes "true".
            JsonElement value = JsonParser.parseString(result).getAsJsonObject().get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // True on success; otherwise the server's message, or failText, as a toast
    protected boolean checkResult(String result, String failText) {
        // A JSON boolean true and the string "true" both pass, since both read as "true".
        if ("true".equals(resultValue(result, "success"))) {
            return true;
        }
        String msg = resultValue(result, "msg");
        // With no msg, as for WEB_ERROR, the caller's failText is shown.
        initToast(msg == null ? failText : msg);
        return false;
    }

    protected void checkPhoneState(String phone, int what) {
        requestServer(what, "checkPhoneState", phone, null, null);
    }

    protected void checkPhoneStateResult(String result, String phone) {
        if (checkResult(result, "获取验证码失败")) {
            // When no picture is asked for, the SMS code is requested at once with whatever the
            // picture field holds, which may be "".
            if ("1".equals(resultValue(result, "needPicCode"))) {
                // Nothing here clears it, so for the life of the screen later requests go through
                // the picture code first.
                needPicCode = "1";
                showPicCode(phone);
            } else {
                loadDialog.show();
                getSmsCode(phone);
            }
        }
    }

    protected void showPicCode(String phone) {
        // Cleared so an earlier entry is not sent with the new picture.
        et_picCode.setText("");
        ll_code.setVisibility(View.VISIBLE);
        // The dialog stays up until the handler dismisses it on the answer.
        loadDialog.show();
        getPicCode(phone);
    }

    protected void getPicCode(String phone) {
        // Always what 1, so the handler must map 1 to checkPicResult.
        requestServer(1, "getPicCode", phone, null, null);
    }

    protected void checkPicResult(String result) {
        if (checkResult(result, "获取图形验证码失败")) {
            byte[] png = Base64.decode(resultValue(result, "img"), Base64.DEFAULT);
            img_code.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
    }

    protected void getSmsCode(String phone) {
        // The picture field's text is always sent as picCode, even when no picture code was asked
        // for.
        requestServer(2, "getSmsCode", phone, "picCode", et_picCode.getText().toString());
    }

    // showTip 1 tells the user that the code was sent
    protected void checkSmsCodeResult(String result, int showTip, String phone) {
        if (checkResult(result, "获取验证码失败")) {
            if (showTip == 1) {
                initToast("验证码已发送");
            }
            // Starts the resend lock. countdown lowers it, and message 4 updates the button.
            waitSecond = 60;
        } else if ("1".equals(resultValue(result, "needPicCode"))) {
            needPicCode = "1";
            showPicCode(phone);
        }
    }

    // Once a second while the screen lives, a running wait counts down and message 4 shows it
    protected void countdown() {
        // Call it once: every call starts its own chain, and two chains would tick twice a second.
        // The chain keeps rescheduling until the activity is destroyed. With waitSecond 1, the
        // tick sets 0 and sends one last message 4, which unlocks the button.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (waitSecond > 0) {
                    waitSecond--;
                    mHandler.sendEmptyMessage(4);
                }
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }
}
