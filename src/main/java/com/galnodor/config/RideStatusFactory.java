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



    /**
     * Meanings of the letter ids, read from how the screens use them:
     * E is the passenger's cancel (RideInProgressPresenter moves G or K to E; RideRequestPresenter
     * saves canceledStatus() and must then reach its canceled-by-passenger branch, which needs
     * it to equal STATUS_CANCELED). G and K are the only states a passenger may still cancel from
     * the ride screen, so they are the states before boarding: G accepted, the driver on the way
     * (the second-ride alert is tied to it), K the driver at the pickup (the map still routes to
     * the origin); ConfirmarActivity opens the ride for accepted, started and in-progress, so
     * started is K. F is the driver's cancel, listed with E as canceled in the ride history
     * and details. D is finished: the ride screen shows no driver marker for it. H is the
     * passenger on board, C the search for a driver, I a cancel charged with a fee.
     */
    public static String STATUS_SEARCHING = STATUS_C;
    public static String STATUS_ACCEPTED = STATUS_G;
    public static String STATUS_ON_THE_WAY = STATUS_G;
    public static String STATUS_DRIVER_ARRIVED = STATUS_K;
    public static String STATUS_BOARDING = STATUS_K;
    public static String STATUS_STARTED = STATUS_K;
    public static String STATUS_BOARDED = STATUS_H;
    public static String STATUS_IN_PROGRESS = STATUS_H;
    public static String STATUS_FINISHED = STATUS_D;
    public static String STATUS_CANCELED = STATUS_E;
    public static String STATUS_CANCELED_BY_CLIENT = STATUS_E;
    public static String STATUS_CANCELED_BY_PASSENGER = STATUS_E;
    public static String STATUS_CANCELED_BY_DRIVER = STATUS_F;
    public static String STATUS_CANCELED_SECONDARY = STATUS_F;
    public static String CANCELLATION_FEE_STATUS = STATUS_I;

    /** The passenger's cancel, as saved by the request screen. */
    public static ParseObject canceledStatus() {
        return createStatusE();
    }

    public static ParseObject createCanceledByClientStatus() {
        return createStatusE();
    }

    public static ParseObject createSearchingStatus() {
        return createStatusC();
    }

    public static String TRYING_SAVE_KEY = "TRYING_SAVE";
    public static String SAVE_FAILURE_KEY = "SAVE_FAILURE";
}
