/*
 * Plays one video file and reports whether the caller should use it. In recording mode the retake
 * and use buttons are shown; in preview mode only close is shown. Every button finishes the
 * activity. Only use sets RESULT_OK with the path under VIDEO_RECORD_RESULT_PATH, while retake and
 * close leave the result unset, which an Activity reports as RESULT_CANCELED.
 */
package com.galnovex.youcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays the video of extra "video_preview_url". After a recording it offers retake (cancel) and
 * use, which answers RESULT_OK with the path under VIDEO_RECORD_RESULT_PATH; with PREVIEW_TAG set
 * it only plays, with a close button.
 */
public class VideoPreviewActivity extends Activity implements View.OnClickListener {

    public static final int VIDEO_REQUEST_CODE = 10004;
    public static final String PREVIEW_TAG = "preview_tag";
    public static final String VIDEO_RECORD_RESULT_PATH = "video_record_result_path";
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygc_video_preview_activity);
        mVideoPath = getIntent().getStringExtra("video_preview_url");
        // PREVIEW_TAG defaults to false, so without it the recording buttons appear.
        boolean previewOnly = getIntent().getBooleanExtra(PREVIEW_TAG, false);
        VideoView videoView = (VideoView) findViewById(R.id.ygc_video_view);
        videoView.setVideoPath(mVideoPath);
        videoView.start();
        findViewById(R.id.ygc_video_retake).setVisibility(previewOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.ygc_video_use).setVisibility(previewOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.ygc_video_close).setVisibility(previewOnly ? View.VISIBLE : View.GONE);
        findViewById(R.id.ygc_video_retake).setOnClickListener(this);
        findViewById(R.id.ygc_video_use).setOnClickListener(this);
        findViewById(R.id.ygc_video_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The path handed back is the same one that was played, taken from the "video_preview_url"
        // extra.
        if (v.getId() == R.id.ygc_video_use) {
            Intent data = new Intent();
            data.putExtra(VIDEO_RECORD_RESULT_PATH, mVideoPath);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
