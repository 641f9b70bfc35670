/*
 * A list of FAQs: its title and entries, each an FAQ's id and title.
 */
package com.renrovan.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The setters fill title and data. data stays null until setData runs, so a caller iterating
 * getData must allow for null.
 */
public class FAQListBean extends BaseBean {
    private String title;
    private ArrayList<FAQListItemBean> data;

    /**
     * An entry has no setters, so only parseJson fills its id and title.
     */
    public static class FAQListItemBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /** One entry per object in items; other values are skipped. */
    public static ArrayList<FAQListItemBean> parseJson(JSONArray items) {
        // items must not be null. An empty array gives an empty list.
        ArrayList<FAQListItemBean> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // optJSONObject returns null for any value that is not an object, so such values are
            // skipped. For example, [{"id":"7","title":"Refunds"}, 3] gives one entry with id "7".
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                FAQListItemBean bean = new FAQListItemBean();
                // A missing id or title becomes "" rather than null.
                bean.id = item.optString("id");
                bean.title = item.optString("title");
                list.add(bean);
            }
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<FAQListItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<FAQListItemBean> data) {
        this.data = data;
    }
}
