/*
 * The FAQ home page: its self-service, important-attention and help-center sections.
 */
package com.renrovan.aics.bean;

/**
 * Each section stays null until its setter runs, so a page whose answer lacks a section leaves
 * that getter returning null. The sections are built by the parseJson of each section class.
 */
public class HomeData extends BaseBean {
    private SelfServiceBean selfServiceBean;
    private ImportantAttentionBean importantAttentionBean;
    private HelpCenterBean helpCenterBean;

    public SelfServiceBean getSelfServiceBean() {
        return selfServiceBean;
    }

    public void setSelfServiceBean(SelfServiceBean selfServiceBean) {
        this.selfServiceBean = selfServiceBean;
    }

    public ImportantAttentionBean getImportantAttentionBean() {
        return importantAttentionBean;
    }

    public void setImportantAttentionBean(ImportantAttentionBean importantAttentionBean) {
        this.importantAttentionBean = importantAttentionBean;
    }

    public HelpCenterBean getHelpCenterBean() {
        return helpCenterBean;
    }

    public void setHelpCenterBean(HelpCenterBean helpCenterBean) {
        this.helpCenterBean = helpCenterBean;
    }
}
