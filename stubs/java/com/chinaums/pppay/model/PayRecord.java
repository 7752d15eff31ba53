// Stand-in for the Chinaums pay SDK's PayRecord (missing from the tree): one POS payment's details.
package com.chinaums.pppay.model;

public class PayRecord {
    public String payAmount;
    public String posCurrentTime;
    public String securityModuleNum;
    public String posVersionNum;
    public String serialNo;
    public String cardNo;
    public String date;
}
