// Replaces GalleryFinal (cn.finalteam.galleryfinal): a small working replacement written for this project.
// Takes a photo with the system camera or picks images with the system picker, through GalleryProxyActivity.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Context context;
    // the request being served by GalleryProxyActivity
    static int requestCode;
    static FunctionConfig config;
    static OnHanlderResultCallback callback;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, true);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, false);
    }

    private static void open(int code, FunctionConfig functionConfig, OnHanlderResultCallback resultCallback, boolean camera) {
        requestCode = code;
        config = functionConfig;
        callback = resultCallback;
        context.startActivity(new Intent(context, GalleryProxyActivity.class)
                .putExtra(GalleryProxyActivity.EXTRA_CAMERA, camera)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
