/*
 * A Glide model loader that makes an image stream from a MessageBase: its title is the photo id
 * and cache key, and its name is the source of placeholder initials. The fetcher asks the channel
 * of the service registered as MGTSERVICE for the photo and keeps the Base64 text from the result.
 * When the result has no body, the request errors, or subscribing throws, it keeps a Base64 PNG
 * placeholder from AvatarUtils instead. The text held after subscribing is decoded and given to
 * Glide as a ByteArrayInputStream, which cleanup closes.
 */
package com.ixrarel.android.uiframwork.image.glide;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ixrarel.android.uiframwork.avatar.AvatarUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUserPhoto;
import com.ixrarel.mobile.apiframework.model.mgt.body.UserPhotoBody;
import com.ixrarel.mobile.util.IoUtils;
import app.event.MgtManager;
import app.mgt.MgtRequestManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class HeaderImageLoader implements ModelLoader<MessageBase, InputStream> {

    public HeaderImageLoader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(MessageBase messageBase, int width, int height, Options options) {
        // The key is built from the title alone, so width, height and name never change it.
        return new ModelLoader.LoadData<>(new ObjectKey(messageBase.title), new HeaderImageFetcher(messageBase, width, height));
    }

    @Override
    public boolean handles(MessageBase messageBase) {
        // Every MessageBase is accepted.
        return true;
    }

    private static class HeaderImageFetcher implements DataFetcher<InputStream> {

        ByteArrayInputStream stream;

        SuccessSubscriber<MgtBaseResult<MgtUserPhoto>> request;

        String url = null;

        int width = -1;

        int height = -1;

        String picType = "default";

        String encodedImage = null;

        private String sourceUrl;


        public HeaderImageFetcher(MessageBase messageBase, int width, int height) {
            super();
            this.url = messageBase.title;
            this.width = width;
            this.height = height;
            sourceUrl = messageBase.name;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Initials come from the name and the colour from the title's last digit, so name "Alice
         * Smith" gives "Al". A width that is not positive, such as Glide's original-size marker,
         * falls back to 42 before the avatar is drawn and Base64-encoded.
         */
        private String createPlaceholder(){
            String photoUrl = sourceUrl;
            if(TextUtils.isEmpty(photoUrl)) photoUrl = "";
            String initials = AvatarUtils.getInitials(photoUrl);
            int avatarColor = AvatarUtils.getAvatarColor(url);
            if(width <= 0) width = 42;//default size
            Drawable defaultAvatar = AvatarUtils.getDefaultAvatar(initials, avatarColor, width);
            return AvatarUtils.toBase64(defaultAvatar);
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
            // Without the service singleton, no request is made and the load fails at once.
            if(isServiceAvailable()){
                MgtManager service = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
                MgtRequestManager channel = service.getChannel();
                UserPhotoBody providedBoby = new UserPhotoBody(url);
                // Only positive sizes are set, so requests for Glide's original size carry no
                // dimensions.
                if(width > 0) providedBoby.setPhotoW(width);
                if(height > 0) providedBoby.setPhotoH(height);
                Logger.debug("headerImageLoader", " load data");

                request =new SuccessSubscriber<MgtBaseResult<MgtUserPhoto>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected void onSuccess(MgtBaseResult<MgtUserPhoto> data) {
                        handleResult(data);
                    }

                    protected void handleResult(MgtBaseResult<MgtUserPhoto> result) {
                        MgtUserPhoto userPhoto = result.getBody();
                        if(userPhoto != null){
                            picType = userPhoto.getVer();
                            encodedImage = userPhoto.getPhoto().getPhoto();
                        }
                        else{
                            encodedImage = createPlaceholder();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("headerImageLoader",e.getLocalizedMessage());
                        encodedImage = createPlaceholder();
                    }
                };
                try{
                    // After 30 seconds without a result, the timeout error reaches onError, which
                    // stores a placeholder.
                    channel.userPhotoObservable(providedBoby).timeout(30,TimeUnit.SECONDS).subscribe(request);
                }catch (Exception e){
                    encodedImage = createPlaceholder();
                }

                // Only text the subscriber has already stored when subscribe returns is used here;
                // if none is set yet, a placeholder is decoded instead.
                if(encodedImage == null) encodedImage = createPlaceholder();
                try {
                    // If decode throws IllegalArgumentException on the text, Glide gets a load
                    // failure rather than a stream.
                    byte[] decode = Base64Codec.decode(encodedImage);
                    stream = new ByteArrayInputStream(decode);
                    callback.onDataReady(stream);
                } catch (IllegalArgumentException e) {
                    callback.onLoadFailed(e);
                }
            }else {
                callback.onLoadFailed(new RuntimeException("IxrarelService is null"));
            }
        }

        @Override
        public void cleanup() {
            // Closes the stream handed to Glide once Glide has finished with it.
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

        private boolean isServiceAvailable() {
            return IxrarelService.getInstance() != null;
        }
    }


    /**
     * Each build call returns a new HeaderImageLoader.
     */
    public static class Factory implements ModelLoaderFactory<MessageBase, InputStream> {

        public Factory() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public ModelLoader<MessageBase, InputStream> build(MultiModelLoaderFactory factories) {
            return new HeaderImageLoader();
        }

        /** The loaders it builds hold nothing to release. */
        @Override
        public void teardown() {
        }
    }
}
