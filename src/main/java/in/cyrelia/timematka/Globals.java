/*
 * Holds app-wide mutable state in static fields that screens read and write, plus the fixed server
 * address. Endpoints are formed by appending a script name to baseUrl.
 */
package in.cyrelia.timematka;

public class Globals {
    public static final String baseDomain = "gameserver.example";
    public static final String baseUrl = "https://" + baseDomain + "/api/";


    public static String selectedMarketId = "0";
    public static String selectedGameType = "a";

    /**
     * Sent as mobile_no in requests to identify the user.
     */
    public static String userId = "0";
    public static String userName = "User";

    public static String walletBalance = "120";
    public static int removeamount = 0;

    public static int gameType = 0;

    public static int open = 0;

    public static int close = 0;

    public static String section = "";
    public static int options = 0;

    public static int oc_option = 0;

    public static String otd;
    public static String ctd;

}
