/*
 * Lists image file paths as plain text rows. Tapping a row selects that path. A camera photo is
 * saved as JPEG under the upload cache and selected. When selection ends, the paths go back under
 * select_result with RESULT_OK.
 */
package cn.cyrenia.mcd.widget.imgpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import cn.cyrenia.ckj10532029.HQCHApplication;
import cn.cyrenia.mcd.util.imge.ImgUtil;

// The device's pictures, after a camera tile when show_camera is set; select_count_mode 0 picks one
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String CAMERA = "拍照";
    /**
     * Row order of the list. The camera marker, when present, is at index 0, ahead of the images,
     * which come newest first.
     */
    private final ArrayList<String> paths = new ArrayList<String>();
    /**
     * Paths in tap order. Tapping the same row twice adds the same path twice, and both count
     * toward the limit.
     */
    private final ArrayList<String> selected = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("show_camera", false)) {
            paths.add(CAMERA);
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the camera row, or an empty list.
        while (cursor != null && cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compares by reference, so only the CAMERA constant added here matches. A path read from
        // the cursor is a different String even if its text were equal.
        if (paths.get(position) == CAMERA) {
            // No output URI is given, so the camera returns a small Bitmap in the "data" extra,
            // which is read on return.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } else {
            select(paths.get(position));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                // Saved as <millis>.jpg under IMAGE_CACHE_UPLOAD. This relies on
                // HQCHApplication.onCreate having set mDirGenerator. The request code is not
                // checked.
                select(ImgUtil.saveMyBitmap(data.getParcelableExtra("data"), HQCHApplication.mDirGenerator
                        .getSDcardFolderPath(HQCHApplication.IMAGE_CACHE_UPLOAD), System.currentTimeMillis() + ".jpg", ".jpg"));
            }
        } catch (IOException e) {
            // If the write fails, nothing is selected and the screen stays open.
            e.printStackTrace();
        }
    }

    private void select(String path) {
        selected.add(path);
        // Defaults are mode 1 (multiple) and a maximum of 9. With max_select_count 3, the third
        // pick finishes; mode 0 finishes on the first pick. Leaving with Back sets no result, so
        // the caller sees RESULT_CANCELED.
        if (getIntent().getIntExtra("select_count_mode", 1) == 0 || selected.size() >= getIntent().getIntExtra("max_select_count", 9)) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
            finish();
        }
    }
}
