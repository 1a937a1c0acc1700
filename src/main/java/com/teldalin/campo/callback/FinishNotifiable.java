package com.teldalin.campo.callback;

/**
 * Description : 可接收完成通知者的组件实现此接口
 * 对应 FinishNotifier
 */

public interface FinishNotifiable {
    /**
     * Implemented by components that need a FinishNotifier handed to them, the counterpart of
     * FinishNotifier.
     */
    void setFinishNotifier(FinishNotifier finishNotifier);
}
