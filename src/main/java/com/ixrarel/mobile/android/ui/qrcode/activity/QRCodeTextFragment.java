/*
 * Displays decoded text from a scanned code in an edit field and turns taps on it into actions
 * that depend on contentType. Depending on the type, a tap opens the result activity's content
 * view, offers call or SMS choices, opens a link, or starts an e-mail. onCreateView builds the
 * views and then calls applyContent, which classifies the text and sets its colour and mark line.
 * Only after that does it call bindListeners, since the tap listener is added only for the types
 * that classification settles on. A long press shows a one-row copy popup that puts content on the
 * clipboard.
 */
package com.ixrarel.mobile.android.ui.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;

public class QRCodeTextFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    // 2: phone number, 3: web address, 5: e-mail address
    public int contentType = 0;
    /**
     * Must be set before the view is created. The same string is the displayed text, the call or
     * SMS target, the link, the mail address and the clipboard text.
     */
    public String content;

    private JVIEWTextView titleView = null;
    private Button returnButton = null;
    private EditText contentEdit = null;
    private TextView markView = null;
    private ListDialog popupMenu = null;
    /**
     * Set only when content matches the mobile-number pattern. It makes the menu load item set 15
     * instead of 16.
     */
    private boolean isPhone = false;
    private DialogListAdapter menuAdapter = null;
    private PopupWindow popupWindow = null;
    private View popupView = null;
    private GridView gridView = null;
    private LayoutInflater layoutInflater = null;
    private EditPopAdapter gridAdapter = null;

    /**
     * Assigned in showPopup the first time and then kept, so the grid's click listener is attached
     * only once.
     */
    AdapterView.OnItemClickListener popupItemListener = null;

    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.qrcodecontent_text, null);
        initViews();
        // Must run before bindListeners, because it can rewrite contentType to 2 or 5, and that
        // value decides whether taps are listened for.
        applyContent();
        bindListeners();

        return rootView;
    }

    private void initViews() {
        titleView = (JVIEWTextView) rootView.findViewById(R.id.title_textview_name);
        titleView.setText(R.string.IDS_QRCODE_00007);
        rootView.findViewById(R.id.title_button_oper).setVisibility(View.GONE);
        returnButton = (Button) rootView.findViewById(R.id.title_button_return);
        contentEdit = (EditText) rootView.findViewById(R.id.qrcodecontent_text_msg);
        markView = (TextView) rootView.findViewById(R.id.qrcodecontent_text_mark);
    }

    private void bindListeners() {
        returnButton.setOnClickListener(this);
        // Taps are handled only for types 1, 2, 3 and 5. Text of any other type gets just the
        // long-press copy.
        if (contentType == 1
                || contentType == 2
                || contentType == 3
                || contentType == 5) {
            contentEdit.setOnClickListener(this);
        }
        contentEdit.setOnLongClickListener(this);
    }


    private void applyContent() {
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
        }
        // Type 3 keeps its value and only gets the link colour. Every other type is tested against
        // three patterns in turn, and a later match overwrites the contentType set by an earlier
        // one.
        if (contentType == 3) {
            contentEdit.setTextColor(getResources().getColor(R.color.qrcode_url_text));
        } else {
            // Matches an optional leading 0, one of the listed two-digit prefixes, then nine
            // digits. For example, "13812345678" matches, which sets isPhone and type 2.
            if (content.matches("0?(13|14|15|18|17)[0-9]{9}")) {
                isPhone = true;
                contentType = 2;
                contentEdit.setTextColor(getResources().getColor(R.color.qrcode_url_text));
            }
            // Matches any 7 to 18 characters made of digits, hyphens and ASCII or full-width
            // parentheses, such as "010-1234567". This gives type 2 without setting isPhone. A
            // mobile number matches both patterns and keeps isPhone true.
            if (content.matches("[0-9-()（）]{7,18}")) {
                contentType = 2;
                contentEdit.setTextColor(getResources().getColor(R.color.qrcode_url_text));
            }
            if (content.matches("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}")) {
                contentType = 5;
                contentEdit.setTextColor(getResources().getColor(R.color.qrcode_url_text));
            }
        }
        // Any value without a case leaves the mark text from the layout.
        switch (contentType) {
            case 0:
            case 2:
            case 5:
                markView.setText(getResources().getString(R.string.IDS_QRCODE_000017));
                break;
            case 1:
            case 3:
                markView.setText(getResources().getString(R.string.IDS_QRCODE_000016));
                break;
            case 4:
                markView.setText(getResources().getString(R.string.IDS_QRCODE_000015));
                break;
        }
    }

    private void initMenu() {
        // The sheet is built on the first tap on a number and reused afterwards. menuAdapter is
        // created alongside it, so it is only usable after this call.
        if (popupMenu == null) {
            popupMenu = ActionSheetController.INSTANCE.createListDialog(getContext(), 0);
            menuAdapter = new DialogListAdapter(getContext());
            popupMenu.setAdapter(menuAdapter);
            AdapterView.OnItemClickListener popupItemListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ActionSheetController.INSTANCE.dismissDialog(popupMenu);
                    // The tapped item's index field, not its position, picks the action: 0 dials
                    // content and 1 sends it an SMS. Any other index just closes the sheet, which
                    // is dismissed first in every case.
                    switch (((ListItem) parent.getItemAtPosition(position)).index) {
                        case 0:
                            ((BaseActivity) getActivity()).callPhone(content);
                            break;
                        case 1:
                            ((BaseActivity) getActivity()).sendSms(content);
                            break;
                    }
                }
            };
            popupMenu.setItemClickListener(popupItemListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_return:
                ((JUIBaseActivity) getActivity()).finishAnimated();
                break;
            case R.id.qrcodecontent_text_msg:
                // Type 1 casts the host to QRCodeResultActivity, so this branch needs that
                // activity as host.
                if (contentType == 1) {
                    ((QRCodeResultActivity) getActivity()).showContent(1, content);
                } else if (contentType == 2) {
                    initMenu();
                    if (isPhone) {
                        // The items are reloaded on every tap, so isPhone decides the choices each
                        // time the sheet opens.
                        menuAdapter.loadDialogItems(15, (Object) null);
                    } else {
                        menuAdapter.loadDialogItems(16, (Object) null);
                    }
                    popupMenu.setTitle(content);
                    ActionSheetController.INSTANCE.showDialog(popupMenu);
                } else if (contentType == 3) {
                    // content is parsed as a URI and given to whichever activity handles
                    // ACTION_VIEW for it.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(content));
                    startActivity(marketIntent);
                } else if (contentType == 5) {
                    ((BaseActivity) getActivity()).sendEmail(null, content);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the sheet does not stay on screen after the fragment is gone.
        if (popupMenu != null) {
            ActionSheetController.INSTANCE.dismissDialog(popupMenu);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showPopup(v);
        // Returning true consumes the long press, so the field's own long-press handling does not
        // also run.
        return true;
    }

    /**
     * Shows the copy popup above the given view.
     */
    public void showPopup(View parent) {
        // The popup, its view, grid and adapter are built on the first long press and reused on
        // later ones.
        if (popupWindow == null) {
            layoutInflater = getActivity().getLayoutInflater();
            popupView = layoutInflater.inflate(R.layout.pop_edit, null);
            popupView.setPadding(0, 0, 0, 0);
            gridView = (GridView) popupView.findViewById(R.id.popedit_gridView);

            gridAdapter = new EditPopAdapter(getContext());
            gridView.setAdapter(gridAdapter);

            gridView = (GridView) popupView.findViewById(R.id.popedit_gridView);
            // The height is fixed at 47dp. The width is a placeholder here and is set below from
            // the item count.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(47.0F));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Setting a background drawable is what lets outside touches dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if (null != popupWindow && !popupWindow.isShowing()) {
            // The menu is reset before its count is read, so the width and x offset below follow
            // the current items.
            gridAdapter.resetMenu();

            // The width is one item width per entry. For example, 2 entries at 60px each give
            // 120px.
            int widths = gridAdapter.getCount() * getResources().getDimensionPixelOffset(R.dimen.pop_edit_item_width);

            popupWindow.setWidth(widths);

            popupWindow.setFocusable(true);


            int[] location = new int[2];
            parent.getLocationInWindow(location);
            int halfw = parent.getMeasuredWidth() / 2;
            // Starts at the view's horizontal middle, moves left by 30 density-scaled units per
            // item, then 4dp right. For example, with the view at x=100, a width of 200, density2
            // of 2.0, one item, and dpToPx(4) giving 8, the result is 100+100-60+8 = 148.
            int showX = location[0] + halfw - (int) (((BaseActivity) getActivity()).density2 * 30.0F * gridAdapter.getCount()) + DensityUtil.dpToPx(4.0F);

            // Places the popup's top one item height plus 5dp above the view's top edge.
            int showY = location[1] - getResources().getDimensionPixelOffset(R.dimen.pop_edit_item_hight) - DensityUtil.dpToPx(5.0F);
            popupWindow.showAtLocation(parent, Gravity.LEFT + Gravity.TOP, showX, showY);

            popupWindow.update();
        }
        if (popupItemListener == null) {
            popupItemListener = new AdapterView.OnItemClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only item type 0 is handled. It copies the whole content string rather than
                    // any selection in the field, shows a toast and closes the popup; other types
                    // leave the popup open.
                    switch (((PopMenuItem) parent.getItemAtPosition(position)).type) {
                        case 0:
                            if (contentEdit != null) {
                                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(content);
                                Toast.makeText(getContext(), R.string.IDS_CHAT_00029, Toast.LENGTH_LONG).show();
                            }
                            popupWindow.dismiss();
                            break;
                    }
                }
            };
            gridView.setOnItemClickListener(popupItemListener);
        }
    }

}
