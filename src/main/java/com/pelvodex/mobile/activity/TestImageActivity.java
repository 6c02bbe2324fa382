/*
 * Photo-chooser screen that supplies its own layout and the view the picture popup attaches to. It
 * receives the chosen photos only to write them to the error log.
 */
package com.pelvodex.mobile.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.photo.choosephotos.ChoosePhotosActivity;
import com.photo.choosephotos.photo.Item;
import com.pelvodex.mobile.R;

import java.util.ArrayList;

public class TestImageActivity extends ChoosePhotosActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from the superclass, is printed and swallowed,
        // so the activity still opens.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_imgchooser);

            //要产生PopupWindow窗口所使用的布局。
            selectPicPopupWindowParentView = R.id.uploadPictureLayout;


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public void getPhotoList(ArrayList<Item> photoList) {
        Log.e("xxxx", "照片" + photoList.toString());
    }


}
