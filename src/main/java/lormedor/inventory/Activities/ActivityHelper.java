/*
 * Static flags and open search dialogs shared across screens; ActionBarSettings reads isImport and
 * isUpdate to block imports.
 */
package lormedor.inventory.Activities;

import java.util.Vector;

import lormedor.inventory.Dialogs.DialogSearchByItem;

public class ActivityHelper {
    public static boolean isImport=false ;
    public static boolean isUpdate =false ;
    public static boolean isRefreshed =false ;
    public static Vector<DialogSearchByItem> dialogs= new Vector<>();
}
