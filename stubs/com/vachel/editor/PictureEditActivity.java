/*
 * Stand-in for the image editor library's editing screen, which no registry serves. It shows the
 * image of extra "image_uri" with the watermark (TAG_WATERMARK_TEXT, _COLOR, _SIZE in dp) drawn at
 * its bottom left; done saves it as JPEG to "image_save_uri" (a path) or the cache, and answers
 * RESULT_OK with "result_image_save_path" and "result_only_edit" (the "only_edit" it was given).
 * With "use_edit" false it answers at once with the given image's path.
 */
package com.vachel.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureEditActivity extends Activity implements View.OnClickListener {

    public static final String TAG_WATERMARK_TEXT = "watermark_text";
    public static final String TAG_WATERMARK_COLOR = "watermark_color";
    public static final String TAG_WATERMARK_SIZE = "watermark_size";
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("image_uri");
        if (!getIntent().getBooleanExtra("use_edit", true)) {
            answer(uri.getPath());
            return;
        }
        Bitmap image;
        try (FileInputStream in = new FileInputStream(uri.getPath())) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            image = null;
        }
        String text = getIntent().getStringExtra(TAG_WATERMARK_TEXT);
        if (image != null) {
            bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
            if (!TextUtils.isEmpty(text)) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(getIntent().getIntExtra(TAG_WATERMARK_COLOR, Color.WHITE));
                paint.setTextSize(getIntent().getIntExtra(TAG_WATERMARK_SIZE, 18) * getResources().getDisplayMetrics().density);
                new Canvas(bitmap).drawText(text, paint.getTextSize() / 2, bitmap.getHeight() - paint.getTextSize() / 2, paint);
            }
        }
        setContentView(R.layout.vachel_picture_edit);
        ((ImageView) findViewById(R.id.vachel_edit_image)).setImageBitmap(bitmap);
        findViewById(R.id.vachel_edit_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (bitmap == null) {
            finish();
            return;
        }
        String target = getIntent().getStringExtra("image_save_uri");
        File file = TextUtils.isEmpty(target)
                ? new File(getCacheDir(), "edited/img_" + System.currentTimeMillis() + ".jpg") : new File(target);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            finish();
            return;
        }
        answer(file.getAbsolutePath());
    }

    private void answer(String path) {
        Intent data = new Intent();
        data.putExtra("result_image_save_path", path);
        data.putExtra("result_only_edit", getIntent().getBooleanExtra("only_edit", false));
        setResult(RESULT_OK, data);
        finish();
    }
}
