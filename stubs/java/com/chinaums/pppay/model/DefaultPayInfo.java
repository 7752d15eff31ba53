// Stand-in for the Chinaums pay SDK's DefaultPayInfo (missing from the tree): the default pay card's seed and account ids.
package com.chinaums.pppay.model;

public class DefaultPayInfo {
    public String seed;
    public String usrsysid;
    public String accountNo;
    public String obfuscatedId;
}
