/*
 * Stores a user's number, name and mail as strings under three fixed keys, returning an empty
 * string for any key not yet set.
 */
package in.cyrelia.timematka.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper extends BasePrefManager {

    private static SharedPreferences mSharedPref;


    private String number,userName,usermail;
    private String USER_NUM = "user_num",USER_NAME="user_name",USER_MAIL="user_mail";


    public PrefHelper(Context context, String packageName){
        super(context, packageName);
        // Sets the static store once per process, named by the context's own package rather than
        // the packageName argument; the getters and setters here read and write only the inherited
        // store.
        if(mSharedPref == null) mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    }

    /*Note: user_number*/

    public String getNumber() {
        return getString(USER_NUM, "");
    }

    public void setNumber(String number) {
        putString(USER_NUM,number);
    }

    public String getUserName() {
        return getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public String getUsermail() {
        return getString(USER_MAIL, "");
    }

    public void setUsermail(String mUsermail) {
        putString(USER_MAIL, mUsermail);
    }

    public void clear(){
        setNumber("");
        setUserName("");
        setUsermail("");
    }
}
