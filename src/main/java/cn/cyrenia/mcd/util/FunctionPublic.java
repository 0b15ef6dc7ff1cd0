/*
 * Colours views to match PERSIONCENTER_TOP_COLOR. Hex strings go through Color.parseColor, and one
 * brightness test on the top colour decides both the text colour and which of two drawables a
 * button gets.
 */
package cn.cyrenia.mcd.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj10532029.HQCHApplication;

public class FunctionPublic {
    public static void setBackgroundColor(String color, View view) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        view.setBackgroundColor(Color.parseColor(color));
    }

    public static void setTextColor(TextView view, String color) {
        view.setTextColor(Color.parseColor(color));
    }

    // Texts under root: light on a dark top colour, dark on a light one
    public static void setTextColorFromRootView(ViewGroup root) {
        int color = isDarkTop() ? Color.WHITE : Color.BLACK;
        // Walks depth-first into nested groups. Every TextView subclass, such as Button or
        // EditText, is recoloured too.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColorFromRootView((ViewGroup) child);
            }
        }
    }

    public static void setButtonBg(Context context, Button button, int forDark, int forLight) {
        button.setBackground(context.getDrawable(isDarkTop() ? forDark : forLight));
    }

    private static boolean isDarkTop() {
        int color = Color.parseColor(HQCHApplication.PERSIONCENTER_TOP_COLOR);
        // The weights sum to 1000, so 128000 is the midpoint 128 on a 0–255 scale. For #e4393c:
        // 228*299 + 57*587 + 60*114 = 108471, which is below 128000, so the colour counts as dark
        // and text turns white.
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }
}
