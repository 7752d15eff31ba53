/*
 * Drives the login, registration and password-reset screens under Robolectric against the test
 * server from AppTestBase. Each test types into fields and clicks views. It then polls with
 * waitFor until a toast, the server's state or UserInfo shows the outcome. The static helpers are
 * the shared steps, and requestCode reads the server's SMS code so the code typed is the one sent.
 * Registration and reset pass control between screens, and a test picks up each next screen from
 * the one that started it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.CreateChildForNewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.robolectric.shadows.ShadowActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Builds a fully set-up MainActivity as the caller, has it launch the login screen, and
     * returns the screen it started. The SMS test passes true and expects MainActivity next; the
     * account test passes false and expects RESULT_OK for the caller.
     */
    static NewLoginActivity openLogin(boolean fromPage) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewLoginActivity.launch(main, fromPage);
        return next(main, NewLoginActivity.class);
    }

    /**
     * The view must be an EditText or the cast fails. setText runs any text watchers at once,
     * which lets a test check a button's enabled state right after typing.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Asks for a code on the screen and waits until the server has sent one. */
    String requestCode(Activity screen, String phone) {
        // Keeps the code already on record for this phone, which is null before any request. A
        // code left from an earlier request is then not taken for the new one.
        String before = server.smsCode(phone);
        click(screen, R.id.tv_get_code);
        // The first wait ends once the server holds a different code. The second ends once the
        // screen has shown its success toast, so the reply is fully handled before the caller
        // types the code.
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before));
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return server.smsCode(phone);
    }

    /**
     * Waits rather than asserting, since the toast appears only after the request's reply is
     * handled.
     */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the picker behind the view and confirms its current choice with the positive button.
     * It then idles the main looper so work posted by the confirm runs before the caller goes on.
     */
    static void pickFirst(Activity screen, int id) {
        click(screen, id);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Grade pickers depend on the grade list cached under sp_grade_list, so tests call this before
     * picking a grade.
     */
    static void gradesLoaded() {
        waitFor(() -> !TextUtils.isEmpty(PreferenceUtils.getString("sp_grade_list")));
    }

    @Test
    public void smsLoginRefusesAWrongCodeThenSavesTheUserAndGoesHome() {
        NewLoginActivity login = openLogin(true);
        // "1380000000" has ten digits, so the code request is refused on the screen with a toast.
        // The eleven-digit number typed next is accepted.
        type(login, R.id.et_phone, "1380000000");
        click(login, R.id.tv_get_code);
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000000");
        String code = requestCode(login, "13800000000");
        // After the request, the server's sms state holds an entry for this phone followed by 1.
        assertTrue(server.state("sms").contains("13800000000|1"));

        // Types a code sure to differ from the real one: if the sent code is 000000 it types
        // 111111, otherwise 000000.
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.loginBtn);
        toast("验证码错误");
        // A wrong code keeps the screen open and stores no user.
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());

        type(login, R.id.et_code, code);
        click(login, R.id.loginBtn);
        waitFor(() -> login.isFinishing());
        // 20001 is the user id behind this phone, the same id that account 100001 yields in the
        // account-login test.
        assertEquals("20001", UserInfo.getInstance().getUserId());
        assertEquals("13800000000", UserInfo.getInstance().getLoginAccount());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("main_new_intent_init", false));
        // The static flag fromFragmentJump reads false once the login has finished.
        assertFalse(NewLoginActivity.fromFragmentJump);
    }

    @Test
    public void newPhoneCreatesItsFirstChildWhichLogsIn() {
        NewLoginActivity login = openLogin(true);
        // This phone has no student yet, so the login leads to creating a first child instead of
        // going home.
        type(login, R.id.et_phone, "13700000000");
        type(login, R.id.et_code, requestCode(login, "13700000000"));
        click(login, R.id.loginBtn);
        // Robolectric's queue of screens started for a result holds every start, the login screen's own first
        final Intent[] started = {null};
        // Each poll takes one entry off the queue and keeps it only if it targets
        // CreateChildForNewLoginActivity. The one-element array lets the lambda record that
        // intent.
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && CreateChildForNewLoginActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        // Until a child exists the user is still not logged in.
        assertFalse(UserInfo.getInstance().isLogin());
        // Starts the child screen with the very intent the login screen sent, so its extras carry
        // over.
        CreateChildForNewLoginActivity create = Robolectric.buildActivity(CreateChildForNewLoginActivity.class, started[0]).setup().get();
        gradesLoaded();
        pickFirst(create, R.id.grade);
        // Snapshot of the server's students list, used later to show exactly one record was added.
        String before = server.state("students");
        type(create, R.id.nameEd, "Tom");
        // Confirm is already enabled with a Latin name, yet "Tom" is refused on click with a toast
        // asking for 2 to 6 Chinese characters.
        assertTrue(create.findViewById(R.id.confirm).isEnabled());
        click(create, R.id.confirm);
        assertEquals("请输入2-6个汉字的中文姓名", ShadowToast.getTextOfLatestToast());
        type(create, R.id.nameEd, "小华");
        click(create, R.id.confirm);
        waitFor(() -> UserInfo.getInstance().isLogin());
        assertEquals(JSON.parseArray(before).size() + 1, JSON.parseArray(server.state("students")).size());
        // The new student carries the login phone, and its userId becomes the logged-in user.
        JSONObject made = record("students", "name", "小华");
        assertEquals("13700000000", made.getString("phone"));
        assertEquals(made.getString("userId"), UserInfo.getInstance().getUserId());
        assertEquals("学员账号密码已短信发送至你的手机", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountLoginRefusesAWrongPasswordAndReturnsToTheCaller() {
        NewLoginActivity login = openLogin(false);
        // tv_switch moves the screen from SMS login to ID-and-password login.
        click(login, R.id.tv_switch);
        type(login, R.id.et_account, "100001");
        type(login, R.id.et_password, "654321");
        click(login, R.id.loginBtn);
        toast("学员ID或密码错误");
        assertFalse(UserInfo.getInstance().isLogin());

        type(login, R.id.et_password, "123456");
        click(login, R.id.loginBtn);
        waitFor(() -> login.isFinishing());
        // Opened with false, a successful login finishes with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("20001", UserInfo.getInstance().getUserId());
        assertEquals("100001", UserInfo.getInstance().getLoginAccount());
    }

    @Test
    public void registerInTwoStepsThenTheLoginScreenOffersTheNewId() {
        NewLoginActivity login = openLogin(false);
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone, "13600000000");
        type(register, R.id.et_code, requestCode(register, "13600000000"));
        // A five-character password keeps the button disabled, and a sixth character enables it.
        type(register, R.id.et_password, "12345");
        assertFalse(register.findViewById(R.id.loginBtn).isEnabled());
        type(register, R.id.et_password, "123456");
        assertTrue(register.findViewById(R.id.loginBtn).isEnabled());
        click(register, R.id.loginBtn);
        // The home screen's location request may be started first: wait for the next screen itself.
        waitFor(() -> {
            // An entry with no component, such as the home screen's location request, is taken off
            // the queue. The wait ends when an explicit intent is at the head, which next then
            // reads.
            Intent head = shadowOf(register).peekNextStartedActivity();
            if (head != null && head.getComponent() == null) {
                shadowOf(register).getNextStartedActivity();
            }
            return head != null && head.getComponent() != null;
        });

        RegisterProfileActivity profile = next(register, RegisterProfileActivity.class);
        type(profile, R.id.et_name, "小新");
        pickFirst(profile, R.id.et_gender);
        pickFirst(profile, R.id.et_relation);
        gradesLoaded();
        pickFirst(profile, R.id.et_grade);
        click(profile, R.id.loginBtn);
        // The success dialog is a support-library AlertDialog, unlike the platform pickers opened
        // before it, so the type check tells it apart from them.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // The ID the dialog shows is the loginNo the server gave the new student.
        String loginNo = record("students", "name", "小新").getString("loginNo");
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("注册成功，您的ID为" + loginNo, ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog closes both registration steps.
        assertTrue(register.isFinishing() && profile.isFinishing());

        NewLoginActivity again = next(profile, NewLoginActivity.class);
        // The login screen opened from the profile step already holds the new ID, and 123456 is
        // the password chosen in the first step.
        assertEquals(loginNo, ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        type(again, R.id.et_password, "123456");
        click(again, R.id.loginBtn);
        waitFor(() -> UserInfo.getInstance().isLogin());
        assertEquals(loginNo, UserInfo.getInstance().getLoginNo());
    }

    @Test
    public void withoutGradesTheProfileStepCannotBeSubmitted() {
        // The grade request fails once with status 500, and its message is what the screen toasts.
        server.respondOnce("base/data/grade", "{\"status\":500,\"message\":\"服务器错误\",\"data\":null,\"isEncrypt\":false}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterProfileActivity.class)
                .putExtra("phone", "13600000000").putExtra("regCode", "1");
        RegisterProfileActivity profile = Robolectric.buildActivity(RegisterProfileActivity.class, intent).setup().get();
        toast("服务器错误");
        type(profile, R.id.et_name, "小新");
        pickFirst(profile, R.id.et_gender);
        pickFirst(profile, R.id.et_relation);
        pickFirst(profile, R.id.et_grade);
        // Without a grade list no grade gets set, so submit stays disabled even with the other
        // fields filled.
        assertFalse(profile.findViewById(R.id.loginBtn).isEnabled());
    }

    @Test
    public void theFirstChildScreenTellsAFailedGradeListAndAsksForAnEmptyOneOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateChildForNewLoginActivity.class).putExtra("phone", "13700000000");
        server.respondOnce("base/data/linkage/grade", "{\"status\":500,\"message\":\"服务器错误\",\"data\":null,\"isEncrypt\":false}");
        CreateChildForNewLoginActivity failed = Robolectric.buildActivity(CreateChildForNewLoginActivity.class, intent).setup().get();
        toast("服务器错误");
        click(failed, R.id.grade);
        // With the grade list failed, tapping the grade row shows no dialog with a 确定 button.
        assertNull(dialogWithOrNull("确定"));

        // The second screen gets an empty learningStage list instead of an error.
        server.respondOnce("base/data/linkage/grade", "{\"status\":200,\"message\":\"成功\",\"data\":{\"learningStage\":[]},\"isEncrypt\":false}");
        Robolectric.buildActivity(CreateChildForNewLoginActivity.class, intent).setup();
        gradesLoaded();
        // Waits a further second after the list is cached to give any repeated grade request time
        // to land. It then checks the stored value is still the empty list.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("{\"learningStage\":[]}", PreferenceUtils.getString("sp_grade_list"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        NewLoginActivity login = openLogin(false);
        click(login, R.id.tv_switch);
        type(login, R.id.et_account, "100002");
        // The ID typed on the login screen reaches the reset screen prefilled.
        click(login, R.id.tv_forget_pwd);
        ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        assertEquals("100002", ((EditText) reset.findViewById(R.id.et_account)).getText().toString());
        type(reset, R.id.et_phone, "13800000000");
        type(reset, R.id.et_code, requestCode(reset, "13800000000"));
        type(reset, R.id.et_password, "654321");
        click(reset, R.id.submitBtn);
        waitFor(() -> reset.isFinishing());
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());

        // The same login screen now accepts the new password 654321 for 100002.
        type(login, R.id.et_password, "654321");
        click(login, R.id.loginBtn);
        waitFor(() -> UserInfo.getInstance().isLogin());
        assertEquals("100002", UserInfo.getInstance().getLoginNo());
    }

    @Test
    public void resetRefusesAnIdNotOfThatPhoneAndAWrongCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class).putExtra("loginName", "100003");
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        type(reset, R.id.et_phone, "13800000000");
        // ID 100003 is not tied to this phone, so the code request is refused and the server makes
        // no code.
        click(reset, R.id.tv_get_code);
        toast("学员ID与手机号不匹配");
        assertEquals(null, server.smsCode("13800000000"));

        // Keeps the password hash to show later that the failed reset leaves it unchanged.
        String before = record("students", "loginNo", "100002").getString("passwordMd5");
        // 100002 is tied to this phone, so the code is sent this time.
        type(reset, R.id.et_account, "100002");
        String code = requestCode(reset, "13800000000");
        type(reset, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_password, "654321");
        click(reset, R.id.submitBtn);
        toast("验证码错误");
        assertFalse(reset.isFinishing());
        assertEquals(before, record("students", "loginNo", "100002").getString("passwordMd5"));
    }

    @Test
    public void deprecatedVerifyCodeScreenShowsTheMaskedPhoneAndCountsDown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class)
                .putExtra("logincount", "13812345678");
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
        // The mask keeps the first three and last four digits: 13812345678 shows as 138****5678.
        assertEquals("已将验证码发送至手机：138****5678", ((TextView) verify.findViewById(R.id.phonetv)).getText().toString());
        assertFalse(verify.findViewById(R.id.loginBtn).isEnabled());
        // A countdown starts as the screen opens, and its label ends with 秒后重新获取.
        assertTrue(((TextView) verify.findViewById(R.id.tvdowncount)).getText().toString().endsWith("秒后重新获取"));
    }
}
