/*
 * Shows a press-to-talk panel over the current window, records an MP3 while the button is held,
 * and returns the saved file's path to the calling script. jsmethod_recordAudio builds a
 * full-screen RelativeLayout that holds a TalkComponent. The component's callbacks start an
 * MP3Recorder on press and stop it on send, cancel or audition. They then either call callback
 * directly or open addConfirmView so the user can play the file back before sending. rootView,
 * mp3Recorder and mp3OutFile are shared by all these listeners, and a non-null rootView marks the
 * panel as open.
 */
package com.dorrobex.actionrecorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrobex.audio.audio.AudioPlayManager;
import com.dorrobex.audio.audio.AudioRecordManager;
import com.dorrobex.audio.audio.IAudioPlayListener;
import com.dorrobex.audio.audio.IAudioRecordListener;
import com.czt.mp3recorder.MP3Recorder;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UIActionRecorder extends UZModule {

    /**
     * Recorder for the latest press. onPress replaces it each time and sets it to null when its
     * start fails, which is why every stop call checks for null first.
     */
    private MP3Recorder mp3Recorder;
    /**
     * Full-screen container for the panel. It is non-null while the panel is in the window, and
     * each path that removes it from the window also sets it back to null so that the next
     * recordAudio call can build a new one.
     */
    private RelativeLayout rootView = null;
    /**
     * Target file for the latest press, in an "audio" folder under external storage. It is null
     * before the first press and after a failed start, which is why onSend and onAudition check
     * it.
     */
    private File mp3OutFile;

    public UIActionRecorder(UZWebView webView) {
        super(webView);
        // Runs at construction, so the shared AudioRecordManager is configured before any script
        // call reaches this module.
        initRecorder();
    }

    public void initRecorder() {
        //设置最大录音时长
        AudioRecordManager.getInstance(context()).setMaxVoiceDuration(60);
        // The MP3 files made here are written by MP3Recorder to its own file, not to a path set on
        // this manager.
        AudioRecordManager.getInstance(context()).setAudioSavePath(null);
    }

    public void jsmethod_recordAudio(final UZModuleContext uzContext) {
        // Only one panel can be open at a time: a second call while it is open returns without
        // ever calling back on that context.
        if (rootView != null) {
            return;
        }
        rootView = new RelativeLayout(context());
        final TalkComponent talkComponent = new TalkComponent(context());
        // The panel is 250 dp tall, converted to pixels, and sits at the bottom of the full-screen
        // root.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UZUtility.dipToPix(250));
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        talkComponent.setLayoutParams(layoutparams);
        talkComponent.setBackgroundColor(0xffffffff);
        Bitmap bitmap = BitmapFactory.decodeResource(context().getResources(), R.drawable.uichattools_recordbtn);
        talkComponent.setRecordBtnBitmap(bitmap);
        // The same bitmap serves as both the normal and the selected image of the record button.
        talkComponent.setSelectedBitmap(bitmap);
        talkComponent.setOnTalkbackListener(new TalkComponent.OnTalkbackListener() {
            @Override
            public void onTimeout() {

            }

            @Override
            public void onShortTime() {
                // Only a toast is shown here; the panel stays open.
                Toast.makeText(context(), R.string.action_record_short_time, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSend() {
                // The panel is closed and the recorder stopped before the path is returned. The
                // path is sent only if the last press produced a file.
                removeViewFromCurWindow(rootView);
                rootView = null;
                if (mp3Recorder != null) {
                    mp3Recorder.stop();
                }

                if (mp3OutFile != null) {
                    callback(uzContext, mp3OutFile.getAbsolutePath());
                }
            }

            @Override
            public void onPress() {
                // The file name is "ivr_" followed by the millisecond clock, so presses at
                // different times get distinct files.
                String fileName = "ivr_" + System.currentTimeMillis() + ".mp3";
                // The folder is created on first use and reused by later presses.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "audio");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                mp3OutFile = new File(dir, fileName);

                // Each press replaces the previous recorder. If start throws, the error is
                // printed and no file is kept, so no path is returned for this press.
                mp3Recorder = new MP3Recorder(mp3OutFile);
                try {
                    mp3Recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    mp3Recorder = null;
                    mp3OutFile = null;
                }
            }

            @Override
            public void onCancel() {
                if (mp3Recorder != null) {
                    mp3Recorder.stop();
                }
                // After stopping, the component is reset so a new press can start. mp3OutFile
                // still points at the stopped file.
                talkComponent.reset();
            }

            @Override
            public void onAudition() {
                // A missing file or a failed start leaves nothing to play, so the component is
                // reset instead of showing the confirm view.
                if (mp3OutFile == null) {
                    talkComponent.reset();
                    return;
                }
                // The confirm view is added over the panel, and then the recorder is stopped so
                // the file is complete before it is played.
                addConfirmView(uzContext);
                if (mp3Recorder != null) {
                    mp3Recorder.stop();
                }
            }

            @Override
            public void onAuditionCancel() {
            }
        });


        talkComponent.setPlayBtnBitmap(BitmapFactory.decodeResource(context().getResources(), R.drawable.uichattools_play_nofull));

        talkComponent.setDeleteBtnBitmap(BitmapFactory.decodeResource(context().getResources(), R.drawable.uichattools_rubbish));

        rootView.addView(talkComponent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // rootView fills the window, and the TalkComponent sits at its bottom edge.
        insertViewToCurWindow(rootView, params);
        // A click that reaches the root closes the panel without calling back. The recorder is not
        // stopped here.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeViewFromCurWindow(rootView);
                rootView = null;
            }
        });
        // Every method of this listener is empty; recording in this module goes through
        // MP3Recorder instead.
        AudioRecordManager.getInstance(context()).setAudioRecordListener(new IAudioRecordListener() {
            @Override
            public void onStartRecord() {

            }

            @Override
            public void onAudioDBChanged(int db) {

            }

            @Override
            public void onFinish(Uri audioPath, String audioTime, int audioAmplitude) {

            }

            @Override
            public void setTimeoutTipView(int counter) {

            }

            @Override
            public void setRecordingTipView() {

            }

            @Override
            public void setAudioShortTipView() {

            }

            @Override
            public void setCancelTipView() {

            }

            @Override
            public void destroyTipView() {

            }

            @Override
            public void initTipView() {

            }
        });
    }


    /**
     * 语音确认界面
     */
    public void addConfirmView(final UZModuleContext uzContext) {
        final View confirmView = View.inflate(context(), R.layout.uichattools_confirm_view_layout, null);
        // Because the view is clickable, taps on it are handled by the view itself and do not
        // reach rootView's close listener.
        confirmView.setClickable(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UZUtility.dipToPix(250));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmView.setLayoutParams(params);

        // Added after the TalkComponent, so it is drawn on top of it with the same 250 dp height
        // at the bottom.
        rootView.addView(confirmView);

        final ImageView auditionBtn = ((ImageView) confirmView.findViewById(UZResourcesIDFinder.getResIdID("auditionBtn")));
        auditionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state tracks playback: selected means playing, so a tap stops it.
                // Otherwise a tap starts playing mp3OutFile and shows the pause icon. Both onStop
                // and onComplete switch the button back to the play icon.
                if (auditionBtn.isSelected()) {
                    auditionBtn.setSelected(false);
                    auditionBtn.setImageResource(R.drawable.uichattools_audition_play_icon);
                    AudioPlayManager.getInstance().stopPlay();
                } else {
                    auditionBtn.setSelected(true);
                    auditionBtn.setImageResource(R.drawable.uichattools_audition__pause_icon);

                    // onAudition opens this view only when mp3OutFile is set.
                    Uri playUri = Uri.fromFile(mp3OutFile);
                    AudioPlayManager.getInstance().startPlay(context(), playUri, new IAudioPlayListener() {
                        @Override
                        public void onStart(Uri uri) {
                        }

                        @Override
                        public void onStop(Uri uri) {
                            auditionBtn.setSelected(false);
                            auditionBtn.setImageResource(R.drawable.uichattools_audition_play_icon);
                        }

                        @Override
                        public void onComplete(Uri uri) {
                            auditionBtn.setSelected(false);
                            auditionBtn.setImageResource(R.drawable.uichattools_audition_play_icon);
                        }
                    });
                }
            }
        });

        Button sendBtn = (Button) confirmView.findViewById(UZResourcesIDFinder.getResIdID("sendBtn"));
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole panel and then returns the path. Any exception thrown while
                // calling back is only printed.
                removeViewFromCurWindow(rootView);
                rootView = null;
                try {
                    callback(uzContext, mp3OutFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button cancelBtn = (Button) confirmView.findViewById(UZResourcesIDFinder.getResIdID("cancelBtn"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the confirm view, leaving the panel open with the TalkComponent in
                // whatever state it was last left; it is not reset here.
                rootView.removeView(confirmView);
            }
        });
    }


    public void callback(UZModuleContext moduleContext, String filePath) {
        // The result object holds the absolute file path under the key "bytes", not the file's
        // contents.
        JSONObject ret = new JSONObject();
        try {
            ret.put("bytes", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put fails, the exception is printed and success is still called with the object as it
        // stands.
        moduleContext.success(ret, false);
    }


    @Override
    protected void onClean() {
        super.onClean();
        // super.onClean has already run, so any failure while clearing the cache folder is only
        // printed.
        try {
            //清除缓存
            File dir = new File(context().getCacheDir().getAbsolutePath() + "/audio");
            FileUtils.deleteAllFiles(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
