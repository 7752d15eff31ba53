/*
 * Robolectric tests of the SMS code flows on the settings screens: changing the bound phone,
 * changing the password, and the code screen's countdown. Before each test a CountDownService is
 * created and its binder registered, so that binding its intent connects the code screen to it.
 * Screens follow one another through the open and next helpers. The canned server records the last
 * code sent to each phone, and the tests read it through smsCode to type it in. The tests then
 * check the server's stored student records and the local UserInfo.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.library.util.Md5Util;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.service.CountDownService;
import com.lornevel.parentxstudy.parentlibs.ui.mine.ProfileActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.SettingActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.lornevel.parentxstudy.parentlibs.ui.mine.MineScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneAndPasswordTest extends AppTestBase {

    @Before
    public void bindableCountDownService() {
        Context app = RuntimeEnvironment.getApplication();
        CountDownService service = Robolectric.setupService(CountDownService.class);
        // Robolectric hands back this binder whenever an intent for CountDownService is bound.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, CountDownService.class), new ComponentName(app, CountDownService.class), service.onBind(null));
    }

    /**
     * The code view's child at index 1 is the EditText that takes the code. The next button is
     * pressed right after typing.
     */
    private static void enterCode(ModifyPasswordActivity2 screen, String code) {
        ViewGroup codeView = screen.findViewById(R.id.codeview_modify2);
        ((EditText) codeView.getChildAt(1)).setText(code);
        screen.findViewById(R.id.btn_modify_next).performClick();
    }

    /** The code screen once its first SMS went out. */
    private ModifyPasswordActivity2 codeScreen(android.app.Activity from, final String phone) {
        // Waits until the server has recorded a code for the phone, meaning the new screen sent
        // its first SMS on opening.
        ModifyPasswordActivity2 screen = next(from, ModifyPasswordActivity2.class);
        waitFor(() -> server.smsCode(phone) != null);
        return screen;
    }

    @Test
    public void theBoundPhoneIsChangedWithAnSmsCode() {
        login("100001");
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.layout_bind_phone).performClick();
        ModifyPhoneNumActivity phone = next(setting, ModifyPhoneNumActivity.class);
        ((EdittextWhitClear) phone.findViewById(R.id.edit_modify_phone)).getEditText().setText("13700000000");
        phone.findViewById(R.id.btn_modify_phone).performClick();
        // next() is called only after the phone screen has started its successor.
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        ModifyPasswordActivity2 code = codeScreen(phone, "13700000000");
        enterCode(code, server.smsCode("13700000000"));
        waitFor(code::isFinishing);
        assertEquals("替换手机号成功", toast());
        assertTrue(phone.isFinishing());
        // Both student records checked here take the new number, and so does the cached user info.
        assertEquals("13700000000", record("students", "userId", "20001").getString("phone"));
        assertEquals("13700000000", record("students", "userId", "20002").getString("phone"));
        assertEquals("13700000000", UserInfo.getInstance().getUserInfo().phone);
    }

    @Test
    public void theStudentsPasswordIsChangedWithAnSmsCodeAndAWrongCodeIsRefused() {
        login("100001");
        ProfileActivity profile = open(ProfileActivity.class);
        profile.findViewById(R.id.rl_profile_password).performClick();
        ModifyPasswordActivity ask = next(profile, ModifyPasswordActivity.class);
        // The middle four digits are masked: 13800000000 is shown as 138****0000.
        assertEquals("138****0000", ((TextView) ask.findViewById(R.id.tv_modify_phone)).getText().toString());
        ask.findViewById(R.id.btn_modify_sendcode).performClick();
        ModifyPasswordActivity2 code = codeScreen(ask, "13800000000");
        String sent = server.smsCode("13800000000");

        // Only the first digit is changed, so the wrong code always differs from the sent one. For
        // example, "123456" becomes "223456", and "923456" becomes "123456".
        enterCode(code, sent.charAt(0) == '1' ? "2" + sent.substring(1) : "1" + sent.substring(1));
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(code).getNextStartedActivity());
        // A refused code clears the input field.
        assertEquals("", ((EditText) ((ViewGroup) code.findViewById(R.id.codeview_modify2)).getChildAt(1)).getText().toString());

        try {
            // A wait of 1100 ms leaves a margin of 100 ms past the one-second limit.
            Thread.sleep(1100); // the next button takes one click a second
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        enterCode(code, sent);
        waitFor(code::isFinishing);
        // The correct code closes the code screen and opens the new-password screen.
        SettingNewPwdActivity password = next(code, SettingNewPwdActivity.class);
        ((EditText) password.findViewById(R.id.edit_modify_pwd)).setText("abc12345");
        password.findViewById(R.id.btn_modify_pwd).performClick();
        waitFor(password::isFinishing);
        assertEquals("密码修改成功", toast());
        // The server stores the MD5 of the new password, as Md5Util computes it.
        assertEquals(Md5Util.encode("abc12345"), record("students", "userId", "20001").getString("passwordMd5"));
    }

    @Test
    public void theCodeScreenLeftBeforeItsServiceConnectsCloses() {
        // The screen is built without login and taken only up to resume. It is then torn down at
        // once, and it must still reach the destroyed state.
        ActivityController<ModifyPasswordActivity2> screen = Robolectric.buildActivity(ModifyPasswordActivity2.class,
                new Intent().putExtra("phone", "13800000000").putExtra("type", 5).putExtra("flag", 2)).create().start().resume();
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void reopeningTheCodeScreenWithinTheMinuteKeepsTheCountdownAndSendsNoSecondSms() {
        login("100001");
        ActivityController<ModifyPasswordActivity2> first = Robolectric.buildActivity(ModifyPasswordActivity2.class,
                new Intent().putExtra("phone", "13800000000").putExtra("type", 5).putExtra("flag", 2)).setup();
        waitFor(() -> server.smsCode("13800000000") != null);
        String sent = server.smsCode("13800000000");
        // Three seconds of the countdown run before the first screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        first.pause().stop().destroy();

        ModifyPasswordActivity2 again = Robolectric.buildActivity(ModifyPasswordActivity2.class,
                new Intent().putExtra("phone", "13800000000").putExtra("type", 5).putExtra("flag", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String left = ((TextView) again.findViewById(R.id.tv_modify_time)).getText().toString();
        // A one-minute countdown, less the 3 + 1 seconds idled, leaves about 56. The pattern
        // allows one second either way.
        assertTrue(left, left.matches("\\(5[5-7]\\)后可重新发送"));
        // The recorded code is still the first one, so reopening the screen did not send another
        // SMS.
        assertEquals(sent, server.smsCode("13800000000"));
    }
}
