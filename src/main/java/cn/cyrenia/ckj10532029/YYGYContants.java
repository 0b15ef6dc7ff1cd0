package cn.cyrenia.ckj10532029;

/**
 * Values shared by the request code; the two mutable fields are set only in
 * HQCHApplication.onCreate.
 */
public class YYGYContants {
    // Shared with the server, which decrypts checkFlag with it
    public static final String AES_KEY = "cyrenia-10532029";
    public static String ENTER_APPLY_WS;
    public static String IMEI;
}
