/*
 * Shows a text input bar above the soft keyboard, with an optional emoji panel, and hands the
 * entered text to a Cordova callback and to the app event bus. onCreate binds the views, creates
 * the FacePanel and wires the listeners. It then applies the static pendingParams, which set the
 * hint, initial text, length limit and whether the keyboard opens at once. Keyboard show and hide
 * events from the layout reach onProgressChanged, which closes the screen through finishWithText
 * when the keyboard goes away. isFaceVisible and ignoreKeyboardEvent coordinate the switch between
 * keyboard and emoji panel, so hiding the keyboard for the panel does not close the screen.
 */
package com.teldalin.campo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.R;
import com.teldalin.campo.view.handler.ProgressListener;
import com.teldalin.campo.view.handler.message.CropRegion;
import com.teldalin.campo.view.handler.message.JsRequest;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;

/***
 * 键盘活动控制器
 ***/
public class KeyboardActivity extends JUIBaseActivity
        implements View.OnClickListener, ProgressListener, DialogHost {

    //键盘布局
    private LinearLayoutSizeChangeView keyboardChangeView;
    //输入区域布局
    private View inputContainer;
    //输入编辑框
    private JVIEWEditText inputEditText;
    //发送文本按钮
    private TextView sendButton;
    //弹出自定义的表情快捷键盘按钮
    private Button faceToggleButton = null;
    //底部操作栏
    private  LinearLayout bottomLayout = null;
    // 表情控制主类
    FacePanel faceManager = null;
    // js回调
    private  CallbackContext callback;

    //表情面板
    private LinearLayout facePanelLayout = null;

    //键盘弹出管理
    private InputMethodManager inputMethodManager = null;

    //键盘高度
    private  int keyboardHeight = 0;
    //是否已显示表情面板
    public boolean isFaceVisible = false;

    /**
     * Created by the first getFaceDrawables call and reused when the initial text is formatted.
     */
    protected HashMap<String, Drawable> faceDrawableCache = null;

    Handler mainHandler = new Handler();

    // 键盘是否已弹出过
    private boolean hasOpened = false;

    // 键盘弹出计数
    private int openCount = 1;

    //切换面板时忽略一次键盘隐藏事件
    private boolean ignoreKeyboardEvent = false;

    /**
     * Static and read once in onCreate. It must be set before the activity starts, otherwise
     * nothing is configured and callback stays null.
     */
    public static JsRequest pendingParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_keyboard_layout);
        // Order matters. The views come first, then the face panel, then the listeners that fetch
        // inputMethodManager, and only then pendingParams, which uses all of them.
        this.initViews();
        this.initFaceManager();
        this.bindListeners();
        this.applyPendingParams();
    }

    private void initFaceManager() {
        faceManager = new FacePanel(this);
    }

    private void applyPendingParams() {

        if (pendingParams != null) {
            JsRequest params = KeyboardActivity.pendingParams;
             callback = (CallbackContext)pendingParams.callback;
            if (params.url != null)
                inputEditText.setHint(params.url);
            // mode 1 shows the face toggle, and any other value hides it.
            if (params.mode == 1) {
                faceToggleButton.setVisibility(View.VISIBLE);
            } else {
                faceToggleButton.setVisibility(View.GONE);
            }

           // Fills the field with params.method and renders faces through the shared drawable
           // cache. The length filter is set only afterwards, so the prefilled text is not cut by
           // it.
           inputEditText.setFormattedText(params.method, true,false,   getFaceDrawables());
            // 文本长度控制
            inputEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(params.code) });
            // withCache opens the keyboard after 200 ms and reports the bar geometry at 400 ms, so
            // the report follows the keyboard request.
            if (params.withCache) {
                inputEditText.setFocusable(true);
                inputEditText.requestFocus();
                showKeyboardDelayed();

                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reportInputBarSize();
                    }
                }, 400);

            }
        }
    }



    /**
     * Posts the visible window frame, the bar's screen position, the last keyboard height (stored
     * in width) and the bar height (stored in height) under tag_inputbar_wh. keyboardHeight is 0
     * until the first show event.
     */
    private void reportInputBarSize() {
        Rect viewRect = new Rect();
        this.self().getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);


        int[] location = new int[2];
        inputContainer.getLocationOnScreen(location);
        CropRegion cropRegion = new CropRegion();
        cropRegion.bounds = viewRect;
        cropRegion.pixels = location;
        cropRegion.width = keyboardHeight;
        cropRegion.height = inputContainer.getHeight();

        CampoManager.peekInstance().getEventBus()
                .post(cropRegion, "tag_inputbar_wh");
    }


    private void bindListeners() {

        // This manager is later used by finishWithText and switchPanel. This activity is
        // registered for the layout's keyboard state events.
        inputMethodManager = (InputMethodManager) this.self()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardChangeView.setKeyBordStateListener(this);

        keyboardChangeView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the outer layout hides the keyboard and, 80 ms later, submits and
                // closes. Returning false lets the touch continue to other handlers.
                hideKeyboard();

                return false;
            }
        });

        sendButton.setOnClickListener(this);

        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send text is grey while the field is empty. Each non-empty edit sends the
                // bar geometry again.
                if (0 == s.length()) {
                    sendButton.setTextColor(KeyboardActivity.this.self()
                            .getResources()
                            .getColor(R.color.campo_btn_text_non));
                } else {
                    reportInputBarSize();
                    sendButton.setTextColor(KeyboardActivity.this.self()
                            .getResources().getColor(R.color.campo_btn_text));

                }
            }
        });

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (inputEditText != null && inputMethodManager == null) {
                }
            }
        });

    }

    private void showKeyboardDelayed() {
        // The manager is fetched again here, and the keyboard is forced up after 200 ms.
        inputMethodManager = (InputMethodManager) this.self().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEditText,
                        InputMethodManager.SHOW_FORCED);
            }
        }, 200);

    }

    private void hideKeyboard() {
        // Waits 80 ms, hides the keyboard and then submits and closes through finishWithText.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager = (InputMethodManager) KeyboardActivity.this
                        .self()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        inputEditText.getWindowToken(), 0);

                finishWithText();
            }
        }, 80);

    }

    private void initViews() {

        keyboardChangeView = (LinearLayoutSizeChangeView) this
                .findViewById(R.id.ll_keyboard_change_view);
        inputContainer = this
                .findViewById(R.id.detail_rl_et_kbflag);
        inputEditText = (JVIEWEditText) this.findViewById(R.id.detail_et_kbflag);

        sendButton = (TextView) this.findViewById(R.id.detail_btn_kbflag);
        bottomLayout = (LinearLayout)this.findViewById(R.id.campo_ll_bottom_kbflag);
        facePanelLayout =  (LinearLayout) this
                .findViewById(R.id.campo_linearlayout_bottoml_face_panel_kbflag);

        faceToggleButton = (Button) this.findViewById(R.id.campo_button_face_and_keyboard_kbflag);
        faceToggleButton.setOnClickListener(this);



    }

    // 键盘的状态控制事件
    @Override
    public void onProgressChanged(int state, int keyboardHeight) {
        // openCount starts at 1, a hide decrements it and a show increments it. The screen closes
        // only on a hide that brings it to 0 after at least one show, unless a panel switch set
        // ignoreKeyboardEvent. For example, hide (0, no show yet), then show (1), then hide (0)
        // closes; show (2), then hide (1) does not.
        switch (state) {
            case 0: // 键盘隐藏
                this.openCount--;
                if (this.openCount == 0 && this.hasOpened) {
                    if(!ignoreKeyboardEvent){
                        this.finishWithText();
                    }
                }
                ignoreKeyboardEvent = false;
                break;
            case 1: // 键盘弹出
                this.openCount++;
                this.hasOpened = true;
                ignoreKeyboardEvent = false;
                this.keyboardHeight = keyboardHeight;
                if (isFaceVisible) {
                    // When the keyboard opens while the emoji panel is up, the screen returns to
                    // keyboard mode. The listener is detached for this switch and reattached
                    // afterwards.
                    keyboardChangeView.clearKeyBordStateListener();
                    switchPanel((byte) 1);
                    keyboardChangeView.setKeyBordStateListener(this);
                }
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    //提交并关闭页面
    private void finishWithText() {
        // Saves the text for TemplateFragment, hides the keyboard and posts the text under
        // tag_tag_hideedittext before finishing. It needs inputMethodManager from bindListeners.
        TemplateFragment.lastInputText = inputEditText.getText().toString();
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(),0);
        String text = inputEditText.getText().toString();
        // 通知发送
        CampoManager.peekInstance().getEventBus()
                .post(text,"tag_tag_hideedittext");
        this.finish();
    }



    private void switchPanel(byte state) {

        // In keyboard mode the bar and keyboard show and the panel hides. In face mode the
        // keyboard hides and the panel appears 50 ms later. Any other value hides the bar and the
        // panel.
        switch (state) {
            case STATE_KEYBOARD:
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.facePanelLayout.setVisibility(View.GONE);
                this.inputContainer.setVisibility(View.VISIBLE);
                inputEditText.requestFocus();
                inputMethodManager.showSoftInput(this.inputEditText,
                        InputMethodManager.SHOW_FORCED);
                faceToggleButton.setBackgroundResource(R.drawable.btu_face);
                break;
            case STATE_FACE:
                inputMethodManager.hideSoftInputFromWindow(
                        inputEditText.getWindowToken(), 0);
                this.bottomLayout.setVisibility(View.VISIBLE);
                faceManager.refresh();
                faceToggleButton.setBackgroundResource(R.drawable.btu_face_text);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        facePanelLayout.setVisibility(View.VISIBLE);
                    }
                }, 50);
                break;
            default:
                this.inputContainer.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(
                        inputEditText.getWindowToken(), 0);
                this.bottomLayout.setVisibility(View.GONE);
                this.facePanelLayout.setVisibility(View.GONE);
                faceToggleButton.setBackgroundResource(R.drawable.btu_face);
                break;
        }

    }

 

    // 表情点击事件，可能是提交，键盘面板显示，表情面板显示
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.campo_button_face_and_keyboard_kbflag) {
            // Set before the switch, so the keyboard hide that the switch causes does not close
            // the screen in onProgressChanged.
            ignoreKeyboardEvent = true;
            isFaceVisible = !isFaceVisible;
            this.switchPanel(isFaceVisible ? STATE_FACE
                    : STATE_KEYBOARD);
        }

        if (v.getId() == R.id.detail_btn_kbflag) {
            // Blank or whitespace-only text is ignored; otherwise the untrimmed text goes to the
            // JS callback. The field is cleared before finishWithText, so the text it saves and
            // posts is empty.
            if(!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                String text = inputEditText.getText().toString();
                 callback.success(text);
                inputEditText.setText("");
                finishWithText();
            }
        }

    }

    /**
     * Interface accessors that return this activity, the edit field and the face panel layout.
     */
    @Override
    public Activity getPhotoListFragment() {
        return this;
    }

    @Override
    public JVIEWEditText getContainerId2() {
        return inputEditText;
    }

    @Override
    public LinearLayout getContainer() {
        return facePanelLayout;
    }

    @Override
    public void setStyle(byte style) {

    }

    /**
     * Creates the map on first use and returns the same instance afterwards.
     */
    public HashMap<String, Drawable> getFaceDrawables() {
        if (faceDrawableCache == null) {
            faceDrawableCache = new HashMap<>();
        }
        return faceDrawableCache;
    }


    @Override
    public void onBackPressed() {
        // Back closes without finishWithText, so no text is saved or posted and the callback is
        // not called.
        finish();
    }



    /**
     * Panel modes for switchPanel. STATE_NONE falls to its default branch.
     */
    public  final byte STATE_NONE = 0;
    public  final byte STATE_KEYBOARD = 1;
    public  final byte STATE_FACE = 2;

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed tasks (keyboard show, size report, delayed submit, panel reveal)
        // so none runs after destruction.
        if(mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
