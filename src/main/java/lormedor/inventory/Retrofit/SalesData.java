/*
 * Gson fills one instance for each element of the DATA array in SalesResult, mapping each
 * @SerializedName key onto a field. The keys mix casing styles (Create_date, payment_type,
 * currency, Bill_ID) and matching is exact, so each string must match the payload character for
 * character. Only total is numeric. Every other value, dates and identifiers included, is kept as
 * the raw String Gson reads, with no parsing or checking, and any absent key leaves its field
 * null.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesData {

    /**
     * Stored as the text Gson reads, not as a date type, so comparing two values compares strings.
     * Callers that need date logic must parse it themselves.
     */
    @SerializedName("Create_date")
    @Expose
    private String createDate;
    /**
     * This is the only Integer field. A whole JSON number or a numeric string such as "250" is
     * accepted. A fractional value like 249.5 or a non-numeric string makes Gson throw a
     * JsonSyntaxException, which fails the whole response. A missing key leaves it null, and
     * unboxing that into an int throws a NullPointerException.
     */
    @SerializedName("Total")
    @Expose
    private Integer total;
    /**
     * Declared as a String, so a numeric JSON value such as 7 arrives as "7" and no numeric check
     * is made.
     */
    @SerializedName("NextBillTypeId")
    @Expose
    private String nextBillTypeId;
    @SerializedName("payment_type")
    @Expose
    private String paymentType;
    @SerializedName("Voucher_no")
    @Expose
    private String voucherNo;
    @SerializedName("To_the_branch")
    @Expose
    private String toTheBranch;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("RefStat")
    @Expose
    private String refStat;
    @SerializedName("Cost_center")
    @Expose
    private String costCenter;
    @SerializedName("Target_store")
    @Expose
    private String targetStore;
    @SerializedName("bill_tobrid")
    @Expose
    private String billTobrid;
    @SerializedName("Following_bill")
    @Expose
    private String followingBill;
    @SerializedName("Bill_type")
    @Expose
    private String billType;
    @SerializedName("Receipt_no")
    @Expose
    private String receiptNo;
    @SerializedName("Bill_date")
    @Expose
    private String billDate;
    /**
     * The key currency is lowercase, while keys such as Total are capitalised. Gson does not fall
     * back to a case-insensitive match, so a payload sending Currency would leave this field null.
     */
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("User")
    @Expose
    private String user;
    @SerializedName("Note")
    @Expose
    private String note;
    @SerializedName("Store")
    @Expose
    private String store;
    /**
     * Because the field starts with a lowercase b, its accessors are named getBTypeRefmanualclose
     * and setBTypeRefmanualclose. The JSON key keeps its own case.
     */
    @SerializedName("BType_refmanualclose")
    @Expose
    private String bTypeRefmanualclose;
    @SerializedName("Branch")
    @Expose
    private String branch;
    @SerializedName("Bill_no")
    @Expose
    private String billNo;
    @SerializedName("Client_name")
    @Expose
    private String clientName;
    /**
     * Held as a String, so values compare as text: "007" and "7" count as different, and
     * comparisons must use equals rather than ==.
     */
    @SerializedName("Bill_ID")
    @Expose
    private String billID;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getNextBillTypeId() {
        return nextBillTypeId;
    }

    public void setNextBillTypeId(String nextBillTypeId) {
        this.nextBillTypeId = nextBillTypeId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getToTheBranch() {
        return toTheBranch;
    }

    public void setToTheBranch(String toTheBranch) {
        this.toTheBranch = toTheBranch;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRefStat() {
        return refStat;
    }

    public void setRefStat(String refStat) {
        this.refStat = refStat;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    public String getTargetStore() {
        return targetStore;
    }

    public void setTargetStore(String targetStore) {
        this.targetStore = targetStore;
    }

    public String getBillTobrid() {
        return billTobrid;
    }

    public void setBillTobrid(String billTobrid) {
        this.billTobrid = billTobrid;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getFollowingBill() {
        return followingBill;
    }

    public void setFollowingBill(String followingBill) {
        this.followingBill = followingBill;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getBTypeRefmanualclose() {
        return bTypeRefmanualclose;
    }

    public void setBTypeRefmanualclose(String bTypeRefmanualclose) {
        this.bTypeRefmanualclose = bTypeRefmanualclose;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillID() {
        return billID;
    }

    public void setBillID(String billID) {
        this.billID = billID;
    }

}
