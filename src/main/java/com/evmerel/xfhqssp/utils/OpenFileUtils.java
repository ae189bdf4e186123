/*
 * Downloads a URL into a download folder under the app's private files, then offers the saved file
 * to whichever activity views its MIME type. The bytes are copied in parseNetworkResponse, and
 * onResponse receives the finished File. A FileProvider content URI with read permission lets
 * another app open the private file. A failed download and a missing viewer each end in a short
 * toast.
 */
package com.evmerel.xfhqssp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads an attachment into the app's files and opens it with a viewer for its type.
 */
public class OpenFileUtils {

    public static void openFile(final Context context, String fileUrl, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(fileUrl).getLastPathSegment();
        }
        final File file = new File(new File(context.getFilesDir(), "download"), fileName);
        OkHttpUtils.get().url(fileUrl).tag(context).build().execute(new Callback<File>() {
            @Override
            public File parseNetworkResponse(Response response, int id) throws Exception {
                // The download folder may not exist before the first download, so it is created
                // here.
                file.getParentFile().mkdirs();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                // Copies in 8 KB chunks rather than holding the whole attachment in memory.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                return file;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "文件下载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File response, int id) {
                // The extension is lower-cased, so A.PDF is looked up as pdf. An unknown extension
                // leaves type null, and the wildcard type is used instead.
                String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(response).toString()).toLowerCase();
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getUriForFile throws unless a provider is declared with the package name plus
                // .fileprovider and a path that covers files/download.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", response),
                        type == null ? "*/*" : type);
                // NEW_TASK lets a non-activity context start the viewer. The read grant gives that
                // viewer access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "没有可以打开此文件的应用！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
