/*
 * The FAQ home page's help-center section.
 */
package com.renrovan.aics.bean;

import org.json.JSONObject;

public class HelpCenterBean extends HomeSectionBean {
    public static HelpCenterBean parseJson(JSONObject section) {
        return parse(new HelpCenterBean(), section);
    }
}
