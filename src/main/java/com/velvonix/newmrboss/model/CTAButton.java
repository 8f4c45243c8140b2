package com.velvonix.newmrboss.model;

public class CTAButton {

    // Any other type is a link
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;

    /**
     * A phone number, e-mail address or link, depending on type. CTAOnClick adds the matching
     * prefix.
     */
    public String value;
    public int type;
    public String label;
}
