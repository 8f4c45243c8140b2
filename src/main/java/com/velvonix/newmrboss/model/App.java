/*
 * Parses the server's app object into its id, premium flag, slides and components, each component
 * with its items, keeping the JSON arrays' order so that list indexes match positions in the
 * reply.
 */
package com.velvonix.newmrboss.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class App {

    public String view_uid;
    public boolean premium_flag;
    public ArrayList<Slider> sliders = new ArrayList<>();
    public ArrayList<Component> components = new ArrayList<>();

    public App(JSONObject json) throws JSONException {
        view_uid = json.getString("view_uid");
        // Only the value 1 counts as premium; 0, 2 or any other number gives false.
        premium_flag = json.getInt("premium_flag") == 1;

        // Required: a missing sliders or components array, or a bad entry in either, throws
        // JSONException out of the constructor.
        JSONArray jSliders = json.getJSONArray("sliders");
        for (int i = 0; i < jSliders.length(); i++) {
            sliders.add(new Slider(jSliders.getJSONObject(i)));
        }

        JSONArray jComponents = json.getJSONArray("components");
        for (int i = 0; i < jComponents.length(); i++) {
            components.add(new Component(jComponents.getJSONObject(i)));
        }
    }

    public static class Component {

        /**
         * Compared with equals against the style string, so the case must match exactly.
         */
        public static final String STYLE_LIST_DETAIL = "list_detail";

        public String view_uid;
        // The row style: STYLE_LIST_DETAIL, or else the plain list
        public String style;
        public ArrayList<Item> items = new ArrayList<>();

        public Component(JSONObject json) throws JSONException {
            view_uid = json.getString("view_uid");
            style = json.getString("style");

            JSONArray jItems = json.getJSONArray("items");
            for (int i = 0; i < jItems.length(); i++) {
                items.add(new Item(jItems.getJSONObject(i)));
            }
        }
    }
}
