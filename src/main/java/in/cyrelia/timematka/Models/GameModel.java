/*
 * Carries one game's schedule, results and status as ten strings, filled in a single constructor
 * call and then read back or replaced through paired getters and setters. Nothing is parsed or
 * checked: times and results stay as text, so any comparison or formatting happens in the caller,
 * and null is kept as given.
 */
package in.cyrelia.timematka.Models;

public class GameModel {
    
    /**
     * Fields have package access, so code in this package can bypass the setters entirely.
     */
    String gameId;
    String gamename;
    String gameOpenTimings;
    String gameCloseTimings;
    String gameresults;
    String gamestatus;
    /**
     * The last-time and result-time fields are kept apart from the open and close timings, and the
     * class never relates them, so keeping them consistent is left to whoever sets them.
     */
    String open_last_time;
    String close_last_time;

    String open_result_time;
    String close_result_time;

    /**
     * Ten String parameters in a fixed order: id, name, open and close timings, results, status,
     * open and close last time, then open and close result time. Swapped arguments compile
     * silently.
     */
    public GameModel(String gameId, String gamename, String gameOpenTimings, String gameCloseTimings, String gameresults, String gamestatus, String open_last_time,String close_last_time,String open_result_time,String close_result_time) {
        this.gameId = gameId;
        this.gamename = gamename;
        this.gameOpenTimings = gameOpenTimings;
        this.gameCloseTimings = gameCloseTimings;
        this.gameresults = gameresults;
        this.gamestatus = gamestatus;
        this.open_last_time = open_last_time;
        this.close_last_time = close_last_time;
        this.open_result_time = open_result_time;
        this.close_result_time = close_result_time;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGameOpenTimings() {
        return gameOpenTimings;
    }

    public void setGameOpenTimings(String gameOpenTimings) {
        this.gameOpenTimings = gameOpenTimings;
    }

    public String getGameCloseTimings() {
        return gameCloseTimings;
    }

    public void setGameCloseTimings(String gameCloseTimings) {
        this.gameCloseTimings = gameCloseTimings;
    }

    public String getGameresults() {
        return gameresults;
    }

    public void setGameresults(String gameresults) {
        this.gameresults = gameresults;
    }

    public String getGamestatus() {
        return gamestatus;
    }

    public void setGamestatus(String gamestatus) {
        this.gamestatus = gamestatus;
    }

    /**
     * These accessor names keep the underscores of their fields, unlike the camel-case accessors
     * above, so callers must use these exact names.
     */
    public String getOpen_last_time() {
        return open_last_time;
    }

    public void setOpen_last_time(String open_last_time) {
        this.open_last_time = open_last_time;
    }

    public String getClose_last_time() {
        return close_last_time;
    }

    public void setClose_last_time(String close_last_time) {
        this.close_last_time = close_last_time;
    }

    public String getOpen_result_time() {
        return open_result_time;
    }

    public void setOpen_result_time(String open_result_time) {
        this.open_result_time = open_result_time;
    }

    /**
     * Each setter here overwrites only its own field and touches no other state, so updating one
     * time never adjusts the related ones.
     */
    public String getClose_result_time() {
        return close_result_time;
    }

    public void setClose_result_time(String close_result_time) {
        this.close_result_time = close_result_time;
    }
}
