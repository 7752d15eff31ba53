/*
 * Persists payment settings and user card data in the app's default SharedPreferences through
 * static methods that each take a Context. Service state, pass view state, POS info and coupon hex
 * number are also cached in static fields, loaded on first read and set by their setters after the
 * commit. Card and coupon records are stored encoded with ByteCipher, and amounts and the
 * bind-card list with PayStringUtil.encryptString. The getters reverse this and also decrypt the
 * seed field of records that carry one. Most methods hold one shared lock, so a write and its
 * cache update happen together.
 */
package com.chinaums.pppay.payment;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.chinaums.pppay.app.AppSession2;
import com.chinaums.pppay.crypto.CryptoKeys;
import com.chinaums.pppay.model.PayRecord;
import com.chinaums.pppay.util.PayStringUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaySettings
{
    /**
     * Shared by every synchronized method here, so reads and writes of different keys also wait on
     * each other.
     */
    private static final Object lock = new Object();

    /**
     * -1 marks a value not yet read; a stored -1 is therefore read from preferences again on every
     * call.
     */
    private static int serviceState = -1;
    private static int passViewState = -1;

    /**
     * null marks a value not yet loaded; after the first read an unset key is cached as an empty
     * string.
     */
    private static String posInfo = null;
    private static String couponHexNo = null;

    public static int getServiceState(Context ctx)
    {
        synchronized (lock)
        {
            // Falls back to 1 when the key has never been written.
            if (serviceState == -1)
                serviceState = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("service_state", 1);
            return serviceState;
        }
    }

    public static int getPassViewState(Context ctx)
    {
        synchronized (lock)
        {
            if (passViewState == -1)
            	passViewState = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("pospassport_view_state", 16);
            return passViewState;
        }
    }

    public static void setPosInfo(Context ctx, String posInfo)
    {
        synchronized (lock)
        {
            // commit writes synchronously and the cache is set after it, so a later get under the
            // same lock sees the new value.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pos_info", posInfo).commit();
            PaySettings.posInfo = posInfo;
        }
    }

    public static String getPosInfo(Context ctx)
    {
        synchronized (lock)
        {
            // Loaded once; later calls return the cached string without reading preferences again.
            if (null == posInfo)
                posInfo = PreferenceManager.getDefaultSharedPreferences(ctx).getString("pos_info", "");
            return posInfo;            
        }
    }

    public static void setCouponHexNo(Context ctx, String couponHexNo)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("coupon_hex_no", couponHexNo).commit();
            PaySettings.couponHexNo = couponHexNo;    
        }
    }
    
    public static String getCouponHexNo(Context ctx)
    {
        synchronized (lock)
        {
            if (null == couponHexNo)
                couponHexNo = PreferenceManager.getDefaultSharedPreferences(ctx).getString("coupon_hex_no", "");
            return couponHexNo;         
        }
    }

    public static void setSelectCouponInfo(Context ctx, String selectCouponInfo)
    {
        synchronized (lock)
        {
        	// getBytes uses the platform charset, while the getters decode with
        	// CryptoKeys.charsetName. The two must agree for non-ASCII text. A null
        	// selectCouponInfo throws here.
        	PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("select_coupon_info", com.chinaums.pppay.crypto.ByteCipher.encode(selectCouponInfo.getBytes())).commit();
        }
    }
    /**
     * Stored in the form PayStringUtil.encryptString returns and read back by
     * getAllUserBindcardInfo through decryptString.
     */
    public static void setAllUserBindcardInfo(Context ctx, String userInfo)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("all_user_bindcard_info",PayStringUtil.encryptString(userInfo)).commit();
        }
    }
    
    public static String getAllUserBindcardInfo(Context ctx)
    {
        synchronized (lock)
        {
            String allUserBindcardInfo = "";
        	// An unset key passes an empty string to decryptString.
        	allUserBindcardInfo = PayStringUtil.decryptString(PreferenceManager.getDefaultSharedPreferences(ctx).getString("all_user_bindcard_info", ""));
            return allUserBindcardInfo;
        }
    }

    public static void setSelectParkcardPayInfo(Context ctx, String userInfo)
    {
        synchronized (lock)
        {
        	// Same encoding as setSelectCouponInfo, reversed by getSelectParkcardPayInfo; a null
        	// userInfo throws.
        	PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("select_parkcard_pay_info", com.chinaums.pppay.crypto.ByteCipher.encode(userInfo.getBytes())).commit();
        }
    }

    /**
     * Returns the stored JSON with its seed value passed through PayStringUtil.decryptString, or
     * an empty string when the decoded text does not contain "seed". If decoding or parsing
     * throws, the method returns whatever the local held at that point.
     */
    public static String getSelectParkcardPayInfo(Context ctx)
    {
        synchronized (lock)
        {
        	String SelectParkcardPayInfo = PreferenceManager.getDefaultSharedPreferences(ctx).getString("select_parkcard_pay_info", "");
        	try
        	{
        		SelectParkcardPayInfo = new String(com.chinaums.pppay.crypto.ByteCipher.decode(SelectParkcardPayInfo), CryptoKeys.charsetName);
        		JSONObject obj = new JSONObject(SelectParkcardPayInfo);
            	// The "seed" test is a substring check on the whole text, not a key lookup;
            	// obj.getString throws when the key itself is missing.
            	if(!TextUtils.isEmpty(SelectParkcardPayInfo) && SelectParkcardPayInfo.contains("seed"))
            	{
            		String seed = obj.getString("seed");
            		obj.put("seed", PayStringUtil.decryptString(seed));
            		SelectParkcardPayInfo = obj.toString();
            	}
            	else
            	{
            		SelectParkcardPayInfo = "";
            	}
        	}
        	catch (UnsupportedEncodingException e) {}
    		catch (JSONException e) {}
            return SelectParkcardPayInfo;
        }
    }

    /**
     * Returns the coupon JSON re-serialized with couponNo always present, empty when missing, and
     * couponHexNo required, or an empty string when the text lacks "couponHexNo".
     */
    public static String getSelectCouponInfo(Context ctx)
    {
        synchronized (lock)
        {
            String selectCouponInfo = PreferenceManager.getDefaultSharedPreferences(ctx).getString("select_coupon_info", "");
            try
            {
            	selectCouponInfo = new String(com.chinaums.pppay.crypto.ByteCipher.decode(selectCouponInfo), CryptoKeys.charsetName);
        		JSONObject obj = new JSONObject(selectCouponInfo);
            	if(!TextUtils.isEmpty(selectCouponInfo) && selectCouponInfo.contains("couponHexNo"))
            	{
            		String couponNo = obj.optString("couponNo","");
            		obj.put("couponNo", couponNo);
            		// getString throws JSONException when the key is absent, which ends in the
            		// catch below.
            		String couponHexNo = obj.getString("couponHexNo");
            		obj.put("couponHexNo", couponHexNo);
            		selectCouponInfo = obj.toString();
            	}
            	else
            	{
            		selectCouponInfo = "";
            	}
        	}
        	catch (UnsupportedEncodingException e) {}
    		catch (JSONException e) {}
            return selectCouponInfo;
        }
    }
    
    
    /**
     * Stored like the other ByteCipher records; getDefaultUserPayCardInfo later runs the seed
     * field through decryptString, and isSessionMatched and hasCompleteSession read this same key.
     */
    public static void setDefaultUserPayCardInfo(Context ctx, String userInfo)
    {
        synchronized (lock)
        {
        	PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("default_user_paycard_info", com.chinaums.pppay.crypto.ByteCipher.encode(userInfo.getBytes())).commit();
        }
    }

    /**
     * Same decode, parse and seed-decrypt path as getSelectParkcardPayInfo, applied to the default
     * card record.
     */
    public static String getDefaultUserPayCardInfo(Context ctx)
    {
        synchronized (lock)
        {
            String defaultUserPayCardInfo = PreferenceManager.getDefaultSharedPreferences(ctx).getString("default_user_paycard_info", "");
        	try
            {
        		defaultUserPayCardInfo = new String(com.chinaums.pppay.crypto.ByteCipher.decode(defaultUserPayCardInfo), CryptoKeys.charsetName);
        		JSONObject obj = new JSONObject(defaultUserPayCardInfo);
            	if(!TextUtils.isEmpty(defaultUserPayCardInfo) && defaultUserPayCardInfo.contains("seed"))
            	{
            		String seed = obj.getString("seed");
            		obj.put("seed", PayStringUtil.decryptString(seed));
            		defaultUserPayCardInfo = obj.toString();
            	}
            	else
            	{
            		defaultUserPayCardInfo = "";
            	}
        	}
        	catch (UnsupportedEncodingException e) {}
    		catch (JSONException e) {}
            return defaultUserPayCardInfo;
        }
    }

    public static void setPassViewState(Context ctx, int passViewState)
    {
        synchronized (lock)
        {
            // The cache is set after commit, so getPassViewState stops reading preferences once
            // this has run.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("pospassport_view_state", passViewState).commit();
            PaySettings.passViewState = passViewState;
        }
    }

    public static void setServiceState(Context ctx, int serviceState)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("service_state", serviceState).commit();
            PaySettings.serviceState = serviceState;
        }
    }
    
    public static void setWithoutPinAmt(Context ctx, String withoutPinAmt)
    {
        synchronized (lock)
        {
            // Encrypted like the bind-card list; getWithoutPinAmt reverses it and passes an empty
            // string to decryptString when unset.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("withoutPinAmt",PayStringUtil.encryptString(withoutPinAmt)).commit();
        }
    }
    
    public static String getWithoutPinAmt(Context ctx)
    {
        synchronized (lock)
        {
            String withoutPinAmt = "";
            withoutPinAmt = PayStringUtil.decryptString(PreferenceManager.getDefaultSharedPreferences(ctx).getString("withoutPinAmt", ""));
            return withoutPinAmt;
        }
    }
    //设置免密支付金额
    public static void setPasswordLessAmt(Context ctx, String withoutPinAmt)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("passwordLessAmt",PayStringUtil.encryptString(withoutPinAmt)).commit();
        }
    }
  //获取免密支付金额
    public static String getPasswordLessAmt(Context ctx)
    {
        synchronized (lock)
        {
            String withoutPinAmt = "";
            // When unset, the plain default "0" is what reaches decryptString.
            withoutPinAmt = PayStringUtil.decryptString(PreferenceManager.getDefaultSharedPreferences(ctx).getString("passwordLessAmt", "0"));
            return withoutPinAmt;
        }
    }
  //判断用户session是否跟当前用户匹配
    public static boolean isSessionMatched(Context ctx) {
         	boolean isMatched = false;
         	String defaultUserPayCardInfo = PreferenceManager.getDefaultSharedPreferences(ctx).getString("default_user_paycard_info", "");
         	try
         	{
         		defaultUserPayCardInfo = new String(com.chinaums.pppay.crypto.ByteCipher.decode(defaultUserPayCardInfo), CryptoKeys.charsetName);
         		// The substring tests skip JSON parsing when either key name is absent from the
         		// text.
         		if(!TextUtils.isEmpty(defaultUserPayCardInfo) && defaultUserPayCardInfo.contains("seed") && defaultUserPayCardInfo.contains("usrsysid"))
             	{
         			JSONObject obj = new JSONObject(defaultUserPayCardInfo);
         			String UsrSysID = AppSession2.getUsrSysId();
             		if(!TextUtils.isEmpty(obj.getString("seed")) && UsrSysID.equals(obj.getString("usrsysid")))
             		{
             			isMatched = true;
             		}
             	}
         	}
         	catch (UnsupportedEncodingException e) 
         	{
         		e.printStackTrace();
         	}
     		catch (JSONException e) 
     		{
     			e.printStackTrace();
     		}
             return isMatched;
    }
    //判断用户session是否完整
    public static boolean hasCompleteSession(Context ctx) {
         	boolean hasCompleteSession = false;
         	String defaultUserPayCardInfo = PreferenceManager.getDefaultSharedPreferences(ctx).getString("default_user_paycard_info", "");
         	try
         	{
         		defaultUserPayCardInfo = new String(com.chinaums.pppay.crypto.ByteCipher.decode(defaultUserPayCardInfo), CryptoKeys.charsetName);
         		if(!TextUtils.isEmpty(defaultUserPayCardInfo) && defaultUserPayCardInfo.contains("seed") && defaultUserPayCardInfo.contains("usrsysid"))
             	{
         			JSONObject obj = new JSONObject(defaultUserPayCardInfo);
             		if(!TextUtils.isEmpty(obj.getString("seed")) && !TextUtils.isEmpty(obj.getString("usrsysid")))
             		{
             			hasCompleteSession = true;
             		}
             	}
         	}
         	catch (UnsupportedEncodingException e) 
         	{
         		e.printStackTrace();
         	}
     		catch (JSONException e) 
     		{
     			e.printStackTrace();
     		}
             return hasCompleteSession;
    }
    
    /**
     * Builds a PayRecord from four required string keys; any exception, including a missing key or
     * null input, yields null rather than a partly filled record.
     */
    public static PayRecord parsePosPayInfo(String posPayInfo)
    {
    	PayRecord payRecord = null;
    	try
        {
    		payRecord = new PayRecord();
    		JSONObject obj = new JSONObject(posPayInfo);
    		payRecord.payAmount = obj.getString("payAmount");
    		payRecord.posCurrentTime = obj.getString("posCurrentTime");
    		payRecord.securityModuleNum = obj.getString("securityModuleNum");
    		payRecord.posVersionNum = obj.getString("posVersionNum");
    	}
    	catch (Exception e) 
    	{
    		payRecord = null;
    	}
		return payRecord;
    }
}
