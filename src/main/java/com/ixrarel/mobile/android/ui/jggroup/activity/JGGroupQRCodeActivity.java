/*
 * Shows a group's QR code and lets the user save or share a capture of it. On create it reads the
 * group id, name and title from the launching intent and fills the labels. It then registers for
 * QR events and, on an io thread, loads a cached image whose file name comes from those three
 * values; if no text can be decoded from that image, it asks the server for the group's code. The
 * server answer reaches onEventGetQrGenerate on the main thread, which stores the text in
 * qrCodeContent and encodes the image again. Save and share both need qrCodeContent to be
 * non-empty, and both capture mQRCodeLayout into DCIM under the cache's file name.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.screenshot.ViewBitmapUtils;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.zxing.util.QRDecoder;
import com.ixrarel.qrcode.QrCodeManager;
import com.ixrarel.qrcode.model.ErrorInfo;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.android.uiframwork.widget.FileOpener;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.apiframework.model.group.GroupQrResult;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JGGroupQRCodeActivity extends BaseActivity implements JGGroupView {

    @BindView(R.id.title_button_return)
    Button mBackBtn;

    @BindView(R.id.title_textview_name)
    JVIEWTextView mTitleTv;

    @BindView(R.id.qrcode_imageview)
    ImageView mQRImageView;

    @BindView(R.id.photo_imageview)
    ImageView mPhotoImageView;

    @BindView(R.id.qrcode_textview_name)
    TextView mGroupNameTv;

    @BindView(R.id.qrcode_textview_content)
    TextView mGroupTitleTv;

    @BindView(R.id.save_photo_button)
    Button mSaveButton;

    @BindView(R.id.share_qr_code_button)
    Button mShareButton;

    @BindView(R.id.qr_code_layout)
    RelativeLayout mQRCodeLayout;

    @BindView(R.id.grouqrcode_fail_ll)
    LinearLayout grouqrcodeFailLl;

    @BindView(R.id.title_text)
    TextView titleText;

    /**
     * Set only by getContainerId from the intent. It stays null when the extra is absent, and then
     * every GroupQrResult is ignored.
     */
    private String groupId;
    private String groupTitle;
    private String groupName;

    /**
     * Cache folder for encoded codes, built once from the external storage root when the activity
     * is constructed. getContainerId2 creates it before the first read.
     */
    private String qrCodeDir = Environment.getExternalStorageDirectory().getPath() + "/ixrarel/qrcode/";
    /**
     * Edge length in pixels of the square code, converted from 270 dp in getContainerId2; at a
     * density of 3 that is about 810.
     */
    int qrCodeSize;
    /**
     * Text held in the current code. Empty means nothing valid is known yet, which makes save and
     * share show an error toast instead of capturing. It is filled either by decoding the cached
     * file or by a server result.
     */
    private String qrCodeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jggroup_qr_code_layout);
        // Binding must come before getContainerId, which writes into the bound text views.
        ButterKnife.bind(this);
        activityListener = new JGGroupQRCodeActivity.MessageHandler(this);
        // All loading, including event registration, happens only when the listener registration
        // succeeds.
        if (registerListener(activityListener)) {
            getContainerId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects the extra to hold at least three strings, in the order id, name, title; a shorter
     * array throws. An empty name or title leaves the layout's default text in place.
     */
    private void getContainerId() {
        Intent intent = getIntent();
        if (intent != null) {
            String[] groupInfoValues = intent.getStringArrayExtra("type_group_info");
            if (groupInfoValues != null) {
                groupId = groupInfoValues[0];
                groupName = groupInfoValues[1];
                groupTitle = groupInfoValues[2];

                if (!TextUtils.isEmpty(groupName)) {
                    mGroupNameTv.setText(groupName);
                }
                if (!TextUtils.isEmpty(groupTitle)) {
                    mGroupTitleTv.setText(groupTitle);
                }
            }
        }

        mTitleTv.setText(getString(R.string.IDS_JGGROUP_GROUP_QR_CODE_TEXT));
        // Registered before the request in getContainer, so the reply has a subscriber; pairs with
        // unregisterEvent in onDestroy.
        QrCodeManager.registerEvent(this);
        getContainerId2();
    }

    private void getContainerId2() {
        // Creates the cache folder before any path inside it is read or handed to the encoder.
        ensureDirectory(qrCodeDir);
        qrCodeSize = DensityUtil.dpToPx(270.0F);
        getContainer();
    }

    private void getContainer() {
        // The map step runs on an io thread and the bitmap is applied on the main thread. A bitmap
        // is returned whenever the file decodes, even if no QR text was found in it, so that image
        // shows while the server request is pending. The server's answer comes back through
        // onEventGetQrGenerate, not through this chain.
        Observable.just(null)
                .map(new Func1<Object, Bitmap>() {
                    @Override
                    public Bitmap call(Object object) {
                        Bitmap bitmap = null;
                        String filePath = refreshMessageList();
                        File file = new File(filePath);
                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(filePath);
                            Result qrResult = QRDecoder.decodeFile(filePath);
                            if (qrResult != null) {
                                qrCodeContent = qrResult.getText();
                            }
                        }
                        //二维码内容为空，就请求服务器
                        if (TextUtils.isEmpty(qrCodeContent)) {
                            QRCodeService.getInstance(JGGroupQRCodeActivity.this).getQrManager().requestGroupVcard(JGGroupQRCodeActivity.this.groupId);
                        }
                        return bitmap;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // The null check covers views cleared by unbinding before the background
                        // work finished.
                        if (bitmap != null && mQRImageView != null) {
                            mQRImageView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * 将二维码布局保存为图片到相册
     */
    private boolean hideRevokeProgress() {
        // Saves a capture of the whole QR layout, not just the code, into DCIM, then asks the
        // media scanner to index it and opens the saved file. Returns whether the file was written.
        if (TextUtils.isEmpty(qrCodeContent)) {
            Toast.makeText(this, getResources().getString(R.string.IDS_QRCODE_000020), Toast.LENGTH_LONG).show();
        } else {
            //截屏操作
            int width = mQRCodeLayout.getMeasuredWidth();
            int height = mQRCodeLayout.getMeasuredHeight();
            // Width and height are the layout's last measured size, which is zero if it has not
            // been measured yet.
            Bitmap bitmap = ViewBitmapUtils.captureView(mQRCodeLayout, width, height);
            if (bitmap != null) {
                InputStream ins = ViewBitmapUtils.toPngStream(bitmap);
                if (ins != null) {
                    // Uses buildFileName, so saving again for the same group, name and title
                    // targets the same DCIM path.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            .getPath() + "/" + buildFileName();
                    boolean saved = FileSizeFormatter.saveStream(ins, path);                                              //将位图保存为图片
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));      //保存到系统相册
                    FileOpener.openFile(this, path);
                    return saved;
                }
            }
        }
        return false;
    }

    /**
     * 本地缓存的二维码图片路径
     */
    private String refreshMessageList() {
        // The path depends on groupId, groupName and groupTitle. A renamed group therefore maps to
        // a new file, finds no cached code and triggers a fresh server request.
        return qrCodeDir + buildFileName();
    }

    /**
     * Example: id g1, name Team and title Ops give g1-, then the 32 hex digits of md5 of Team-Ops,
     * then .jpg. A null name or title is concatenated as the text null. If md5 returns an empty
     * string, the name becomes g1-.jpg.
     */
    private String buildFileName() {
        return groupId + "-" + md5(groupName + "-" + groupTitle) + ".jpg";
    }

    public void ensureDirectory(String destFile) {
        File file = new File(destFile);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public boolean isRetained() {
        return true;
    }

    @OnClick({R.id.title_button_return, R.id.save_photo_button, R.id.share_qr_code_button})
    public void onClick(View view) {
        // Each of these ids is wired to this method by the generated binding class.
        switch (view.getId()) {
            case R.id.title_button_return:
                finish();
                break;
            // 保存图片
            case R.id.save_photo_button:
                StatAgent.track((byte) 8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getSession().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getSession().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "group_qrcode")
                        .put("event_entrance", "save_qrcode_photo")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null)
                );
                // The success toast is shown only when the capture was saved.
                if (hideRevokeProgress()) {
                    Toast.makeText(this, getResources().getString(R.string.IDS_CHAT_PHOTOPRE_SAVE_CUCCES),
                            Toast.LENGTH_LONG).show();
                }
                break;
            // 分享图片
            case R.id.share_qr_code_button:
                // Same analytics event as the save branch except for event_entrance.
                StatAgent.track((byte) 8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getSession().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getSession().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "group")
                        .put("event_id", "group_qrcode")
                        .put("event_entrance", "share_qrcode_photo")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null)
                );
                // Writes the capture to the same DCIM file that saving uses, then shares it.
                hideEmptyView();
                break;
            default:
                break;
        }
    }

    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventGetQrGenerate(GroupQrResult qrResultEvent) {
        // Results for other groups are ignored. Because groupId is compared against the event, a
        // null groupId rejects all of them.
        if (groupId != null && groupId.equals(qrResultEvent.getGroupId())) {
            if (qrResultEvent.getErrorCode() == 0) {
                // Net effect: qrCodeContent takes the received string whenever it was empty or
                // differed, and an equal value is left as is. The image is then encoded again
                // either way.
                if (TextUtils.isEmpty(qrCodeContent) || (!TextUtils.isEmpty(qrCodeContent) && !qrCodeContent.equals(qrResultEvent.getQrCodeStr()))) {
                    qrCodeContent = qrResultEvent.getQrCodeStr();
                }
                generateQrCode(qrResultEvent.getQrCodeStr());
            } else {
                // A failed result that still carries text is ignored, so the current image stays.
                // Only a failed result with empty text shows the failure layout and the toast.
                if (TextUtils.isEmpty(qrResultEvent.getQrCodeStr())) {
                    showFailView();
                    Toast.makeText(this, getResources().getString(R.string.IDS_QRCODE_000020), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventGetQrGenerate(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            if (errorInfo.errorCode != 0) {
                showFailView();
            }
        }
    }


    /**
     * 二维码生成
     */
    private void generateQrCode(String qrStr) {
        // Encoding runs on an io thread. On the main thread a null bitmap shows the failure
        // layout; otherwise the image and title become visible.
        Observable.just(qrStr)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        return generateBitmap(s);
                    }

                    private Bitmap generateBitmap(String qrStr) {
                        // Builds a square of qrCodeSize pixels and passes the group list icon as
                        // the extra bitmap. It also passes the cache path from refreshMessageList,
                        // which is the same path getContainer reads on the next open. The drawable
                        // must be a BitmapDrawable or the cast throws.
                        return QRDecoder.encode(
                                qrStr,
                                qrCodeSize,
                                qrCodeSize,
                                ((BitmapDrawable) AppHelper.getContext().getResources().getDrawable(R.drawable.ic_message_listview_group)).getBitmap(),
                                refreshMessageList()
                        );
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null && mQRImageView != null) {
                            mQRImageView.setImageBitmap(bitmap);
                            showQrCode();
                        } else {
                            showFailView();
                        }
                    }
                });
    }

    /**
     * 将二维码布局转化成Bitmap对象，用于分享
     */
    private void hideEmptyView() {
        // Shares by file path after writing the capture, using the same file name as
        // hideRevokeProgress. This path has no media scan and no success toast.
        if (TextUtils.isEmpty(qrCodeContent)) {
            Toast.makeText(this, getResources().getString(R.string.IDS_QRCODE_000020),
                    Toast.LENGTH_LONG).show();
        } else {
            //截屏操作
            int width = mQRCodeLayout.getMeasuredWidth();
            int height = mQRCodeLayout.getMeasuredHeight();
            Bitmap bitmap = ViewBitmapUtils.captureView(mQRCodeLayout, width, height);
            if (bitmap != null) {
                InputStream ins = ViewBitmapUtils.toPngStream(bitmap);
                if (ins != null) {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            .getPath() + "/" + buildFileName();
                    FileSizeFormatter.saveStream(ins, path);
                    CommonUtils.shareContent(JGGroupQRCodeActivity.this, (byte) 2, (byte) 1, path, Integer.valueOf(1), null);
                }
            }
        }
    }

    private void showQrCode() {
        // All three views are checked because unbinding nulls them; if any is null nothing
        // changes. INVISIBLE rather than GONE keeps each view's space, so the layout does not
        // shift between states.
        if (mQRImageView != null && titleText != null && grouqrcodeFailLl != null) {
            mQRImageView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            grouqrcodeFailLl.setVisibility(View.INVISIBLE);
        }
    }

    private void showFailView() {
        if (mQRImageView != null && titleText != null && grouqrcodeFailLl != null) {
            mQRImageView.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            grouqrcodeFailLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in getContainerId, so results stop reaching this instance after
        // it is destroyed.
        QrCodeManager.unregisterEvent(this);
    }

    /**
     * 消息接收handler
     */
    public class MessageHandler extends WeakActivityListener {

        public MessageHandler(Activity rotate) {
            super(rotate);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object obj) {
            // The payload is cast to Message. For what 207 carrying a ContactGroup whose jid
            // equals groupId, the validation error dialog is shown; other codes are ignored.
            Message message = (Message) obj;
            switch (message.what) {
                case 207:
                    if (message.obj != null) {
                        ContactGroup group = (ContactGroup) message.obj;
                        if (group != null && !TextUtils.isEmpty(groupId) && group.jid.equals(groupId)) {
                            JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupQRCodeActivity.this, group);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Lowercase hex digits, indexed by a 4-bit value.
     */
    private static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two characters, high nibble first, so the output is twice the input's
     * length. Masking before the shift avoids sign extension of negative bytes. Example: byte -89
     * is 0xA7, giving a then 7.
     */
    private static String bytesToHex(byte[] b) {
        char out[] = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            out[i * 2] = hexDigits[(b[i] & 0xf0) >>> 4];
            out[i * 2 + 1] = hexDigits[b[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * Hashes the bytes of str in the platform default charset and returns the 16-byte digest as 32
     * lowercase hex digits. It returns an empty string if no MD5 provider is found, and a null str
     * throws.
     */
    public String md5(String str) {
        String stmp;
        MessageDigest mdTemp;
        try {
            mdTemp = MessageDigest.getInstance("md5");
            mdTemp.update(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

        byte[] md = mdTemp.digest();
        stmp = bytesToHex(md);
        str = stmp;
        return str;
    }
}
