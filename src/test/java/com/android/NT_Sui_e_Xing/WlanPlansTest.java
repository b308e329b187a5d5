/*
 * Drives the 随E行 plan screens through their lists. A group row on the first list opens a YWBL_XQ
 * detail list. Tapping a plan there raises a confirmation dialog, and its OK button sends an order
 * SMS, which is read back from Robolectric's SmsManager shadow. The shared pick helper finds
 * whichever list the current screen shows and settles the phone after each tap, so the tests chain
 * picks without waiting themselves.
 */
package com.android.NT_Sui_e_Xing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.ListView;

import apptest.Phone;

import com.android.MobileHelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class WlanPlansTest {

    /** 随E行: a plan group opens its plans; a confirmed plan is ordered by SMS to 10086. */
    @Test
    public void confirmedPlanIsOrderedBySms() {
        Phone phone = new Phone();
        phone.launch(NT_Sui_e_Xing.class);
        pick(phone, 1);
        assertEquals(YWBL_XQ.class, phone.current().getClass());
        // The chosen group's name is read as the second visible text of the detail screen.
        assertEquals("全国随e行(WLAN)套餐", phone.texts().get(1));

        pick(phone, 2);
        // The latest dialog is the plan confirmation, and only its OK button sends the SMS, so the
        // last sent message is checked after the click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("KTWLAN40", sms.getText());
    }

    /** The third group has no SMS plans: it lists none instead of crashing. */
    @Test
    public void freeAuthGroupListsNoPlans() {
        Phone phone = new Phone();
        phone.launch(NT_Sui_e_Xing.class);
        pick(phone, 2);
        // An adapter count of 0 is the expected result for this group, rather than an exception
        // while the list is built.
        assertEquals(0, ((ListView) phone.current().findViewById(R.id.xq_list)).getCount());
    }

    private static void pick(Phone phone, int position) {
        // The list id depends on the screen: YWBL_XQ uses xq_list and any other screen uses list,
        // so the helper works before and after the first pick.
        ListView list = (ListView) phone.current().findViewById(phone.current() instanceof YWBL_XQ ? R.id.xq_list : R.id.list);
        // The row view comes from the adapter so performItemClick gets a real view, and the
        // position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        phone.settle();
    }
}
