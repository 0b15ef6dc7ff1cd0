/*
 * ImageView that loads its picture from a URL with Picasso. An optional resource is shown while
 * loading and when loading fails.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RemoteImageView extends ImageView {
    private int defaultImage;

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        RequestCreator request = Picasso.with(getContext()).load(url);
        // 0 means no default was set, because valid resource ids are nonzero.
        if (defaultImage != 0) {
            request.placeholder(defaultImage).error(defaultImage);
        }
        request.into(this);
    }

    public void setDefaultImage(int imageId) {
        defaultImage = imageId;
        // Shows the default only when nothing is displayed yet, so a loaded picture is not
        // replaced.
        if (getDrawable() == null) {
            setImageResource(imageId);
        }
    }
}
