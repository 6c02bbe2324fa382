/*
 * Parses a category list response into HdflModel elements, each holding an id and a name, read
 * from the array under the key the caller names. The name also serves as the text shown for the
 * item in a list view.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HdflModel extends BaseModel {

    public String id;
    public String name;
    /**
     * 分类列表
     */
    public List<HdflModel> list = null;

    /**
     * Leaves list null; only the JSON constructor creates one, so elements produced by the parser
     * have a null list.
     */
    public HdflModel() {
    }

    public HdflModel(String jsonString, String listKey) {
        super(jsonString);
        try {
            list = new ArrayList<HdflModel>();
            // Skipped when the text was not valid JSON, which leaves list empty rather than null.
            if (jsonObj != null) {
                fromJsonObj2ModelList(jsonObj, listKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public HdflModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException {
        HdflModel model = new HdflModel();
        model.id = jsonObj.getString("fl_id");
        model.name = jsonObj.getString("Name");

        return model;
    }

    /**
     * 分类列表
     *
     * @param jsonObj
     * @param listKey
     * @return
     * @throws org.json.JSONException
     */
    public List<HdflModel> fromJsonObj2ModelList(JSONObject jsonObj, String listKey) throws JSONException {
        JSONArray array = jsonObj.getJSONArray(listKey);
        list = new ArrayList<HdflModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            list.add(fromJsonObj2Model(obj));
        }

        return list;
    }

    @Override
    public String getListViewItemText() {
        return name;
    }

}
