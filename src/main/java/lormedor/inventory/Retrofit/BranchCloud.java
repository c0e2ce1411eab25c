/*
 * Gson-mapped branch of a cloud company: the JSON keys branch_id and branchname fill the id and
 * name that the two getters return.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Branch of a cloud company (CompanyCloud.branches).
 */
public class BranchCloud {
    @SerializedName("branch_id")
    @Expose
    private int branchId;
    @SerializedName("branchname")
    @Expose
    private String branchname;

    public int getBranchId() {
        return branchId;
    }

    public String getBranchname() {
        return branchname;
    }
}
