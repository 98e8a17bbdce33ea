/*
 * Reduces the release feed's JSON array to an UpdateBean holding the first release's version as a
 * double. Gson calls deserialize for UpdateBean once this is registered; a tag that does not parse
 * surfaces as a JsonParseException.
 */
package com.evdator.mbooru.service;

import com.evdator.mbooru.bean.UpdateBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the release feed, an array of releases newest first, into the newest one's version.
 */
public class UpdateBeanDeserializer implements JsonDeserializer<UpdateBean> {

    final SyncService service;

    public UpdateBeanDeserializer(SyncService service) {
        this.service = service;
    }

    @Override
    public UpdateBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        UpdateBean bean = new UpdateBean();
        JsonArray releases = json.getAsJsonArray();
        // An empty array returns a bean whose tag_name was never set.
        if (releases.size() > 0) {
            // Tags such as "v1.3" are read as 1.3.
            String tag = releases.get(0).getAsJsonObject().get("tag_name").getAsString();
            try {
                // replaceFirst drops at most one leading v or V; a tag like "1.3.2" is still not a
                // double and throws.
                bean.setTag_name(Double.parseDouble(tag.replaceFirst("^[vV]", "")));
            } catch (NumberFormatException e) {
                throw new JsonParseException(e);
            }
        }
        return bean;
    }
}
