// Stand-in for the Chinaums pay SDK's BasicActivity (missing from the tree): the base of its screens, holding the signed-in SDK account.
package com.chinaums.pppay;

import android.app.Activity;

import com.chinaums.pppay.model.AccountInfo;

public class BasicActivity extends Activity {
    /** The SDK account of the signed-in user; null until the SDK has one. */
    public static AccountInfo accountInfo;
}
