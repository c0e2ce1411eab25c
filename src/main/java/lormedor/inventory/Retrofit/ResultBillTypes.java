/*
 * Carries the four fields of one JSON object, three strings and one Integer, which Gson maps by
 * key and which are read or written through plain getters and setters.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultBillTypes {
    @SerializedName("BType_Name")
    @Expose
    private String BType_Name;
    @SerializedName("BType_RefloadServiceItems")
    @Expose
    private String bTypeRefloadServiceItems;
    /**
     * Unlike its neighbours, this key is all lowercase; Gson matches keys case-sensitively, so
     * changing its case would leave this field unset.
     */
    @SerializedName("btype_refbills")
    @Expose
    private String btypeRefbills;
    /**
     * This is a boxed Integer, so a missing key leaves it null rather than zero, and callers that
     * unbox it must check for null.
     */
    @SerializedName("BType_ID_1")
    @Expose
    private Integer BType_ID_1;

    /**
     *
     * @return
     * The bTypeRefloadServiceItems
     */
    public String getbTypeRefloadServiceItems() {
        return bTypeRefloadServiceItems;
    }

    /**
     *
     * @param bTypeRefloadServiceItems
     * The BType_RefloadServiceItems
     */
    public void setbTypeRefloadServiceItems(String bTypeRefloadServiceItems) {
        this.bTypeRefloadServiceItems = bTypeRefloadServiceItems;
    }

    /**
     *
     * @return
     * The btypeRefbills
     */
    public String getBtypeRefbills() {
        return btypeRefbills;
    }

    /**
     *
     * @param btypeRefbills
     * The btype_refbills
     */
    public void setBtypeRefbills(String btypeRefbills) {
        this.btypeRefbills = btypeRefbills;
    }

    /**
     *
     * @return
     * The BType_Name
     */
    public String getBType_Name() {
        return BType_Name;
    }

    /**
     *
     * @param BType_Name
     * The BType_Name
     */
    public void setBType_Name(String BType_Name) {
        this.BType_Name = BType_Name;
    }

    /**
     *
     * @return
     * The BType_ID_1
     */
    public Integer getBType_ID_1() {
        return BType_ID_1;
    }

    /**
     *
     * @param BType_ID_1
     * The BType_ID_1
     */
    public void setBType_ID_1(Integer BType_ID_1) {
        this.BType_ID_1 = BType_ID_1;
    }

}
