/*
 * One section of the FAQ home page: its title and its entries.
 */
package com.renrovan.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class HomeSectionBean {
    private String title;
    /**
     * Starts as an empty list, not null, and stays empty when the JSON has no items array.
     */
    private ArrayList<FAQListBean.FAQListItemBean> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<FAQListBean.FAQListItemBean> getItems() {
        return items;
    }

    /**
     * Fills the subclass instance it is given and returns it with its own type, which is why each
     * section's parseJson is one line.
     */
    protected static <T extends HomeSectionBean> T parse(T section, JSONObject json) {
        // The private fields are written through a HomeSectionBean local, because Java does not
        // reach private fields through the type variable T.
        HomeSectionBean bean = section;
        bean.title = json.optString("title");
        // A missing items key, or one that is not an array, keeps the empty list.
        JSONArray list = json.optJSONArray("items");
        if (list != null) {
            bean.items = FAQListBean.parseJson(list);
        }
        return section;
    }
}
