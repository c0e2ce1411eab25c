/*
 * Holds a group row in public mutable fields, together with bill details. The static strings name
 * the groups table and its columns. Every constructor stamps currentTime with the current date,
 * formatted in the default locale as the weekday name, a comma, a two-digit day and the full month
 * name, with no year.
 */
package lormedor.inventory.Common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Group {
    public static String Table = "groups";
    public static String f_group_Id = "id";
    public static String f_Name = "gName";
    public static String f_Date = "date_created";
    public static String f_note = "bill_note";
    public static String f_bill_name = "bill_name";

    public static String fld_bill_id = "bill_id";
    public static String fld_bill_no = "bill_no";
    public static String fld_bill_date = "bill_date";


    public static String fld_details = "details_id";
    public static String fld_details_name = "details_name";
    public static String fld_operation_id = "operation_id";

    public boolean is_checked = false;
    /**
     * These defaults hold until code assigns real values: bill id -1 and the placeholder texts
     * "no" and "date".
     */
    public int bill_id = -1;
    public String bill_name = "";
    public String bill_no = "no";
    public String bill_date = "date";
    public String bill_note = "";

    public int id, clientId, operationId;
    public String name = "", clientName, captin = "", group_date;
    public int color, color2;
    public String currentTime;

    public Group(int id, String name, int clientId, String clientName, String group_date, int operationId) {
        this.id = id;
        this.name = name;
        this.clientId = clientId;
        this.clientName = clientName;
        this.group_date = group_date;
        this.operationId = operationId;
        currentTime = new SimpleDateFormat("EEEE , dd MMMM").format(new Date());
    }

    /**
     * Sets only name and captin; id, clientId and operationId stay 0, and clientName and
     * group_date stay null.
     */
    public Group(String gName, String captin) {
        this.name = gName;
        this.captin = captin;
        currentTime = new SimpleDateFormat("EEEE , dd MMMM").format(new Date());
    }

    public Group() {
        currentTime = new SimpleDateFormat("EEEE , dd MMMM").format(new Date());
    }
}
