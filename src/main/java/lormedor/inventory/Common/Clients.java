/*
 * Holds one client account row: an int id and five string fields, the balance among them. Each
 * field's Gson key is spelled exactly like the matching column-name constant, so one name serves
 * both the JSON and the database mapping. Accessors come in pairs with the same name: the
 * no-argument method returns a field and the one-argument overload sets it.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clients
{
    public static String Table = "Clients";

    public static String f_Client_ID = "client_ID";
    public static String f_Client_Name = "Client_Name";
    public static String f_client_acc_type = "client_acc_type";
    public static String f_acc_balance = "acc_balance";
    public static String f_Acc_ID = "Acc_ID";
    public static String f_Client_accid = "client_accid";



    //region properties
    @SerializedName("client_ID") @Expose private int client_ID;
    @SerializedName("Client_Name") @Expose private String client_Name;
    @SerializedName("client_acc_type") @Expose private String client_acc_type;
    /**
     * The balance is a String, so any arithmetic on it needs the caller to parse it, and a
     * non-numeric value only fails at that point.
     */
    @SerializedName("acc_balance") @Expose private String acc_balance;
    @SerializedName("Acc_ID") @Expose private String acc_ID;
    @SerializedName("client_accid") @Expose private String client_accid;
    //endregion
    

    public Clients(int client_ID, String client_Name, String client_acc_type, String acc_balance, String acc_ID, String client_accid) {
        this.client_ID = client_ID;
        this.client_Name = client_Name;
        this.client_acc_type = client_acc_type;
        this.acc_balance = acc_balance;
        this.acc_ID = acc_ID;
        this.client_accid = client_accid;
    }

    //region call properties
    public int Client_ID() {
        return client_ID;
    }

    public void Client_ID(int value) {
        this.client_ID = value;
    }

    public String Client_Name() {
        return client_Name;
    }

    public void Client_Name(String value) {
        this.client_Name = value;
    }

    public String Client_acc_type() {
        return client_acc_type;
    }

    public void Client_acc_type(String value) {
        this.client_acc_type = value;
    }

    public String Acc_balance() {
        return acc_balance;
    }

    public void Acc_balance(String value) {
        this.acc_balance = value;
    }

    public String Acc_ID() {
        return acc_ID;
    }

    public void Acc_ID(String value) {
        this.acc_ID = value;
    }

    public String Client_accid() {
        return client_accid;
    }

    public void Client_accid(String value) {
        this.client_accid = value;
    }
    //endregion
   
}
