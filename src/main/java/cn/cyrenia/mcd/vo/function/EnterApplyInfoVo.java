/*
 * Fields are private and the text fields have no setters. Values therefore reach them only by
 * field reflection, the way Gson's fromJson fills fields by name. Only the photo fields can be
 * replaced afterwards.
 */
package cn.cyrenia.mcd.vo.function;

/**
 * The entry application as the server sends it. A photo holds a URL, or a local path once picked.
 */
public class EnterApplyInfoVo {
    /**
     * These names must match the JSON keys exactly, or the fields stay null after parsing.
     */
    private String userPhone, userName, shopName, shopAddress, streetAddress, desc;
    private String shopFacePic, shopEnterPic, licensePic, idCardFacePic, idCardNationalPic, platformAgreementUrl, serverAgreementUrl;

    public String getUserPhone() { return userPhone; }

    public String getUserName() { return userName; }

    public String getShopName() { return shopName; }

    public String getShopAddress() { return shopAddress; }

    public String getStreetAddress() { return streetAddress; }

    public String getDesc() { return desc; }

    public String getShopFacePic() { return shopFacePic; }
    /**
     * Lets the screen overwrite a received URL in place. All five photo setters work the same way.
     */
    public void setShopFacePic(String shopFacePic) { this.shopFacePic = shopFacePic; }

    public String getShopEnterPic() { return shopEnterPic; }
    public void setShopEnterPic(String shopEnterPic) { this.shopEnterPic = shopEnterPic; }

    public String getLicensePic() { return licensePic; }
    public void setLicensePic(String licensePic) { this.licensePic = licensePic; }

    public String getIdCardFacePic() { return idCardFacePic; }
    public void setIdCardFacePic(String idCardFacePic) { this.idCardFacePic = idCardFacePic; }

    public String getIdCardNationalPic() { return idCardNationalPic; }
    public void setIdCardNationalPic(String idCardNationalPic) { this.idCardNationalPic = idCardNationalPic; }

    public String getPlatformAgreementUrl() { return platformAgreementUrl; }

    public String getServerAgreementUrl() { return serverAgreementUrl; }
}
