/*
 * Each proviences entry is "id name" separated by a space. The list shows the second word, and a
 * tap returns both words. For an entry "11 Name", the row shows "Name" and the result carries id
 * "11".
 */
package cn.cyrenia.vertify.activity.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.cyrenia.ckj10532029.R;

// The regions of res/values; a choice returns result code 1 with its name and id
public class BuySelProvience extends Activity implements AdapterView.OnItemClickListener {
    private String[] proviences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proviences = getResources().getStringArray(R.array.proviences);
        String[] names = new String[proviences.length];
        for (int i = 0; i < names.length; i++) {
            // Only the second word is kept, so "a b c" shows "b". An entry with no space throws
            // ArrayIndexOutOfBoundsException.
            names[i] = proviences[i].split(" ")[1];
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] provience = proviences[position].split(" ");
        // The result code is 1, not RESULT_OK, so callers must test for 1.
        setResult(1, new Intent().putExtra("id", provience[0]).putExtra("name", provience[1]));
        finish();
    }
}
