/*
 * Holds one class record, read from JSON or the database, plus the list of Items that belong to
 * it. The static strings give the table and column names, and the Gson annotations map JSON keys
 * onto the private fields. setItemsByClassId fills the item list by querying LocalDataBaseManager
 * with this record's class_ID. It then calls fillItemsUnits to attach each item's units, so the id
 * must be right before that call.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.DataBase.LocalDataBaseManager;

public class Classes {
    public static  String Table = "classes";

    public static String f_Class_ID = "Class_ID";
    public static String f_Class_Name = "Class_Name";
    public static String f_Class_Code = "Class_Code";
    public static String f_Class_Father = "Class_Father";
    public static String f_Class_EName = "Class_EName";

    public static String f_Class_UUID = "class_uuid";



    //region properties
    @SerializedName("Class_ID") @Expose private int    class_ID  ;
    @SerializedName("Class_Name") @Expose private String class_Name  ;
    @SerializedName("Class_Code") @Expose private String class_Code  ;
    @SerializedName("Class_Father") @Expose private int    class_Father  ;
    @SerializedName("Class_EName") @Expose private String class_EName  ;
    @SerializedName("class_uuid") @Expose private String class_uuid  ;
    //endregion


    public List<Items> classItems ;


//region constructor
    public Classes(int Class_ID , String Class_Name ,String Class_Code , int Class_Father , String Class_EName , String class_uuid  )
{
    this.class_ID  = Class_ID;
    this.class_Name = Class_Name;
    this.class_Code = Class_Code;
    this.class_Father = Class_Father;
    this.class_EName = Class_EName;
    this.class_uuid = class_uuid;

    classItems = new ArrayList<>();
}//endregion


//region properties getters and setters

    public int Class_ID(){return this.class_ID ;}
    public void Class_ID(int class_ID){this.class_ID = class_ID;}


    public String Class_Name(){return this.class_Name ;}
    public void Class_Name(String class_Name){this.class_Name = class_Name ;}


    public String Class_Code(){return this.class_Code;}
    public void Class_Code(String value){this.class_Code= value;}

    public int Class_Father(){return this.class_Father;}
    public void Class_Father(int value){this.class_Father = value;}

    public String Class_EName(){return this.class_EName;}
    public void Class_EName(String value){this.class_EName = value;}

    public String Class_uuid(){return this.class_uuid ;}
    public void Class_uuid(String value){this.class_uuid = value ;}

//endregion



//region properties getters and setters

    public List<Items> getItems(){return this.classItems ;}


//endregion



    //region methods
    public void setItemsByClassId(LocalDataBaseManager localDataBaseManager)
    {
        // Assigns a new list instead of appending, so calling this twice does not duplicate items.
        // The units step must come after it, because it walks this list.
        this.classItems = localDataBaseManager.selectItemsByClassId(this.class_ID);
        fillItemsUnits(localDataBaseManager);
    }

    /**
     * Package-private. For each item, it looks up the units by Material_id and stores them on the
     * item through MaterialUnits. It runs one query per item, so a class with 50 items makes 50
     * unit lookups.
     */
    void fillItemsUnits(LocalDataBaseManager localDataBaseManager)
    {
        for (int i = 0; i < this.classItems.size(); i++)
        {
            this.classItems.get(i).MaterialUnits(localDataBaseManager.selectUnitssByItemId(this.classItems.get(i).Material_id())) ;
        }
    }

    //endregion

}
