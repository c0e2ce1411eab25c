/*
 * Plain record of a log entry with an int id, an int transaction id and a date held as a long. The
 * static strings name the table and its three columns. The empty constructor lets an instance be
 * created first and filled through the setters.
 */
package lormedor.inventory.Common;

public class ClassLog {
    public static  String  Table = "classesLog";

    public static String f_Class_ID = "Class_Log_ID";
    public static String f_Class_tran = "Class_Trans_ID";
    public static String f_Class_Date = "Log_Date";




    //region properties
    private int    class_ID ;
    private int    class_tran ;
    /**
     * Kept as a plain long, so any conversion to or from a date is left to the caller.
     */
    private long class_Date;
    //endregion



    //region constructor
    public ClassLog(int Class_ID , int Class_tran , long Class_Date)
    {
        this.class_ID = Class_ID;
        this.class_tran = Class_tran;
        this.class_Date = Class_Date;
    }
    //endregion





    //region properties getters and setters
    public int getClass_ID() {
        return class_ID;
    }

    public void setClass_ID(int class_ID) {
        this.class_ID = class_ID;
    }

    public int getClass_tran() {
        return class_tran;
    }

    public void setClass_tran(int class_tran) {
        this.class_tran = class_tran;
    }

    public long getClass_Date() {
        return class_Date;
    }

    public void setClass_Date(long class_Date) {
        this.class_Date = class_Date;
    }
    //endregion


    public ClassLog()
    {

    }
}
