/*
 * Holds one unit of a material: its id, the id of the material it belongs to, a name, a barcode,
 * the value Ut_Equal and six prices, all mapped from JSON by Gson. UnitBalance and BalanceSet are
 * public working fields without annotations, defaulting to 0 and false. LoadUnitsPrices fills a
 * separate list of UnitPrices from LocalDataBaseManager using the pk field, so setPk must be
 * called before loading.
 */
package lormedor.inventory.Common;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.DataBase.LocalDataBaseManager;

public class Funits
{
    public static  String Table = "units";

    /**
     * Two constants spell the id column differently, Ut_Id_f and Ut_ID, and neither matches the
     * JSON key Ut_Id used for ut_id, so check which one a query expects.
     */
    public static String f_ut_Id = "Ut_Id_f";
    public static String f_Ut_ID = "Ut_ID";
    public static String f_Ut_Name = "Ut_Name";
    public static String f_Ut_Sell_Price = "Ut_Sell_Price";
    public static String f_Ut_Equal = "Ut_Equal";
    public static String f_ut_barcode = "ut_barcode";
    public static String f_Ut_Mat_ID = "Ut_Mat_ID";

    public double  UnitBalance = 0 ;
    /**
     * Nothing in this class reads or changes BalanceSet or UnitBalance after initialization;
     * outside code sets them.
     */
    public boolean BalanceSet = false;

    //region properties
    @SerializedName("Ut_Id") @Expose    private int   ut_id ;
    @SerializedName("Ut_Mat_ID") @Expose   private int    ut_Mat_ID ;
    @SerializedName("Ut_Name") @Expose   private String  ut_Name          ;
    @SerializedName("Ut_Sell_Price") @Expose   private double     ut_Sell_Price      ;
    @SerializedName("Ut_Equal") @Expose   private double     ut_Equal           ;
    @SerializedName("ut_barcode") @Expose   private String  ut_barcode    ;

    @SerializedName("Ut_Exp_Price") @Expose   private double     utExpPrice           ;
    @SerializedName("Ut_G_Price") @Expose   private double     utGPrice           ;
    @SerializedName("Ut_BuyPrice") @Expose   private double     utBuyPrice           ;
    @SerializedName("Ut_Dis_Price") @Expose   private double     utDisPrice           ;
    @SerializedName("Ut_HG_Price") @Expose   private double     utHGPrice           ;

    /**
     * Package-private and null until setUnitPricesList or LoadUnitsPrices assigns it, so
     * getUnitPricesList returns null on a fresh instance.
     */
    List<UnitPrices> unitPricesList;

    /**
     * Has no annotation and is set by neither constructor, so it stays 0 unless setPk is called.
     * LoadUnitsPrices queries with this value.
     */
    private int pk;

    //endregion


    public Funits()
    {

    }

    //region constructor
    public Funits(int      Mat_ID ,
    String  Name               ,
    double     Sell_Price      ,
    double     Equal           ,
    String  barcode            ,
    int   ut_id)
    {
        // The five extra prices and pk are not parameters of this constructor and stay 0 after it
        // runs.
        this.ut_Mat_ID     = Mat_ID   ;
        this.ut_Name         = Name          ;

        this.ut_Sell_Price  = Sell_Price;
        this.ut_Equal       = Equal     ;

        this.ut_barcode     = barcode   ;
        this.ut_id = ut_id;
    }

    public List<UnitPrices> getUnitPricesList() {
        return unitPricesList;
    }

    public void setUnitPricesList(List<UnitPrices> unitPricesList) {
        this.unitPricesList = unitPricesList;
    }

    public double getUtHGPrice() {
        return utHGPrice;
    }

    public void setUtHGPrice(double utHGPrice) {
        this.utHGPrice = utHGPrice;
    }

    public double getUtDisPrice() {
        return utDisPrice;
    }

    public void setUtDisPrice(double utDisPrice) {
        this.utDisPrice = utDisPrice;
    }

    public double getUtBuyPrice() {
        return utBuyPrice;
    }

    public void setUtBuyPrice(double utBuyPrice) {
        this.utBuyPrice = utBuyPrice;
    }

    public double getUtGPrice() {
        return utGPrice;
    }

    public void setUtGPrice(double utGPrice) {
        this.utGPrice = utGPrice;
    }

    public double getUtExpPrice() {
        return utExpPrice;
    }

    public void setUtExpPrice(double utExpPrice) {
        this.utExpPrice = utExpPrice;
    }
//endregion

    //region properties endget and setters
    public int Ut_Mat_ID() {return this.ut_Mat_ID;}
    public void Ut_Mat_ID(int value){this.ut_Mat_ID = value;}

    public String Ut_Name() {return this.ut_Name;}
    public void Ut_Name(String value){this.ut_Name = value;}

    public double Ut_Sell_Price() {return this.ut_Sell_Price;}
    public void Ut_Sell_Price(double value){this.ut_Sell_Price = value;}

    public double Ut_Equal() {return this.ut_Equal;}
    public void Ut_Equal(double value){this.ut_Equal = value;}

    public String Ut_barcode(){return this.ut_barcode ;}
    public void Ut_barcode(String value) { this.ut_barcode = value;}

    public int Ut_id() {return this.ut_id;}
    public void Ut_id(int value){this.ut_id = value;}



    public void LoadUnitsPrices(Context context)
    {
        // Creates a new LocalDataBaseManager from the context on each call and replaces the whole
        // list with the rows found for getPk(). If pk was never set, the query uses 0.
        setUnitPricesList(new LocalDataBaseManager(context).selectUnitsPricesByUnitId(getPk()));
    }
    //endregion


    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }
}
