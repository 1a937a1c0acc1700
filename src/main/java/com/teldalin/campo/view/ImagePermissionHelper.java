package com.teldalin.campo.view;

import android.Manifest;

import com.teldalin.campo.jsobject.ImageInfo;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Permission helper for camera usages in {@link com.teldalin.campo.view.TemplateFragment}.
 */
final class ImagePermissionHelper
{

    private final static String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Static, so only one camera request can be pending; a new request replaces the previous
     * callback.
     */
    private static GrantableRequest pendingCallback;

    private ImagePermissionHelper()
    {

    }

    /**
     * Request for camera permission.
     *
     * @param fragment the fragment which requests for camera permission
     * @param data the image information passed on to the camera capture
     */
    static void openCamera(TemplateFragment fragment, ImageInfo data)
    {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions))
        {
            fragment.capturePhoto(data);
        } else
        {
            pendingCallback = new PermissionCallback(fragment, data);
            // Request code 1 must match the case in onPermissionResult.
            fragment.requestPermissions(cameraPermissions, 1);
        }
    }

    /**
     * The callback invoker for permission request result.
     *
     * @param fragment the template fragment which requested for permission
     * @param requestCode the permission request code
     * @param grantResults permission grant result
     */
    static void onPermissionResult(TemplateFragment fragment, int requestCode, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                // The capture runs only when every permission was granted. The callback is cleared
                // either way, so a later result cannot fire it.
                if (PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null)
                {
                    pendingCallback.grant();
                }
                pendingCallback = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending permission request does not keep a destroyed fragment
     * alive. If it has been collected, the capture is skipped.
     */
    private final static class PermissionCallback implements GrantableRequest
    {

        private final WeakReference<TemplateFragment> fragmentRef;
        private final ImageInfo info;

        private PermissionCallback(TemplateFragment fragment, ImageInfo info)
        {
            fragmentRef = new WeakReference<>(fragment);
            this.info = info;
        }

        @Override
        public void grant()
        {
            TemplateFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                fragment.capturePhoto(info);
            }
        }
    }
}
