/*
 * Checks the rows the bank card adapter renders for a list of pay items, each built through
 * getView with no view to reuse. One test covers card rows: the bank name plus a card type word
 * and the last four digits, an arrow and red text on the row matching the chosen card, and no logo
 * for a non-card medium. The other covers the balance row, whose amounts are in cents, and when
 * its low-balance warning shows under each scene type.
 */
package com.chinaums.pppay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.lornevel.parent.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class BankCardAdapterTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a pay item from the four fields these tests set.
     */
    private static UserPayItemInfo item(String medium, String bank, String type, String cardNum) {
        UserPayItemInfo info = new UserPayItemInfo();
        info.paymentMedium = medium;
        info.bankName = bank;
        info.cardType = type;
        info.cardNum = cardNum;
        return info;
    }

    private View row(BankCardAdapter adapter, int position) {
        // A fresh FrameLayout parent gives the inflated row its layout params without attaching
        // it.
        return adapter.getView(position, null, new FrameLayout(context));
    }

    @Test
    public void cardsShowBankTypeAndTailAndTheChosenOneIsTicked() {
        ArrayList<UserPayItemInfo> items = new ArrayList<>();
        items.add(item("1", "招商银行", "0", "6225880112341234"));
        items.add(item("1", "建设银行", "C", "4367420012345678"));
        items.add(item("7", "浦发银行", "0", "6217920000009999"));
        // sceneType is static, so each test sets it before building an adapter.
        WelcomeActivity.sceneType = "";
        // The fourth argument equals the second item's number, which makes that the chosen row.
        BankCardAdapter adapter = new BankCardAdapter(context, items, "", "4367420012345678", "", "1");
        assertEquals(3, adapter.getCount());

        View debit = row(adapter, 0);
        // Type 0 reads as a savings card and type C as a credit card, and the tail is the last
        // four digits: 6225880112341234 ends in 1234.
        assertEquals("招商银行储蓄卡(1234)", text(debit, R.id.bindCard_name_and_cardtype_tv));
        assertEquals(View.GONE, debit.findViewById(R.id.bindCard_item_arrow_img).getVisibility());
        View credit = row(adapter, 1);
        assertEquals("建设银行信用卡(5678)", text(credit, R.id.bindCard_name_and_cardtype_tv));
        assertEquals(View.VISIBLE, credit.findViewById(R.id.bindCard_item_arrow_img).getVisibility());
        assertEquals(context.getResources().getColor(R.color.btn_text_red),
                ((TextView) credit.findViewById(R.id.bindCard_name_and_cardtype_tv)).getCurrentTextColor());
        View other = row(adapter, 2);
        // Medium 7 gets no card type word and no bank logo.
        assertEquals("浦发银行(9999)", text(other, R.id.bindCard_name_and_cardtype_tv));
        assertEquals(View.GONE, other.findViewById(R.id.bindCard_banklogo).getVisibility());
    }

    @Test
    public void balanceRowShowsTheBalanceAndWarnsWhenItIsBelowThePayAmount() {
        ArrayList<UserPayItemInfo> items = new ArrayList<>();
        items.add(item("9", "", "", ""));
        WelcomeActivity.sceneType = "2";
        WelcomeActivity.payAmount = "5000";
        // 3000 cents shows as ¥30.00, below the 5000 pay amount in scene 2, so the warning shows;
        // 8000 is enough and hides it.
        View low = row(new BankCardAdapter(context, items, "", "", "3000", "9"), 0);
        assertEquals(context.getString(R.string.ppplugin_accountpay_prompt), text(low, R.id.bindCard_name_and_cardtype_tv));
        assertEquals("(¥30.00)", text(low, R.id.bindCard_tail_text));
        assertEquals(View.VISIBLE, low.findViewById(R.id.bindCard_balance_able_lay).getVisibility());

        View enough = row(new BankCardAdapter(context, items, "", "", "8000", "9"), 0);
        assertEquals("(¥80.00)", text(enough, R.id.bindCard_tail_text));
        assertEquals(View.GONE, enough.findViewById(R.id.bindCard_balance_able_lay).getVisibility());

        // Scene 1 only warns when there is no balance at all.
        WelcomeActivity.sceneType = "1";
        View empty = row(new BankCardAdapter(context, items, "", "", "0", ""), 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.bindCard_balance_able_lay).getVisibility());
    }
}
