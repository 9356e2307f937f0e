/*
 * Drives the register and forgot-password links of the login popup, the privacy link and checkbox,
 * the sending of codes, the countdown before a resend, and a code that is either typed or filled
 * in from an incoming SMS. sendCode is the shared step: it types the phone, taps the button and
 * waits for PasswordActivity to start. receiveSms builds a raw SMS-DELIVER PDU and broadcasts it
 * the way the system would, so the app's own receiver must parse it. login checks a password
 * through the app's client.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;

import com.api.core.net.bean.UserSignUp;
import com.core.api.service.ApiService;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/**
 * Sign up and retrieve password: SignUpActivity sends the code, PasswordActivity sets the password.
 */
public class SignUpActivityTest extends AppTestCase {

    @Test
    public void signUpWithTheCodeFromTheSms() throws Exception {
        loadConfig();
        MainActivity main = MainActivityLoginTest.loginPopup();
        click(popupView(), R.id.widget_registerTxt);
        SignUpActivity signUp = (SignUpActivity) startNext(main);
        assertEquals(signUp.getString(R.string.title_sign_up), text(root(signUp), R.id.titleTxt));

        // The loadConfig call at the start supplies the privacy url checked here.
        click(root(signUp), R.id.privacyTxt);
        Intent privacy = shadowOf(signUp).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(ConfigManager.getConfig().getPrivacyPolicy(), privacy.getStringExtra("Url"));

        // The sign-up button stays disabled until the privacy box is ticked.
        assertFalse(signUp.findViewById(R.id.signUpBtn).isEnabled());
        click(root(signUp), R.id.privacyCb);
        assertTrue("privacy box enables the button", signUp.findViewById(R.id.signUpBtn).isEnabled());
        String phone = newPhone();
        // The leading space checks that the phone is trimmed before sending; sendCode compares the
        // extra against the trimmed phone.
        PasswordActivity password = sendCode(signUp, " " + phone);

        // The code is embedded in ordinary text, and the receiver must find it there and fill the
        // code field.
        receiveSms("Kode verifikasi Anda " + server.lastCode(phone) + ", jangan dibagikan");
        assertEquals("code filled by the manifest's SmsReceiver", server.lastCode(phone),
                text(root(password), R.id.codeTxt));
        type(password, R.id.passwordTxt, "secret1");
        click(root(password), R.id.signUpBtn);
        waitFor("sign up", MainActivityLoginTest.loggedIn());
        assertEquals(phone, UserManager.getUser().getUserName());
        assertTrue(password.isFinishing());
        assertTrue(signUp.isFinishing());
        assertNull("login popup closed", popupView());
    }

    @Test
    public void retrievedPasswordWorksForTheNextLogin() throws Exception {
        String phone = newPhone();
        signUp(phone, "old-pass");
        UserManager.clear();
        MainActivity main = MainActivityLoginTest.loginPopup();
        click(popupView(), R.id.widget_forgotTxt);
        SignUpActivity signUp = (SignUpActivity) startNext(main);
        assertEquals(signUp.getString(R.string.title_retrieve_password), text(root(signUp), R.id.titleTxt));
        click(root(signUp), R.id.privacyCb);
        PasswordActivity password = sendCode(signUp, phone);

        type(password, R.id.codeTxt, server.lastCode(phone));
        type(password, R.id.passwordTxt, "new-pass");
        click(root(password), R.id.signUpBtn);
        waitFor("new password set", MainActivityLoginTest.loggedIn());
        // The old password is refused with the server's error code and message, and the new one is
        // accepted.
        assertEquals("-100003:wrong phone or password", login(phone, "old-pass"));
        assertEquals("ok", login(phone, "new-pass"));
    }

