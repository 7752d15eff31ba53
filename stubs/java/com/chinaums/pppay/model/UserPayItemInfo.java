// Stand-in for the Chinaums pay SDK's UserPayItemInfo (missing from the tree): one pay method of the user (balance account or card).
package com.chinaums.pppay.model;

public class UserPayItemInfo {
    public String paymentMedium;
    public String cardType;
    public String bankName;
    public String cardNum;
}
