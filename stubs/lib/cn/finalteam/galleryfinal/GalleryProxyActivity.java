// Part of the GalleryFinal replacement (cn.finalteam.galleryfinal): a small working replacement written for this project.
// Starts the system camera (writing through GalleryProvider) or image picker, copies the result into the app's
// files dir and answers GalleryFinal's callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryProxyActivity extends Activity {
    static final String EXTRA_CAMERA = "camera";
    private static final String STATE_SHOT = "shot";
    // the camera's output file; null when picking from the gallery
    private File shot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_SHOT);
            shot = path != null ? new File(path) : null;
            return;
        }
        Intent intent;
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                shot = File.createTempFile("shot", ".jpg", getFilesDir());
                Uri output = Uri.parse("content://" + getPackageName() + GalleryProvider.AUTHORITY_SUFFIX + "/" + shot.getName());
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // GalleryFinal itself opens its own photo grid for multiple selection. This stub
                // hands picking to whatever app answers ACTION_GET_CONTENT and applies the maximum
                // afterwards by dropping extra picks.
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            answer(null, "无法打开相机或相册");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shot != null) {
            outState.putString(STATE_SHOT, shot.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            answer(null, "已取消");
            return;
        }
        List<PhotoInfo> result = new ArrayList<>();
        if (shot != null) {
            if (shot.length() > 0) {
                result.add(new PhotoInfo(shot.getPath()));
            }
            answer(result, "未获取到照片");
            return;
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            picked.add(data.getData());
        }
        // the preselected photos are kept, then the new picks, up to the maximum
        int max = GalleryFinal.config.mutiSelectMaxSize;
        for (PhotoInfo photo : GalleryFinal.config.selected) {
            if (result.size() < max) {
                result.add(photo);
            }
        }
        try {
            for (Uri uri : picked) {
                if (result.size() < max) {
                    result.add(new PhotoInfo(copy(uri)));
                }
            }
        } catch (Exception e) {
            picked.clear();
        }
        answer(picked.isEmpty() ? null : result, "未获取到图片");
    }

    // an empty or null list is a failure with errorMsg
    private void answer(List<PhotoInfo> result, String errorMsg) {
        if (result != null && !result.isEmpty()) {
            GalleryFinal.callback.onHanlderSuccess(GalleryFinal.requestCode, result);
        } else {
            GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, errorMsg);
        }
        finish();
    }

    private String copy(Uri uri) throws IOException {
        File file = File.createTempFile("pick", ".jpg", getFilesDir());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
