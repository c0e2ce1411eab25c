package lormedor.inventory.Common;

/**
 * One named price of a unit (row in table "units_prices"): the name is one of the Funits price
 * keys (Ut_Sell_Price, Ut_G_Price, ...), the unit id is the local units row id.
 */
public class UnitPrices {

    public static String Table = "units_prices";

    public static String f_Ut_PK = "Ut_PK";
    public static String f_Ut_Name = "Ut_Name";
    public static String f_Ut_ID = "Ut_ID";
    public static String f_Ut_Mat_ID = "Ut_Mat_ID";
    public static String f_Ut_price = "Ut_price";

    private int pk;
    private String name;
    private int unitId;
    private int matId;
    private double price;

    public UnitPrices(String name, double price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public double getUt_Sell_Price() {
        return price;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setMatId(int matId) {
        this.matId = matId;
    }
}
