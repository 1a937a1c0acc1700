/*
 * Checks a selection of transfer items against size limits, builds the matching warning dialog,
 * and refreshes a bottom bar showing the selection's count and total size. Item maps hold DiskItem
 * or FileItem values; the code sums the DiskItem type field and the FileItem lastModified field as
 * byte sizes and skips values of other types. Limits and modes live in static fields set through
 * the setters, so they are shared by all callers and must be set before buildWarningDialog runs.
 * updateBottomBar sums the current selection on an IO thread and writes the text back on the main
 * thread.
 */
package com.prilaria.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileTransferHelper {

  static boolean photoMode = false;

  /**
   * Per-item limit in megabytes, 100 by default; exceedsLimit converts it to bytes.
   */
  static int limitMb = 100;

  static boolean transferMode = false;

  static boolean offlineMode = false;

  static boolean exceedsLimit(HashMap<String, Object> items) {

    // Computed in int, so limitMb must stay below 2048: 100 gives 104,857,600 bytes.
    int limitBytes = limitMb * 1024 * 1024;
    boolean exceeded = false;

    Set<Entry<String, Object>> entries = items.entrySet();
    // Returns true as soon as any single item is over the limit; a flag reset by a smaller item is
    // only ever followed by another check, and the total is not looked at here.
    for (Entry<String, Object> entry : entries) {
      if (entry.getValue() instanceof DiskItem) {
        DiskItem item = (DiskItem) entry.getValue();
        if (item != null && item.type > limitBytes) {
          exceeded = true;
        } else {
          exceeded = false;
        }
      } else if (entry.getValue() instanceof FileItem) {
        FileItem item = (FileItem) entry.getValue();
        if (item != null && item.lastModified > limitBytes) {
          exceeded = true;
        } else {
          exceeded = false;
        }
      }
      if (exceeded) {
        break;
      }
    }

    return exceeded;
  }

  static boolean exceedsAvailable(HashMap<String, Object> items) {

    // A null or empty selection never exceeds.
    if (items == null || items.size() == 0) {
      return false;
    }

    // With no config or no fileTransfer section there is no total cap, and the check returns
    // false.
    if (UserSession.getInstance().getConfig() != null
        && UserSession.getInstance().getConfig().fileTransfer != null) {

      float availableSize = UserSession.getInstance().getConfig().fileTransfer.maxSizeMb;
      long value = totalSize(items);

      // Compared in float: a maxSizeMb of 1.5 allows up to 1,572,864 bytes in total.
      return value > (availableSize * 1024 * 1024);
    }
    return false;
  }

  public static ConfirmDialog buildWarningDialog(Activity activity, HashMap<String, Object> items,
      View.OnClickListener linkClickListener) {

    ConfirmDialog dialog = null;
    // The per-item check takes precedence, so the total-size message is not shown when any item is
    // over limitMb. When neither limit is exceeded the method returns null, and callers must check
    // before showing.
    if (exceedsLimit(items)) {
      dialog =
          DialogFactory.createConfirmDialog(activity, 0,
              activity.getString(R.string.IDS_FILE_TRANS_00054, String.valueOf(limitMb)),
              linkClickListener, null);
    } else if (exceedsAvailable(items)) {
      String dialogMessage;
      // Transfer mode wins over offline mode when both flags are set.
      if (isTransferMode()) {
        dialogMessage = activity.getString(R.string.IDS_FILE_TRANS_00056);
      } else if (isOfflineMode()) {
        dialogMessage = activity.getString(R.string.IDS_FILE_TRANS_00057);
      } else {
        dialogMessage = activity.getString(R.string.IDS_FILE_TRANS_00055);
      }
      dialog = DialogFactory.createConfirmDialog(activity, 0, dialogMessage, linkClickListener, null);
    }
    return dialog;
  }

  public static long totalSize(HashMap<String, Object> items) {

    // Summed as long so that many large items do not overflow; each DiskItem type value is widened
    // before adding.
    long value = 0;
    if (items == null || items.size() == 0) {
      return 0;
    }

    Set<Entry<String, Object>> entries = items.entrySet();
    for (Entry<String, Object> entry : entries) {
      if (entry.getValue() instanceof DiskItem) {
        DiskItem item = (DiskItem) entry.getValue();
        if (item != null) {
          value += (long) item.type;
        }
      } else if (entry.getValue() instanceof FileItem) {
        FileItem item = (FileItem) entry.getValue();
        if (item != null) {
          value += item.lastModified;
        }
      }
    }
    return value;
  }


  public static void setLimitMb(int v) {
    limitMb = v;
  }

  public static boolean isTransferMode() {
    return transferMode;
  }

  public static void setTransferMode(boolean boolean1) {
    transferMode = boolean1;
  }

  public static boolean isOfflineMode() {
    return offlineMode;
  }


  public static void setOfflineMode(boolean boolean1) {
    offlineMode = boolean1;
  }


  public static boolean isPhotoMode() {
    return photoMode;
  }


  public static void setPhotoMode(boolean photoMode) {
    FileTransferHelper.photoMode = photoMode;
  }

  public static void updateBottomBar(final Context context, final TextView aidTextView,
      final TextView textView, final Button btn) {

    aidTextView.setText(R.string.choice_photo_pre_text);
    textView.setTextColor(context.getResources().getColor(R.color.comm_bottom_text));

    // With nothing selected, the bar gets a disabled look, the size line is hidden and no sum is
    // computed.
    if (FileBrowserState.selectedItems.size() == 0) {
      textView.setVisibility(View.GONE);
      aidTextView.setTextColor(
          context.getResources().getColor(R.color.file_updown_bar_left_text_color));
      aidTextView.setClickable(false);
      btn.setText(R.string.IDS_CHAT_00001);
      btn.setBackgroundResource(R.drawable.common_gray_blue_button_selector);
      btn.setClickable(false);
      btn.setTextColor(context.getResources().getColor(R.color.btn_text_gray_text));
    } else {
      textView.setVisibility(View.VISIBLE);
      aidTextView.setTextColor(context.getResources().getColor(R.color.black));
      aidTextView.setClickable(true);
      btn.setBackgroundResource(R.drawable.common_blue_button_selector);
      btn.setClickable(true);
      btn.setTextColor(Color.WHITE);

      // Works on a copy of the selection, so the background sum does not iterate the shared map
      // while it changes.
      Observable.just(new HashMap<String, Object>(FileBrowserState.selectedItems))
          .flatMap(new Func1<HashMap<String, Object>, Observable<String>>() {
            @Override
            public Observable<String> call(HashMap<String, Object> maps) {
              // Runs on the io scheduler given below, so formatting happens off the main thread
              // too.
              String total =
                  FileSizeFormatter.format(FileTransferHelper.totalSize(maps));
              return Observable.just(total);
            }
          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<String>() {
            @Override
            public void call(String total) {
              if (textView != null) {
                textView.setText(context.getString(R.string.IDS_FILEBROWSER_00004) + total);
              }
              // The count is read from the live selection when the result arrives, so it can
              // differ from the set that was summed.
              String content = String.format("%s(%s)",
                  context.getString(R.string.IDS_CHAT_00001),
                  FileBrowserState.selectedItems.size());
              btn.setText(content);
            }
          });
    }
  }

  /**
   * Starts a preview activity by explicit package and class name, with request code 1001 for
   * onActivityResult, and sets the extra previewFilePresenterWhat to 2.
   */
  public static void openPreview(Activity context) {
    Intent intent = new Intent();
    intent.setClassName("com.ixrarel.mobile.android.ixrarel",
        "com.ixrarel.mobile.android.ui.mgt.activity.PreviewMultiFileActivity");
    intent.putExtra("previewFilePresenterWhat", 2);
    context.startActivityForResult(intent, 1001);
  }


}
