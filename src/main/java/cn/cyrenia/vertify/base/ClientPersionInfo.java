/*
 * Keeps login data in the private preferences file persion_info. LoginOn writes memberId and
 * token; LoginOff removes every key. apply writes to disk in the background.
 */
package cn.cyrenia.vertify.base;

import android.content.Context;
import android.content.SharedPreferences;

public class ClientPersionInfo {
    private final SharedPreferences prefs;

    public ClientPersionInfo(Context context) {
        prefs = context.getSharedPreferences("persion_info", Context.MODE_PRIVATE);
    }

    public void LoginOn(String memberId, String token) {
        prefs.edit().putString("memberId", memberId).putString("token", token).apply();
    }

    public void LoginOff() {
        prefs.edit().clear().apply();
    }
}
