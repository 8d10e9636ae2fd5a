/*
 * Tour model for stroke play that sets its tour type in the constructor and carries a playoff list
 * and a player list.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;
import java.util.List;

public class StrokePlayModel extends TourModel {

    /**
     * The tour type is set after super() runs, so it is the value in place when construction
     * finishes.
     */
    public StrokePlayModel() {
        super();
        setTourType(TourInfoModel.TourType.STROKEPLAY);
    }

    /**
     * Playoffs in this model.
     */
    private ArrayList<Playoff> playoffs = new ArrayList<Playoff>();

    public List<Playoff> getPlayoffs() {
        return playoffs;
    }

    public void addPlayoff(Playoff playoff) {
        this.playoffs.add(playoff);
    }

    /**
     * Players in this model.
     */
    private ArrayList<Player> players;

    /**
     * Null until setPlayerList is called, while the playoff list starts empty.
     */
    public List<Player> getPlayerList() {
        return players;
    }

    public void setPlayerList(ArrayList<Player> players) {
        this.players = players;
    }


}
