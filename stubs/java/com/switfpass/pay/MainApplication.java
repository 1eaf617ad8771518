// Stand-in for the payment SDK (com.switfpass.pay): the trade types the app asks for.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "wx.wap";
    public static final String PAY_NEW_ZFB_WAP = "zfb.wap";
}
