/*
 * Holds one related app's title, package and image URI, set in the constructor and read through
 * getters; the fields are package-private and not final, so code in the same package can still
 * change them.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

/**
 * One related app on the home screen: its title, its package (opened in the store) and the URI
 * of its image.
 */
public class MyRelated {

    String strTitle;
    String strPackage;
    String strImg;

    public MyRelated(String strTitle, String strPackage, String strImg) {
        this.strTitle = strTitle;
        this.strPackage = strPackage;
        this.strImg = strImg;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrPackage() {
        return strPackage;
    }

    public String getStrImg() {
        return strImg;
    }
}
