/*
 * The FAQ home page's section of FAQs to note first.
 */
package com.renrovan.aics.bean;

import org.json.JSONObject;

public class ImportantAttentionBean extends HomeSectionBean {
    public static ImportantAttentionBean parseJson(JSONObject section) {
        return parse(new ImportantAttentionBean(), section);
    }
}
