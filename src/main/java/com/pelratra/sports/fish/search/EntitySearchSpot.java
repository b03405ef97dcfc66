package com.pelratra.sports.fish.search;

/**
 * One spot found by the search. attestation, game and activity are "2" when the spot is
 * certified, has a match or has an activity.
 */
public class EntitySearchSpot {

    private String id;
    private String name;
    private String icon;
    private String address;
    private String distance;
    private String attestation;
    private String game;
    private String activity;
    private float star;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getAttestation() {
        return attestation;
    }

    public String getGame() {
        return game;
    }

    public String getActivity() {
        return activity;
    }

    public float getStar() {
        return star;
    }
}
