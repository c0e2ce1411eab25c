/*
 * Gson shape of the branch-list reply, whose result field is a list of lists of Branches; callers
 * reach the nested lists through getResult.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.Branches;

/**
 * Reply of BranchesGetBranchList: {"result":[[Branches...]]}.
 */
public class BranchesResult {
    @SerializedName("result")
    @Expose
    private List<List<Branches>> result;

    public List<List<Branches>> getResult() {
        return result;
    }
}
