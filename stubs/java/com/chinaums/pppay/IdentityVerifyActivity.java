// Stand-in for the Chinaums pay SDK's IdentityVerifyActivity (missing from the tree): the identity check before a pay seed is downloaded, a billing service that is not available here, so it closes without downloading.
package com.chinaums.pppay;

import android.os.Bundle;

public class IdentityVerifyActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
