/*
 * Lets the user create or edit one entry of the current work log, with the kind of entry chosen by
 * the TYPE_NAME intent extra (1 to 4, each handled by its own setup method) and an existing entry
 * picked by SHOW_INDEX. onCreate finds the entry, decides edit mode and a starting time, then sets
 * the title, fills the form for that type and binds a length counter to the input. The save button
 * in ActionClickListener reads the shared fields type, item, editMode, timeMillis and maxLength,
 * then calls an add or edit method on WorklogUtils.account and closes the screen. For type 1 a
 * date dialog can change timeMillis. ResultHandler fills the type 2 time label when event 9
 * arrives.
 */
package com.ui.worklog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.util.InputLengthHelper;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.BaseRecord;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.android.util.TextCountHelper;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.worklog.presenter.EventMessage;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.ErrorMessageHelper;
import com.ui.widget.QuitDialog;
import com.ui.widget.calendar.CalendarDialog;
import com.ixrarel.android.uiframwork.flagdatepicker.DatePicker;

import java.util.Calendar;

public class Edit_Activity extends BaseActivity {

    /**
     * -1 means no type was supplied. Otherwise 1 to 4 selects which list, setup method and save
     * branch are used throughout the class.
     */
    private int type = -1;
    /**
     * Null means create mode. Otherwise it is the entry fetched from the current work log by
     * findItem.
     */
    private BaseRecord item = null;
    private ActionClickListener clickListener = null;
    private TextView timeView = null;
    private TextView titleView = null;
    private EditText contentView = null;
    /**
     * Set to true in onCreate only when findItem returned an entry. It controls the action word in
     * the title and whether saving edits or adds.
     */
    private boolean editMode = false; // 编辑模式

    private QuitDialog dialog = null;
    private TextView lengthView;
    DatePicker datePicker = null;

    /**
     * Starts as -1 and is filled in onCreate for every path except editing a type 2 entry. The
     * date dialog may replace it for plans, and the plan save branch stores it in the record.
     */
    private long timeMillis = -1; // 时间
    private ImageButton rightImageButton = null;
    private Button rightTextButton = null;
    private Button backButton = null;
    private Button sendListButton = null;
    private Button cornerButton = null;
    private String actionName;
    /**
     * Filled by setupByType from a per-type field of WorkLogState.currentTask. It is used for both
     * the live counter and the check made when saving.
     */
    private int maxLength;
    /**
     * Only the event 9 handler sets this, from errorCount. It is added to the content length for
     * the displayed count but is not part of the save-time length check.
     */
    private int extraLength;

    public Edit_Activity() {
        // Boolean.FALSE unboxes to false, so this print never executes. The block only places a
        // reference to Hack in the constructor. The same pattern appears in each inner class
        // below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_layout);
        // The listener has to exist before onItemClick2 receives it. onDestroy later passes the
        // same object to removeObserver.
        eventListener = new ResultHandler(this);

        // When this returns false, no views, click listener or fields are set up, so the screen
        // keeps only its inflated layout.
        if (onItemClick2(eventListener)) {
            clickListener = new ActionClickListener();
            // clickListener is created first because initViews attaches it to the back and save
            // buttons. Swapping these two lines would attach null.
            initViews();

            // Both extras default to -1. A missing SHOW_INDEX therefore means create mode.
            int index = getIntent().getIntExtra("SHOW_INDEX", -1);
            type = getIntent().getIntExtra("TYPE_NAME", -1);
            if (index >= 0) {
                item = findItem(type, index);
            }

            // With no type, the title and form are left untouched.
            if (type == -1) {
                // error
            } else {
                if (item == null) {
                    editMode = false;
                    actionName = getResources().getString(R.string.create);
                    // A new entry of any type starts at the start of the current daily record's
                    // day.
                    timeMillis = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;

                } else {
                    // edit
                    editMode = true;
                    actionName = getResources().getString(R.string.edit);
                    // When editing, plans take their target time and summaries their creation
                    // time, while supplements use the day start. Type 2 leaves timeMillis at -1
                    // because setupRecordView does not read it.
                    if (type == 1) {
                        timeMillis = ((CountdownRecord) item).targetMillis;
                    } else if (type == 3) {
                        timeMillis = item.createdAt;
                    } else if (type == 4) {
                        timeMillis = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;
                    }
                }

                // 初始化标题
                setTitleForType(type);
                setupByType();

            }
        }

    }

