/*
 * Connects EnterApplyAct's view fields to the views of its layout, and later disconnects them.
 * bind resolves each layout id through the Finder passed in and casts the found view to the
 * field's declared type. It then stores the view straight into the target's field, so those fields
 * cannot be private. unbind sets the same 24 fields back to null so the target no longer holds its
 * views. bind must run after the layout has been set on the target, because every lookup here is
 * required.
 */
package cn.cyrenia.vertify.activity.thirdFunction.enterApply;

import butterknife.ButterKnife;

import cn.cyrenia.ckj10532029.R;

/**
 * The bound type T may be EnterApplyAct or any subclass of it; every read and write goes through
 * the target's non-private fields.
 */
public class EnterApplyAct$$ViewBinder<T extends cn.cyrenia.vertify.activity.thirdFunction.enterApply.EnterApplyAct> implements ButterKnife.ViewBinder<T> {

  /**
   * Each findRequiredView call throws if its id is missing from source, naming the field through
   * the quoted description. A layout missing any of these ids therefore fails during bind instead
   * of leaving a null field. castView then casts to the field's type, so an id on a view of the
   * wrong class also fails here.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // The loading widget is bound first; EnterApplyAct calls show on it right after binding,
    // before its first request returns.
    target.load = finder.castView(finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'"), R.id.wid_loaddata, "field 'load'");
    target.btnBack = finder.castView(finder.findRequiredView(source, R.id.btn_close, "field 'btnBack'"), R.id.btn_close, "field 'btnBack'");
    target.relTopbar = finder.castView(finder.findRequiredView(source, R.id.rel_topMenu, "field 'relTopbar'"), R.id.rel_topMenu, "field 'relTopbar'");
    target.scroll = finder.castView(finder.findRequiredView(source, R.id.enter_apply_scroll, "field 'scroll'"), R.id.enter_apply_scroll, "field 'scroll'");
    target.tv_titleTip = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_titletip, "field 'tv_titleTip'"), R.id.enter_apply_tv_titletip, "field 'tv_titleTip'");
    target.tv_title = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_title, "field 'tv_title'"), R.id.enter_apply_tv_title, "field 'tv_title'");
    target.et_name = finder.castView(finder.findRequiredView(source, R.id.enter_apply_et_name, "field 'et_name'"), R.id.enter_apply_et_name, "field 'et_name'");
    target.et_phone = finder.castView(finder.findRequiredView(source, R.id.enter_apply_et_phone, "field 'et_phone'"), R.id.enter_apply_et_phone, "field 'et_phone'");
    target.et_smscode = finder.castView(finder.findRequiredView(source, R.id.enter_apply_et_smscode, "field 'et_smscode'"), R.id.enter_apply_et_smscode, "field 'et_smscode'");
    // tv_smscode is the get-code button whose text, background and clickability the activity's
    // countdown messages change.
    target.tv_smscode = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_getsmscode, "field 'tv_smscode'"), R.id.enter_apply_tv_getsmscode, "field 'tv_smscode'");
    target.et_shopName = finder.castView(finder.findRequiredView(source, R.id.enter_apply_shopname, "field 'et_shopName'"), R.id.enter_apply_shopname, "field 'et_shopName'");
    target.tv_shopAddress = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_address, "field 'tv_shopAddress'"), R.id.enter_apply_tv_address, "field 'tv_shopAddress'");
    target.et_shopAddressDetail = finder.castView(finder.findRequiredView(source, R.id.enter_apply_et_addressdetail, "field 'et_shopAddressDetail'"), R.id.enter_apply_et_addressdetail, "field 'et_shopAddressDetail'");
    target.et_detail = finder.castView(finder.findRequiredView(source, R.id.enter_apply_et_detail, "field 'et_detail'"), R.id.enter_apply_et_detail, "field 'et_detail'");
    target.tv_check = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_check, "field 'tv_check'"), R.id.enter_apply_tv_check, "field 'tv_check'");
    target.tv_checkTxt = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_checktxt, "field 'tv_checkTxt'"), R.id.enter_apply_tv_checktxt, "field 'tv_checkTxt'");
    target.tv_platformAgreement = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_platform_agreement, "field 'tv_platformAgreement'"), R.id.enter_apply_tv_platform_agreement, "field 'tv_platformAgreement'");
    target.tv_serverAgreement = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_platform_server_agreement, "field 'tv_serverAgreement'"), R.id.enter_apply_tv_platform_server_agreement, "field 'tv_serverAgreement'");
    target.tv_submit = finder.castView(finder.findRequiredView(source, R.id.enter_apply_tv_submit, "field 'tv_submit'"), R.id.enter_apply_tv_submit, "field 'tv_submit'");
    // The five picture slots bound from here on open the image picker when tapped and later
    // display the chosen or server-provided images.
    target.img_shopFace = finder.castView(finder.findRequiredView(source, R.id.enter_apply_img_shopface, "field 'img_shopFace'"), R.id.enter_apply_img_shopface, "field 'img_shopFace'");
    target.img_shopEnter = finder.castView(finder.findRequiredView(source, R.id.enter_apply_img_shopenter, "field 'img_shopEnter'"), R.id.enter_apply_img_shopenter, "field 'img_shopEnter'");
    target.img_shopLiscence = finder.castView(finder.findRequiredView(source, R.id.enter_apply_img_liscence, "field 'img_shopLiscence'"), R.id.enter_apply_img_liscence, "field 'img_shopLiscence'");
    target.img_idcardFace = finder.castView(finder.findRequiredView(source, R.id.enter_apply_img_idcardface, "field 'img_idcardFace'"), R.id.enter_apply_img_idcardface, "field 'img_idcardFace'");
    target.img_idcardNational = finder.castView(finder.findRequiredView(source, R.id.enter_apply_img_idcardnational, "field 'img_idcardNational'"), R.id.enter_apply_img_idcardnational, "field 'img_idcardNational'");
  }

  /**
   * Clears exactly the fields bind sets, in the same order. A new binding added to bind needs a
   * matching line here, or the target keeps its reference to that view after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.load = null;
    target.btnBack = null;
    target.relTopbar = null;
    target.scroll = null;
    target.tv_titleTip = null;
    target.tv_title = null;
    target.et_name = null;
    target.et_phone = null;
    target.et_smscode = null;
    target.tv_smscode = null;
    target.et_shopName = null;
    target.tv_shopAddress = null;
    target.et_shopAddressDetail = null;
    target.et_detail = null;
    target.tv_check = null;
    target.tv_checkTxt = null;
    target.tv_platformAgreement = null;
    target.tv_serverAgreement = null;
    target.tv_submit = null;
    target.img_shopFace = null;
    target.img_shopEnter = null;
    target.img_shopLiscence = null;
    target.img_idcardFace = null;
    target.img_idcardNational = null;
  }
}
