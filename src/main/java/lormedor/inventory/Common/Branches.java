/*
 * Holds one branch as an id and a name. Gson annotations map the JSON keys branch_id and
 * branchname onto the fields, and the static strings give a table name and column names for
 * database code elsewhere.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Branches {


    public static  String Table = "branches";

    /**
     * The column names differ in case from the JSON keys (Branch_id against branch_id), so the
     * database and JSON mappings cannot share one spelling.
     */
    public static String f_Branch_id = "Branch_id";
    public static String f_Branch_name = "Branch_name";






    @SerializedName("branch_id")
    @Expose
    private int branch_id ;


    @SerializedName("branchname")
    @Expose
    private String branchname;


    public Branches(int branch_id , String branchname){
        this.branch_id = branch_id;
        this.branchname = branchname;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public int getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(int branch_id) {
        this.branch_id = branch_id;
    }
}
