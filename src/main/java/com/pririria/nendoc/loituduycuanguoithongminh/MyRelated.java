package com.pririria.nendoc.loituduycuanguoithongminh;

/**
 * One related app on the home screen: its title, its package (opened in the store) and the URI
 * of its image.
 */
public class MyRelated {

    String strTitle;
    String strUrl;
    String strImg;

    public MyRelated(String strTitle, String strUrl, String strImg) {
        this.strTitle = strTitle;
        this.strUrl = strUrl;
        this.strImg = strImg;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public String getStrImg() {
        return strImg;
    }
}
