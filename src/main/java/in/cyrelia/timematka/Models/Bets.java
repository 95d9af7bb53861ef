package in.cyrelia.timematka.Models;

/**
 * One pending bet in BidNowActivity's list: the digits played, the points put on them and the
 * session ("Open", "Close" or "Noshib").
 */
public class Bets {
    /**
     * The digits stay as typed text, so a leading zero as in "05" is kept.
     */
    String number, gtype;
    /**
     * Held as an int for the balance sums; submitBids turns it into text.
     */
    int points;

    public Bets(String number, int points, String gtype) {
        this.number = number;
        this.points = points;
        this.gtype = gtype;
    }

    public String getNumber() {
        return number;
    }

    public int getPoints() {
        return points;
    }

    public String getGtype() {
        return gtype;
    }
}
