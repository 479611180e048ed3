/*
 * Full-screen preview of a serialized list of media items. show() displays the item at mIndex,
 * using the video view for videos and the image view for everything else. The previous and next
 * buttons move mIndex by one within the list's bounds and then call show() again. The counter
 * shows the one-based position over the total.
 */
package com.galnovex.youcamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galnovex.youcamera.data.MediaData;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

/**
 * Shows the images and videos of extra "mediaData" one at a time, starting at "selected_index";
 * previous and next move between them.
 */
public class UniversalPreviewActivity extends Activity implements View.OnClickListener {

    private List<MediaData> mMediaData;
    /**
     * Index into mMediaData of the item shown; it starts at the "selected_index" extra, or 0 when
     * that extra is absent.
     */
    private int mIndex;
    private ImageView mImageView;
    private VideoView mVideoView;
    private TextView mIndexView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygc_universal_preview_activity);
        mMediaData = (List<MediaData>) getIntent().getSerializableExtra("mediaData");
        mIndex = getIntent().getIntExtra("selected_index", 0);
        mImageView = (ImageView) findViewById(R.id.ygc_preview_image);
        mVideoView = (VideoView) findViewById(R.id.ygc_preview_video);
        mIndexView = (TextView) findViewById(R.id.ygc_preview_index);
        findViewById(R.id.ygc_preview_prev).setOnClickListener(this);
        findViewById(R.id.ygc_preview_next).setOnClickListener(this);
        findViewById(R.id.ygc_preview_close).setOnClickListener(this);
        show();
    }

    private void show() {
        MediaData data = mMediaData.get(mIndex);
        // One-based for display: index 0 in a list of 5 shows "1/5".
        mIndexView.setText((mIndex + 1) + "/" + mMediaData.size());
        if (data.mediaType == MediaData.MediaType.VIDEO) {
            mImageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(data.path);
            mVideoView.start();
        } else {
            // Stops any video left playing by the previous item before switching to the image
            // view.
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageBitmap(UZUtility.getLocalImage(data.path));
        }
    }

    @Override
    public void onClick(View v) {
        // Presses past either end are ignored, so previous does nothing on the first item and next
        // does nothing on the last.
        if (v.getId() == R.id.ygc_preview_prev && mIndex > 0) {
            mIndex--;
            show();
        } else if (v.getId() == R.id.ygc_preview_next && mIndex < mMediaData.size() - 1) {
            mIndex++;
            show();
        } else if (v.getId() == R.id.ygc_preview_close) {
            finish();
        }
    }
}
