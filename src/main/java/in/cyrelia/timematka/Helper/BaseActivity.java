/*
 * Base activity giving subclasses a progress dialog preset with a message, returned unshown, and a
 * new preference wrapper over the package-named store.
 */
package in.cyrelia.timematka.Helper;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public ProgressDialog dialog(String title){
        ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage(title);
        return dialog;
    }
    public PrefHelper getPref()
    {
        return new PrefHelper(getApplicationContext(), getPackageName());
    }




}
