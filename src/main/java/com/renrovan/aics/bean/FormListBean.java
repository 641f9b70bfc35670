/*
 * A customer-service form: its title, submit button text, shown id and fields.
 */
package com.renrovan.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The title, submit text, shown id and items all stay null until their setters run. Like the other
 * beans, it also carries BaseBean's success, message and error code.
 */
public class FormListBean extends BaseBean {
    private String title;
    private String submitText;
    private String formShowId;
    private ArrayList<FormListItemBean> items;

    /** One field of the form: its id, input type, label and whether it must be filled. */
    public static class FormListItemBean {
        /**
         * A field has no setters, so only parseJSON fills it.
         */
        private String id;
        private String type;
        private String title;
        private boolean required;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isRequired() {
            return required;
        }
    }

    /** One field per object in items; other values are skipped. */
    public static ArrayList<FormListItemBean> parseJSON(JSONArray items) {
        // items must not be null. An empty array gives a form with no fields.
        ArrayList<FormListItemBean> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Values that are not objects are skipped, so the field count can be smaller than
            // items.length().
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                FormListItemBean bean = new FormListItemBean();
                // A missing id, type or title becomes "". The type is kept as the server's text
                // and is not checked here.
                bean.id = item.optString("id");
                bean.type = item.optString("type");
                bean.title = item.optString("title");
                // optBoolean gives false when required is missing or is neither a boolean nor the
                // text "true" or "false". For example,
                // {"id":"email","type":"text","title":"Email"} is an optional field.
                bean.required = item.optBoolean("required");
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

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    /**
     * Kept as the server sends it; nothing in this class reads or changes it.
     */
    public String getFormShowId() {
        return formShowId;
    }

    public void setFormShowId(String formShowId) {
        this.formShowId = formShowId;
    }

    public ArrayList<FormListItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<FormListItemBean> items) {
        this.items = items;
    }
}
