/*
 * Tests the child list screen. Covers switching the active child, the footer that stays when the
 * list is empty or fails, relinking a removed child, adding a new child with its name check, and
 * removing a child in edit mode. Results are read both from the screen and from the server's
 * students and sessions state. linkedStudents() lets the removal be checked as a drop of exactly
 * one in the server's linked count.
 */
package com.lornevel.parentxstudy.parentlibs.ui.child;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import org.junit.Test;

import java.time.Duration;

import static com.lornevel.parentxstudy.parentlibs.ui.mine.MineScreensTest.pick;
import static com.lornevel.parentxstudy.parentlibs.ui.mine.MineScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChildListTest extends AppTestBase {

    /**
     * Parses the server's students state as a JSON array and counts the entries whose linked flag
     * is true. An entry with no linked flag counts as false through getBooleanValue.
     */
    private int linkedStudents() {
        int n = 0;
        for (Object o : JSON.parseArray(server.state("students"))) {
            n += ((JSONObject) o).getBooleanValue("linked") ? 1 : 0;
        }
        return n;
    }

    /** The list once it shows this many rows (children plus the add footer when shown). */
    private static ListView rows(ChildListActivity screen, final int count) {
        final ListView list = screen.findViewById(R.id.list_child);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void switchingChangesTokenAndUserAndASecondSwitchWithin15SecondsIsRefused() {
        login("100001");
        String token = UserInfo.getInstance().getToken();
        ChildListActivity screen = open(ChildListActivity.class);
        // Position 1 is the second row. Switching to it finishes the screen and gives user 20002 a
        // new token that the server lists among its sessions.
        rows(screen, 3).performItemClick(null, 1, 0);
        waitFor(screen::isFinishing);
        assertEquals("切换成功", toast());
        assertEquals("20002", UserInfo.getInstance().getUserId());
        assertNotEquals(token, UserInfo.getInstance().getToken());
        assertTrue(server.state("sessions").contains(UserInfo.getInstance().getToken()));

        // A second switch straight after the first is refused with a toast. The screen stays open
        // and the user is unchanged.
        ChildListActivity again = open(ChildListActivity.class);
        rows(again, 3).performItemClick(null, 1, 0);
        assertEquals("操作频繁，请稍后再试", toast());
        assertFalse(again.isFinishing());
        assertEquals("20002", UserInfo.getInstance().getUserId());
    }

    @Test
    public void withoutAChildListTheScreenStillOffersTheAddFooter() {
        login("100001");
        // An empty data object gives a list of one row, the footer alone at position 0, with the
        // edit button hidden.
        server.respondOnce("parent/account/student/list", "{\"status\":200,\"message\":\"成功\",\"data\":{},\"isEncrypt\":false}");
        ChildListActivity screen = open(ChildListActivity.class);
        ListView list = rows(screen, 1);
        View footer = list.getAdapter().getView(0, null, list);
        waitFor(() -> footer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_editor).getVisibility());

        // A 500 answer shows the server's message as a toast. Two taps on the editor button must
        // leave its text at 编辑, so the second tap undoes the first.
        server.respondOnce("parent/account/student/list", "{\"status\":500,\"message\":\"服务器错误\",\"data\":null,\"isEncrypt\":false}");
        ChildListActivity failed = open(ChildListActivity.class);
        waitFor(() -> "服务器错误".equals(toast()));
        failed.findViewById(R.id.tv_editor).performClick();
        failed.findViewById(R.id.tv_editor).performClick();
        assertEquals("编辑", text(failed, R.id.tv_editor));
    }

    @Test
    public void addingANewChildRelinkingARemovedOneAndRemovingOneInEditMode() throws Exception {
        login("100001");
        ChildListActivity screen = open(ChildListActivity.class);
        rows(screen, 3);
        // With two children the footer is at position 2. It opens CreateNewChildActivity listing
        // two removed children, and adding the one at position 1 must mark student 20005 linked.
        View footer = rows(screen, 3).getAdapter().getView(2, null, null);
        footer.performClick();
        CreateNewChildActivity relink = next(screen, CreateNewChildActivity.class);
        final ListView removed = relink.findViewById(R.id.list_create_child);
        waitFor(() -> removed.getAdapter().getCount() == 2);
        removed.getAdapter().getView(1, null, removed).findViewById(R.id.tv_child_item_add).performClick();
        waitFor(relink::isFinishing);
        assertTrue(record("students", "userId", "20005").getBooleanValue("linked"));

        CreateNewChildActivity create = open(CreateNewChildActivity.class);
        // The form is the first item of the create screen's list. The grade list must be stored in
        // preferences before the grade picker is used, hence the wait.
        View form = ((ListView) create.findViewById(R.id.list_create_child)).getAdapter().getView(0, null, null);
        EdittextWhitClear name = form.findViewById(R.id.tv_create_name);
        name.getEditText().setText("张");
        waitFor(() -> !PreferenceUtils.getString("sp_grade_list").isEmpty());
        form.findViewById(R.id.tv_create_grade).performClick();
        pick(0, 2);
        // A one-character name is refused with the message asking for 2 to 6 Chinese characters.
        form.findViewById(R.id.btn_create_child).performClick();
        assertEquals("请输入2-6个汉字的中文姓名", toast());
        name.getEditText().setText("张小明");
        Thread.sleep(1100); // the submit button takes one click a second
        form.findViewById(R.id.btn_create_child).performClick();
        waitFor(create::isFinishing);
        assertEquals("添加成功，学员账号密码已短信发送至你的手机", toast());
        // The new student is stored with grade "3" from the picker and the parent's phone number.
        JSONObject made = record("students", "name", "张小明");
        assertEquals("3", made.getString("grade"));
        assertEquals("13800000000", made.getString("phone"));

        ChildListActivity edit = open(ChildListActivity.class);
        // Five rows now, counting the footer. In edit mode row 1 shows a delete button while row 0
        // does not.
        ListView list = rows(edit, 5);
        edit.findViewById(R.id.tv_editor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = list.getChildAt(1).findViewById(R.id.tv_child_item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_child_item_delete).getVisibility());
        int linked = linkedStudents();
        // The removal takes two taps on the row's button with two seconds of looper time between
        // them. It must lower the linked count by one, keep 20001 linked and leave four rows.
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getChildAt(1).findViewById(R.id.tv_child_item_delete).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(linked - 1, linkedStudents());
        assertTrue(record("students", "userId", "20001").getBooleanValue("linked"));
        assertEquals(4, list.getAdapter().getCount());
    }
}
