// Stand-in for the Chinaums pay SDK's WelcomeActivity (missing from the tree): the entry screen's pay scene and the amount to pay, in fen.
package com.chinaums.pppay;

public class WelcomeActivity extends BasicActivity {
    public static String sceneType = "";
    public static String payAmount = "0";
}
