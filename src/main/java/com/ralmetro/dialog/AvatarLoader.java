/*
 * A Glide model loader that turns a file id into an image URL by asking the attendance API for a
 * file token. The base loader calls buildUrl and resolveSize. buildUrl forwards to fetchImageUrl,
 * which sends a one-item request under the current account's user id and chooses the thumbnail or
 * download endpoint by the flag. The nested factory returns a new loader on each build call, and
 * each loader takes its API client from the attendance settings.
 */
package com.ralmetro.dialog;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailKey;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailLoader;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.model.attendance.SizedFileToken;
import com.ixrarel.mobile.apiframework.model.attendance.PlainFileToken;
import com.ixrarel.mobile.apiframework.model.report.FetchFSDownloadBody;
import com.ixrarel.mobile.apiframework.model.report.FsidInfo;
import com.ixrarel.mobile.attendance.send.AttendanceSendManager;

import app.data.GlobalConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AvatarLoader extends ThumbnailLoader implements ModelLoader<ThumbnailKey, InputStream> {


    private AttendanceSendManager apiService;

    public AvatarLoader() {
        apiService = AttendanceUtils.settings.getApiClient();
    }

    @Override
    protected String buildUrl(String fsid, boolean isInput) throws Exception {

        return fetchImageUrl(fsid, isInput);
    }

    @Override
    protected int[] resolveSize(int width, int height) {
        // The requested width and height are ignored; every image is requested at 300 by 300.
        return new int[]{300, 300};
    }

    // Requests the download or thumbnail URL for the file id; the subscriber fills url[0].
    private String fetchImageUrl(String fsid, boolean isInput) {
        List<FsidInfo> fsidInfoList = new ArrayList<FsidInfo>(1);
        // A one-element array lets the anonymous subscribers store a value in a variable the
        // method can still read after subscribing.
        final String[] url = new String[1];
        fsidInfoList.add(new FsidInfo(fsid));
        FetchFSDownloadBody body = new FetchFSDownloadBody(GlobalConfig.account.owner.userId, fsidInfoList);
        // isInput true selects thumbnail tokens and false selects download tokens. Both branches
        // read the URL of the first token in the list.
        if (!isInput) {
            apiService.fetchTokensOnDownload(body).subscribe(new SuccessSubscriber() {
                @Override
                protected void onSuccess(Object o) {
                    BaseResult result = (BaseResult) o;
                    handleResult(result);
                }

                protected void handleResult(BaseResult<List<SizedFileToken>> result) {
                    // A code of 0 with a non-null list counts as success. Any other result leaves
                    // url[0] null.
                    if (result.getCode() == 0 && result.getValue() != null) {
                        url[0] = result.getValue().get(0).getUrl();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only printed, so a failed request also leaves url[0] null.
                    e.printStackTrace();
                }
            });
        } else {
            apiService.fetchTokensOnThumbnail(body).subscribe(new SuccessSubscriber() {
                @Override
                protected void onSuccess(Object o) {
                    BaseResult result = (BaseResult) o;
                    handleResult(result);
                }

                protected void handleResult(BaseResult<List<PlainFileToken>> result) {
                    if (result.getCode() == 0 && result.getValue() != null) {
                        url[0] = result.getValue().get(0).getUrl();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
        // Holds a URL only if a success callback has already written it; otherwise null is
        // returned.
        return url[0];
    }

    public static class AvatarLoaderFactory implements ModelLoaderFactory<ThumbnailKey, InputStream> {

        @Override
        public ModelLoader<ThumbnailKey, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new AvatarLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
