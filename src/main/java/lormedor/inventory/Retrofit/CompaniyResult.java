/*
 * Gson shape of the company-list reply: result holds a list of lists of Company and getResult
 * returns it unchanged.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.Company;

/**
 * Reply of CompanyGetlist: {"result":[[Company...]]}.
 */
public class CompaniyResult {
    @SerializedName("result")
    @Expose
    private List<List<Company>> result;

    public List<List<Company>> getResult() {
        return result;
    }
}
