// Stand-in for the photo chooser library (com.photo.choosephotos.ChoosePhotosActivity): a subclass
// names the view that opens the chooser (selectPicPopupWindowParentView); tapping it shows a popup
// listing the device's images (MediaStore); the checked ones are handed to getPhotoList.
package com.photo.choosephotos;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.photo.choosephotos.photo.Item;

import java.util.ArrayList;

public abstract class ChoosePhotosActivity extends Activity {

    /** Id of the view that opens the chooser and anchors its popup; 0 means none. */
    protected int selectPicPopupWindowParentView;

    /** Receives the chosen photos (possibly an empty list, never null). */
    public abstract void getPhotoList(ArrayList<Item> photoList);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final View parent = selectPicPopupWindowParentView == 0 ? null : findViewById(selectPicPopupWindowParentView);
        if (parent != null) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooser(parent);
                }
            });
        }
    }

    private void showChooser(View parent) {
        final ArrayList<Item> items = new ArrayList<Item>();
        final ArrayList<String> paths = new ArrayList<String>();
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    items.add(new Item(c.getLong(0), c.getString(1)));
                    paths.add(c.getString(1));
                }
            } finally {
                c.close();
            }
        }
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        box.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        box.addView(done);
        int height = getResources().getDisplayMetrics().heightPixels / 2;
        final PopupWindow popup = new PopupWindow(box, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Item> chosen = new ArrayList<Item>();
                for (int i = 0; i < items.size(); i++) {
                    if (list.isItemChecked(i)) {
                        chosen.add(items.get(i));
                    }
                }
                popup.dismiss();
                getPhotoList(chosen);
            }
        });
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
