// Stand-in for the Chinaums pay SDK's DisplayViewPayActivity (missing from the tree): the amount, in fen, entered on the offline pay screen.
package com.chinaums.pppay;

public class DisplayViewPayActivity extends BasicActivity {
    public static String amount = "";
}
