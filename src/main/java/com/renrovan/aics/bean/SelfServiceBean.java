/*
 * The FAQ home page's self-service section.
 */
package com.renrovan.aics.bean;

import org.json.JSONObject;

public class SelfServiceBean extends HomeSectionBean {
    public static SelfServiceBean parseJson(JSONObject section) {
        return parse(new SelfServiceBean(), section);
    }
}
