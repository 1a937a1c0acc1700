package com.ixrarel.android.uiframwork.flagdatepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixrarel.android.uiframwork.UiStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The attendance screens' date dialog: opened on a day given with its month counted from 0, OK
 * answers that day with the month counted from 1 (as the screens store it); cancel answers nothing.
 * A month picked with fewer days than the chosen day answers that month's last day.
 */
@RunWith(RobolectricTestRunner.class)
public class FlagDatePickerTest {

    @Test
    public void okAnswersTheOpenedDayWithItsMonthCountedFromOneAndCancelAnswersNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[][] picked = new int[1][];
        FlagDatePickerHelper.OnDateSetListener listener = new FlagDatePickerHelper.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day, long timeInMillis) {
                picked[0] = new int[]{year, month, day};
            }
        };

        FlagDatePickerHelper.getInstance().show(activity, 2026, 1, 28, listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picked[0]);

        FlagDatePickerHelper.getInstance().show(activity, 2026, 1, 28, listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{2026, 2, 28}, picked[0]);
    }

    @Test
    public void pickingFebruaryOnTheThirtyFirstAnswersItsLastDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[][] picked = new int[1][];
        FlagDatePickerHelper.getInstance().show(activity, 2026, 0, 31, new FlagDatePickerHelper.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day, long timeInMillis) {
                picked[0] = new int[]{year, month, day};
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker monthPicker = (NumberPicker) dialog.findViewById(UiStrings.Ids.month_picker);
        ((DatePicker) monthPicker.getParent()).onValueChange(monthPicker, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{2026, 2, 28}, picked[0]);
    }
}
