/*
 * Drives the "me" tab and the profile, security, settings and feedback screens as a logged-in
 * student. Each test checks the outcome on the screen, in the server's state or in local files.
 * The static helpers tap dialog items by their text and turn NumberPicker wheels; the base class's
 * tap, dialogWith and waitFor do the finding and polling. Server changes made through
 * ParentRequest, respondOnce or release happen before the screen that reads them is opened or
 * clicked.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.CacheCleaner;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineScreensTest extends AppTestBase {

    /**
     * Searches the whole dialog window, not just its content view, for the view showing the text.
     */
    public static void tap(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Turns the picker's wheels to these indexes and confirms. */
    public static void pick(int... indexes) {
        // Idling first lets the click that opens the picker show it, so getLatestDialog returns
        // the picker.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // Wheel i gets indexes[i] in the order collect found the wheels. Wheels beyond the last
        // index keep their value, and more indexes than wheels makes get throw.
        for (int i = 0; i < indexes.length; i++) {
            wheels.get(i).setValue(indexes[i]);
        }
        tap(picker, "确定");
    }

    /**
     * Walks the tree depth first, parent before children, so wheels come out in view-tree order.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        }
        // The ViewGroup check sits in the loop test, so a leaf view recurses into nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private MainActivity openMeTab() {
        // The extra opens MainActivity straight on the "me" tab.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_new_intent_mine", true)).setup().get();
    }

    @Test
    public void meTabShowsTheFirstChildAndTheUnreadAndPendingOrderBadges() {
        login("100001");
        NewOrderCreateRequest.RequestCourseBean line = new NewOrderCreateRequest.RequestCourseBean();
        line.setCourseId("1001");
        final List<Object> placed = new ArrayList<>();
        // Places an order for course 1001 so there is one pending order; any error fails the test
        // through the AssertionError.
        ParentRequest.getInstance().createOrder(Collections.singletonList(line), null, null, null, null, null, new StatusCallback<OrderCreateBean>() {
            @Override
            public void onSuccess(OrderCreateBean dto) {
                placed.add(dto);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> !placed.isEmpty());
        // Counts the server's unread channel-1007 messages for user 20001, which is what the
        // message badge should show.
        int unread = 0;
        for (Object m : JSON.parseArray(server.state("messages"))) {
            JSONObject message = (JSONObject) m;
            unread += "20001".equals(message.getString("userId")) && message.getIntValue("channel") == 1007 && !message.getBooleanValue("read") ? 1 : 0;
        }

        MainActivity main = openMeTab();
        final TextView orders = main.findViewById(R.id.tv_mine_order_count);
        final TextView messages = main.findViewById(R.id.tv_mine_msg_count);
        final String unreadText = String.valueOf(unread);
        waitFor(() -> "1".equals(orders.getText().toString()) && unreadText.equals(messages.getText().toString()));
        assertEquals(View.VISIBLE, orders.getVisibility());
        assertEquals(View.VISIBLE, messages.getVisibility());
        // Name and grade come from the student's first child.
        assertEquals("小明", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("四年级", ((TextView) main.findViewById(R.id.tv_id)).getText().toString());
    }

    @Test
    public void customerServiceIsDialledWithASimAndTheUserIsToldWithoutOne() {
        login("100001");
        Context app = RuntimeEnvironment.getApplication();
        // Granting both permissions keeps the call path from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = openMeTab();
        // With no SIM the screen toasts a warning and starts no activity.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        main.findViewById(R.id.layout_kefu).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("请确认sim卡是否插入或者sim卡暂时不可用！", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // a ready SIM, while the subscriber id stays unknown as Android 10 and later keep it from apps
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        main.findViewById(R.id.layout_kefu).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** The stored account as it would be with an empty children list. */
    private static void storeNoChildren() {
        // Copies the current token and user, swaps in an empty children list, and stores the
        // result as the account.
        UserProfileBean stored = new UserProfileBean();
        stored.token = UserInfo.getInstance().getToken();
        stored.user = UserInfo.getInstance().getUserInfo();
        stored.user.children = new ArrayList<>();
        UserInfo.getInstance().synchronizedUserInfo(stored);
    }

    @Test
    public void anAccountStoredWithoutChildrenStillOpensTheMeTabAndItsProfile() {
        login("100001");
        storeNoChildren();
        MainActivity main = openMeTab();
        TextView name = main.findViewById(R.id.tv_name);
        waitFor(() -> "小明".equals(name.getText().toString()));
        // Opening the tab may store the account again, so the empty list is stored once more to
        // make the profile open from it too.
        storeNoChildren();
        main.findViewById(R.id.infolayout).performClick();
        ProfileActivity profile = next(main, ProfileActivity.class);
        waitFor(() -> "小明".equals(profile.tvName.getText().toString()));
    }

    @Test
    public void profileSavesSexAndGradeOnTheServerAndShowsAPickedPhoto() throws Exception {
        login("100001");
        final ProfileActivity profile = open(ProfileActivity.class);
        // The grade picker needs grade names, so the test waits for them before tapping.
        waitFor(() -> !profile.gradeNames.isEmpty());
        profile.findViewById(R.id.layout_sex).performClick();
        // Index 1 on the sex wheel saves gender 2 on the server and shows 女.
        pick(1);
        waitFor(() -> record("students", "userId", "20001").getIntValue("gender") == 2);
        assertEquals("女", profile.tvSex.getText().toString());
        profile.findViewById(R.id.layout_grade).performClick();
        // Indexes 1 and 1 on the two grade wheels save grade "8", shown as 初二, while gender stays
        // 2.
        pick(1, 1);
        waitFor(() -> "8".equals(record("students", "userId", "20001").getString("grade")));
        assertEquals("初二", profile.tvGrade.getText().toString());
        assertEquals(2, record("students", "userId", "20001").getIntValue("gender"));

        File photo = new File(profile.getCacheDir(), "picked.png");
        writePng(photo);
        profile.findViewById(R.id.layout_avatar).performClick();
        chooseInSheet(profile, "从相册选择");
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Hands the file back as the gallery's result, and the screen keeps its path as
        // picturePath.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), profile.picturePath);
    }

    @Test
    public void withoutGradeDataTheGradeRowOpensNoPicker() {
        login("100001");
        server.respondOnce("base/data/linkage/grade", "{\"status\":500,\"message\":\"服务器错误\",\"data\":null,\"isEncrypt\":false}");
        ProfileActivity profile = open(ProfileActivity.class);
        profile.findViewById(R.id.layout_grade).performClick();
        // Lets pending frames run so a picker would have shown if the row opened one.
        frames();
        assertEquals(null, dialogWithOrNull("确定"));
    }

    @Test
    public void aCameraPhotoIsKeptInTheExternalCacheAndShown() throws Exception {
        login("100001");
        // Both permissions are granted so choosing 拍照 goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity profile = open(ProfileActivity.class);
        profile.findViewById(R.id.layout_avatar).performClick();
        chooseInSheet(profile, "拍照");
        ShadowActivity.IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI from the app's FileProvider, whose last path segment
        // names the file in the external cache.
        assertEquals("com.lornevel.parent.fileProvider", output.getAuthority());
        // The camera writes its picture where it was told to.
        File shot = new File(profile.getExternalCacheDir(), output.getLastPathSegment());
        writePng(shot);
        // No result data is passed, since the picture already sits in the output file.
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(shot.getAbsolutePath(), profile.picturePath);
        assertTrue(shot.length() > 0);
    }

    private static void chooseInSheet(ProfileActivity profile, String text) {
        // Idles so the sheet fragment is attached, then taps the item by its text in the dialog of
        // the fragment tagged actionSheet.
        shadowOf(Looper.getMainLooper()).idle();
        ActionSheet sheet = (ActionSheet) profile.getSupportFragmentManager().findFragmentByTag("actionSheet");
        tap(sheet.getDialog(), text);
    }

    private static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Makes a 40 by 30 image; PNG is lossless, so the quality argument of 100 has no
            // effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void securityShowsTheLoginIdAndTheMaskedPhone() {
        login("100001");
        SecurityActivity security = open(SecurityActivity.class);
        assertEquals("100001", ((TextView) security.findViewById(R.id.tv_id)).getText().toString());
        // The bound phone is masked to its first three and last four digits.
        assertEquals("138****0000", ((TextView) security.findViewById(R.id.tv_bindphone)).getText().toString());
    }

    @Test
    public void clearingTheCacheDeletesItsFilesAndShowsZero() throws Exception {
        login("100001");
        Context app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "pictures/one.bin");
        File image = new File(app.getFilesDir(), "img/two.png");
        // Two 4096-byte files, one in the cache dir and one in files/img, both counted by the size
        // row in KB.
        for (File file : new File[]{cached, image}) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new byte[4096]);
            }
        }
        SettingActivity setting = open(SettingActivity.class);
        final TextView size = setting.findViewById(R.id.tv_size);
        waitFor(() -> size.getText().toString().endsWith("KB"));
        setting.findViewById(R.id.layout_clear).performClick();
        // After clearing, the row shows "0K", and both files are gone.
        waitFor(() -> "0K".equals(size.getText().toString()));
        assertFalse(cached.exists());
        assertFalse(image.exists());
        assertEquals("0K", CacheCleaner.getTotalCacheSize(app));
    }

    @Test
    public void feedbackIsSentWithTypeAndPhoneCappedAt300AndNeverEmpty() {
        login("100001");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        TextView send = feedback.findViewById(R.id.tv_operate);
        EditText text = feedback.findViewById(R.id.et_feedback);
        assertFalse(send.isEnabled());
        StringBuilder longText = new StringBuilder();
        // 320 characters, 20 over the cap: the field keeps 300 and toasts the limit.
        for (int i = 0; i < 320; i++) {
            longText.append('好');
        }
        text.setText(longText);
        assertEquals(300, text.length());
        assertEquals("反馈内容最多为300字", toast());
        text.setText("");
        assertFalse(send.isEnabled());
        text.setText("老师讲得很好");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(feedback::isFinishing);
        JSONObject sent = JSON.parseArray(server.state("feedbacks")).getJSONObject(0);
        assertEquals("老师讲得很好", sent.getString("content"));
        // The server records feedback type "6" and the phone of account 100001.
        assertEquals("6", sent.getString("feedbackType"));
        assertEquals("13800000000", sent.getString("phone"));
    }

    @Test
    public void theVersionRowSaysThereIsNoNewerVersionOrOffersItsDownload() {
        login("100001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.layout_version).performClick();
        waitFor(() -> "已是最新版本".equals(toast()));

        // After release the server offers 1.1.0, so the same row opens an update dialog, and 更新
        // opens the apk URL with ACTION_VIEW.
        server.release("1.1.0");
        setting.findViewById(R.id.layout_version).performClick();
        tap(dialogWith("发现新版本 1.1.0"), "更新");
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "static/app.apk", download.getDataString());
    }

    @Test
    public void logoutEndsTheSessionClearsTheUserClosesEveryScreenAndShowsLogin() {
        login("100001");
        String token = UserInfo.getInstance().getToken();
        SecurityActivity other = open(SecurityActivity.class);
        SettingActivity setting = open(SettingActivity.class);
        // Logging out after confirming finishes this screen and the security screen opened before
        // it. It also drops the session token on the server and opens the login screen.
        setting.findViewById(R.id.tv_logout).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        waitFor(setting::isFinishing);
        assertFalse(UserInfo.getInstance().isLogin());
        assertTrue(other.isFinishing());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.state("sessions").contains(token));
    }
}
