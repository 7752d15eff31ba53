/*
 * Robolectric tests of the payment screen. Each builds the screen fully with a merchant id extra,
 * after a setup that stores one bound card and view state 16 in the settings and clears the static
 * account. They check the offline prompt that leads to the NFC settings, the success broadcast's
 * dialog and the state saved when it is cancelled, the receiver being dropped when a screen is
 * destroyed, and when the download link shows and what it starts.
 */
package com.chinaums.pppay;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.crypto.CryptoKeys;
import com.chinaums.pppay.model.AccountInfo;
import com.chinaums.pppay.payment.PaySettings;
import com.lornevel.parent.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityNFCPayTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void sdkWithOneBoundCard() {
        // The SDK's own keys are not in the tree; its settings are encrypted with a test key here.
        CryptoKeys.primaryKey = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        // The settings are written through the settings API that uses the key set just above, so
        // these two steps must stay in this order.
        PaySettings.setAllUserBindcardInfo(context,
                "[{\"paymentMedium\":\"1\",\"bankName\":\"招商银行\",\"cardType\":\"0\",\"cardNum\":\"6225880112341234\"}]");
        PaySettings.setPassViewState(context, 16);
        // The static account carries across tests, so each test starts without one.
        BasicActivity.accountInfo = null;
    }

    private ActivityNFCPay open() {
        return screen().get();
    }

    /**
     * setup() drives create, start and resume, so anything the screen registers in those callbacks
     * is live before a test acts.
     */
    private ActivityController<ActivityNFCPay> screen() {
        return Robolectric.buildActivity(ActivityNFCPay.class, new Intent(context, ActivityNFCPay.class)
                .putExtra("merchantUserId", "M100")).setup();
    }

    /**
     * Reads the value the screen writes to the default preferences; -1 means it wrote nothing.
     */
    private int savedViewState() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pospassport_view_state", -1);
    }

    @Test
    public void offlineWithNfcOffAsksToTurnItOnAndOpensTheNfcSettings() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network is how this test makes the device offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The device reports NFC hardware but has it switched off, which is the case that brings
        // up the prompt.
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false);
        ActivityNFCPay screen = open();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.offline_nfc_prompt), shadowOf(prompt).getMessage().toString());
        assertEquals(screen.getString(R.string.open_nfc_prompt), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("android.settings.NFC_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        // Offline without a park card is view state 20.
        assertEquals(20, savedViewState());
    }

    @Test
    public void successBroadcastShowsItsDialogAndCancellingSavesTheIdleStateAndCloses() {
        ActivityNFCPay screen = open();
        // When online, nothing is prompted, and opening the screen writes view state 18 over the
        // 16 from setup.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(18, savedViewState());

        // setPackage restricts delivery to receivers inside this app.
        context.sendBroadcast(new Intent(ActivityNFCPay.showOnlineDialogAction).setPackage(context.getPackageName()));
        // The dialog appears only after the broadcast is delivered, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.pay_success_dialog_title),
                ((TextView) dialog.findViewById(R.id.toast_dialog_content_textview)).getText().toString());

        // Cancelling must write state 16 both to the default preferences and to the settings, and
        // must finish the screen.
        dialog.cancel();
        waitFor(() -> true);
        assertEquals(16, savedViewState());
        assertEquals(16, PaySettings.getPassViewState(context));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecreatedScreenShowsTheSuccessDialogItselfAndTheOldOneStopsListening() {
        Intent success = new Intent(ActivityNFCPay.showOnlineDialogAction).setPackage(context.getPackageName());
        ActivityController<ActivityNFCPay> old = screen();
        context.sendBroadcast(success);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        // The count of receivers while the old screen is alive; destroying it must remove exactly
        // one and close its dialog.
        int listening = shadowOf((Application) context).getReceiversForIntent(success).size();
        old.pause().stop().destroy();
        assertEquals(listening - 1, shadowOf((Application) context).getReceiversForIntent(success).size());
        assertFalse(first.isShowing());

        // A new screen must answer the same broadcast with a dialog of its own, a different object
        // from the first.
        open();
        context.sendBroadcast(success);
        waitFor(() -> true);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void seedDownloadIsOfferedOnlyToAnAccountThatCanDownloadIt() {
        ActivityNFCPay screen = open();
        // With no account, the download area is INVISIBLE rather than GONE, and the screen stays
        // open.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.download_seed_container).getVisibility());
        assertFalse(screen.isFinishing());

        BasicActivity.accountInfo = new AccountInfo();
        // seedStatus "0" makes the offer appear; the screen is opened again so it reads the new
        // account.
        BasicActivity.accountInfo.seedStatus = "0";
        screen = open();
        TextView tips = screen.findViewById(R.id.tv_tips_download_seed);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_seed_container).getVisibility());
        assertEquals(screen.getString(R.string.text_nfc_pay_01), tips.getText().toString());
        screen.findViewById(R.id.tv_download_seed).performClick();
        Intent verify = shadowOf(screen).getNextStartedActivity();
        assertEquals(IdentityVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("M100", verify.getStringExtra("merchantUserId"));
        // The verify screen gets the merchant id from the original intent, mode 256, and the
        // caller's name as pageFrom.
        assertEquals(256, verify.getIntExtra("MODE", 0));
        assertEquals("ActivityNFCPay", verify.getStringExtra("pageFrom"));
    }
}
