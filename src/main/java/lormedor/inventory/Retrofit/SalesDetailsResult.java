/*
 * Holds one element of a details response: its columns array and its DATA array, each bound by
 * Gson to a list. If either key is missing, that list stays null, so check it before iterating.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.DATASalesDetails;

public class SalesDetailsResult {

    @SerializedName("columns")
    @Expose
    private List<ColumnSalesDetails> columns = null;
    @SerializedName("DATA")
    @Expose
    private List<DATASalesDetails> dATA = null;

    public List<ColumnSalesDetails> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnSalesDetails> columns) {
        this.columns = columns;
    }

    public List<DATASalesDetails> getDATA() {
        return dATA;
    }

    public void setDATA(List<DATASalesDetails> dATA) {
        this.dATA = dATA;
    }

}
