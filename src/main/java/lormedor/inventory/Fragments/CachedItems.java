/*
 * Holds static lists shared between fragments and two helpers that swap the fragment in a
 * container.
 */
package lormedor.inventory.Fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.List;

import lormedor.inventory.Retrofit.ResultBillTypes;
import lormedor.inventory.Retrofit.SalesData;

public abstract class CachedItems {
     public static   List<ResultBillTypes> resultBillTypes;
     public static  List<SalesData> salesData;

    /**
     * Adds the transaction to the back stack under backStackName so Back restores the replaced
     * fragment; the variant below leaves no back entry.
     */
    public  static void ReplaceCurrentFragment(Fragment mfragment,FragmentManager fragmanager, int replaceId,String backStackName) {
        FragmentTransaction transaction = fragmanager.beginTransaction();
        transaction.addToBackStack(backStackName);
        transaction.replace(replaceId, mfragment);
        transaction.commit();
    }

    public  static void ReplaceCurrentFragmentWithoutback(Fragment mfragment,FragmentManager fragmanager, int replaceId) {
        FragmentTransaction transaction = fragmanager.beginTransaction();
        transaction.replace(replaceId, mfragment);
        transaction.commit();
    }

}
