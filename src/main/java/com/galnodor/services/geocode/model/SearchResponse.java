/*
 * Gson model for a feature-collection search reply: a type tag, the query terms, and a list of
 * features, each with a short text, a full place name and centre coordinates.
 */
package com.galnodor.services.geocode.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResponse {

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("query")
    @Expose
    public List<String> query;

    @SerializedName("features")
    @Expose
    public List<Feature> features;

    /**
     * A field missing from a feature stays null, including the center list.
     */
    public class Feature {

        @SerializedName("text")
        @Expose
        public String text;

        @SerializedName("place_name")
        @Expose
        public String placeName;

        @SerializedName("center")
        @Expose
        public List<Double> center;
    }
}
