/*
 * One FAQ: its title and content.
 */
package com.renrovan.aics.bean;

/**
 * Title and content stay null until their setters run. They sit alongside the success, message and
 * error code inherited from BaseBean.
 */
public class FAQDetailBean extends BaseBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
