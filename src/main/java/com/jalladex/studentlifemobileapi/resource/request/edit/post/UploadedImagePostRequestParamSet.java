/*
 * Uploads one image file as a multipart form POST typed to UploadedImage. Unlike the other param
 * sets here, it sends no edit params: the image category travels as the image_type query-string
 * param. getRequestBody wraps the file in a ProgressFileRequestBody so the supplied listener can
 * follow the upload. The file, the type and the listener are all fixed at construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadedImagePostRequestParamSet extends AbstractPostRequestParamSet<UploadedImage> {

    /**
     * Values meant for the image_type constructor argument; the constructor stores whatever int it
     * is given without checking it against these four.
     */
    public static final int IMAGE_TYPE_WALLTHREADS = 0;
    public static final int IMAGE_TYPE_CHAT        = 1;
    public static final int IMAGE_TYPE_PROFILE_PICTURE = 2;
    public static final int IMAGE_TYPE_OTHER = 3;

    /**
     * Content type given to the file part on every upload.
     */
    private static final String CONTENT_TYPE_PNG = "image/png";

    private final File imageFile;
    private final ProgressFileRequestBody.ProgressListener progressListener;

    public final HTTPRequestQueryStringIntegerParam image_type;


    public UploadedImagePostRequestParamSet(File imageFile, int image_type, ProgressFileRequestBody.ProgressListener listener) {
        super();

        this.imageFile = imageFile;

        this.image_type = new HTTPRequestQueryStringIntegerParam("image_type");
        this.image_type.setValue(image_type);

        this.progressListener = listener;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // do nothing
    }

    /**
     * Empty: the body is the multipart file part, so no edit params are listed.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // do nothing
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // image_type is sent in the query string, the only param this request lists.
        list.add(image_type);
    }

    /**
     * Builds a new multipart form body on each call, with one part named "file". Its filename is
     * always "image_file.png" and its content type image/png, whatever the real file is called.
     */
    @Override
    public RequestBody getRequestBody() {

            // multipart body with the image file as its single part
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "image_file.png", new ProgressFileRequestBody(imageFile, CONTENT_TYPE_PNG, progressListener))
                    .build();
    }

    @Override
    public String toString() {
        // imageFile must not be null here, since getAbsolutePath is called on it; the output shows
        // the path, not the file's bytes.
        return "| body file content :\n" + imageFile.getAbsolutePath();
    }
}
