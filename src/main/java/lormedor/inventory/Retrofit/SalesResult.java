/*
 * Groups three arrays from one result element: totals, columns and DATA, which Gson turns into
 * lists of SalesTotal, SalesColumn and SalesData. Any missing key leaves its list null. The lists
 * are filled independently, and nothing checks that their sizes agree.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesResult {

    @SerializedName("totals")
    @Expose
    private List<SalesTotal> totals = null;
    @SerializedName("columns")
    @Expose
    private List<SalesColumn> columns = null;
    @SerializedName("DATA")
    @Expose
    private List<SalesData> dATA = null;

    public List<SalesTotal> getTotals() {
        return totals;
    }

    public void setTotals(List<SalesTotal> totals) {
        this.totals = totals;
    }

    public List<SalesColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<SalesColumn> columns) {
        this.columns = columns;
    }

    public List<SalesData> getDATA() {
        return dATA;
    }

    public void setDATA(List<SalesData> dATA) {
        this.dATA = dATA;
    }

}
