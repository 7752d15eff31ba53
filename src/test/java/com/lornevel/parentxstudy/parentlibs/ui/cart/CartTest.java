/*
 * Exercises the shopping cart against the test server. Covers how courses are grouped by school
 * with expired ones kept apart, how the selection sets the total price, and deleting selected
 * courses and clearing expired ones. Also covers picking a coupon, a course that can only be
 * selected for deletion, and the dialog for an account that may only view. Results are read from
 * the cart's list rows, its price text, toasts and the server's cart through cartCourses().
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.order.ShopTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ShopTestBase {

    @Test
    public void cartGroupsBySchoolPricesTheSelectionAndDeletesOnTheServer() {
        login("100001", "1001", "1002");
        CartActivity cart = cartWith();
        View list = cart.findViewById(R.id.recycler);
        // 1003 and 1001 at 中关村, 1002 at 望京, offline 1006 apart.
        assertEquals(R.id.tv_name, find(list, "中关村校区").getId());
        // Comparing row tops checks order: each course must sit below the header of its group.
        assertTrue(row(list, "四年级数学春季尖子班").getTop() > row(list, "望京校区").getTop());
        assertTrue(row(list, "五年级数学秋季班").getTop() > row(list, "已失效课程").getTop());
        assertEquals(View.VISIBLE, find(list, "清空失效课程").getVisibility());

        // Prices add up per selection: the first course gives 1230 and the second raises it to
        // 2470, so the second costs 1240. With both of its courses selected, the school row's own
        // checkbox turns selected.
        tap(row(list, "四年级英语春季班").findViewById(R.id.iv_status));
        waitFor(() -> price(cart).equals("1230"));
        tap(row(list, "四年级数学春季提高班").findViewById(R.id.iv_status));
        waitFor(() -> price(cart).equals("2470"));
        assertTrue(row(list, "中关村校区").findViewById(R.id.iv_status).isSelected());

        // tv_operate switches the bottom bar to delete mode, where the button reads 删除所选.
        // Confirming the dialog deletes both selected courses on the server, which leaves 1006 and
        // 1002.
        tap(in(cart, R.id.tv_operate));
        assertEquals("删除所选", text(cart, R.id.tv_confirm_order));
        tap(cart.findViewById(R.id.tv_confirm_order));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> find(list, "四年级英语春季班") == null);
        assertEquals(Arrays.asList("1006", "1002"), cartCourses());

        // Clearing expired courses removes 1006 from the server's cart and the expired header from
        // the list.
        tap(find(list, "清空失效课程"));
        waitFor(() -> "清除失效课程成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("1002"), cartCourses());
        assertNull(find(list, "已失效课程"));
    }

    @Test
    public void onlyUsableCouponsArePickedAndThePriceDropsBy50() {
        // With only 四年级英语春季班 in the cart the price is 1230. The request intent is peeked before
        // next() takes it, so the chooser's result can later be fed back to the cart.
        login("100001");
        CartActivity cart = cartWith("四年级英语春季班");
        assertEquals("1230", price(cart));
        tap(cart.findViewById(R.id.cartCouponView));
        Intent request = shadowOf(cart).peekNextStartedActivity();
        ChooseCouponActivity chooser = next(cart, ChooseCouponActivity.class);
        View list = chooser.findViewById(R.id.recycler);
        waitFor(() -> find(list, "满300减50") != null);

        // A coupon that does not apply leaves the chooser open. The 300-minus-50 coupon closes it
        // with a result, and passing that result back drops the price from 1230 to 1180.
        tap(row(list, "数学课8折"));
        assertTrue(!chooser.isFinishing());
        tap(row(list, "满300减50"));
        assertTrue(chooser.isFinishing());
        Intent picked = shadowOf(chooser).getResultIntent();
        shadowOf(cart).receiveResult(request, Activity.RESULT_OK, picked);
        waitFor(() -> price(cart).equals("1180"));
        assertEquals("优惠立减：-¥50", text(cart, R.id.tv_discount_amount));
    }

    @Test
    public void coursesWithStartedSessionsAreOnlySelectedForDeletion() {
        // This cart holds a course with started sessions. Its count text is has_invalid_seq,
        // tapping it only shows that text as a toast, and select-all outside delete mode stays
        // unselected.
        login("100002", "1005", "1003");
        CartActivity cart = cartWith();
        View list = cart.findViewById(R.id.recycler);
        assertEquals(getString(R.string.has_invalid_seq), ((android.widget.TextView) row(list, "四年级语文寒假班").findViewById(R.id.tv_num)).getText().toString());

        tap(row(list, "四年级语文寒假班").findViewById(R.id.iv_status));
        assertEquals(getString(R.string.has_invalid_seq), ShadowToast.getTextOfLatestToast());
        tap(cart.findViewById(R.id.iv_select_all));
        assertTrue(!cart.findViewById(R.id.iv_select_all).isSelected());

        // In delete mode, select-all does include that course. Leaving delete mode clears it again
        // while the ordinary course stays selected.
        tap(in(cart, R.id.tv_operate));
        tap(cart.findViewById(R.id.iv_select_all));
        assertTrue(row(list, "四年级语文寒假班").findViewById(R.id.iv_status).isSelected());
        tap(in(cart, R.id.tv_operate));
        assertTrue(!row(list, "四年级语文寒假班").findViewById(R.id.iv_status).isSelected());
        assertTrue(row(list, "四年级英语春季班").findViewById(R.id.iv_status).isSelected());
    }

    @Test
    public void aViewOnlyAccountIsToldWhichAccountMayBuy() {
        login("100003");
        // The next cart answer is a single course. For account 100003, tapping it brings up a
        // dialog whose text names 100004.
        server.respondOnce("shopping/cart/list/userId", "{\"status\":200,\"message\":\"\",\"isEncrypt\":false,\"data\":{\"list\":"
                + "[{\"schoolId\":\"1\",\"schoolName\":\"中关村校区\",\"courseList\":[{\"courseId\":\"1003\",\"courseTitle\":\"四年级英语春季班\","
                + "\"seqRemainCount\":10}]}],\"expireList\":[]}}");
        CartActivity cart = cartWith();
        tap(row(cart.findViewById(R.id.recycler), "四年级英语春季班").findViewById(R.id.iv_status));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(find(latestDialog().getWindow().getDecorView(), "您好，系统检测您有多个账号").getText().toString().contains("“100004\""));
    }

    /**
     * Reads a string resource from the test application.
     */
    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
