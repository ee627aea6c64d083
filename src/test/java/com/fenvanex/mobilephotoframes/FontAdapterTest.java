/*
 * Checks FontAdapter against the fonts asset folder: one row per name, each row's ctext showing
 * the name in the typeface loaded from fonts/ plus that name, and a name with no asset behind it
 * failing when its row is built.
 */
package com.fenvanex.mobilephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FontAdapterTest {
    @Test
    public void rowsShowEachFontInItsOwnTypeface() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = context.getAssets().list("fonts");
        FontAdapter adapter = new FontAdapter(names, context);
        // The asset folder holds two fonts, so the count follows the array passed in.
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            TextView row = adapter.getView(i, null, null).findViewById(R.id.ctext);
            assertEquals(names[i], row.getText().toString());
            assertEquals("fonts/" + names[i], shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
        }
        FontAdapter missing = new FontAdapter(new String[]{"missing.ttf"}, context);
        // Building the adapter with a missing name succeeds; the typeface is only loaded in
        // getView, so that is where it throws.
        assertThrows(RuntimeException.class, () -> missing.getView(0, null, null));
    }
}
