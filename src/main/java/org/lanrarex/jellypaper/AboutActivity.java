/*
 * Fills the About screen's two lists from string-array resources, credits in one and the changelog
 * in the other, with each row drawn from the shared list_item layout.
 */
package org.lanrarex.jellypaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 *
 * Displays credits, changelog
 *
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ListView list = (ListView)findViewById(R.id.creditList);
        list.setAdapter(ArrayAdapter.createFromResource(this, R.array.about_credits ,R.layout.list_item));

        // The same local is reused for the second list; the first adapter is already set, so only
        // the view changes.
        list = (ListView)findViewById(R.id.changeList);
        list.setAdapter(ArrayAdapter.createFromResource(this, R.array.about_changelog ,R.layout.list_item));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu has nothing to show.
        return true;
    }
}
