// Stand-in for the Chinaums pay SDK's PayStringUtil (missing from the tree): text, amount and card helpers, the stored card list, and the SDK's prompt dialog.
package com.chinaums.pppay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.util.NetworkUtil;
import com.chinaums.pppay.R;
import com.chinaums.pppay.crypto.ByteCipher;
import com.chinaums.pppay.crypto.CryptoKeys;
import com.chinaums.pppay.crypto.TripleDes;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.payment.PaySettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PayStringUtil {
    public static final String PLAIN_MODE = "plain";

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Type 1 turns fen into yuan; the result has two decimals. */
    public static String formatAmount(String amount, int type) {
        BigDecimal value = new BigDecimal(amount);
        if (type == 1) {
            value = value.movePointLeft(2);
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The bank name cut to at most maxLength characters; "" for none. */
    public static String formatBankName(String bankName, int maxLength) {
        if (bankName == null) {
            return "";
        }
        return bankName.length() > maxLength ? bankName.substring(0, maxLength) : bankName;
    }

    /** The SDK's per-bank logos are not in res/: every bank shows the default logo. */
    public static int getBankLogoResId(String bankName) {
        return R.drawable.bank_logo_default;
    }

    /** The last four digits of a card number. */
    public static String getCardNumSuffix(String cardNum) {
        if (cardNum == null) {
            return "";
        }
        return cardNum.length() > 4 ? cardNum.substring(cardNum.length() - 4) : cardNum;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 3DES with CryptoKeys.primaryKey, as Base64 text; "" when it can't be encrypted. */
    public static String encryptString(String text) {
        if (isNullOrEmpty(text)) {
            return "";
        }
        try {
            return ByteCipher.encode(TripleDes.encrypt(text.getBytes("UTF-8"), CryptoKeys.primaryKey));
        } catch (Exception ex) {
            return "";
        }
    }

    /** The text encryptString made; "" when it can't be decrypted. */
    public static String decryptString(String text) {
        if (isNullOrEmpty(text)) {
            return "";
        }
        try {
            return new String(TripleDes.decrypt(ByteCipher.decode(text), CryptoKeys.primaryKey), "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /** Offline when no network is connected. */
    public static Boolean isOfflineMode(Context context) {
        return !NetworkUtil.isNetworkAvailable(context);
    }

    /** Whether a park card is chosen for paying; defValue when none is stored. */
    public static boolean getSelectParkcardPayInfo(Context context, boolean defValue) {
        return isNullOrEmpty(PaySettings.getSelectParkcardPayInfo(context)) ? defValue : true;
    }

    /** The user's bound cards, stored as a JSON array in the settings. */
    public static List<UserPayItemInfo> getCardList(Context context) {
        String info = PaySettings.getAllUserBindcardInfo(context);
        if (isNullOrEmpty(info)) {
            return new ArrayList<>();
        }
        return JSON.parseArray(info, UserPayItemInfo.class);
    }

    public static void showDialog(Context context, String message, String buttonText, int gravity, float textSize,
                                  boolean cancelable, final OnConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(gravity);
            if (textSize > 0) {
                messageView.setTextSize(textSize);
            }
        }
    }
}
