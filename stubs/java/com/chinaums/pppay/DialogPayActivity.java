// Stand-in for the Chinaums pay SDK's DialogPayActivity (missing from the tree): only its name is used, to tell which screen shows a card list.
package com.chinaums.pppay;

public class DialogPayActivity extends BasicActivity {
}
