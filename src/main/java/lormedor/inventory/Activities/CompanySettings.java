package lormedor.inventory.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * From the "enter the company settings first" prompts: the local/cloud choice, the settings dialog
 * and then the offer to import, all as ActSettings.LoadSetiing does them. Outside ActSettings the
 * settings screen is opened and asked to start that choice.
 */
public class CompanySettings {

    public void openImport(Activity activity, Context context) {
        if (activity instanceof ActSettings)
            ((ActSettings) activity).LoadSetiing(activity);
        else
            activity.startActivity(new Intent(activity, ActSettings.class).putExtra("openImport", true));
    }
}
