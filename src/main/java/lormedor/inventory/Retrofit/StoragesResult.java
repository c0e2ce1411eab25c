/*
 * Gson reads result as an array of arrays of Storages. A payload whose result is a flat array of
 * objects fails with a JsonSyntaxException, and a missing key leaves the field null.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.Storages;

public class StoragesResult {

    @SerializedName("result")
    @Expose
    private List<List<Storages>> result;

    public List<List<Storages>> getResult() {
        return result;
    }

    public void setResult(List<List<Storages>> result) {
        this.result = result;
    }

}
