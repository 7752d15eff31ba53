/*
 * Checks the payment SDK code the app carries: triple-DES and chunked RSA encryption, the pay-data
 * string PayDataBuilder builds from a PayRecord and a DefaultPayInfo, and the codes TimeoutMonitor
 * posts to a handler. The SDK reads its inputs from static fields and saved settings: the entered
 * amount, the card service mode, the pass view state and the session. Each test therefore starts
 * from the values plainSdkState sets, and then changes them one step at a time.
 */
package com.chinaums.pppay.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.app.AppSession;
import com.chinaums.pppay.crypto.RsaEncryptor;
import com.chinaums.pppay.crypto.TripleDes;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayRecord;
import com.chinaums.pppay.service.CardService;
import com.chinaums.pppay.util.PayStringUtil;
import com.lornevel.parent.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PaySdkRulesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void plainSdkState() {
        DisplayViewPayActivity.amount = "";
        CardService.cardServiceMode = 0;
        PaySettings.setPassViewState(context, 16);
        AppSession.getInstance().setSession("", "");
    }

    @Test
    public void tripleDesRoundTripReturnsTheInputForTwoAndThreeKeyKeys() throws Exception {
        byte[] key16 = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] key24 = "0123456789abcdefghijklmn".getBytes(StandardCharsets.US_ASCII);
        // The texts are 4, 8 and 27 bytes long: shorter than one 8-byte DES block, exactly one
        // block, and more than three blocks, so padding is checked on both sides of a block
        // boundary.
        for (String text : new String[]{"6225", "8 bytes!", "a longer text of 27 bytes.."}) {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            assertArrayEquals(text, plain, TripleDes.decrypt(TripleDes.encrypt(plain, key16), key16));
            assertArrayEquals(text, plain, TripleDes.decrypt(TripleDes.encrypt(plain, key24), key24));
        }
        // A 16-byte key is the 24-byte key K1 K2 K1.
        byte[] plain = "pay".getBytes(StandardCharsets.UTF_8);
        // With K1 = "01234567" and K2 = "89abcdef", the 16-byte key expands to exactly this
        // string, so equal ciphertexts show the two keys encrypt alike.
        byte[] k1k2k1 = "0123456789abcdef01234567".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(TripleDes.encrypt(plain, k1k2k1), TripleDes.encrypt(plain, key16));
    }

    @Test
    public void rsaEncryptorSplitsLongMessagesIntoHundredByteBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte ciphertext blocks, which is the stride the decrypt loop
        // below uses.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        for (int length : new int[]{100, 250}) {
            byte[] msg = new byte[length];
            Arrays.fill(msg, (byte) 7);
            // The modulus and exponent are passed as BigInteger's two's-complement bytes, so the
            // encryptor receives them in that form.
            byte[] sealed = RsaEncryptor.encryptChunked(msg, pub.getModulus().toByteArray(), pub.getPublicExponent().toByteArray());
            // Each started 100-byte piece becomes one 128-byte block: 100 bytes give (100+99)/100
            // = 1 block, or 128 bytes; 250 bytes give 349/100 = 3 blocks, or 384 bytes, the last
            // one holding only 50 bytes.
            assertEquals((length + 99) / 100 * 128, sealed.length);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            byte[] opened = new byte[0];
            // Decrypting each 128-byte block with PKCS#1 on its own and concatenating the results
            // must restore the message, so the blocks are independent encryptions kept in message
            // order.
            for (int at = 0; at < sealed.length; at += 128) {
                byte[] part = cipher.doFinal(sealed, at, 128);
                byte[] joined = Arrays.copyOf(opened, opened.length + part.length);
                System.arraycopy(part, 0, joined, opened.length, part.length);
                opened = joined;
            }
            assertArrayEquals(msg, opened);
        }
        // A 512-bit key takes at most 53 bytes a block: its 100-byte blocks fail, and no shorter ciphertext is returned.
        generator.initialize(512);
        RSAPublicKey small = (RSAPublicKey) generator.generateKeyPair().getPublic();
        assertThrows(IllegalArgumentException.class, () -> RsaEncryptor.encryptChunked(new byte[250],
                small.getModulus().toByteArray(), small.getPublicExponent().toByteArray()));
    }

    @Test
    public void payDataCarriesTheEnteredAmountOnTheOfflineScreenInBothCardServiceModes() {
        DefaultPayInfo info = new DefaultPayInfo();
        // The amount comes only from this static field; the record and the info stay empty
        // throughout the test.
        DisplayViewPayActivity.amount = "1000";
        // With pass view state 16 from plainSdkState and no seed in the info, no pay data is
        // built.
        assertNull(PayDataBuilder.buildPayData(new PayRecord(), info, context));
        // Switching the pass view state to 19 is the only change that makes the same inputs yield
        // data.
        PaySettings.setPassViewState(context, 19);
        // The expected value is the prefix 100, then the amount 1000, then trailing spaces.
        assertEquals("1001000         ", PayDataBuilder.buildPayData(new PayRecord(), info, context));
        CardService.cardServiceMode = 1;
        // Card service mode 1 gives the identical string, so this branch does not depend on the
        // mode.
        assertEquals("1001000         ", PayDataBuilder.buildPayData(new PayRecord(), info, context));
    }

    @Test
    public void payDataFromTheSeedPadsTheCardFieldsAndEndsWithTheUserIds() {
        PayRecord record = new PayRecord();
        // Each field is shorter than its slot, so the expected text below shows zero padding:
        // serial 42 fills 10 digits as 0000000042, the 10-digit card number fills 16 as
        // 0000006225881234, and the date fills 8 as 00002912.
        record.serialNo = "42";
        record.cardNo = "6225881234";
        record.date = "2912";
        DefaultPayInfo info = new DefaultPayInfo();
        info.seed = "SEED";
        info.usrsysid = "U77";
        info.accountNo = "A1";
        info.obfuscatedId = "OB9";
        String data = PayDataBuilder.buildPayData(record, info, context);
        assertTrue(data, data.startsWith("111") && data.endsWith("U77OB9"));
        // The body is cut out by dropping the 3-character prefix and the 6 characters of "U77OB9".
        // Changing either id means changing this 6.
        String sealed = new String(Base64.decode(data.substring(3, data.length() - 6), Base64.NO_WRAP), StandardCharsets.UTF_8);
        // Only the start of the body is checked; whatever follows "FF:" is not asserted.
        assertTrue(sealed, sealed.startsWith("SEED" + "0000000042" + "0000006225881234" + "00002912" + "U77" + "A1"
                + PayStringUtil.getDeviceId(context) + "FF:"));

        // Mode 1 keeps the same outer shape, but its body is not decoded here.
        CardService.cardServiceMode = 1;
        data = PayDataBuilder.buildPayData(record, info, context);
        assertTrue(data, data.startsWith("111") && data.endsWith("U77OB9"));
        // An empty seed makes the builder return null, even with every other field filled.
        info.seed = "";
        assertNull(PayDataBuilder.buildPayData(record, info, context));
    }

    @Test
    public void timeoutMonitorSendsTimeoutOrTheSessionResult() {
        // Messages reach this list only when waitFor idles the main looper.
        final List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
        // A 50 ms limit with no session set runs out and posts 9012.
        new TimeoutMonitor(context, handler, 50).start();
        waitFor(() -> !codes.isEmpty());
        assertEquals(Arrays.asList(9012), codes);

        codes.clear();
        // A 60-second limit cannot run out during the wait, so the code that arrives comes from
        // the session change.
        new TimeoutMonitor(context, handler, 60000).start();
        // A session with a key but an empty second value yields 9011.
        AppSession.getInstance().setSession("key", "");
        waitFor(() -> !codes.isEmpty());
        new TimeoutMonitor(context, handler, 60000).start();
        AppSession.getInstance().setSession("key", "session-1");
        waitFor(() -> codes.size() == 2);
        // The two codes appear in the same order as the session changes that caused them.
        assertEquals(Arrays.asList(9011, 9010), codes);
    }
}