    @Test
    public void emptyFieldsSendNothingAndAWrongCodeFails() throws Exception {
        // Opened directly with extraType 0, without going through the login popup.
        SignUpActivity signUp = start(SignUpActivity.class, new Intent().putExtra("extraType", 0));
        click(root(signUp), R.id.privacyCb);
        // With no phone typed, tapping the button must show no loading dialog and start nothing.
        click(root(signUp), R.id.signUpBtn);
        assertNull("no phone: nothing sent", dialog(signUp, "loading"));
        assertNull(shadowOf(signUp).getNextStartedActivity());

        String phone = newPhone();
        PasswordActivity password = sendCode(signUp, phone);
        // First a password without a code, then a code without a password; neither may be sent.
        type(password, R.id.passwordTxt, "secret1");
        click(root(password), R.id.signUpBtn);
        type(password, R.id.codeTxt, server.lastCode(phone));
        type(password, R.id.passwordTxt, "");
        click(root(password), R.id.signUpBtn);
        assertNull("an empty field: nothing sent", dialog(password, "loading"));

        // An SMS with no code in it must leave the typed code in place.
        receiveSms("Selamat datang di layanan kami");
        assertEquals("an SMS without a code changes nothing", server.lastCode(phone), text(root(password), R.id.codeTxt));

        // A code that is sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(password, R.id.codeTxt, server.lastCode(phone).equals("000000") ? "111111" : "000000");
        type(password, R.id.passwordTxt, "secret1");
        click(root(password), R.id.signUpBtn);
        final View status = dialog(password, "loading").getView();
        waitFor("wrong code status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(status, R.id.statusTxt).equals("wrong verification code");
            }
        });
        assertFalse(UserManager.isLoggedIn());
        assertFalse(password.isFinishing());
    }

    @Test
    public void resendWaitsForTheCountdownThenSendsANewCode() throws Exception {
        String phone = newPhone();
        // Opened directly, the countdown starts at once, so resend is disabled and shows digits
        // followed by S.
        PasswordActivity password = start(PasswordActivity.class,
                new Intent().putExtra("extraPhone", phone).putExtra("extraType", 0));
        final View resend = password.findViewById(R.id.resendTxt);
        assertFalse(resend.isEnabled());
        assertTrue(text(root(password), R.id.resendTxt).matches("\\d+S"));
        // After 60 seconds the button is enabled and shows the resend label.
        advance(60000);
        assertTrue(resend.isEnabled());
        assertEquals(password.getString(R.string.button_resend), text(root(password), R.id.resendTxt));

        click(root(password), R.id.resendTxt);
        // Tapping resend sends a new code, which restarts the countdown and disables the button
        // again.
        waitFor("code sent, countdown again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !resend.isEnabled();
            }
        });
        assertNotNull(server.lastCode(phone));
    }

    /** Types the phone and taps send: the code goes out and PasswordActivity opens. */
    private static PasswordActivity sendCode(final SignUpActivity signUp, String phone) throws Exception {
        type(signUp, R.id.phoneTxt, phone);
        click(root(signUp), R.id.signUpBtn);
        waitFor("code sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so it is still there for
                // startNext.
                return shadowOf(signUp).peekNextStartedActivity() != null;
            }
        });
        PasswordActivity password = (PasswordActivity) startNext(signUp);
        // The extra must hold the phone without surrounding spaces.
        assertEquals(phone.trim(), password.getIntent().getStringExtra("extraPhone"));
        return password;
    }

    /** "ok" or the server's error, for a login through the app's client. */
    private static String login(String phone, String password) throws Exception {
        Object[] result = new Object[1];
        new ApiService().login(phone, password, new Answer<UserSignUp>(result));
        waitFor("login", done(result));
        // On success result[0] is the UserSignUp body; anything else is treated as the server's
        // error string.
        return result[0] instanceof UserSignUp ? "ok" : (String) result[0];
    }

    /** An SMS as the radio hands it on: a GSM SMS-DELIVER PDU in 7-bit text. */
    private static void receiveSms(String body) {
        // Byte layout: SMSC length, first octet, sender length in digits, one address byte, the
        // digits, protocol, coding, seven time-stamp bytes, the text length, then the packed text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String from = "62811000";
        pdu.write(0);                    // no SMSC
        pdu.write(0x04);                 // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits go two per byte with the second digit in the high nibble, so "12" becomes 0x21;
        // the sender has an even number of digits, so no padding nibble is needed.
        for (int i = 0; i < from.length(); i += 2) {
            pdu.write(Character.digit(from.charAt(i + 1), 10) << 4 | Character.digit(from.charAt(i), 10));
        }
        pdu.write(0);                    // protocol
        pdu.write(0);                    // GSM 7-bit alphabet
        for (int i = 0; i < 7; i++) {
            pdu.write(0x11);             // time stamp
        }
        // The length counts characters, not bytes; eight 7-bit characters fit in seven bytes.
        pdu.write(body.length());
        int bits = 0;
        int acc = 0;
        // Each character's 7 bits are placed above the bits already in acc, and whole bytes are
        // written from the bottom. For "ab", 0x61 waits with 7 bits; then 0x62 shifted by 7 makes
        // 0x3161, so 0x61 is written and 0x31 remains with 6 bits.
        for (char c : body.toCharArray()) {   // letters, digits and space are the same in GSM 7-bit
            acc |= c << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        // The leftover bits, fewer than eight, make the last byte; for "ab" that byte is 0x31.
        if (bits > 0) {
            pdu.write(acc);
        }
        // The pdus extra holds the single PDU with format 3gpp, as the platform delivers it. The
        // broadcast reaches the manifest's receiver, and advance(0) lets the delivery run before
        // the test checks the field.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        advance(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
