/*
 * Stand-in for the carrier's SMS network: a text the backend sends reaches the phone as the
 * android.provider.Telephony.SMS_RECEIVED broadcast, one 3GPP SMS-DELIVER PDU (UCS-2 text) in
 * "pdus", as the radio would deliver it.
 */
package stubserver;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

public final class SmsGateway {

    private SmsGateway() {
    }

    public static void deliver(String sender, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { pdu(sender, text) });
        sms.putExtra("format", "3gpp");
        // Sent with no receiver permission, unlike Android, which requires RECEIVE_SMS of each
        // receiver.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
    }

    /** SMS-DELIVER: no SMSC, originating address, PID 0, DCS UCS-2, timestamp, user data. */
    static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC address
        out.write(0x04); // SMS-DELIVER, no more messages
        out.write(sender.length());
        out.write(0x81); // unknown type of number, ISDN plan
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00); // protocol identifier
        out.write(0x08); // UCS-2
        // Every message gets this same fixed timestamp, whereas a real service centre stamps its
        // time of receipt.
        out.writeBytes(new byte[] { 0x62, 0x21, 0x51, 0x41, 0x50, 0x00, 0x23 }); // 2026-12-15 14:05:00 +08
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.writeBytes(body);
        return out.toByteArray();
    }
}
