/*
 * Gson model for one place returned by the geocode endpoints. It holds identifiers, coordinates,
 * display text, a nested address breakdown and a bounding box, with each field mapped from its
 * snake_case JSON key.
 */
package com.galnodor.services.geocode.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceResult {

    @SerializedName("place_id")
    @Expose
    public String placeId;
    @SerializedName("licence")
    @Expose
    public String licence;
    @SerializedName("osm_type")
    @Expose
    public String osmType;
    @SerializedName("osm_id")
    @Expose
    public String osmId;
    /**
     * As primitives, lat and lon stay 0.0 when the key is absent, which cannot be told apart from
     * a real zero coordinate.
     */
    @SerializedName("lat")
    @Expose
    public double lat;
    @SerializedName("lon")
    @Expose
    public double lon;
    @SerializedName("class")
    @Expose
    public String className;
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("display_name")
    @Expose
    public String displayName;

    @SerializedName("display_place")
    @Expose
    public String displayPlace;

    @SerializedName("display_address")
    @Expose
    public String displayAddress;

    @SerializedName("address")
    @Expose
    public Address2 address;


    /**
     * Stays null when the response has no boundingbox key, so callers must check before indexing
     * it.
     */
    @SerializedName("boundingbox")
    @Expose
    public List<String> boundingBox = null;

    /**
     * Address parts absent from the response stay null, so any of these strings may be missing for
     * a given place.
     */
    public class Address2 {

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("house_number")
        @Expose
        public String houseNumber;

        @SerializedName("road")
        @Expose
        public String road;

        @SerializedName("suburb")
        @Expose
        public String suburb;

        @SerializedName("city")
        @Expose
        public String city;

        @SerializedName("state")
        @Expose
        public String state;

        @SerializedName("postcode")
        @Expose
        public String postcode;

        @SerializedName("country")
        @Expose
        public String country;

        @SerializedName("country_code")
        @Expose
        public String countryCode;
    }

}
