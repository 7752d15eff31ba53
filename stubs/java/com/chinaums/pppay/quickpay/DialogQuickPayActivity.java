// Stand-in for the Chinaums pay SDK's DialogQuickPayActivity (missing from the tree): only its name is used, to tell which screen shows a card list.
package com.chinaums.pppay.quickpay;

import com.chinaums.pppay.BasicActivity;

public class DialogQuickPayActivity extends BasicActivity {
}
