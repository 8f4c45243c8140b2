/*
 * Holds one slide's image and, when the JSON gives a non-null value, the id of the component it
 * opens.
 */
package com.velvonix.newmrboss.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Slider {

    public String image;
    // null when the slide opens no component
    public String component_view_uid;

    public Slider(JSONObject json) throws JSONException {
        image = json.getString("image");
        component_view_uid = json.isNull("component_view_uid") ? null : json.getString("component_view_uid");
    }
}
