/*
 * Tracks the app's activities in an ActivityStack, records a lifecycle state code and sends
 * notification broadcasts. The lifecycle callbacks set state, clear ActivityStack.enabled and post
 * a default NotifyMessage. Resumed activities are pushed and destroyed ones are removed. Messages
 * travel through the NotifyQueue singleton, while each broadcast intent carries only a SHOWTYPE
 * extra. The finish helpers walk UiConfig.stackManager, gather the activities that qualify into a
 * temporary stack, then finish and remove them from the highest index down. init must run first:
 * pushActivity, popActivity, getTopActivity and getActivityStack do nothing, or return null, while
 * stackManager is null.
 */
package com.ixrarel.android.uiframwork.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.ActivityStack;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.message.NotifyMessage;
import com.ixrarel.android.uiframwork.message.NotifyQueue;

import java.util.Stack;

/**
 * 基于堆栈统一的控制类
 */
public class ActivityController {

    /**
     * Created lazily by getInstance without locking, and then kept for every later call.
     */
    private static ActivityController instance = null;

    /**
     * Application context from the first getInstance call; every broadcast is sent through it.
     */
    private Context context = null;

    /**
     * Set only by init, so it stays null until init has run.
     */
    ActivityStack stackManager = null;

    /**
     * Last code written by the callbacks: onActivityResumed 4, onPause 2, onForeground 3, onStop
     * 5, onActivityDestroyed 6, onBackground 7.
     */
    public byte state = 0;

