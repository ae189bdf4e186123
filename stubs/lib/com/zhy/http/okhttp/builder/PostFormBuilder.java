// Replaces okhttputils' PostFormBuilder (a multipart POST of files): a small working replacement written for this project.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    // an empty name or filename is replaced by the file's own name
    public PostFormBuilder addFile(String name, String filename, File file) {
        String fileName = filename.isEmpty() ? file.getName() : filename;
        String type = URLConnection.guessContentTypeFromName(fileName);
        body.addFormDataPart(name.isEmpty() ? file.getName() : name, fileName,
                RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        return this;
    }

    @Override
    public RequestCall build() {
        return call(new Request.Builder().url(url).post(body.build()));
    }
}
