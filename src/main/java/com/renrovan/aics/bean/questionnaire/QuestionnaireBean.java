/*
 * A questionnaire: its settings and its items in the order they are shown.
 */
package com.renrovan.aics.bean.questionnaire;

import com.renrovan.aics.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * All fields are set only by parseJSON and exposed only through getters. getItems returns the list
 * itself, so a caller that edits it changes this bean.
 */
public class QuestionnaireBean extends BaseBean {
    private String title;
    private String describe;
    private String version;
    private String languageCode;
    private boolean canCommit;
    private String reason;
    private boolean displayQuestionTitle;
    private boolean displayQuestionNumber;
    private boolean displayQuestionTag;
    /**
     * Final and created empty, so it is never null. parseJSON appends to it in the order the items
     * appear in the array.
     */
    private final ArrayList<QuestionnaireCommonBean> items = new ArrayList<>();

    /** Returns null when an item is not a JSON object. */
    public static QuestionnaireBean parseJSON(JSONArray allItems, String title, String describe, String version,
                                              String languageCode, boolean canCommit, String reason,
                                              boolean displayQuestionTitle, boolean displayQuestionNumber,
                                              boolean displayQuestionTag) {
        // allItems must not be null. An empty array gives a questionnaire with no items but all
        // its settings.
        QuestionnaireBean bean = new QuestionnaireBean();
        for (int i = 0; i < allItems.length(); i++) {
            JSONObject item = allItems.optJSONObject(i);
            // One item that is not an object discards the whole questionnaire. For example,
            // [{...}, "x"] returns null even though the first item was already parsed.
            if (item == null) {
                return null;
            }
            // Items are added in array order, so the list index matches the position in allItems.
            bean.items.add(QuestionnaireCommonBean.parseJSON(item));
        }
        // The settings are copied only after every item has parsed, and are stored exactly as
        // passed, nulls included.
        bean.title = title;
        bean.describe = describe;
        bean.version = version;
        bean.languageCode = languageCode;
        bean.canCommit = canCommit;
        bean.reason = reason;
        bean.displayQuestionTitle = displayQuestionTitle;
        bean.displayQuestionNumber = displayQuestionNumber;
        bean.displayQuestionTag = displayQuestionTag;
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getVersion() {
        return version;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Reports the canCommit flag given to parseJSON, and reason holds the text passed alongside
     * it. Nothing in this class checks either one.
     */
    public boolean isCanCommit() {
        return canCommit;
    }

    public String getReason() {
        return reason;
    }

    /**
     * These three flags are stored exactly as passed to parseJSON, and nothing in this class reads
     * them.
     */
    public boolean isDisplayQuestionTitle() {
        return displayQuestionTitle;
    }

    public boolean isDisplayQuestionNumber() {
        return displayQuestionNumber;
    }

    public boolean isDisplayQuestionTag() {
        return displayQuestionTag;
    }

    public ArrayList<QuestionnaireCommonBean> getItems() {
        return items;
    }
}
