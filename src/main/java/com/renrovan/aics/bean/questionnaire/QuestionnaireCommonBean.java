/*
 * One item of a questionnaire: a question (its id, type, title, options and whether it must be
 * answered) or a paginator that ends a page.
 */
package com.renrovan.aics.bean.questionnaire;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class QuestionnaireCommonBean {
    /** The item types the server sends. */
    public static class QuestionType {
        public static final String paginator = "paginator";
    }

    private String id;
    private String type;
    private String title;
    private boolean required;
    private final ArrayList<String> options = new ArrayList<>();

    static QuestionnaireCommonBean parseJSON(JSONObject item) {
        QuestionnaireCommonBean bean = new QuestionnaireCommonBean();
        bean.id = item.optString("id");
        bean.type = item.optString("type");
        bean.title = item.optString("title");
        bean.required = item.optBoolean("required");
        JSONArray options = item.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            bean.options.add(options.optString(i));
        }
        return bean;
    }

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

    public ArrayList<String> getOptions() {
        return options;
    }
}
