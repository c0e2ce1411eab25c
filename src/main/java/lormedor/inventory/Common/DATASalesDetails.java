/*
 * Carries one line of a sales or movement record as decoded by Gson: bill ids, barcode, material
 * code and name, price, amount, unit, client, storage and date fields. Each field is mapped from a
 * JSON key by @SerializedName. Almost every value stays a string; price and amount are floats and
 * the unit id is a nullable Integer. The class implements Comparable, so lists of lines can be
 * sorted by material code, which compareTo parses as an integer.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DATASalesDetails implements  Comparable<DATASalesDetails> {
    @SerializedName("bill_id") @Expose private String billId;
    @SerializedName("Bill_tid") @Expose private String billTid;
    @SerializedName("barcode") @Expose private String barcode;
    @SerializedName("del_Name") @Expose private String delName;
    @SerializedName("Material_code") @Expose private String materialCode;
    @SerializedName("m_sn") @Expose private String mSn;
    @SerializedName("Material_aname") @Expose private String materialAname;
    /**
     * Price and amount are floats, so JSON values are held at single precision; 0.1, for instance,
     * is stored only approximately.
     */
    @SerializedName("price") @Expose private float price;
    @SerializedName("material_id") @Expose private String materialId;
    @SerializedName("Col_Type") @Expose private String colType;
    /**
     * The JSON key SubAmt fills the field reqAmt, read through getReqAmt and setReqAmt, so the key
     * and the Java name differ.
     */
    @SerializedName("SubAmt") @Expose private float reqAmt;
    @SerializedName("CC_Name") @Expose private String cCName;
    @SerializedName("Col_BillNOte") @Expose private String colBillNOte;
    @SerializedName("BType_Name") @Expose private String bTypeName;
    /**
     * Integer rather than int, so a missing or null ut_id in the JSON leaves it null, and unboxing
     * it without a check throws NullPointerException.
     */
    @SerializedName("ut_id") @Expose private Integer utId;
    @SerializedName("Acc_Notes") @Expose private String accNotes;
    @SerializedName("client_id") @Expose private String clientId;
    @SerializedName("Storage_Name") @Expose private String storageName;
    @SerializedName("Movement_Date") @Expose private String movementDate;
    @SerializedName("Client_Name") @Expose private String clientName;
    @SerializedName("ToStorage_Name") @Expose private String toStorageName;
    @SerializedName("ut_name") @Expose private String ut_name;
    /**
     * Starts as an empty string. A line whose JSON has no Expire_Date key therefore reads back as
     * empty rather than null when Gson builds it through the class's implicit no-argument
     * constructor.
     */
    @SerializedName("Expire_Date") @Expose private String Expire_Date ="";



    public String getExpire_Date() {
        return Expire_Date;
    }

    public void setExpire_Date(String expire_Date) {
        Expire_Date = expire_Date;
    }

    public String getUt_name() {
        return ut_name;
    }

    public void setUt_name(String ut_name) {
        this.ut_name = ut_name;
    }

    public String getClientId() {
        return clientId;
    }
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    public String getStorageName() {
        return storageName;
    }
    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }
    public String getMovementDate() {
        return movementDate;
    }
    public void setMovementDate(String movementDate) {
        this.movementDate = movementDate;
    }
    public String getClientName() {
        return clientName;
    }
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
    public String getToStorageName() {
        return toStorageName;
    }
    public void setToStorageName(String toStorageName) {
        this.toStorageName = toStorageName;
    }
    public String getAccNotes() {
        return accNotes;
    }
    public void setAccNotes(String accNotes) {
        this.accNotes = accNotes;
    }

    public String getMaterialCode() {
        return materialCode;
    }
    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getCCName() {
        return cCName;
    }
    public void setCCName(String cCName) {
        this.cCName = cCName;
    }

    public String getColBillNOte() {
        return colBillNOte;
    }

    public void setColBillNOte(String colBillNOte) {
        this.colBillNOte = colBillNOte;
    }

    public float getReqAmt() {
        return reqAmt;
    }

    public void setReqAmt(float reqAmt) {
        this.reqAmt = reqAmt;
    }

    public String getBTypeName() {
        return bTypeName;
    }

    public void setBTypeName(String bTypeName) {
        this.bTypeName = bTypeName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialAname() {
        return materialAname;
    }

    public void setMaterialAname(String materialAname) {
        this.materialAname = materialAname;
    }

    public String getColType() {
        return colType;
    }
    public void setColType(String colType) {
        this.colType = colType;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public Integer getUtId() {
        return utId;
    }

    public void setUtId(Integer utId) {
        this.utId = utId;
    }

    public String getBillTid() {
        return billTid;
    }

    public void setBillTid(String billTid) {
        this.billTid = billTid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getMSn() {
        return mSn;
    }

    public void setMSn(String mSn) {
        this.mSn = mSn;
    }

    public String getDelName() {
        return delName;
    }

    public void setDelName(String delName) {
        this.delName = delName;
    }


    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }



    @Override
    public int compareTo(DATASalesDetails compared) {
        // Each code is parsed again in the second branch. Codes such as "007" and "7" both give 7
        // and so compare as 0.
        if (Integer.parseInt(this.materialCode) > Integer.parseInt(compared.materialCode))
        {
            return 1;
        }
        else if(Integer.parseInt(this.materialCode) < Integer.parseInt(compared.materialCode))
        {
            return -1;
        }
        return 0;
    }
}
