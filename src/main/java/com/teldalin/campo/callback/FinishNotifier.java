package com.teldalin.campo.callback;

/**
 * Description : 完成通知者 用以通知当前界面(Activity)的完成(Finish)事件
 *
 * 对应 FinishNotifiable
 */

public interface FinishNotifier {

    /**
     * 清除通知
     */
    void clearFinishNotify();
}
