// Stand-in for the Chinaums pay SDK's NFC card-emulation service (its HCE service is not available): only the mode the pay data is built for, 0 for the framed message.
package com.chinaums.pppay.service;

public class CardService {
    public static int cardServiceMode = 0;
}
