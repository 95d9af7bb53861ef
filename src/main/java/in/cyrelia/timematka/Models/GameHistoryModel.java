/*
 * Holds one entry of play history as five plain strings, filled by the constructor and read or
 * replaced through paired getters and setters. Nothing is parsed or checked, so any value, null
 * included, is stored and returned exactly as given.
 */
package in.cyrelia.timematka.Models;

public class GameHistoryModel {
    /**
     * These fields have package access, so classes in the same package can read or change them
     * without going through the setters.
     */
    String ptype,gametype,gametmdt,playdigit,playpoints;

    public GameHistoryModel(String ptype, String gametype, String gametmdt, String playdigit, String playpoints) {
        this.ptype = ptype;
        this.gametype = gametype;
        this.gametmdt = gametmdt;
        this.playdigit = playdigit;
        this.playpoints = playpoints;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getGametmdt() {
        return gametmdt;
    }

    public void setGametmdt(String gametmdt) {
        this.gametmdt = gametmdt;
    }

    public String getPlaydigit() {
        return playdigit;
    }

    public void setPlaydigit(String playdigit) {
        this.playdigit = playdigit;
    }

    public String getPlaypoints() {
        return playpoints;
    }

    public void setPlaypoints(String playpoints) {
        this.playpoints = playpoints;
    }
}
