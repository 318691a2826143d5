/*
 * Holds one shared Gson: set from a caller's GsonBuilder, or created on first read with date
 * format yyyy-MM-dd.
 */
package com.pelrizo.support.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

    private static Gson gson;

    static void setBuilder(GsonBuilder builder) {
        gson = builder.create();
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
                    .create();
        }
        return gson;
    }
}
