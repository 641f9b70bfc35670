/*
 * How the redemption-code page looks: its title bar and its content (title, code input, redeem
 * button and instructions), each with its text styling as the server sends it.
 */
package com.renrovan.aics.bean;

public class RedemptionCodePageBean extends BaseDataBean {
    public TitleConfig titleConfig;
    public ContentConfig contentConfig;

    public static class TextConfigBean {
        public String color;
        public String text;
        public String fontWeight;
        public String fontSize;
    }

    public static class TitleConfig extends TextConfigBean {
        public String backgroundImg;
        public String cancelImg;
        public String cancelPosition;
    }

    public static class InputBean extends TextConfigBean {
        public String bgColor;
        public String bgRadius;
        public String placeHolderColor;
        public String placeHolderText;
    }

    public static class RedeemButtonBean extends TextConfigBean {
        public String backgroundImg;
    }

    public static class ContentConfig {
        public String backgroundImg;
        public TextConfigBean contentTitle;
        public InputBean inputBean;
        public RedeemButtonBean redeemButton;
        public TextConfigBean instructions;
    }
}
