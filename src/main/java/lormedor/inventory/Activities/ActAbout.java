/*
 * Inflates act_about and sets tvVersion to the about_version string, a space and the versionName
 * that the package manager reports for this app's own package.
 */
package lormedor.inventory.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import lormedor.inventory.R;

/**
 * About screen: the application name (in the layout) and the installed version.
 */
public class ActAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        // If the lookup throws NameNotFoundException, the exception is ignored and tvVersion keeps
        // the text from the layout.
        try {
            tvVersion.setText(getResources().getString(R.string.about_version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
