/*
 * An abstract Glide model loader that downloads ThumbnailKey images over HTTP with one OkHttp
 * client. Subclasses supply buildUrl and may override resolveSize, getCompressType and getPicType
 * to shape thumbnail requests. The fetcher builds the URL, adds format and pictype query
 * parameters for thumbnails, runs the call synchronously, and hands the body to Glide wrapped in a
 * ContentLengthInputStream. Any exception along the way, including a failed HTTP status, reaches
 * onLoadFailed.
 */
package com.ixrarel.android.uiframwork.image.glide;

import android.util.Log;
import android.webkit.URLUtil;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.ixrarel.mobile.util.IoUtils;

import java.io.InputStream;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public abstract class ThumbnailLoader implements ModelLoader<ThumbnailKey, InputStream> {

    /**
     * One client per loader instance, shared by every fetcher it builds.
     */
    private okhttp3.Call.Factory httpClient = new OkHttpClient.Builder().build();

    public ThumbnailLoader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(ThumbnailKey model, int width, int height, Options options) {
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ThumbnailFetcher(model, width, height));
    }

    @Override
    public boolean handles(ThumbnailKey model) {
        // An id that is already a valid URL is declined by this loader.
        return !URLUtil.isValidUrl(model.getFsid());
    }


    /**
     * This may throw or return null; loadData reports either one as a load failure.
     */
    protected abstract String buildUrl(String fsid, boolean isThumb) throws Exception;

    /**
     * By default Glide's requested size is kept; loadData writes whatever this returns back into
     * the fetcher's width and height.
     */
    protected int[] resolveSize(int width, int height) {

        return new int[]{width, height};
    }

    protected String getCompressType() {
        return "compress";
    }

    protected String getPicType() {
        return "";
    }


    private class ThumbnailFetcher implements DataFetcher<InputStream> {

        private String url;

        private InputStream stream;

        private ResponseBody responseBody;

        private int width = -1;

        private int height = -1;

        private boolean thumbnail;

        public ThumbnailFetcher(ThumbnailKey thumbnailKey, int width, int height) {
            this.url = thumbnailKey.getFsid();
            this.width = width;
            this.height = height;
            this.thumbnail = thumbnailKey.isThumbnail();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
            try {
                String orignUrl = buildUrl(url, thumbnail);

                if (orignUrl == null) {
                    throw new NullPointerException("url == null ");
                }

                HttpUrl real;

                if (thumbnail) {
                    int[] s = resolveSize(width, height);
                    width = s[0];
                    height = s[1];
                    real =
                            HttpUrl.parse(orignUrl).newBuilder().setQueryParameter("format", String.format(Locale.US, "", getCompressType(), s[0], s[1])).setQueryParameter("pictype", getPicType()).build();
                } else {
                    // HttpUrl.parse returns null for text it cannot parse, and the exception that
                    // follows ends in onLoadFailed.
                    real = HttpUrl.parse(orignUrl);
                }

                Log.e("TAG", "thumb url:" + real);

                Request request = new Request.Builder().get().url(real).build();

                // execute blocks until the response arrives, which is acceptable because Glide
                // calls loadData off the main thread.
                Response response = httpClient.newCall(request).execute();

                if (response.isSuccessful()) {
                    long length = response.body().contentLength();
                    responseBody = response.body();
                    InputStream stream = responseBody.byteStream();
                    this.stream = ContentLengthInputStream.obtain(stream, length);
                    callback.onDataReady(this.stream);
                } else {
                    // The body is kept so that cleanup also closes it after a failed status.
                    responseBody = response.body();
                    throw new RuntimeException("fail!!!! " + response.message());
                }
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Closes the response body as well as the stream, so OkHttp releases the connection.
            IoUtils.closeQuietly(responseBody);
            IoUtils.closeQuietly(stream);
        }

        @Override
        public void cancel() {

        }


        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

}
