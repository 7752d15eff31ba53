/*
 * Runs an NFC payment screen that tracks the active pass view with a StateMachine of state ids 16
 * to 20, and saves each notified transition target through PaySettings. onCreate restores the
 * saved id, works out a target id from offline mode and the park card selection, and notifies that
 * transition. A broadcast receiver shows a static success dialog, and cancelling that dialog
 * resets the state to 16 and closes the screen. onResume decides whether the seed download option
 * appears, and the download button opens IdentityVerifyActivity.
 */
package com.chinaums.pppay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.AppHolder;
import com.chinaums.pppay.payment.PaySettings;
import com.chinaums.pppay.statemachine.EventNotifier;
import com.chinaums.pppay.statemachine.State;
import com.chinaums.pppay.statemachine.StateMachine;
import com.chinaums.pppay.util.OnConfirmListener;
import com.chinaums.pppay.util.PayStringUtil;

public class ActivityNFCPay extends BasicActivity implements DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * Static, so it is shared by every instance. It is false only from onResume until the next
     * onPause, onCancel or onDestroy.
     */
    public static boolean isPaused = true;
    /**
     * Static and replaced by each onCreate. It stays null until the first onCreate runs, which is
     * why notifyStateChanged checks it.
     */
    private static StateMachine payStateMachine = null;
    private static Dialog toastDialog = null;
    /**
     * A broadcast carrying this action makes the receiver show the success dialog.
     */
    public static String showOnlineDialogAction = "qmfHceCardServiceShowOnlineDialog";
    private BroadcastReceiver adapterStateReceiver = null;
    private boolean dialogShowing = false;
    private ImageView backButton;
    private TextView downloadSeedButton;
    private LinearLayout downloadSeedContainer;
    private NfcAdapter nfcAdapter;
    /**
     * Set to 1 when the success dialog appears. onCancel closes the screen only when this is 1 or
     * 2.
     */
    private int payStatus = 0;
    private String merchantUserId;
    private TextView tipsDownloadSeed;

    /**
     * Sends a transition from the current state id to 16 through the notifier. The listener added
     * in onCreate then stores 16.
     */
    public static void notifyStateChanged() {
        if (payStateMachine != null) {
            State currentState = payStateMachine.getCurrentState();
            State idleState = new State(16);
            State.Transition transition = new State.Transition(currentState.getId(), idleState.getId(), null);
            payStateMachine.notifier.notifyListeners(transition);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (toastDialog != null && toastDialog.isShowing()) {
            try {
                // If dismiss throws, the exception is swallowed, and the reference is cleared
                // either way a few lines below.
                toastDialog.dismiss();
            } catch (Exception e) {
                toastDialog = null;
            }
        }
        toastDialog = null;
        isPaused = true;
        this.dialogShowing = false;
        // Sends the same transition to id 16 that notifyStateChanged sends, so the stored view
        // state becomes 16.
        State currentState = payStateMachine.getCurrentState();
        State idleState = new State(16);
        State.Transition transition = new State.Transition(currentState.getId(), idleState.getId(), null);
        payStateMachine.notifier.notifyListeners(transition);
        // payStatus is 1 after the receiver has shown the dialog, so cancelling it closes the
        // screen. While it is still 0, the screen stays open.
        if (1 == this.payStatus) {
            getResources().getString(R.string.pos_pay_status_1019);
            finish();
        } else if (2 == this.payStatus) {
            getResources().getString(R.string.pos_pay_status_0000);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            onBackPressed();
        } else if (v == this.downloadSeedButton) {
            // Passes the merchantUserId read in onCreate (an empty string when the launching
            // intent had none), MODE 256, and this class's simple name as pageFrom.
            Intent intent = new Intent(this, IdentityVerifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("merchantUserId", this.merchantUserId);
            intent.putExtra("MODE", 256);
            intent.putExtra("pageFrom", ActivityNFCPay.class.getSimpleName());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        State cardState;
        super.onCreate(savedInstanceState);
        // getDefaultAdapter returns null on devices without NFC. The prompt check near the end of
        // onCreate tests for that.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        setContentView(R.layout.activity_nfc_pay);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.downloadSeedButton = (TextView) findViewById(R.id.tv_download_seed);
        this.downloadSeedContainer = (LinearLayout) findViewById(R.id.download_seed_container);
        this.tipsDownloadSeed = (TextView) findViewById(R.id.tv_tips_download_seed);
        this.backButton.setOnClickListener(this);
        this.downloadSeedButton.setOnClickListener(this);
        this.merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent().getStringExtra("merchantUserId") : "";
        // Any saved value outside 17 to 20 falls to the default case, so the machine starts at id
        // 16.
        int passCardType = PaySettings.getPassViewState(getApplicationContext());
        payStateMachine = new StateMachine();
        final State wechatPayState = new State(16);
        final State payManagerState = new State(17);
        final State appleState = new State(18);
        final State qmfState = new State(19);
        final State parkCardState = new State(20);
        payStateMachine.addState(wechatPayState);
        payStateMachine.addState(payManagerState);
        payStateMachine.addState(appleState);
        payStateMachine.addState(qmfState);
        payStateMachine.addState(parkCardState);
        // Start from the last saved view state
        switch (passCardType) {
            case 17:
                payStateMachine.setCurrentState(payManagerState);
                break;
            case 18:
                payStateMachine.setCurrentState(appleState);
                break;
            case 19:
                payStateMachine.setCurrentState(qmfState);
                break;
            case 20:
                payStateMachine.setCurrentState(parkCardState);
                break;
            default:
                payStateMachine.setCurrentState(wechatPayState);
                break;
        }
        // Added before the initial transition is sent further down, so that transition reaches
        // this listener too.
        payStateMachine.notifier.addListener(new EventNotifier.Listener() {
            @Override
            public final void onEvent(Object arg) {
                State.Transition state = (State.Transition) arg;
                int lastState = state.from;
                int currentState = state.to;
                // Every branch stores the transition's target id, whatever the source id.
                if (currentState == 16) {
                    PaySettings.setPassViewState(ActivityNFCPay.this.getApplicationContext(), currentState);
                } else if (lastState == 18 && currentState == 17) {
                    PaySettings.setPassViewState(ActivityNFCPay.this.getApplicationContext(), currentState);
                } else if (lastState == 17 && currentState == 18) {
                    PaySettings.setPassViewState(ActivityNFCPay.this.getApplicationContext(), currentState);
                } else if (lastState == 20 && currentState == 19) {
                    PaySettings.setPassViewState(ActivityNFCPay.this.getApplicationContext(), currentState);
                } else if (lastState == 19 && currentState == 20) {
                    PaySettings.setPassViewState(ActivityNFCPay.this.getApplicationContext(), currentState);
                } else {
                    PaySettings.setPassViewState(ActivityNFCPay.this.getApplicationContext(), currentState);
                }
            }
        });
        State currentState = payStateMachine.getCurrentState();
        // The target id comes from two flags. Offline with a park card selected gives 19, offline
        // without gives 20, online with gives 17, and online without gives 18. For example, online
        // with no park card selected notifies a move from the restored id to 18, and the listener
        // stores 18.
        if (PayStringUtil.isOfflineMode(getApplicationContext()).booleanValue()) {
            if (PayStringUtil.getSelectParkcardPayInfo(getApplicationContext(), false)) {
                cardState = new State(19);
            } else {
                cardState = new State(20);
            }
        } else if (PayStringUtil.getSelectParkcardPayInfo(getApplicationContext(), false)) {
            cardState = new State(17);
        } else {
            cardState = new State(18);
        }
        State.Transition state = new State.Transition(currentState.getId(), cardState.getId(), null);
        payStateMachine.notifier.notifyListeners(state);
        // One receiver handles both the NFC adapter state action and the online-dialog action.
        IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        intentFilter.addAction(showOnlineDialogAction);
        this.adapterStateReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Only the online-dialog broadcast shows the pay-success dialog
                if (!intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) && intent.getAction().equals(ActivityNFCPay.showOnlineDialogAction)) {
                    ActivityNFCPay.this.dialogShowing = true;
                    // Sets payStatus so that cancelling this dialog later closes the screen.
                    ActivityNFCPay.this.payStatus = 1;
                    String dialog_Content = ActivityNFCPay.this.getResources().getString(R.string.pay_success_dialog_title);
                    // The dialog is static and created once, then reused for later broadcasts
                    // until onCancel or this screen's onDestroy clears it.
                    if (ActivityNFCPay.toastDialog == null) {
                        ActivityNFCPay.toastDialog = new Dialog(ActivityNFCPay.this, R.style.POSPassportDialog);
                        ActivityNFCPay.toastDialog.setContentView(R.layout.dialog_seem_toast);
                        ActivityNFCPay.toastDialog.setOwnerActivity(ActivityNFCPay.this);
                    }
                    // Cancel behaviour and the listener are set on every show, so a dialog reused
                    // from an earlier broadcast reports its cancel to this activity.
                    ActivityNFCPay.toastDialog.setCanceledOnTouchOutside(true);
                    ActivityNFCPay.toastDialog.setCancelable(true);
                    ActivityNFCPay.toastDialog.setOnCancelListener(ActivityNFCPay.this);
                    ((TextView) ActivityNFCPay.toastDialog.findViewById(R.id.toast_dialog_content_textview)).setText(dialog_Content);
                    ActivityNFCPay.toastDialog.show();
                }
            }
        };
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // broadcasts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.adapterStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.adapterStateReceiver, intentFilter);
        }
        // Prompts only when offline mode is on, at least one card is listed, and the device has
        // NFC that is switched off. Confirming opens the system NFC settings screen.
        if (PayStringUtil.isOfflineMode(getApplicationContext()) && PayStringUtil.getCardList(this).size() > 0 && this.nfcAdapter != null && !this.nfcAdapter.isEnabled()) {
            PayStringUtil.showDialog(this, getResources().getString(R.string.offline_nfc_prompt), getResources().getString(R.string.open_nfc_prompt), Gravity.CENTER, 0.0f, true, new OnConfirmListener() {
                @Override
                public final void onConfirm() {
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                }
            });
        }
        // Paired with the popActivity call in onDestroy.
        AppHolder.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPaused = true;
        // Matches the registerReceiver call made in onCreate.
        unregisterReceiver(this.adapterStateReceiver);
        // A dialog this screen made goes with it; a later instance makes its own.
        if (toastDialog != null && toastDialog.getOwnerActivity() == this) {
            toastDialog.dismiss();
            toastDialog = null;
        }
        AppHolder.getInstance().popActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (PaySettings.isSessionMatched(this)) {
            // The download option is shown only when the session does not match and seedStatus
            // is "0".
            this.downloadSeedContainer.setVisibility(View.INVISIBLE);
            // Only the tip text changes here, and its visibility is left as it was. If an earlier
            // onResume hid the tip, it stays hidden.
            this.tipsDownloadSeed.setText(R.string.tips_nfc_has_downloaded);
        } else if (accountInfo == null || accountInfo.seedStatus == null || !accountInfo.seedStatus.equals("0")) {
            this.downloadSeedContainer.setVisibility(View.INVISIBLE);
            this.tipsDownloadSeed.setVisibility(View.INVISIBLE);
        } else {
            // The tip is made visible again here because the branch above may have hidden it on an
            // earlier resume.
            this.tipsDownloadSeed.setVisibility(View.VISIBLE);
            this.tipsDownloadSeed.setText(R.string.text_nfc_pay_01);
            this.downloadSeedContainer.setVisibility(View.VISIBLE);
        }
    }
}
