/*
 * Writes server data into the local SQLite cache through localDataBaseManager, which must be
 * assigned before any method is called. Most methods call create_db first and then loop over the
 * list. The plain store methods for classes, storages and clients clear their table first and so
 * replace its contents, while the storeNew and update methods add or change rows in place. The log
 * methods record a transaction number with the current time, and getClassLogUrl and getItemLog
 * read that number back for the next request.
 */
package lormedor.inventory.DataBase;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lormedor.inventory.Common.Classes;
import lormedor.inventory.Common.Clients;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Storages;
import lormedor.inventory.Retrofit.DeletedClassesResult;
import lormedor.inventory.Retrofit.DeletedItemResult;

public class DataBaseManager {

    /**
     * Set by the caller; no method here assigns it.
     */
    public LocalDataBaseManager localDataBaseManager ;
    public Context myContext ;

    public void storeClasses(List<Classes> classesList) {
        localDataBaseManager.create_db();
        // Deleting first makes this a full replace; an empty list leaves the table empty.
        localDataBaseManager.deleteClasses();
        for(int i = 0; i < classesList.size() ; i++){
            Classes clssItem = classesList.get(i) ;
            localDataBaseManager.addClass(clssItem);
        }
    }
    public void storeStorages(List<Storages> storageList) {
        localDataBaseManager.create_db();
        localDataBaseManager.deleteStorages();
        for(int i = 0; i < storageList.size() ; i++){
            Storages stgrItem = storageList.get(i) ;
            localDataBaseManager.addStorage(stgrItem);
        }
    }
    public void storeClients(List<Clients> clientList) {
        localDataBaseManager.create_db();
        localDataBaseManager.deleteClients();
        for(int i = 0; i < clientList.size() ; i++){
            Clients clientItem = clientList.get(i) ;
            localDataBaseManager.addClient(clientItem);
        }
    }
    /**
     * Unlike storeClasses, existing rows are kept and the list is added on top of them.
     */
    public void storeNewClasses(List<Classes> classesList) {
        localDataBaseManager.create_db();
        for(int i = 0; i < classesList.size() ; i++){
            Classes clssItem = classesList.get(i) ;
            localDataBaseManager.addClass(clssItem);
        }
    }
    public void updateClasses(List<Classes> classesList) {
        localDataBaseManager.create_db();
        for(int i = 0; i < classesList.size() ; i++){
            Classes clssItem = classesList.get(i) ;
            localDataBaseManager.updateClass(clssItem);
        }
    }
    /**
     * Counts the deletions that LocalDataBaseManager reports as done and returns true only if
     * every one succeeded. A failure does not stop the loop, and rows already deleted stay
     * deleted. Three entries with two successes give false; an empty list gives 0 == 0, so true.
     */
    public boolean deleteClasses(List<DeletedClassesResult.ClassesItems> deletedClasses) {
        localDataBaseManager.create_db();
        int counter = 0 ;
        for(int i = 0; i < deletedClasses.size() ; i++){
            DeletedClassesResult.ClassesItems delclss= deletedClasses.get(i);
            if(localDataBaseManager.deleteClass(delclss)){
                counter++ ;
            }
        }
        if(counter == deletedClasses.size())
            return true ;
        else return  false ;
    }
    /**
     * Same counting rule as deleteClasses, applied to items.
     */
    public boolean deleteItembyId(List<DeletedItemResult.DeletedItems> deletedItems) {
        localDataBaseManager.create_db();
        int counter = 0 ;
        for(int i = 0; i < deletedItems.size() ; i++){
            DeletedItemResult.DeletedItems delItm = deletedItems.get(i);
            if(localDataBaseManager.deleteItembyId(delItm)){
                counter++ ;
            }
        }
        if(counter == deletedItems.size())
            return true ;
        else return  false ;
    }

    public void storeClassesLog(int classTran) {
        localDataBaseManager.create_db();
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        // The timestamp is epoch milliseconds. Each call adds another log row, whereas
        // storeNewClassesLog clears the log first so that only its row remains.
        localDataBaseManager.addClassLog(classTran , now.getTime());
    }
    public void storeNewClassesLog(int classTran) {
        localDataBaseManager.create_db();
        localDataBaseManager.deleteClassesLogs();
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        localDataBaseManager.addClassLog(classTran , now.getTime());
    }
    public void storeItemsLog(int itemTran) {
        localDataBaseManager.create_db();
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        localDataBaseManager.addItemsLog(itemTran , now.getTime());
    }
    public void storeNewItemsLog(int itemTran) {
        localDataBaseManager.create_db();
        localDataBaseManager.deleteItemsLogs();
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        localDataBaseManager.addItemsLog(itemTran , now.getTime());
    }

    /**
     * Each item's units are stored right after the item itself; storeNewItems runs exactly the
     * same steps.
     */
    public void storeItems(List<Items> itmList) {
        localDataBaseManager.create_db();
        for(int i = 0; i < itmList.size() ; i++){
            Items myItem = itmList.get(i) ;
            localDataBaseManager.addItem(myItem);
            storeUnits(myItem.MaterialUnits());
        }
    }
    public void storeNewItems(List<Items> itmList) {
        localDataBaseManager.create_db();
        for(int i = 0; i < itmList.size() ; i++){
            Items myItem = itmList.get(i) ;
            localDataBaseManager.addItem(myItem);
            storeUnits(myItem.MaterialUnits());
        }
    }
    public void updateItems(List<Items> itmList) {
        localDataBaseManager.create_db();
        for(int i = 0; i < itmList.size() ; i++){
            Items myItem = itmList.get(i) ;
            localDataBaseManager.updateItem(myItem);
            // Units are replaced rather than updated, keyed by the item's Material_id.
            updateUnits(myItem.MaterialUnits() , myItem.Material_id());
        }
    }
    public void updateUnits( List<Funits> unitsList , int materialId ) {
        localDataBaseManager.create_db();
        // Both unit rows and unit price rows for the material are removed, but only unit rows are
        // added back below.
        localDataBaseManager.deleteUnitsByItemId(materialId);
        localDataBaseManager.deleteUnitsPricesByItemId(materialId);
        for(int i = 0; i < unitsList.size() ; i++) {
            Funits unitItem = unitsList.get(i) ;
            localDataBaseManager.addUnit(unitItem);
        }
    }

    public void storeUnits( List<Funits> unitsList ) {
        localDataBaseManager.create_db();
        for(int i = 0; i < unitsList.size() ; i++){
            Funits unitItem = unitsList.get(i) ;
            localDataBaseManager.addUnit(unitItem);
        }
    }
    /**
     * The first addItem runs before any create_db in this method, and storeUnits calls create_db
     * only after it, so the database must already be set up by an earlier call.
     */
    public void storeItemsPages(List<Items> itmList){
        for(int i = 0; i < itmList.size() ; i++){
            Items myItem = itmList.get(i) ;
            localDataBaseManager.addItem(myItem);
            storeUnits(myItem.MaterialUnits());
        }
    }
    public String getClassLogUrl(String url) {
        // Reads the transaction number from the row selectLogClass returns and appends it to url
        // with no separator; "x/" with 42 gives "x/42".
        int cLog = localDataBaseManager.selectLogClass().getClass_tran() ;
        url += cLog ;
        return url ;
    }
    public String getItemLog() {
        // Returns the item log's transaction number as text, for example 42 as "42".
        int itmLog = localDataBaseManager.selectLogItem().getItem_tran() ;
        return String.valueOf(itmLog) ;
    }
}
