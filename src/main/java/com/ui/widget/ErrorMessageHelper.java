/*
 * Maps server error codes to messages for the user: shouldShowError filters out a set of ignored
 * codes except for four request/code pairs, showErrorToast and getSendErrorResId turn a code into
 * a toast or a send-error string resource, and showErrorDialog shows a message in a confirm dialog
 * without its cancel action. All members are static, and the only state is the ignoredCodes table.
 */
package com.ui.widget;

import android.content.Context;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ui.worklog.R;
import com.ui.worklog.ToastUtil;

public class ErrorMessageHelper {

    /**
     * A code in this table hides the error in shouldShowError unless one of the request/code pairs
     * there matches first.
     */
    static final int[] ignoredCodes = {300, 301, 700,
            10001,
            10002,
            10003,
    };

    /**
     * The header's length field is what is compared as the error code, and sessionKey as the
     * request name; a null sessionKey throws NullPointerException. Example: key
     * worklog/AddSupplementRequest.json with 10002 takes the first branch and returns true; the
     * same key with 10003 falls to the loop, finds 10003 in ignoredCodes and returns false; a code
     * not in the table returns true.
     */
    public static boolean shouldShowError(MessageHeader header) {
        boolean shouldShow = true;

        // these request/code pairs are always shown, even though the code is in ignoredCodes
        if (header.sessionKey.equals("worklog/AddSupplementRequest.json") && header.length == 10002) {
            shouldShow = true;
        } else if (header.sessionKey.equals("worklog/EditSupplementRequest.json") && header.length == 10003) {
            shouldShow = true;
        } else if (header.sessionKey.equals("fileserver/UploadFileResquest") && header.length == 10001) {
            shouldShow = true;
        } else if (header.sessionKey.equals("worklog/AddWorkLogCommentRequest.json") && header.length == 10001) {
            shouldShow = true;
        } else {
            for (int errorCode : ignoredCodes) {
                if (errorCode == header.length) {
                    shouldShow = false;
                }
            }
        }

        return shouldShow;
    }

    public static void showErrorDialog(Context context,
                                       int messageId) {
        ConfirmDialog dialog = UiConfig.dialogFactory.createMessageDialog(context,
                R.string.dialog_title, messageId);
        dialog.setCancelVisible(false);
        UiConfig.dialogFactory.showDialog(dialog);
    }

    public static void showErrorToast(Context context, int errorCode,
                                      int returnCode) {

        // A returnCode of -1 wins over errorCode: errorCode 200 with returnCode -1 shows the
        // disconnect toast, while with returnCode 0 it shows the no-authority toast. Codes without
        // a case show nothing.
        if (returnCode == -1) {
            ToastUtil.showToast(context, R.string.error_disconnect);
            return;
        }

        switch (errorCode) {
            case -1:
                ToastUtil.showToast(context, R.string.error_disconnect);
                break;
            case 100:
                ToastUtil.showToast(context, R.string.error_format);
                break;
            case 200:
                ToastUtil.showToast(context, R.string.error_no_authority);
                break;
            case 300:
                ToastUtil.showToast(context, R.string.error_date_not_exsit);
                break;
            case 301:
                ToastUtil.showToast(context, R.string.error_user_not_exsit);
                break;
            case 500:
                ToastUtil.showToast(context, R.string.error_server_faild);
                break;
            case 600:
                ToastUtil.showToast(context, R.string.error_send_faild);
                break;
            case 700:
                ToastUtil.showToast(context, R.string.error_over_text_length);
                break;
            case 800:
                ToastUtil.showToast(context, R.string.error_back_error);
                break;
            default:
                break;
        }
    }

    public static int getSendErrorResId(Context context, int errorCode) {

        // Default for codes without a case, the same string as 600; here -1 maps to the format
        // string, not to a disconnect message as in showErrorToast.
        int resId = R.string.send_error_send_faild;
        switch (errorCode) {
            case -1:
                resId = R.string.send_error_format;
                break;
            case 100:
                resId = R.string.send_error_format;
                break;
            case 200:
                resId = R.string.send_error_no_authority;
                break;
            case 300:
                resId = R.string.send_error_date_not_exsit;
                break;
            case 301:
                resId = R.string.send_error_user_not_exsit;
                break;
            case 500:
                resId = R.string.send_error_server_faild;
                break;
            case 600:
                resId = R.string.send_error_send_faild;
                break;
            case 700:
                resId = R.string.send_error_over_text_length;
                break;
            case 800:
                resId = R.string.send_error_back_error;
                break;
            default:
                break;
        }
        return resId;
    }

    public static void showOverTextLengthError(Context context) {
        ToastUtil.showToast(context, R.string.error_over_text_length);
    }
}
