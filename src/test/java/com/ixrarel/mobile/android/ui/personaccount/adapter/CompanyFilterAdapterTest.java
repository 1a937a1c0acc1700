package com.ixrarel.mobile.android.ui.personaccount.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The company list of the account switch: the current company is found and checked, "create" is its own row. */
@RunWith(RobolectricTestRunner.class)
public class CompanyFilterAdapterTest {

    private static LoginInfo login(String id, String company) {
        LoginInfo info = new LoginInfo();
        info.loginId = id;
        info.companyName = company;
        return info;
    }

    @After
    public void tearDown() {
        UserSession.getInstance().setCurrentAccount(null);
    }

    @Test
    public void currentCompanyIsFoundAndChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.getInstance().setCurrentAccount(login("u2", "Beta"));
        CompanyFilterAdapter adapter = new CompanyFilterAdapter(new ArrayList<Object>(Arrays.asList(
                "create", login("u1", "Alpha"), login("u2", "Beta"))));
        FrameLayout parent = new FrameLayout(activity);

        int current = adapter.findCurrentPosition(false);
        assertEquals(2, current);
        adapter.setSelectedPosition(current);

        View create = adapter.getView(0, null, parent);
        TextView createName = create.findViewById(R.id.pers_account_textview_appname);
        assertEquals(activity.getString(R.string.IDS_PERSON_ACCOUNT_CREAT_COMPANY), createName.getText().toString());
        assertEquals(View.VISIBLE, create.findViewById(R.id.pers_account_imageview_create_flag).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.pers_account_imageview_check_flag).getVisibility());

        View checked = adapter.getView(2, null, parent);
        TextView checkedName = checked.findViewById(R.id.pers_account_textview_appname);
        assertEquals("Beta", checkedName.getText().toString());
        assertEquals(Color.parseColor("#3587f2"), checkedName.getCurrentTextColor());
        assertEquals(View.VISIBLE, checked.findViewById(R.id.pers_account_imageview_check_flag).getVisibility());

        // a recycled row of the checked company, rebound to another company, loses the check
        View other = adapter.getView(1, checked, parent);
        assertEquals("Alpha", checkedName.getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.pers_account_imageview_check_flag).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.pers_account_imageview_create_flag).getVisibility());
    }

    @Test
    public void noCurrentCompanyWhenTheSessionLoginIsNotListed() {
        UserSession.getInstance().setCurrentAccount(login("u9", "Other"));
        CompanyFilterAdapter adapter = new CompanyFilterAdapter(new ArrayList<Object>(Arrays.asList(
                "create", login("u1", "Alpha"))));
        assertEquals(-1, adapter.findCurrentPosition(true));
    }
}
