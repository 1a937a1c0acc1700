/*
 * Lets the user pick one of three preset languages and save the choice. onCreate finds the list
 * and buttons, fills the list and marks the current language, then attaches listeners. The save
 * button starts with the title_right_text_enabled colour and no listener. Each list tap records
 * the chosen language and enables save only when it differs from LanguageManager.getCurrent().
 * Saving calls IxrarelService.saveLanguage, closes the screen and logs a statistics event; cancel
 * and back just close it. onResume goes through TrackManager as a join-point closure.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.option.adapter.OptionListAdapter;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 切换语言
 */
public class SelectLauguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Join-point description for onResume, built once in the static initializer.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;

    private ListView listView = null;

    private OptionListAdapter languageAdapter = null;

    private Button cancelButton = null;

    private Button saveButton = null;

    private LanguageItem selectedLanguage;

    static {
        initStaticParts();
    }

    // onResume 的执行经由统计切面
    private static void initStaticParts() {
        Factory factory = new Factory("SelectLauguageActivity.java", SelectLauguageActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.option.activity.SelectLauguageActivity", "", "",
                "", "void"), 48);
    }

    public SelectLauguageActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found first: getContainerId2 uses listView, and getContainer sets
        // listeners on the list and buttons.
        setContentView(R.layout.lauguage);

        getPhotoListFragment();
        getContainerId2();
        getContainer();
    }

    /**
     * Takes the pair onResume packs into args and only calls the base onResume through
     * superOnResume.
     */
    static final void onResumeBody(SelectLauguageActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    @Override
    protected void onResume() {
        try {
            // Builds the join point with this activity as this and target, and hands
            // TrackManager.aroundResume a closure over both.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] args = {this, joinPoint};
            trackManager.aroundResume(new SelectLanguageResumeCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void getPhotoListFragment() {
        listView = ((ListView) this.findViewById(R.id.lauguage_list));
        cancelButton = ((Button) this.findViewById(R.id.lauguage_cancel));
        saveButton = ((Button) this.findViewById(R.id.lauguage_save));

        saveButton.setTextColor(getResources().getColor(com.prilaria.R.color.title_right_text_enabled));
        // With no listener, tapping save does nothing until a different language is chosen in the
        // list.
        saveButton.setOnClickListener(null);
    }

    private void getContainerId2() {

        // 设置ListAdapter
        languageAdapter = new OptionListAdapter(this);
        listView.setAdapter(languageAdapter);
        // Adapter rows are loaded before any selection index is set.
        languageAdapter.reload();

        // The current language maps to rows 0, 1 or 2; any other language leaves setSelectedIndex
        // uncalled.
        selectedLanguage = LanguageManager.getCurrent();

        if (selectedLanguage == LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE) {
            languageAdapter.setSelectedIndex(0);
        } else if (selectedLanguage == LanguageManager.PresetLanguages.TRADITIONAL_CHINESE) {
            languageAdapter.setSelectedIndex(1);
        } else if (selectedLanguage == LanguageManager.PresetLanguages.ENGLISH) {
            languageAdapter.setSelectedIndex(2);
        }
    }

    private void getContainer() {

        cancelButton.setOnClickListener(this);

        // 语系切换的点击事件
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long j) {
                // Row i is selected first, then the item's type decides the language and sets the
                // index again to 0, 1 or 2. For an unknown type, selectedLanguage keeps its
                // previous value while row i stays marked.
                ListItem lis = (ListItem) parent.getItemAtPosition(i);

                languageAdapter.setSelectedIndex(i);

                // 设置选择对应的语系
                switch (lis.type) {
                    case 0:// 中国
                        selectedLanguage = LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE;
                        languageAdapter.setSelectedIndex(0);
                        break;
                    case 1:// 台湾繁体
                        selectedLanguage = LanguageManager.PresetLanguages.TRADITIONAL_CHINESE;
                        languageAdapter.setSelectedIndex(1);
                        break;
                    case 2:// 英文
                        selectedLanguage = LanguageManager.PresetLanguages.ENGLISH;
                        languageAdapter.setSelectedIndex(2);
                        break;
                    default:
                        break;
                }

                // 如果以前设定语系不同的话，则可以射定更新
                if (LanguageManager.getCurrent() != selectedLanguage) {

                    // Enabled state: normal colour plus this activity as listener, so onClick
                    // receives the save id. Picking the current language again returns save to its
                    // starting state.
                    saveButton.setTextColor(
                            SelectLauguageActivity.this.getResources()
                                    .getColor(com.ralmetro.R.color.title_right_text_normal));
                    saveButton.setOnClickListener(SelectLauguageActivity.this);
                } else {

                    saveButton.setTextColor(
                            SelectLauguageActivity.this.getResources()
                                    .getColor(com.prilaria.R.color.title_right_text_enabled));
                    saveButton.setOnClickListener(null);
                }
            }
        };

        this.listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 取消
            case R.id.lauguage_cancel:
                // Closes without saving; the language picked in the list is discarded.
                finishAnimated();
                break;
            // 保存
            case R.id.lauguage_save:

                // Saving happens before finishing. The language code is read after saveLanguage,
                // so the event logs the code LanguageManager reports at that point.
                IxrarelService.getInstance().saveLanguage(selectedLanguage);

                finishAnimated();

                String code = LanguageManager.getLanguageCode();

                // Logs the account domain and user id, a timestamp, the language code as event_id
                // and AppState.tabName; the remaining parameters are null.
                StatAgent.onEvent(
                        (byte) 8, new EventParams().put("cid",
                                CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "language").put("event_id", code)
                                .put("event_entrance", "me_label").put("action_tag", "click")
                                .put("event_param1", AppState.tabName).put("event_param2", null)
                                .put("event_param3", null).put("event_param_other", null));

                break;

            default:
                break;
        }
    }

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes with finishAnimated, and the key event is still passed to the base class,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAnimated();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rethrows any Throwable unchanged: T is inferred as RuntimeException at the call and the cast
     * is erased, so no throws clause is needed.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onResumeBody reach BaseActivity.onResume through an instance method.
     */
    private void superOnResume() {
        super.onResume();
    }
}
