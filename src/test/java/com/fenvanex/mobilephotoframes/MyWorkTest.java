/*
 * Follows MyWork through a full round. Files created out of name order come out sorted. A tap
 * records the row in AlbumPreview.displayPosition and starts the preview for a result. Once a file
 * is gone, a SAVE result makes MyWork read the folder again. The last check shows the preview
 * holds the very list object MyWork.f, so the refill in place reaches it too.
 */
package com.fenvanex.mobilephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    @Test
    public void listsTheWorkFolderOpensARowAndRebuildsAfterADelete() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Created as b, a, c so that a in row 0 proves the sort in getFile.
        for (String name : new String[]{"b.png", "a.png", "c.png"}) {
            new File(dir, name).createNewFile();
        }
        MyWork myWork = Robolectric.buildActivity(MyWork.class).setup().get();
        ListView list = myWork.getListView();
        assertEquals(3, list.getChildCount());
        assertEquals(new File(dir, "a.png").getPath(), list.getItemAtPosition(0));

        shadowOf(list).performItemClick(1);
        assertEquals(1, AlbumPreview.displayPosition);
        Intent started = shadowOf(myWork).getNextStartedActivityForResult().intent;
        AlbumPreview preview = Robolectric.buildActivity(AlbumPreview.class, started).setup().get();

        new File(dir, "b.png").delete();
        // receiveResult hands SAVE to onActivityResult; only that code makes MyWork relist, so any
        // other result would leave the three old rows.
        shadowOf(myWork).receiveResult(started, preview.SAVE, new Intent());
        // Idling lets the list lay out again after notifyDataSetChanged, so the child count
        // reflects the new data.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // With b gone, row 1 is now c.
        assertEquals(new File(dir, "c.png").getPath(), list.getItemAtPosition(1));
        assertSame(MyWork.f, preview.file);
    }
}
