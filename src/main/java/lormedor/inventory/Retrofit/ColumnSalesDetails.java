/*
 * Describes one grid column of the sales-details reply as the server sends it: header text, bound
 * data field, alignment, widths, visibility and filter settings. Gson fills the fields by their
 * @SerializedName keys, and the getters and setters just expose them; no field is validated or
 * defaulted.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All flags and numbers use wrapper types, so any key absent from the JSON reads back as null, and
 * unboxing such a getter into boolean or int throws NullPointerException.
 */
public class ColumnSalesDetails {

    @SerializedName("cellsrenderer")
    @Expose
    private String cellsrenderer;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("datafield")
    @Expose
    private String datafield;
    @SerializedName("align")
    @Expose
    private String align;
    @SerializedName("cellsalign")
    @Expose
    private String cellsalign;
    /**
     * minwidth arrives as a number and is typed Integer, while width below is a String, so the two
     * cannot be compared without parsing.
     */
    @SerializedName("minwidth")
    @Expose
    private Integer minwidth;
    @SerializedName("collevel")
    @Expose
    private Integer collevel;
    /**
     * canshow and HIDDEN are separate flags from the server, and nothing in this class reconciles
     * them when they disagree.
     */
    @SerializedName("canshow")
    @Expose
    private Boolean canshow;
    @SerializedName("cellclassname")
    @Expose
    private String cellclassname;
    /**
     * Null when absent, like every Boolean here; Boolean.TRUE.equals treats a missing value as
     * false without risking an unboxing failure.
     */
    @SerializedName("pinned")
    @Expose
    private Boolean pinned;
    /**
     * Gson matches keys case-sensitively, so the mixed-case "IsDynamic" and upper-case "HIDDEN"
     * must match the server exactly; the Java field names differ from the keys and can change
     * freely.
     */
    @SerializedName("IsDynamic")
    @Expose
    private Boolean isDynamic;
    @SerializedName("HIDDEN")
    @Expose
    private Boolean hIDDEN;
    @SerializedName("filterable")
    @Expose
    private Boolean filterable;
    @SerializedName("filtertype")
    @Expose
    private String filtertype;
    /**
     * Whatever text the server sends is stored as-is, with no parsing during deserialization.
     */
    @SerializedName("width")
    @Expose
    private String width;

    public String getCellsrenderer() {
        return cellsrenderer;
    }

    public void setCellsrenderer(String cellsrenderer) {
        this.cellsrenderer = cellsrenderer;
    }

    public Integer getMinwidth() {
        return minwidth;
    }

    public void setMinwidth(Integer minwidth) {
        this.minwidth = minwidth;
    }

    public Boolean getCanshow() {
        return canshow;
    }

    public void setCanshow(Boolean canshow) {
        this.canshow = canshow;
    }

    public String getDatafield() {
        return datafield;
    }

    public void setDatafield(String datafield) {
        this.datafield = datafield;
    }

    public Boolean getHIDDEN() {
        return hIDDEN;
    }

    public void setHIDDEN(Boolean hIDDEN) {
        this.hIDDEN = hIDDEN;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public Boolean getIsDynamic() {
        return isDynamic;
    }

    public void setIsDynamic(Boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public String getCellsalign() {
        return cellsalign;
    }

    public void setCellsalign(String cellsalign) {
        this.cellsalign = cellsalign;
    }

    public Integer getCollevel() {
        return collevel;
    }

    public void setCollevel(Integer collevel) {
        this.collevel = collevel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public String getCellclassname() {
        return cellclassname;
    }

    public void setCellclassname(String cellclassname) {
        this.cellclassname = cellclassname;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public Boolean getFilterable() {
        return filterable;
    }

    public void setFilterable(Boolean filterable) {
        this.filterable = filterable;
    }

    public String getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(String filtertype) {
        this.filtertype = filtertype;
    }

}
