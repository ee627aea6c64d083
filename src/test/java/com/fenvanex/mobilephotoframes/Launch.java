package com.fenvanex.mobilephotoframes;

import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the app under Robolectric, its host here, as Android starts a launcher:
 * mvn -q test -Dtest=Launch -Dwork=DIR copies the images of DIR into the work folder, starts
 * MyWork and prints the rows it lists. Without -Dwork the work folder is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        String work = System.getProperty("work");
        if (work != null) {
            for (File image : new File(work).listFiles()) {
                Files.copy(image.toPath(), new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getName()).toPath());
            }
        }
        ListView rows = Robolectric.buildActivity(MyWork.class).setup().get().getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println(rows.getItemAtPosition(i));
        }
    }
}