    private ActivityController(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Stores the application context rather than the one passed in, so a passed Activity is not
     * held; once the instance exists, the argument is ignored.
     */
    public static ActivityController getInstance(Context context) {
        if (instance == null)
            instance = new ActivityController(context.getApplicationContext());
        return instance;
    }

    /**
     * Popup sizes are read from dimension resources only while UiConfig still holds the -1
     * default, so sizes set earlier are kept. getDimension returns float pixels that the cast
     * truncates, for example 280.6 becomes 280.
     */
    public void init(Context context) {
        stackManager = ActivityStack.getInstance(context);
        if (UiConfig.popupWidth == -1) {
            UiConfig.popupWidth = (int) context.getResources().getDimension(R.dimen.nomarl_popwidth);
        }

        if (UiConfig.popupHeight == -1) {
            UiConfig.popupHeight = (int) context.getResources().getDimension(R.dimen.nomarl_popHeigth);
        }
    }

    /**
     * The flag is cleared before the default message is built, so that message always carries
     * enabled = false.
     */
    public void onActivityResumed(Activity activity) {
        state = 4;
        this.resetNotifyFlag();
        sendDefaultMessage();
        pushActivity(activity);
    }

    public void onPause() {
        state = 2;
    }

    public void onStop() {
        state = 5;
    }

    public void onBackground() {
        state = 7;
        this.resetNotifyFlag();
        this.sendDefaultMessage();
    }

    public void onForeground() {
        state = 3;
        this.resetNotifyFlag();
        this.sendDefaultMessage();
    }

    /**
     * The activity is removed from the stack before state 6 is recorded.
     */
    public void onActivityDestroyed(Activity activity) {
        popActivity(activity);
        state = 6;
    }

    /**
     * Enables sendNotifyBroadcast and the enabled value copied into later messages, until a
     * lifecycle callback calls resetNotifyFlag.
     */
    public void enableNotification() {
        ActivityStack.enabled = true;
    }

    public void pushActivity(Activity activity) {
        if (stackManager != null && activity != null)
            stackManager.push(activity);
    }

    public void popActivity(Activity activity) {
        if (stackManager != null && activity != null)
            stackManager.remove(activity);
    }

    public Activity getTopActivity() {
        return stackManager == null ? null : stackManager.top();
    }

    public Stack<Activity> getActivityStack() {
        return stackManager == null ? null : stackManager.getStack();
    }

    /**
     * Sends nothing unless enableNotification has run since the last resetNotifyFlag.
     */
    public void sendNotifyBroadcast(int showType) {
        if (ActivityStack.enabled) {
            Intent intent = new Intent("notify.notifybroadshow");
            intent.putExtra("SHOWTYPE", showType);
            context.sendBroadcast(intent);
        }
    }

    public void showMessage(NotifyMessage message) {
        sendMessageBroadcast(message, 1);
    }

    /**
     * The message is queued before the broadcast goes out, so it is already in NotifyQueue when
     * the intent is sent; the intent itself holds only SHOWTYPE. FLAG_RECEIVER_FOREGROUND,
     * available from API 16, lets receivers run at foreground priority.
     */
    public void sendMessageBroadcast(NotifyMessage message, int showType) {
        message.enabled = ActivityStack.enabled;
        Intent intent = new Intent("notify.msgbroadshowdata");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        intent.putExtra("SHOWTYPE", showType);
        NotifyQueue.getInstance().offerMessage(message);
        context.sendBroadcast(intent);
    }

    /**
     * Builds a type-11 message with show type 2, in the same steps as sendMessageBroadcast.
     */
    public void sendDefaultMessage() {
        NotifyMessage message = new NotifyMessage();
        message.type = 11;
        message.enabled = ActivityStack.enabled;
        Intent intent = new Intent("notify.msgbroadshowdata");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        intent.putExtra("SHOWTYPE", 2);
        NotifyQueue.getInstance().offerMessage(message);
        context.sendBroadcast(intent);
    }

    /**
     * Sends show type 2 on the notify action even when notifications are disabled.
     */
    public void sendClearNotify() {
        Intent intent = new Intent("notify.notifybroadshow");
        intent.putExtra("SHOWTYPE", 2);
        context.sendBroadcast(intent);
    }

    public void resetNotifyFlag() {
        if (ActivityStack.enabled)
            ActivityStack.enabled = false;
    }

    /**
     * Makes one pass per entry present at the start, each time taking index 0 after the previous
     * removal; a stack of 3 gets three passes.
     */
    public void finishAll() {
        int stackSize = UiConfig.stackManager.size();

        while (stackSize != 0) {
            Activity activity = UiConfig.stackManager.getStack().get(0);
            activity.finish();

            UiConfig.stackManager.remove(activity);
            stackSize--;
        }
    }

    /**
     * Only JUIBaseActivity entries whose transitionFlags is not 1 are gathered; other activities
     * are not touched. Walking from the highest index, those that are not classType instances are
     * finished, and every gathered entry, including the classType ones, is removed from the stack
     * manager.
     */
    public <T> void finishAllExcept(Class<T> classType) {
        Stack<Activity> stack = UiConfig.stackManager.getStack();
        Stack<Activity> tempStack = new Stack<Activity>();
        for (Activity activity : stack) {
            if (activity instanceof JUIBaseActivity) {
                JUIBaseActivity juiActivity = (JUIBaseActivity) activity;
                if (juiActivity.transitionFlags == 1)
                    continue;
                tempStack.add(activity);
            }
        }

        int stackSize = tempStack.size();
        while (stackSize != 0) {
            Activity activity = tempStack.get(stackSize - 1);
            if (!classType.isInstance(activity))
                activity.finish();
            UiConfig.stackManager.remove(activity);

            stackSize--;
        }
    }

    /**
     * An activity is gathered when it is Retainable and reports isRetained(), or when it is not
     * Retainable and matches matcher. Only matcher instances are finished, but every gathered
     * entry is removed from the stack manager, highest index first.
     */
    public <T> void finishMatching(Class<T> matcher) {
        Stack<Activity> stack = UiConfig.stackManager.getStack();
        Stack<Activity> tempStack = new Stack<Activity>();
        for (Activity activity : stack) {
            if (activity instanceof Retainable) {
                if (((Retainable) activity).isRetained())
                    tempStack.add(activity);
            } else {
                if (matcher.isInstance(activity))
                    tempStack.add(activity);
            }
        }

        int stackSize = tempStack.size();
        while (stackSize != 0) {
            Activity activity = tempStack.get(stackSize - 1);
            if (matcher.isInstance(activity)) {
                activity.finish();
            }
            UiConfig.stackManager.remove(activity);

            stackSize--;
        }
    }

    /**
     * Returns the first instance found in the stack's iteration order, index 0 upward, or null
     * when none matches; isInstance backs the unchecked cast.
     */
    public <T> T findActivity(Class<T> classType) {
        Stack<Activity> stack = UiConfig.stackManager.getStack();

        for (Activity activity : stack) {
            if (classType.isInstance(activity))
                return (T) activity;
        }

        return null;
    }

    /**
     * Finishes and removes each instance of type, highest index first; the result is true even
     * when nothing matched.
     */
    public <T> boolean finishAllOfType(Class<T> type) {
        Stack<Activity> stack = UiConfig.stackManager.getStack();
        Stack<Activity> tempStack = new Stack<Activity>();
        for (Activity activity : stack) {
            if (type.isInstance(activity))
                tempStack.add(activity);
        }

        int stackSize = tempStack.size();

        while (stackSize != 0) {
            Activity activity = tempStack.get(stackSize - 1);
            if (type.isInstance(activity)) {
                activity.finish();
            }
            UiConfig.stackManager.remove(activity);

            stackSize--;
        }

        return true;
    }


    /**
     * Walks down from the highest index until the first classType instance, gathering everything
     * above it. With [A, B, C, D] and B matching, tempStack is [D, C], and C then D are finished
     * and removed. If no instance exists, nothing is finished.
     */
    public <T> void finishActivitiesAbove(Class<T> classType) {
        Stack<Activity> stack = UiConfig.stackManager.getStack();
        Stack<Activity> tempStack = new Stack<Activity>();
        boolean superFound = false;

        int stackSize = stack.size();
        Activity activity;

        while (stackSize != 0) {
            activity = stack.get(stackSize - 1);

            if (classType.isInstance(activity)) {
                superFound = true;
                break;
            } else {
                tempStack.add(activity);
            }

            stackSize--;
        }

        if (superFound) {
            stackSize = tempStack.size();
            while (stackSize != 0) {
                activity = tempStack.get(stackSize - 1);

                activity.finish();
                UiConfig.stackManager.remove(activity);

                stackSize--;
            }
        }
    }

}
