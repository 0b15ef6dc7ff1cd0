/*
 * A white panel with a spinner and a message. show is for loading, showError for failures that may
 * accept a tap, and hidden removes the panel. A tap reaches the callback set through
 * setInterfaceRef only while reloadable is true.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj10532029.R;

// Covers a screen while it loads; in the error state a tap reloads
public class LoadDataProgress extends LinearLayout implements View.OnClickListener {
    private final ProgressBar progress;
    private final TextView text;
    private IReloadDataProgress interfaceRef;
    /**
     * Set only by showError; show clears it, so taps while loading do nothing.
     */
    private boolean reloadable;

    public LoadDataProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        text = new TextView(context);
        addView(progress);
        addView(text);
        setOnClickListener(this);
        // Starts hidden, and GONE also takes no layout space.
        setVisibility(GONE);
    }

    public void show(int textId) {
        reloadable = false;
        progress.setVisibility(VISIBLE);
        text.setText(textId);
        setVisibility(VISIBLE);
    }

    public void showError(int textId, boolean reloadable, boolean showProgress, String alpha) {
        // show resets reloadable and the spinner first, so the following lines must come after it
        // to override them.
        show(textId);
        this.reloadable = reloadable;
        progress.setVisibility(showProgress ? VISIBLE : GONE);
        // alpha is a decimal string from 0 to 255, for example "255" for opaque; other text makes
        // parseInt throw. show does not reset the alpha, so it stays on the background for later
        // show calls.
        getBackground().setAlpha(Integer.parseInt(alpha));
    }

    public void hidden() {
        setVisibility(GONE);
    }

    public void setInterfaceRef(IReloadDataProgress interfaceRef) {
        this.interfaceRef = interfaceRef;
    }

    @Override
    public void onClick(View v) {
        // Returns to the loading state before calling back, so further taps are ignored until
        // showError runs again.
        if (reloadable && interfaceRef != null) {
            show(R.string.loaddata);
            interfaceRef.reloadData();
        }
    }
}