    /**
     * Maps type 1 to 4 onto the plans, segments, summaries and supplements lists of the current
     * work log. Any other type yields null, which keeps the screen in create mode.
     */
    private BaseRecord findItem(int type, int index) {
        BaseRecord item = null;
        switch (type) {
            case 1:
                item = WorkLogState.currentWorkLog.plans.get(index);
                break;
            case 2:
                item = WorkLogState.currentWorkLog.segments.get(index);
                break;
            case 3:
                item = WorkLogState.currentWorkLog.summaries.get(index);
                break;
            case 4:
                item = WorkLogState.currentWorkLog.supplements.get(index);
                break;
            default:
                item = null;
                break;
        }
        return item;
    }

    /**
     * Every view is looked up here, so this must run before any setup method touches timeView,
     * contentView or lengthView. The title corner, send list and image right buttons are hidden,
     * and the right text button acts as save.
     */
    private void initViews() {
        cornerButton = (Button) findViewById(R.id.title_corner);
        cornerButton.setVisibility(View.GONE);
        sendListButton = (Button) findViewById(R.id.send_list);
        sendListButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title_text);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_text_rl);
        titleLayout.setClickable(false);
        contentView = (EditText) findViewById(R.id.edit_context);
        timeView = (TextView) findViewById(R.id.edit_time);
        lengthView = (TextView) findViewById(R.id.edit_text_length);
        backButton = (Button) findViewById(R.id.title_btn_back);
        backButton.setOnClickListener(clickListener);

        // An empty BitmapDrawable replaces the button background, leaving the cancel text in
        // black.
        backButton.setBackgroundDrawable(new BitmapDrawable());
        backButton.setText(R.string.cancal);
        backButton.setTextColor(getResources().getColor(R.color.black));

        rightImageButton = (ImageButton) findViewById(R.id.title_btn_right);
        rightImageButton.setImageDrawable(null);
        rightImageButton.setBackgroundResource(R.drawable.ic_public_top_finish);
        rightImageButton.setVisibility(View.GONE);
        rightTextButton = (Button) findViewById(R.id.title_btn_text_right);
        rightTextButton.setOnClickListener(clickListener);
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setTextColor(getResources()
                .getColor(R.color.title_right_text_enabled));
    }

    /**
     * Each type runs its own setup and takes its limit from a different currentTask field. A type
     * outside 1 to 4 skips setup and keeps maxLength at 0. The bind call then ties contentView,
     * the counter view and the save button to that limit.
     */
    private void setupByType() {
        if (type == 1) {
            setupPlanView();
            maxLength = WorkLogState.currentTask.bufferSize;

        } else if (type == 2) {
            setupRecordView();
            maxLength = WorkLogState.currentTask.readTimeout;

        } else if (type == 3) {
            setupSummaryView();
            maxLength = WorkLogState.currentTask.writeTimeout;

        } else if (type == 4) {
            setupSupplementView();
            maxLength = WorkLogState.currentTask.idleTimeout;
        }
        InputLengthHelper.bind(
                getApplicationContext(),
                contentView, lengthView, maxLength, rightTextButton);

    }

    /**
     * 设置计划界面
     */
    private void setupPlanView() {
        // In create mode content stays null, so the field starts empty and only the hint shows.
        String content = null;
        if (editMode) {
            CountdownRecord plan = (CountdownRecord) item;
            content = plan.label;
        }
        // Plans show their time with a coloured date. Tapping the label opens the date dialog,
        // which is the only way timeMillis changes after onCreate.
        showPlanTime(timeMillis);
        timeView.setOnClickListener(new android.view.View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                getContainerId2();
            }
        });
        contentView.setText(content);
        contentView.setHint(R.string.plan_new_hint);
    }

    /**
     * 设置进展界面
     */
    private void setupRecordView() {
        String content = null;
        // Create mode asks the account to sync work records and blanks the label. ResultHandler
        // writes the label when event 9 arrives. Edit mode shows the stored code and message
        // joined by a dash.
        if (!editMode) {
            WorklogUtils.account.syncWorkRecords();
            timeView.setText("");
        } else {
            ResultStatus record = (ResultStatus) item;
            timeView.setText(record.code + "-" + record.message);
        }
        timeView.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.record_time_bg), null,
                null, null);
        // This checks item rather than editMode, but onCreate sets editMode exactly when item is
        // non-null, so both tests agree.
        if (item != null) {
            ResultStatus record = (ResultStatus) item;
            content = record.detail;
        }
        contentView.setText(content);
        contentView.setHint(R.string.segment_new_hint);
    }

    /**
     * 设置总结界面
     */
    private void setupSummaryView() {
        String content = null;

        // Summaries show a fixed prefix plus the formatted timeMillis. The label has no click
        // listener, so the time cannot be changed here.
        String timeText = formatTime(
                getResources().getString(R.string.summary_time_prefix),
                timeMillis);

        timeView.setText(timeText);
        if (item != null) {
            ReadyEntries summary = (ReadyEntries) item;
            content = summary.location;
        }
        contentView.setText(content);
        contentView.setHint(R.string.summary_new_hint);
    }

    /**
     * 设置补充界面
     */
    private void setupSupplementView() {
        // This follows the same pattern as the summary view, prefixed with the supplement time
        // label. The existing entry's title fills the input when editing.
        contentView.setHint(R.string.supp_new_hint);
        String content = null;
        String timeText = formatTime(
                getResources().getString(R.string.supp_time_prefix), timeMillis);

        timeView.setText(timeText);

        if (item != null) {
            TimeRange suppliment = (TimeRange) item;
            content = suppliment.title;
        }
        contentView.setText(content);
    }

    /**
     * The label is skipped when null. The date parts are then joined with "-", except that a space
     * goes before the last part, and parts 1 and 2 get a leading zero when below 10. For parts
     * {p0, "3", "12", p3} the result is label + "p0-03-12 p3". Parts 1 and 2 must parse as
     * integers, or Integer.valueOf throws NumberFormatException.
     */
    private String formatTime(String label, long timeMillis) {

        String[] dateParts = WorklogUtils.getDateParts(this, timeMillis,
                false);

        StringBuffer buff = new StringBuffer();
        if (label != null) {
            buff.append(label);
        }
        for (int i = 0; i < dateParts.length; i++) {
            if (i == 1 || i == 2) {
                if (Integer.valueOf(dateParts[i]).intValue() < 10) {
                    buff.append("0");
                }

            }
            buff.append(dateParts[i]);

            // The length-2 test comes first, so with only two parts the first is followed by a
            // space. The last part always breaks out of the loop without a trailing separator.
            if (i == dateParts.length - 2) {
                buff.append(" ");
            } else if (i == dateParts.length - 1) {
                break;
            } else {
                buff.append("-");
            }
        }
        return buff.toString();
    }

    /**
     * Chooses the page title string for the type and puts actionName in front of it, so actionName
     * must already be set. Types outside 1 to 4 leave titleId at 0.
     */
    private void setTitleForType(int type) {
        int titleId = 0;
        switch (type) {
            case 1:
                titleId = R.string.page_title_plan;
                break;
            case 2:
                titleId = R.string.page_title_record;
                break;
            case 3:
                titleId = R.string.page_title_summary;
                break;
            case 4:
                titleId = R.string.page_title_addlog;
                break;
            default:
                break;
        }
        if (editMode) {
            titleView.setText(actionName + getResources().getString(titleId));
        } else {
            titleView.setText(actionName + getResources().getString(titleId));
        }
    }

    /**
     * 设置附加时间信息
     */

    private void showPlanTime(long timeMillis) {
        // This uses the same joining rules as formatTime, but the prefix is always followed by a
        // space. Only the date part after that space is coloured.
        String prefix = getResources().getString(R.string.plan_time_prefix);
        String[] dateParts = WorklogUtils.getDateParts(this, timeMillis,
                false);
        StringBuilder buff = new StringBuilder();
        buff.append(prefix).append(" ");

        // This records where the date begins. With a prefix of length 4, posLabelEnd is 5, and the
        // span covers index 5 to the end of the text.
        int posLabelEnd = buff.length();
        for (int i = 0; i < dateParts.length; i++) {
            if (i == 1 || i == 2) {
                if (Integer.valueOf(dateParts[i]).intValue() < 10) {
                    buff.append("0");
                }

            }
            buff.append(dateParts[i]);
            if (i == dateParts.length - 2) {
                buff.append(" ");
            } else if (i == dateParts.length - 1) {
                break;
            } else {
                buff.append("-");
            }
        }
        //时间上有颜色，用spannableString
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                buff.toString());
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.plan_date_color)), posLabelEnd, buff.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeView.setText(ssb);

    }

    /**
     * Toggles the soft keyboard with HIDE_NOT_ALWAYS. Both exit paths of the click listener call
     * it just before finish.
     */
    public void getPhotoListFragment() {
        // The string "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        imm.isActive();
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Each call builds a fresh dialog and picker, replacing the dialog field that onDestroy
     * cancels. The picker opens on the date held in timeMillis.
     */
    public void getContainerId2() {
        dialog = QuitDialog.create(this);
        dialog.setTitleText(R.string.date_select);
        datePicker = new DatePicker(this);
        dialog.setContentView(datePicker);
        Calendar shown = Calendar.getInstance();
        shown.setTimeInMillis(timeMillis);
        datePicker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dialog.setOkClickListener(new android.view.View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (datePicker != null) {
                    Calendar cl = Calendar.getInstance();
                    // Calendar months are zero-based, so one is subtracted from the picker's
                    // month. The hour, minute and second are set to zero.
                    cl.set(datePicker.getYear(), datePicker.getMonth() - 1,
                            datePicker.getDayOfMonth(), 0, 0, 0);
                    long picked = cl.getTime().getTime();
                    // A date on or before CalendarDialog.earliestDate is refused with a toast. The
                    // dialog stays open so another date can be picked.
                    if (picked <= CalendarDialog.earliestDate.getTime()
                            .getTime()) {
                        ToastUtil.show(
                                Edit_Activity.this, R.string.canot_selected_date);
                        return;
                    }

                    // The picked time is normalised before being stored, then the label is redrawn
                    // and the dialog closes. The plan save branch reads the new value.
                    timeMillis = StringUtils
                            .normalizeDate(picked);
                    showPlanTime(timeMillis);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelClickListener(new android.view.View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog, so timeMillis and the label keep their
                // previous values.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is cancelled before references are cleared. The four buttons' bitmaps are
        // recycled, and the event listener is removed from its observer before super.onDestroy
        // runs.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        item = null;
        clickListener = null;
        timeView = null;
        lengthView = null;
        titleView = null;
        contentView = null;
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        BitmapHelper.recycle(rightImageButton);
        BitmapHelper.recycle(sendListButton);
        BitmapHelper.recycle(backButton);
        BitmapHelper.recycle(cornerButton);
        removeObserver(eventListener);
        eventListener = null;
        super.onDestroy();
    }

    /**
     * Handles the back and save buttons. Back hides the keyboard and finishes without saving.
     */
    class ActionClickListener implements View.OnClickListener {

        ActionClickListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_btn_back) {
                getPhotoListFragment();
                finish();
                return;
            } else if (id == R.id.title_btn_text_right) {
                String text = Edit_Activity.this.contentView.getText()
                        .toString();
                // Input that is empty or only whitespace is refused with a toast. The text saved
                // and length-checked afterwards is not trimmed.
                if (text.trim().length() <= 0) {
                    ToastUtil.show(Edit_Activity.this,
                            R.string.worklog_input_error);
                } else {

                    switch (type) {
                        case 1:
                            // If the text is over the limit, the method returns after an error
                            // message and the screen stays open for correction. The same check
                            // opens each case.
                            if (text.length() > maxLength) {
                                ErrorMessageHelper.showOverTextLengthError(Edit_Activity.this);
                                return;
                            }
                            if (editMode) {
                                // An edit passes the existing record, the new text and the
                                // possibly changed timeMillis. A new plan gets the same time and
                                // text as its targetMillis and label.
                                WorklogUtils.account.editDayPlan(0,
                                        (CountdownRecord) item, text, timeMillis);
                            } else {
                                CountdownRecord plan = new CountdownRecord();
                                plan.targetMillis = timeMillis;
                                plan.label = text;
                                WorklogUtils.account.addDayPlan(plan);
                            }
                            ToastUtil.showSaved(Edit_Activity.this);
                            break;
                        case 2:
                            if (text.length() > maxLength) {
                                ErrorMessageHelper.showOverTextLengthError(Edit_Activity.this);
                                return;
                            }
                            if (editMode) {
                                WorklogUtils.account.editWorkRecord(0, (ResultStatus) item,
                                        text);
                            } else {
                                // A new record stores only the typed text in detail. Its code and
                                // message are left to the account call.
                                ResultStatus recoard = new ResultStatus();
                                recoard.detail = text;
                                WorklogUtils.account.addWorkRecord(recoard);
                            }
                            ToastUtil.showSaved(Edit_Activity.this);
                            break;
                        case 3:
                            if (text.length() > maxLength) {
                                ErrorMessageHelper.showOverTextLengthError(Edit_Activity.this);
                                return;
                            }
                            if (editMode) {
                                WorklogUtils.account.editWorkSummaryWithText(0,
                                        (ReadyEntries) item, text);
                            } else {
                                // A new summary is given state 0 and the text in location. It is
                                // then passed to editWorkSummary rather than to an add method.
                                ReadyEntries summary = new ReadyEntries();
                                summary.state = 0;
                                summary.location = text;
                                WorklogUtils.account.editWorkSummary(0, summary);
                            }
                            ToastUtil.showSaved(Edit_Activity.this);
                            break;
                        case 4:
                            if (text.length() > maxLength) {
                                ErrorMessageHelper.showOverTextLengthError(Edit_Activity.this);
                                return;
                            }
                            if (editMode)
                                WorklogUtils.account.editSupplement(
                                        (TimeRange) item, 0, text);
                            else {
                                TimeRange supplement = new TimeRange();
                                supplement.title = text;
                                // A new supplement starts at the current day start. In create mode
                                // this is the same value onCreate gave timeMillis.
                                supplement.startMillis = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;
                                WorklogUtils.account.addSupplement(supplement);
                            }
                            ToastUtil.showSaved(Edit_Activity.this);
                            break;
                        default:
                            break;
                    }
                    // Every branch that reaches here saves first, and an unknown type saves
                    // nothing. Either way the keyboard is toggled and the activity finishes.
                    getPhotoListFragment();
                    finish();
                }
            }
        }
    }

    /**
     * Receives events through WeakActivityListener, constructed with this activity. It updates
     * views of the activity directly.
     */
    class ResultHandler extends WeakActivityListener {

        public ResultHandler(Activity context) {
            super(context);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener sender, Object arg) {
            // The argument is cast to EventMessage without a check, so any other argument type
            // throws ClassCastException.
            EventMessage msg = (EventMessage) arg;

            switch (msg.getEventType()) {
                case 9:
                    // Only event 9 with both arguments 0 is handled. Its extra is read as a
                    // ResultStatus, and all other events are ignored.
                    if (msg.getArg1() == 0 && msg.getArg2() == 0) {
                        int index = -1;
                        ResultStatus status = (ResultStatus) msg.getExtra();
                        // This fills the type 2 time label that setupRecordView left blank in
                        // create mode. errorCount is kept in extraLength.
                        timeView.setText(status.code + "-" + status.message);
                        extraLength = status.errorCount;
                        // The counter shows the content length plus extraLength against maxLength.
                        // For 40 typed characters, an errorCount of 5 and a maxLength of 500, it
                        // shows 45 of 500. The index passed is -1.
                        TextCountHelper.setHighlightedCount(
                                lengthView, index, contentView.getText().length()
                                        + extraLength,
                                maxLength);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Nothing needs preparing before layout on this screen.
     */
    @Override
    public void onBeforeLayout() {

    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }
}
