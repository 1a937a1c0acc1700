/*
 * Callbacks a vcard presenter uses to drive its screen: switch state, loading and confirm dialogs,
 * member list and name updates, opening a contact or group, and returning a chosen member. The
 * type parameter is the presenter type.
 */
package com.ixrarel.mobile.android.ui.vcard.view;

import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.view.BaseView;

public interface VcardView<T> extends BaseView {

    void setNotDisturb(boolean isNotDisturb);

    void showMessage(int msgRes);

    void openContact(MessageBase messageBase);

    void hideLoading();

    void hideConfirmDialog();

    void initView(OrgTreeNode converstaion);

    void refreshList(OrgTreeNode converstaion);

    void showQuitDialog(OrgTreeNode converstaion);

    void showTitle();

    void updateOwnerControls(OrgTreeNode converstaion);

    void returnResult(String jid, String name);

    void updateDetail(OrgTreeNode converstaion);

    void setMucName(String titleName);

    void openGroupInfo(OrgTreeNode converstaion);
}
