/*
 * Builds an instance of voClass from JSON text with a new Gson on every call.
 */
package cn.cyrenia.mcd.util.jsonparse;

import com.google.gson.Gson;

public class JsonParserUtil {
    public static <T> T parseJson2Vo(String json, Class<T> voClass) {
        return new Gson().fromJson(json, voClass);
    }
}
