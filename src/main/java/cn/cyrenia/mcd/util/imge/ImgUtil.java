/*
 * Image helpers: rounded clipping for any view, scaling a picture file to a target width through a
 * JPEG round trip, and writing a Bitmap to a file as PNG or JPEG.
 */
package cn.cyrenia.mcd.util.imge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {
    /**
     * radius is passed to Outline.setRoundRect unchanged, and that method works in pixels.
     */
    public static void clipViewCornerByDp(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is recomputed from the view's current size, so it follows later
                // resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    // The picture at path scaled to width and passed through JPEG at quality
    public static Bitmap compressBywidth(String path, int width, int quality) {
        Bitmap source = BitmapFactory.decodeFile(path);
        // Height keeps the aspect ratio using integer arithmetic: a 4000x3000 source scaled to
        // width 800 gives 3000*800/4000 = 600.
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, source.getHeight() * width / source.getWidth(), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The returned Bitmap is decoded from the compressed bytes, so it carries the JPEG loss of
        // the chosen quality.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    /**
     * ext only picks the format: exactly ".png" gives PNG, anything else gives JPEG, always at
     * quality 100. ext is not appended, so name must already include the extension. The folder
     * must exist, or opening the stream throws IOException.
     */
    public static String saveMyBitmap(Bitmap bitmap, String folder, String name, String ext) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(".png".equals(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }
}
