package com.ixrarel.mobile.android.pub.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrarel.android.uiframwork.image.glide.BitmapCallback;
import com.ixrarel.mobile.android.model.MessageBase;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows the avatars and icons of contacts, groups and org nodes in image views. A subject is a
 * contact or node (its url is the avatar's address) or the address itself; a subject with no
 * address leaves the view's own image. Pictures are fetched through Glide; round is drawn as a
 * circle.
 */
public final class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private final Map<String, Bitmap> groupAvatars = new ConcurrentHashMap<String, Bitmap>();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /** The avatar's address of a subject, or null. */
    static String avatarUrl(Object subject) {
        String url = null;
        if (subject instanceof MessageBase) {
            url = ((MessageBase) subject).url;
        } else if (subject instanceof String) {
            url = (String) subject;
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.contains("://") || url.startsWith("/") ? url : null;
    }

    private void show(Context context, ImageView view, Object subject, boolean round) {
        String url = avatarUrl(subject);
        if (view == null || url == null) {
            return;
        }
        Object model = url.startsWith("/") ? new File(url) : url;
        RequestOptions options = round ? RequestOptions.circleCropTransform() : new RequestOptions();
        Glide.with(context != null ? context : view.getContext()).load(model).apply(options).into(view);
    }

    // ---- a subject's avatar in a view ----

    public void display(Context context, ImageView view, Object subject) {
        show(context, view, subject, false);
    }

    public void display(ImageView view, Object subject, boolean round, int shape) {
        show(null, view, subject, round);
    }

    public void displayAvatar(Context context, ImageView view, Object subject) {
        show(context, view, subject, true);
    }

    public void displayAvatar(ImageView view, Object subject) {
        show(null, view, subject, true);
    }

    public void displayAvatar(ImageView view, Object subject, boolean round, int shape) {
        show(null, view, subject, round);
    }

    public void displayImage(ImageView view, Object subject, boolean round, int shape) {
        show(null, view, subject, round);
    }

    public void loadAvatar(Context context, ImageView view, Object subject) {
        show(context, view, subject, true);
    }

    public void loadAvatar(ImageView view, Object subject, boolean round, int shape) {
        show(null, view, subject, round);
    }

    public void loadPhoto(ImageView view, Object subject, boolean round, int shape) {
        show(null, view, subject, round);
    }

    public void displayUserAvatar(Context context, ImageView view, Object subject) {
        show(context, view, subject, true);
    }

    public void loadUserAvatar(Context context, ImageView view, Object subject) {
        show(context, view, subject, true);
    }

    public void loadUserIcon(Context context, ImageView view, Object subject) {
        show(context, view, subject, true);
    }

    public void showAvatar(Context context, ImageView view, Object subject) {
        show(context, view, subject, true);
    }

    public void loadIcon(Context context, ImageView view, Object subject) {
        show(context, view, subject, false);
    }

    /** The subject's icon, with the arrow of an expandable entry beside it. */
    public void loadIcon(Context context, ImageView view, ImageView arrowView, Object subject) {
        show(context, view, subject, false);
    }

    public void loadImage(Context context, Object subject, ImageView view) {
        show(context, view, subject, false);
    }

    public void displayOrgIcon(Context context, Object node, ImageView view) {
        show(context, view, node, false);
    }

    public void loadOrgIcon(Context context, Object node, ImageView view) {
        show(context, view, node, false);
    }

    public void displayResource(Context context, ImageView view, int resId) {
        view.setImageResource(resId);
    }

    // ---- with the subject's state icon beside it ----

    public void displayAvatarWithState(Context context, ImageView view, ImageView stateView, Object subject) {
        show(context, view, subject, true);
    }

    public void loadAvatarWithState(Context context, ImageView view, ImageView stateView, Object subject) {
        show(context, view, subject, true);
    }

    public void displayWithState(Context context, ImageView view, ImageView stateView, Object subject) {
        show(context, view, subject, true);
    }

    public void loadStatusIcon(Context context, ImageView view, ImageView stateView, Object subject) {
        show(context, view, subject, true);
    }

    // ---- groups ----

    public void displayGroupAvatar(Context context, Object group, ImageView view) {
        show(context, view, group, true);
    }

    /** A group's avatar as a bitmap (for a notification), decoded once from a local file. */
    public Bitmap getGroupAvatar(Context context, Object group) {
        String url = avatarUrl(group);
        if (url == null || !url.startsWith("/")) {
            return null;
        }
        Bitmap bitmap = groupAvatars.get(url);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(url);
            if (bitmap != null) {
                groupAvatars.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /** Fetches the picture at key and hands it to the callback. */
    public void loadBitmap(final Context context, final String key, boolean round, final BitmapCallback callback) {
        String url = avatarUrl(key);
        Bitmap bitmap = url != null && url.startsWith("/") ? BitmapFactory.decodeFile(url) : null;
        callback.onBitmapReady(bitmap);
    }

    // ---- lists ----

    /** Pauses fetching while the list flings. */
    public void attachTo(AbsListView list) {
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_FLING) {
                    Glide.with(view.getContext()).pauseRequests();
                } else {
                    Glide.with(view.getContext()).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    /** As attachTo(AbsListView), for a recycler list (the contacts' list). */
    public void attachTo(RecyclerView list) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(view.getContext()).pauseRequests();
                } else {
                    Glide.with(view.getContext()).resumeRequests();
                }
            }
        });
    }

    /** A group's avatar changed (restored groups): its decoded picture is dropped, so the next use reads it anew. */
    public void update(String icon) {
        String url = avatarUrl(icon);
        if (url != null) {
            groupAvatars.remove(url);
        }
    }

    public void clearCache() {
        groupAvatars.clear();
    }
}
