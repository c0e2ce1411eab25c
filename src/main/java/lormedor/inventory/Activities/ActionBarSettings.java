/*
 * Handles the action bar menu for several screens: each menu id opens a screen, with export,
 * import and search gated by Settings.session_id, stored settings and the ActivityHelper flags.
 * The method returns true for every item, matched or not.
 */
package lormedor.inventory.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import lormedor.inventory.R;
import lormedor.inventory.Settings;

public class ActionBarSettings {

    public boolean onOptionsItemSelectedOver(MenuItem item, Activity act, Context context) {
        int id=item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent=new Intent(act,ActSettings.class);
            context.startActivity(intent);
            return  true;
        }
        else if (id == R.id.action_export) {
            // Settings are reloaded from storage first. Export opens only with no active session,
            // a company id other than -1 and a non-empty server name, and then only if registered;
            // when any of the first three fails, nothing is shown at all.
            new CheckRegisteration(context);
            Settings settings=new Settings(context);
            settings.loadSettings();
            if((Settings.session_id==null||Settings.session_id.isEmpty())&&Settings.compId !=-1
                    &&Settings.server_name!=null && !Settings.server_name.isEmpty())
            {
                if(Settings.isRegistred){
                    Intent intent=new Intent(act,ActExport.class);
                    context.startActivity(intent);
                }
                else
                {
                    Toast.makeText(context,context.getResources().getString(R.string.warning_un_registered1),Toast.LENGTH_LONG).show();
                }

            }

            return  true;
        }
        else if (id == R.id.action_import) {
            // With an active session, import opens only while no import or update is running;
            // otherwise a warning dialog is shown. Without a session, import opens directly.
            if(Settings.session_id!=null&&!Settings.session_id.isEmpty()) {
                if(!ActivityHelper.isImport&&!ActivityHelper.isUpdate) {
                    Intent intent = new Intent(act, ActImport.class);
                    context.startActivity(intent);
                    return  true;
                }
                if(ActivityHelper.isImport||ActivityHelper.isUpdate) {
                    new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(act.getResources().getString(R.string.warning_download))

                            .setConfirmText(act.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .show();
                    return  true;
                }
            }
            else
            {
                Intent intent=new Intent(act,ActImport.class);
                context.startActivity(intent);
                return  true;
            }
            return  true;
        }
        else if (id == R.id.action_search) {
            // Search is refused with a warning while a session is active; otherwise ActSearch is
            // started for a result with request code 2.
            if((Settings.session_id!=null&&!Settings.session_id.isEmpty()))
            {
                new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(act.getResources().getString(R.string.warning_download))
                        .setConfirmText(act.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
            else {
                Intent intent=new Intent(act,ActSearch.class);
                act.startActivityForResult(intent,2);
            }
            return  true;
        }
        else if (id == R.id.action_about) {
            Intent intent=new Intent(act,ActAbout.class);
            context.startActivity(intent);
            return  true;
        }
        else if (id == R.id.action_home) {
            // Home opens ActMain and, like an unmatched id, ends at the final return true.
            Intent intent=new Intent(act,ActMain.class);
            context.startActivity(intent);
        }

        return  true;
    }

}
