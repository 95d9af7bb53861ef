/*
 * Wraps one private SharedPreferences file, named by the package name passed in, with typed
 * getters and setters for strings, ints, longs and booleans, plus key removal. Each write opens an
 * editor, stores one value and applies it asynchronously, printing any exception rather than
 * rethrowing it. Reads hand the caller's default straight through when the key is absent.
 */
package in.cyrelia.timematka.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefManager {

    private SharedPreferences sharedPreferences;

    BasePrefManager(Context context, String packageName){
        sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    /**
     * Leaves the store unset; every get and put method here relies on the store the two-argument
     * constructor opens.
     */
    BasePrefManager(){

    }

    void putString(String KeyName, String value){
        try {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString(KeyName, value);
            sharedPreferencesEditor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    String getString(String KeyName, String value){
        return sharedPreferences.getString(KeyName,value);
    }

    /**
     * A null value fails while unboxing inside the try, so the exception is only printed and
     * nothing is stored.
     */
    void putInt(String KeyName, Integer value){
        try {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putInt(KeyName, value);
            sharedPreferencesEditor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The default is unboxed to int, so a null default throws instead of being returned.
     */
    Integer getInt(String KeyName, Integer value){
        return sharedPreferences.getInt(KeyName,value);
    }

    void putLong(String KeyName, Long value){
        try {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putLong(KeyName, value);
            sharedPreferencesEditor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    Long getLong(String KeyName, Long value){
        return sharedPreferences.getLong(KeyName,value);
    }

    void putBoolean(String KeyName, Boolean value){
        try {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putBoolean(KeyName, value);
            sharedPreferencesEditor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removing drops the key entirely, so a later get returns the caller's default.
     */
    void remove(String KeyName){
        try {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.remove(KeyName);
            sharedPreferencesEditor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    Boolean getBoolean(String KeyName, Boolean value){
        return sharedPreferences.getBoolean(KeyName,value);
    }
}
