package com.ixrarel.mobile.android.ad.callback;

import com.ixrarel.mobile.android.xml.Element2;

/** Elment接口回调参数定义 */
public interface ElementListener {
  /**
   * 结果回调方法
   * @param res     元素
   * @param result  结果
   */
  public void onResult(Element2 res, Object result);
}
