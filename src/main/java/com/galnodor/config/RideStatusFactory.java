package com.galnodor.config;

import com.parse.ParseObject;

/**
 * Builds StatusCorrida pointers from fixed object ids. createWithoutData does not fetch anything,
 * so only the id is set until the object is fetched.
 */
public class RideStatusFactory {

    public static ParseObject createStatusG() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_G);

    }

    public static ParseObject createStatusE() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_E);

    }

    public static ParseObject createStatusF() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_F);

    }

    public static ParseObject createStatusD() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_D);

    }

    public static ParseObject createStatusH() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_H);

    }

    public static ParseObject createStatusC() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_C);

    }

    public static ParseObject createStatusJ() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_J);

    }

    public static ParseObject createStatusK() {
        return ParseObject.createWithoutData("StatusCorrida", STATUS_K);
    }

    /**
     * These must equal StatusCorrida object ids on the server. They are not final, so reassigning
     * one changes what the matching factory returns.
     */
    public static String STATUS_G = "sp1JBbkfjX";
    public static String STATUS_E = "EpPJexDAQe";
    public static String STATUS_F = "CCS09FHyJe";
    public static String STATUS_D = "49HuGlt2rr";
    public static String STATUS_H = "lEHKk0ancS";
    public static String STATUS_C = "M2YecU8abR";
    public static String STATUS_I = "aapmkArN20";
    public static String STATUS_J = "izYkuxbKPb";
    public static String STATUS_K = "vuPNvd4AHz";



    public static String TRYING_SAVE_KEY = "TRYING_SAVE";
    public static String SAVE_FAILURE_KEY = "SAVE_FAILURE";
}
