package com.fenvanex.mobilephotoframes;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: lists the saved frames of the work folder and opens AlbumPreview on a tap.
 */
public class MyWork extends ListActivity {
    /**
     * The paths of the images in the work folder, in name order. AlbumPreview holds this same
     * list, so it is refilled in place, never replaced.
     */
    public static ArrayList<String> f = new ArrayList<>();
    ArrayAdapter<String> adapter;

    int SAVE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFile();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, f);
        setListAdapter(adapter);
    }

    void getFile() {
        f.clear();
        File[] listFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Arrays.sort(listFile);
        for (File file : listFile) {
            f.add(file.getAbsolutePath());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        AlbumPreview.displayPosition = position;
        startActivityForResult(new Intent(MyWork.this, AlbumPreview.class), SAVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AlbumPreview ends with SAVE after a delete.
        if (resultCode == SAVE) {
            getFile();
            adapter.notifyDataSetChanged();
        }
    }
}
