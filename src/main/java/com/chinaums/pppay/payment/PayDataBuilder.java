/*
 * Builds the payment data string, either an amount message or an encrypted card message, choosing
 * its form from CardService.cardServiceMode and the pass-view state. Card fields are padded to
 * fixed widths, joined with account and device values, encrypted together with a seconds timestamp
 * by MposLib.e, and prefixed with "11". In mode 0 the result is wrapped by MessageBuilder.build;
 * in any other mode it is joined to "1" and the account identifiers. The static debugMode and
 * environment flags replace the seed and account parts with per-environment constants.
 */
package com.chinaums.pppay.payment;

import android.content.Context;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayRecord;
import com.chinaums.pppay.service.CardService;
import com.chinaums.pppay.util.MessageBuilder;
import com.chinaums.pppay.util.PadUtil;
import com.chinaums.pppay.util.PayStringUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class PayDataBuilder {
    /**
     * Mutable static flags shared by every caller; environment is read only while debugMode is
     * true, and only the values 0, 1 and 2 are handled.
     */
    public static boolean debugMode = false;
    public static int environment = 0;

    /**
     * Build the encrypted body that sends the details of the PayRecord
     * @param context       Context
     * @param payRecord     PayRecord
     * @param defaultPayInfo         DefaultPayInfo
     * @param unpadded    whether to return the result without padding it to 15 characters
     * @return string data
     */
    private static String buildEncryptedBody(Context context, PayRecord payRecord, DefaultPayInfo defaultPayInfo, Boolean unpadded) {
        // PadUtil.zeroPad brings the fields to widths 10, 16 and 8, so each part of the joined
        // string sits at a fixed offset.
        String serialNo =  PadUtil.zeroPad(payRecord.serialNo,10, 0);
        String cardNo =    PadUtil.zeroPad(payRecord.cardNo,16, 0);
        String expiryDt =  PadUtil.zeroPad(payRecord.date,8, 0);
        String plainData = "";

        if (PayDataBuilder.debugMode) {
            if (PayDataBuilder.environment == 0) {
                plainData = "" + serialNo + cardNo + expiryDt + "";
            } else if (PayDataBuilder.environment == 1) {
                plainData = "" + serialNo + cardNo + expiryDt + "";
            } else if (PayDataBuilder.environment == 2) {
                plainData = "" + serialNo + cardNo + expiryDt  + "";
            }
        } else {
            String deviceId = PayStringUtil.getDeviceId(context);
            // The order is fixed: seed, serial, card number, date, usrsysid, accountNo, device id,
            // then a trailing "FF"; accountNo and the device id are not checked for emptiness by
            // the caller.
            plainData = defaultPayInfo.seed + serialNo + cardNo + expiryDt + defaultPayInfo.usrsysid + defaultPayInfo.accountNo + deviceId + "FF";
        }

        // The time in whole seconds; this same value is handed to MposLib.e along with the plain
        // data.
        long timeNow = System.currentTimeMillis() / 1000;
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcFormat.format(new Date(timeNow * 1000));
        String encData = "";
        try {
            // If encryption throws, encData stays empty and the result is just "11", padded when
            // requested.
            encData = MposLib.e(plainData, timeNow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String resultStr = "11" + encData;

        if (!unpadded) {
            // The padded form is a fixed 15-character field filled with spaces, which the
            // mode-other-than-0 path concatenates directly.
            resultStr = PadUtil.pad(resultStr,15, 1,' ');
        }
        return resultStr;
    }

    /**
     * Build the appropriate payment details depending on the card service mode
     * @param payRecord PayRecord
     * @param defaultPayInfo DefaultPayInfo
     * @param context Context
     * @return str of pay data
     */
    public static String buildPayData(PayRecord payRecord, DefaultPayInfo defaultPayInfo, Context context) {
        String data = null;

        // Mode 0 delegates framing to MessageBuilder.build; every other mode builds the string by
        // plain concatenation.
        if (CardService.cardServiceMode == 0) {
            int viewType = PaySettings.getPassViewState(context);
            // The amount path wins when an amount is set and the view state is 19; the amount gets
            // a "00" prefix, so "1000" becomes "001000".
            if (!PayStringUtil.isNullOrEmpty(DisplayViewPayActivity.amount) && viewType == 19) {
                data = MessageBuilder.build("1", "00" + DisplayViewPayActivity.amount, true, "", "");
            } else if (!PayStringUtil.isNullOrEmpty(defaultPayInfo.seed) && !PayStringUtil.isNullOrEmpty(payRecord.cardNo)
                    && !PayStringUtil.isNullOrEmpty(payRecord.date) && !PayStringUtil.isNullOrEmpty(defaultPayInfo.usrsysid)
                    && !PayStringUtil.isNullOrEmpty(defaultPayInfo.obfuscatedId)) {
                // The body is left unpadded here because MessageBuilder.build receives it
                // directly, while the other mode pads it to 15 before concatenating.
                String body = buildEncryptedBody(context, payRecord, defaultPayInfo, true);
                data = MessageBuilder.build("1", body, false, defaultPayInfo.usrsysid, defaultPayInfo.obfuscatedId);
            }
        } else {
            String body = "";
            int viewType = PaySettings.getPassViewState(context);
            if (!PayStringUtil.isNullOrEmpty(DisplayViewPayActivity.amount) && viewType == 19) {
                body = PadUtil.pad("00" + DisplayViewPayActivity.amount,15, 1,' ');
                data = "1" + body;
            } else if (!PayStringUtil.isNullOrEmpty(defaultPayInfo.seed) && !PayStringUtil.isNullOrEmpty(payRecord.cardNo)
                        && !PayStringUtil.isNullOrEmpty(payRecord.date) && !PayStringUtil.isNullOrEmpty(defaultPayInfo.usrsysid)
                        &&!PayStringUtil.isNullOrEmpty(defaultPayInfo.obfuscatedId)) {
                body = buildEncryptedBody(context, payRecord, defaultPayInfo, false);

                data = "";
                if (PayDataBuilder.debugMode) {
                    if (PayDataBuilder.environment == 0) {
                        data = "1" + body + "";
                    } else if (PayDataBuilder.environment == 1) {
                        data = "1" + body + "";
                    } else if (PayDataBuilder.environment == 2) {
                        data = "1" + body + "";
                    }
                } else {
                    data = "1" + body + defaultPayInfo.usrsysid + defaultPayInfo.obfuscatedId;
                }
            }
        }
        // Null when neither the amount condition nor the card-field condition holds.
        return data;
    }
}
