/*
 * Shows one image full-size in a zoomable PhotoView above a horizontal thumbnail strip. Both are
 * backed by the static JCameraView.images list, so deletions and edits here change the list the
 * camera screen reports. currentPosition tracks the shown entry: a thumbnail tap sets it, delete
 * removes it and jumps to the last item, and an edit result replaces the entry at it. The edit
 * button launches an external editor by action name and is hidden unless the caller enables
 * editing.
 */
package com.dorrobex.customCamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.senab.photoview.PhotoView;

import com.dorrobex.customCamera.recycleView.ImageInfo;
import com.dorrobex.customCamera.recycleView.ThumbImageAdapter;
import com.galnovex.cameralibrary.JCameraView;
import com.galnovex.cameralibrary.R;

import java.io.File;

public class PreviewActivity extends Activity {


    public static final String PREVIEW_IMG_URL = "previewImgUrl";
    public static final String PREVIEW_IMG_POSITION = "previewImgPosition";
    public static final String PREVIEW_CAN_EDIT = "preview_can_edit";

    private TextView deleteTv;
    private TextView editTv;
    private TextView closeTv;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ThumbImageAdapter adapter;

    private PhotoView photoView;
    private int currentPosition = 0;


    /**
     * Matched in onActivityResult to accept only the editor's result.
     */
    private static final int REQUEST_EDIT_CODE = 74565;
    private boolean canEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String previewImgUrl = intent.getStringExtra(PREVIEW_IMG_URL);
        // Defaults to -1 when the extra is missing; delete and edit index the shared list with
        // this value, so callers are expected to pass a valid position.
        currentPosition = intent.getIntExtra(PREVIEW_IMG_POSITION, -1);
        canEdit = intent.getBooleanExtra(PREVIEW_CAN_EDIT,false);

        setContentView(R.layout.fk_preview_layout);

        initView();
        initRecycleView();

        photoView = (PhotoView) findViewById(R.id.previewImage);
        // previewImgUrl must be non-null, since new File(null) throws NullPointerException.
        photoView.setImageURI(Uri.fromFile(new File(previewImgUrl)));
    }

    public void initView() {
        deleteTv = (TextView) findViewById(R.id.delete_tv);
        closeTv = (TextView) findViewById(R.id.close_tv);
        editTv = (TextView) findViewById(R.id.edit_tv);


        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the shown entry and then shows the new last image; e.g. with three
                // images and position 0 shown, two remain and the position becomes 1.
                if( JCameraView.images.size() > 0 ){
                    JCameraView.images.remove(currentPosition);
                }
                if(JCameraView.images.size() > 0){
                    currentPosition = JCameraView.images.size() - 1;
                    photoView.setImageURI(Uri.fromFile(new File(JCameraView.images.get(currentPosition).imgPath)));
                    recyclerView.scrollToPosition(JCameraView.images.size() -1 );
                    adapter.notifyDataSetChanged();
                }else {
                    // Deleting the only remaining image closes the preview.
                    finish();
                }
            }
        });

        // The button is hidden when editing is off, yet the listener below is still attached.
        if(!canEdit){
            editTv.setVisibility(View.GONE);
        }

        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Launched by action string, so any installed activity handling it can
                    // respond; the catch keeps a missing handler from crashing the screen.
                    Intent intent = new Intent("com.galnovex.fkimageeditor.PictureEditActivity");
                    // The editor receives the shown image as a file Uri under the "image_uri"
                    // extra.
                    intent.putExtra("image_uri",Uri.fromFile(new File(JCameraView.images.get(currentPosition).imgPath)));
                    startActivityForResult(intent,REQUEST_EDIT_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    public void initRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.thumbImageList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The adapter is built from the shared static list, and each change made here is followed
        // by notifyDataSetChanged.
        adapter = new ThumbImageAdapter(this, JCameraView.images);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ThumbImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path) {
                photoView.setImageURI(Uri.fromFile(new File(path)));
                currentPosition = position;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edited file's path replaces the entry at currentPosition, so a later complete on the
        // camera screen reports the edited path instead of the original.
        if(resultCode == RESULT_OK && requestCode == REQUEST_EDIT_CODE){
            String imgPath = data.getStringExtra("result_image_save_path");
            JCameraView.images.set(currentPosition,new ImageInfo(imgPath));
            photoView.setImageURI(Uri.fromFile(new File(imgPath)));
            adapter.notifyDataSetChanged();
        }
    }
}
