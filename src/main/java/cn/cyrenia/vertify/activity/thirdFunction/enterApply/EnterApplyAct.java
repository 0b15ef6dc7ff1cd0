/*
 * Shows a merchant entry application form, fills it from the server and submits it together with
 * up to five pictures. onCreate reads userId and token from the launching intent, binds the views
 * and requests the saved application with message code 11. Each network result comes back to
 * ResultHandler, which dispatches on the message's what code. Tapping a picture slot opens a
 * single-image picker; onActivityResult compresses and caches the chosen image and stores its
 * local path in applyInfo. Submission uploads only pictures whose stored path is local. applyInfo
 * is filled by the code 11 response, so picking images and submitting depend on that response
 * having arrived.
 */
package cn.cyrenia.vertify.activity.thirdFunction.enterApply;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.ckj10532029.HQCHApplication;
import cn.cyrenia.ckj10532029.R;
import cn.cyrenia.ckj10532029.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.function.EnterApplyInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.cyrenia.vertify.activity.person.SmsBaseAct;
import cn.cyrenia.vertify.activity.person.SmsLogin;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EnterApplyAct extends SmsBaseAct implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to decide which picture
     * slot, or the address field, receives a result, so each value must stay distinct.
     */
    public static final int REQUEST_IMAGE_SHOP = 1;//门面
    public static final int REQUEST_IMAGE_ENTER = 2;//入驻
    public static final int REQUEST_IMAGE_LISCENCE = 3;//营业执照
    public static final int REQUEST_IMAGE_IDCARDFACE = 4;//身份证正面
    public static final int REQUEST_IMAGE_IDCARDNATIONAL = 5;//身份证反面
    public static final int REQUEST_ADDRESS = 6;//地址选择
    @Bind(R.id.rel_topMenu)
    RelativeLayout relTopbar;
    @Bind(R.id.btn_close)
    Button btnBack;
    @Bind(R.id.enter_apply_scroll)
    ScrollView scroll;
    @Bind(R.id.enter_apply_tv_titletip)
    TextView tv_titleTip;
    @Bind(R.id.enter_apply_tv_title)
    TextView tv_title;
    @Bind(R.id.enter_apply_et_name)
    EditText et_name; //联系人
    @Bind(R.id.enter_apply_et_phone)
    EditText et_phone; //手机号
    @Bind(R.id.enter_apply_et_smscode)
    EditText et_smscode; // 验证码
    @Bind(R.id.enter_apply_tv_getsmscode)
    TextView tv_smscode; //获取验证码
    @Bind(R.id.enter_apply_shopname)
    EditText et_shopName; //门店名称
    @Bind(R.id.enter_apply_tv_address)
    TextView tv_shopAddress; //门店地址
    @Bind(R.id.enter_apply_et_addressdetail)
    EditText et_shopAddressDetail; //门店地址详情
    @Bind(R.id.enter_apply_et_detail)
    EditText et_detail; //门店详细描述
    @Bind(R.id.enter_apply_tv_check)
    TextView tv_check; //是否同意协议
    @Bind(R.id.enter_apply_tv_checktxt)
    TextView tv_checkTxt; //是否同意协议-文字
    @Bind(R.id.enter_apply_tv_platform_agreement)
    TextView tv_platformAgreement; //平台协议
    @Bind(R.id.enter_apply_tv_platform_server_agreement)
    TextView tv_serverAgreement; //服务商协议
    @Bind(R.id.enter_apply_tv_submit)
    TextView tv_submit; //提交
    @Bind(R.id.enter_apply_img_shopface)
    RemoteImageView img_shopFace; //门面
    @Bind(R.id.enter_apply_img_shopenter)
    RemoteImageView img_shopEnter; //入驻
    @Bind(R.id.enter_apply_img_liscence)
    RemoteImageView img_shopLiscence; //营业执照
    @Bind(R.id.enter_apply_img_idcardface)
    RemoteImageView img_idcardFace; //身份证正面
    @Bind(R.id.enter_apply_img_idcardnational)
    RemoteImageView img_idcardNational; //身份证反面

    @Bind(R.id.wid_loaddata)
    LoadDataProgress load;

    /**
     * Agreement checkbox state. It starts unchecked, is toggled in onClick, and must be true for
     * checkFormInput to pass.
     */
    private boolean agreeChecked = false;

    /**
     * Parsed from the code 11 response. It also collects the local paths of newly picked pictures
     * until submission.
     */
    private EnterApplyInfoVo applyInfo;
    /**
     * userId and token both come from the launching intent; onCreate finishes the activity when
     * either is empty.
     */
    private String userId;
    private String token;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enter_apply);
        // initCodeWidget runs before initViews, which attaches click listeners to img_code,
        // btn_codeSure and btn_codeCancel.
        initCodeWidget();
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("userId");
        token = getIntent().getStringExtra("token");
        // With no userId or token the activity finishes at once, and no handler, views or requests
        // are set up.
        if (StringUtil.isNull(userId) || StringUtil.isNull(token)) {
            finish();
        } else {
            // mHandler is created before loadApplyInfo so the response has a receiver. The loading
            // widget shown next stays visible until code 11 arrives.
            mHandler = new ResultHandler();
            initViews();
            countdown();
            load.show(R.string.loaddata);
            loadApplyInfo(11);

            //需要判断是否授权
            if (!PublicUtil.hasPermission(EnterApplyAct.this, PublicUtil.readPermission)) {
                // Asks for storage access up front; pickImage checks the permission again before
                // every pick.
                PublicUtil.verifyStoragePermissions(EnterApplyAct.this);
            }
        }
    }

    /**
     * Applies the theme colour to the top bar, scroll area, buttons and links, and rounds corners
     * using dip2px-converted values. It registers this activity as the click listener for every
     * interactive view, so all taps land in onClick's switch on view id.
     */
    private void initViews() {
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, relTopbar);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, scroll);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_smscode);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_submit);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_titleTip);
        FunctionPublic.setTextColor(tv_platformAgreement,HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setTextColor(tv_serverAgreement,HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setTextColor(tv_title,HQCHApplication.PERSIONCENTER_TOP_COLOR);


        btnBack.setOnClickListener(this);
        setTopMenuViewColor();

        ImgUtil.clipViewCornerByDp(tv_submit, PublicUtil.dip2px(20));
        ImgUtil.clipViewCornerByDp(tv_smscode, PublicUtil.dip2px(16));
        ImgUtil.clipViewCornerByDp(tv_titleTip, PublicUtil.dip2px(2));
        ImgUtil.clipViewCornerByDp(img_shopFace, PublicUtil.dip2px(2));
        ImgUtil.clipViewCornerByDp(img_shopEnter, PublicUtil.dip2px(2));
        ImgUtil.clipViewCornerByDp(img_shopLiscence, PublicUtil.dip2px(2));
        ImgUtil.clipViewCornerByDp(img_idcardFace, PublicUtil.dip2px(2));
        ImgUtil.clipViewCornerByDp(img_idcardNational, PublicUtil.dip2px(2));

        // tv_check is drawn with the icon font, which renders the font_check and font_uncheck
        // strings that refreshAgreeCheck sets.
        tv_check.setTypeface(HQCHApplication.ICON_FONT);
        // Both labels embed the app name: an app named X gives the title 入驻X and the link 《X平台协议》.
        tv_title.setText("入驻"+getResources().getString(R.string.app_name));
        tv_platformAgreement.setText("《"+getResources().getString(R.string.app_name)+"平台协议》");

        tv_submit.setOnClickListener(this);
        tv_smscode.setOnClickListener(this);
        tv_platformAgreement.setOnClickListener(this);
        tv_serverAgreement.setOnClickListener(this);
        tv_shopAddress.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        tv_checkTxt.setOnClickListener(this);
        img_shopFace.setOnClickListener(this);
        img_shopEnter.setOnClickListener(this);
        img_shopLiscence.setOnClickListener(this);
        img_idcardFace.setOnClickListener(this);
        img_idcardNational.setOnClickListener(this);
        img_code.setOnClickListener(this);
        btn_codeSure.setOnClickListener(this);
        btn_codeCancel.setOnClickListener(this);
    }

    /**
     * Recolours the top bar text from its root view and lets FunctionPublic.setButtonBg choose the
     * back button drawable from t_back_new and black_back.
     */
    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(relTopbar);

        FunctionPublic.setButtonBg(mContext, btnBack, R.drawable.t_back_new, R.drawable.black_back);

    }

    /**
     * 加载入驻申请数据
     */
    private void loadApplyInfo(int what) {
        // Sends only memberId and appId, serialised to JSON by map2Json. The pool is built with
        // mHandler and the given what code, which every caller sets to 11, matching
        // ResultHandler's load case.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("memberId", userId);
        paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
        WebServicePool wsPool = new WebServicePool(what, mHandler, "json", map2Json(paramsMap), "http://ws.vendor.example",
                YYGYContants.ENTER_APPLY_WS, "getEnterApplyInfo");
        wsPool.doRequest(wsPool);
    }

    /**
     * 提交申请信息
     */
    private void submitApplyInfo(int what) {
        loadDialog.show();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Request envelope: checkFlag from PublicUtil.getAESCode, requestType 1 in DEBUG builds
        // and 0 otherwise, deviceType fixed at 1, plus token, imei, appId and memberId.
        paramsMap.put("checkFlag", PublicUtil.getAESCode());

        if (HQCHApplication.DEBUG) {
            paramsMap.put("requestType", "1");
        } else {
            paramsMap.put("requestType", "0");
        }
        paramsMap.put("deviceType", "1");
        paramsMap.put("token", token);
        paramsMap.put("imei", YYGYContants.IMEI);
        paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
        paramsMap.put("memberId", userId);

        // Form values are sent exactly as typed. shopAddress is the text shown in tv_shopAddress,
        // either the city name chosen through BuySelProvience or the value loaded from the server.
        paramsMap.put("userPhone", et_phone.getText().toString());
        paramsMap.put("smsCode", et_smscode.getText().toString());
        paramsMap.put("userName", et_name.getText().toString());
        paramsMap.put("shopName", et_shopName.getText().toString());
        paramsMap.put("shopAddress", tv_shopAddress.getText().toString());
        paramsMap.put("streetAddress", et_shopAddressDetail.getText().toString());
        paramsMap.put("desc", et_detail.getText().toString());

        // LinkedHashMap keeps the pictures in insertion order. A picture is added only when its
        // path is non-empty and does not start with http. A path still holding the URL from the
        // code 11 response was never replaced by a pick, so that picture is not uploaded again.
        // For example, if only the licence slot was re-picked, files holds just licensePic.jpg.
        Map<String, File> files = new LinkedHashMap<String, File>();
        if (StringUtil.isNotNull(applyInfo.getShopFacePic()) && !applyInfo.getShopFacePic().startsWith("http")) {
            files.put("shopFacePic.jpg", new File(applyInfo.getShopFacePic()));
        }
        if (StringUtil.isNotNull(applyInfo.getShopEnterPic()) && !applyInfo.getShopEnterPic().startsWith("http")) {
            files.put("shopEnterPic.jpg", new File(applyInfo.getShopEnterPic()));
        }
        if (StringUtil.isNotNull(applyInfo.getLicensePic()) && !applyInfo.getLicensePic().startsWith("http")) {
            files.put("licensePic.jpg", new File(applyInfo.getLicensePic()));
        }
        if (StringUtil.isNotNull(applyInfo.getIdCardFacePic()) && !applyInfo.getIdCardFacePic().startsWith("http")) {
            files.put("idCardFacePic.jpg", new File(applyInfo.getIdCardFacePic()));
        }
        if (StringUtil.isNotNull(applyInfo.getIdCardNationalPic()) && !applyInfo.getIdCardNationalPic().startsWith("http")) {
            files.put("idCardNationalPic.jpg", new File(applyInfo.getIdCardNationalPic()));
        }
        // The upload result is delivered to mHandler with the what code passed in, which onClick
        // sets to 12.
        HttpUploadFileRequestPool httpRequestPool = new HttpUploadFileRequestPool(what, HQCHApplication.IP_CMS + "/v2.0/submitEnterApplyInfo", mHandler, paramsMap, files);
        httpRequestPool.doRequest(httpRequestPool);
    }

    /**
     * Handles network and countdown results on the thread that created it in onCreate. Each
     * message carries its payload as the soresult string in its data bundle and is dispatched on
     * what.
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String resultStr = bundle.getString("soresult");

            switch (msg.what) {
                // Codes 1 to 3 dismiss the dialog and then pass the result to checkPicResult,
                // checkSmsCodeResult and checkPhoneStateResult, with the current phone number.
                // Code 3 is the code onClick passes to checkPhoneState.
                case 1:
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    checkPicResult(resultStr);
                    break;
                case 2:
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    checkSmsCodeResult(resultStr, 1, et_phone.getText().toString());
                    break;
                case 3:
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    checkPhoneStateResult(resultStr, et_phone.getText().toString());
                    break;
                case 4:
                    // Countdown tick: with waitSecond at 60 the button reads (60秒), turns grey and
                    // stays unclickable. When waitSecond reaches 0, the text set just above is
                    // replaced by 获取验证码, and the theme colour and clickability return.
                    tv_smscode.setText("("+waitSecond+"秒)");
                    if (waitSecond <= 0) {
                        tv_smscode.setText("获取验证码");
                        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_smscode);
                        tv_smscode.setClickable(true);
                    } else {
                        tv_smscode.setBackgroundResource(R.drawable.p_vertifyphone_gray);
                        tv_smscode.setClickable(false);
                    }
                    break;
                case 11:
                    // NO_DATA or WEB_ERROR shows the error state with a reload callback that
                    // repeats loadApplyInfo(11). Any other string hides the loader and is parsed
                    // into applyInfo for display.
                    if (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadApplyInfo(11);
                            }
                        });
                    } else {
                        load.hidden();
                        applyInfo = JsonParserUtil.parseJson2Vo(resultStr, EnterApplyInfoVo.class);
                        showApplyInfo();
                    }
                    break;
                case 12: //提交申请信息结果
                    loadDialog.dismiss();
                    // On success, removing the listener and greying the button blocks a second
                    // submission. After 1000 ms SmsLogin opens with loginRequestFrom 1 and this
                    // activity finishes. On failure the form stays as it is for another try.
                    if (checkResult(resultStr, "提交失败")) {
                        initToast("信息提交成功, 请等待审核");
                        tv_submit.setOnClickListener(null);
                        tv_submit.setBackgroundResource(R.drawable.gray11);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent sms_login = new Intent(mContext, SmsLogin.class);
                                sms_login.putExtra("loginRequestFrom", 1);
                                mContext.startActivity(sms_login);
                                finish();
                            }
                        }, 1 * 1000);
                    }
                    break;

            }
        }

    }

    /**
     * Copies each non-empty value of applyInfo into its field, leaving layout defaults in place
     * for empty ones. Picture values are passed to RemoteImageView.setImageUrl. A null applyInfo
     * changes nothing.
     */
    private void showApplyInfo() {
        if (applyInfo != null) {
            if (StringUtil.isNotNull(applyInfo.getUserPhone())) {
                et_phone.setText(applyInfo.getUserPhone());
            }

            if (StringUtil.isNotNull(applyInfo.getUserName())) {
                et_name.setText(applyInfo.getUserName());
            }

            if (StringUtil.isNotNull(applyInfo.getShopName())) {
                et_shopName.setText(applyInfo.getShopName());
            }

            if (StringUtil.isNotNull(applyInfo.getShopAddress())) {
                tv_shopAddress.setText(applyInfo.getShopAddress());
            }

            if (StringUtil.isNotNull(applyInfo.getStreetAddress())) {
                et_shopAddressDetail.setText(applyInfo.getStreetAddress());
            }

            if (StringUtil.isNotNull(applyInfo.getDesc())) {
                et_detail.setText(applyInfo.getDesc());
            }
            if (StringUtil.isNotNull(applyInfo.getShopFacePic())) {
                img_shopFace.setImageUrl(applyInfo.getShopFacePic());
            }
            if (StringUtil.isNotNull(applyInfo.getShopEnterPic())) {
                img_shopEnter.setImageUrl(applyInfo.getShopEnterPic());
            }
            if (StringUtil.isNotNull(applyInfo.getLicensePic())) {
                img_shopLiscence.setImageUrl(applyInfo.getLicensePic());
            }
            if (StringUtil.isNotNull(applyInfo.getIdCardFacePic())) {
                img_idcardFace.setImageUrl(applyInfo.getIdCardFacePic());
            }
            if (StringUtil.isNotNull(applyInfo.getIdCardNationalPic())) {
                img_idcardNational.setImageUrl(applyInfo.getIdCardNationalPic());
                // Only the ID card back slot also gets icon_getphoto set as its default image.
                img_idcardNational.setDefaultImage(R.drawable.icon_getphoto);
            }
        }


    }

    /**
     * Single click handler for every view registered in initViews, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                EnterApplyAct.this.finish();
                break;
            // Each picture slot passes its own request code, so the picked image returns to that
            // slot in onActivityResult.
            case R.id.enter_apply_img_liscence: //营业执照
                pickImage(REQUEST_IMAGE_LISCENCE);
                break;
            case R.id.enter_apply_img_shopface: //门面照片
                pickImage(REQUEST_IMAGE_SHOP);
                break;
            case R.id.enter_apply_img_shopenter: //加盟图片
                pickImage(REQUEST_IMAGE_ENTER);
                break;
            case R.id.enter_apply_img_idcardface: //身份证正面照片
                pickImage(REQUEST_IMAGE_IDCARDFACE);
                break;
            case R.id.enter_apply_img_idcardnational: //身份证背面
                pickImage(REQUEST_IMAGE_IDCARDNATIONAL);
                break;
            case R.id.enter_apply_tv_address: //门店地址选择
                Intent intent = new Intent(EnterApplyAct.this, BuySelProvience.class);
                // The result is accepted in onActivityResult only when resultCode is 1.
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.enter_apply_tv_checktxt: //是否同意协议
            case R.id.enter_apply_tv_check:
                // The icon and its label both flip the same flag, and refreshAgreeCheck then
                // redraws the icon.
                agreeChecked = !agreeChecked;
                refreshAgreeCheck();
                break;
            case R.id.enter_apply_tv_platform_agreement: //平台入驻协议
                // Opens BuyWebView only when the URL is present, appending ?appId= and
                // CLIENT_FLAG; for example, URL U becomes U?appId= followed by the flag. Before
                // code 11 has loaded, the tap does nothing.
                if(applyInfo!=null && StringUtil.isNotNull(applyInfo.getPlatformAgreementUrl())){
                    Intent platformIntent = new Intent(EnterApplyAct.this,BuyWebView.class);
                    platformIntent.putExtra("title", getResources().getString(R.string.app_name)+"平台协议");
                    platformIntent.putExtra("urlStr", applyInfo.getPlatformAgreementUrl()+"?appId="+HQCHApplication.CLIENT_FLAG);
                    startActivity(platformIntent);
                }

                break;
            case R.id.enter_apply_tv_platform_server_agreement: //服务商入驻协议
                if (applyInfo != null && StringUtil.isNotNull(applyInfo.getServerAgreementUrl())) {
                    Intent serverIntent = new Intent(EnterApplyAct.this, BuyWebView.class);
                    serverIntent.putExtra("title", "服务商协议");
                    serverIntent.putExtra("urlStr", applyInfo.getServerAgreementUrl() + "?appId=" + HQCHApplication.CLIENT_FLAG);
                    startActivity(serverIntent);
                }
                break;

            case R.id.enter_apply_tv_submit: //提交信息
                // Validation stops at the first failing check and shows its message; only a full
                // pass shows the dialog and submits with code 12.
                if (checkFormInput()) {
                    loadDialog.show();
                    submitApplyInfo(12);
                }
                break;

            case R.id.code_img: //更换图片验证码
                loadDialog.show();
                // Requests a new picture code for the typed phone number.
                getPicCode(et_phone.getText().toString());
                break;
            case R.id.piccode_btn_sure://图形验证码点击确认
                // An empty picture code keeps the panel open. Otherwise the panel is hidden before
                // the phone check, so an empty phone number closes it without sending anything.
                if (StringUtil.isNullWithTrim(et_picCode.getText().toString())) {
                    initToast("请输入图形验证码", Toast.LENGTH_SHORT);
                } else {
                    ll_code.setVisibility(View.GONE);
                    if (checkPhoneInput()) {
                        loadDialog.show();
                        getSmsCode(et_phone.getText().toString());
                    }
                }

                break;
            case R.id.code_btn_close: //关闭图形验证码页面
                ll_code.setVisibility(View.GONE);
                break;
            case R.id.enter_apply_tv_getsmscode: //获取验证码
                if (checkPhoneInput()) {
                    // When needPicCode is 1 the picture code panel comes first; otherwise the
                    // phone state check runs with message code 3.
                    if ("1".equals(needPicCode)) {
                        showPicCode(et_phone.getText().toString());
                    } else {
                        loadDialog.show();
                        checkPhoneState(et_phone.getText().toString(), 3);
                    }
                }
                break;
        }
    }

    private void refreshAgreeCheck() {
        // Checked shows the font_check string in the theme colour; unchecked shows font_uncheck in
        // #c9c9c9.
        if (agreeChecked) {
            FunctionPublic.setTextColor(tv_check, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            tv_check.setText(R.string.font_check);
        } else {
            FunctionPublic.setTextColor(tv_check, "#c9c9c9");
            tv_check.setText(R.string.font_uncheck);
        }
    }

    //检查是否输入手机号
    private boolean checkPhoneInput() {
        // Guards every code request; the submit path checks the phone separately in
        // checkFormInput.
        if (StringUtil.isNullWithTrim(et_phone.getText().toString())) {
            initToast("请输入手机号码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 检查表单输入
     */
    private boolean checkFormInput() {
        // 判断用户是否输入手机号码
        if (StringUtil.isNull(et_phone.getText().toString())) {
            // Required fields are checked in form order, so the user sees only the message for the
            // first empty one.
            initToast("请输入手机号码");
            return false;
        }

        // 判断是否输入验证码
        if (StringUtil.isNull(et_smscode.getText().toString())) {
            initToast("请输入手机验证码");
            return false;
        }

        //判断是否输入联系人
        if (StringUtil.isNull(et_name.getText().toString())) {
            initToast("请输入联系人");
            return false;
        }

        //判断是否输入门店名称
        if (StringUtil.isNull(et_shopName.getText().toString())) {
            initToast("请输入门店名称");
            return false;
        }

        //是否选择门店地址
        if (StringUtil.isNull(tv_shopAddress.getText().toString())) {
            initToast("请选择门店地址");
            return false;
        }

        //是否输入街道门牌号
        if (StringUtil.isNull(et_shopAddressDetail.getText().toString())) {
            initToast("请输入街道门牌号");
            return false;
        }

        //是否选择服务协议
        if (!agreeChecked) {
            // The agreement is checked last, after every required field. The description and
            // pictures are not required by this method.
            initToast("请阅读并确认相关协议");
            return false;
        }
        return true;
    }

    /**
     * Opens the picker for one image with the camera option shown. requestCode routes the result
     * back to the matching slot. Without read permission it only asks for it, and the user must
     * tap again after granting.
     */
    private void pickImage(int requestCode) {
        if (PublicUtil.hasPermission(EnterApplyAct.this, PublicUtil.readPermission)) {
            Intent intent = new Intent(EnterApplyAct.this, MultiImageSelectorActivity.class);
            // 是否显示相机
            intent.putExtra("show_camera", true);
            // 最大可选择数
            intent.putExtra("max_select_count", 1);
            // 选择模式
            intent.putExtra("select_count_mode", 0);
            startActivityForResult(intent, requestCode);

        } else {
            PublicUtil.verifyStoragePermissions(EnterApplyAct.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //handle result
        String path;
        // Image results are handled whatever resultCode is. handleImageResult returns null when no
        // data came back, and a null path leaves the stored picture unchanged.
        switch (requestCode) {

            case REQUEST_IMAGE_SHOP:
                path = handleImageResult(data, img_shopFace);
                if (path != null) {
                    applyInfo.setShopFacePic(path);
                }
                break;
            case REQUEST_IMAGE_ENTER:
                path = handleImageResult(data, img_shopEnter);
                if (path != null) {
                    applyInfo.setShopEnterPic(path);
                }
                break;
            case REQUEST_IMAGE_LISCENCE:
                path = handleImageResult(data, img_shopLiscence);
                if (path != null) {
                    applyInfo.setLicensePic(path);
                }
                break;
            case REQUEST_IMAGE_IDCARDFACE:
                path = handleImageResult(data, img_idcardFace);
                if (path != null) {
                    applyInfo.setIdCardFacePic(path);
                }
                break;
            case REQUEST_IMAGE_IDCARDNATIONAL:
                path = handleImageResult(data, img_idcardNational);
                if (path != null) {
                    applyInfo.setIdCardNationalPic(path);
                }
                break;
            case REQUEST_ADDRESS:
                // Only resultCode 1 counts for the address, and only the chosen name extra is
                // shown in the field.
                if (resultCode == 1) {
                    String cityName = data.getStringExtra("name");
                    data.getStringExtra("id");
                    tv_shopAddress.setText(cityName);
                }
                break;
        }
    }

    /**
     * Takes the first selected path and compresses it with ImgUtil.compressBywidth (arguments 640
     * and 100). It saves the result as a JPEG in the upload cache folder and loads that file into
     * targetView with Picasso. Returns the saved path, or null when data is null or saving throws
     * IOException.
     */
    private String handleImageResult(Intent data, ImageView targetView) {
        String savePath = null;
        if (data == null) {
            return null;
        }
        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
        if (mSelectPath.size() > 0) {
            Bitmap bitmap = ImgUtil.compressBywidth(data.getStringArrayListExtra(
                    "select_result").get(0), 640, 100);
            try {
                // The file name is the MD5 of the current time in milliseconds plus .jpg, so each
                // pick writes a new file and an earlier copy is not overwritten.
                savePath = ImgUtil.saveMyBitmap(bitmap, HQCHApplication.mDirGenerator.getSDcardFolderPath(HQCHApplication.IMAGE_CACHE_UPLOAD)
                        , PublicUtil.getMD5Str(System.currentTimeMillis() + "") + ".jpg", ".jpg");
                Picasso.with(EnterApplyAct.this).load(new File(savePath)).into(targetView);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return savePath;
    }

    /**
     * Consumes every back key event, so the hardware back button never closes this screen;
     * btn_close is the way out.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Only the first grant result is checked. An empty array or a denial shows a toast and nothing
     * is retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(EnterApplyAct.this, "该功能需要存储权限,请授权", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each time this activity is destroyed, it calls LoginOff on a new ClientPersionInfo built
     * from mContext.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientPersionInfo clientInfo = new ClientPersionInfo(mContext);
        clientInfo.LoginOff();
    }
}
