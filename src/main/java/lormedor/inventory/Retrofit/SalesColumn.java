/*
 * Gson binds one JSON object into this mutable bean by matching each @SerializedName key to a
 * field, case-sensitively. SalesResult holds a list of these under its columns key. Every field is
 * a boxed type, so a key the JSON leaves out stays null rather than taking a default such as 0 or
 * false, and callers reading these getters must null-check.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesColumn {

    @SerializedName("datafield")
    @Expose
    private String datafield;
    /**
     * minwidth is an Integer while width is a String. A JSON value like 80 fits both, but a
     * fractional minwidth such as 80.5 makes Gson throw a JsonSyntaxException for the whole
     * response.
     */
    @SerializedName("minwidth")
    @Expose
    private Integer minwidth;
    /**
     * As a String, width also accepts a JSON number, which Gson turns into its text, so 120
     * arrives as "120".
     */
    @SerializedName("width")
    @Expose
    private String width;
    @SerializedName("filterable")
    @Expose
    private Boolean filterable;
    @SerializedName("filtertype")
    @Expose
    private String filtertype;
    @SerializedName("cellsalign")
    @Expose
    private String cellsalign;
    @SerializedName("align")
    @Expose
    private String align;
    @SerializedName("cellclassname")
    @Expose
    private String cellclassname;
    @SerializedName("canshow")
    @Expose
    private Boolean canshow;
    @SerializedName("pinned")
    @Expose
    private Boolean pinned;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("collevel")
    @Expose
    private Integer collevel;
    /**
     * The JSON keys IsDynamic and HIDDEN differ in case from the field names, so these annotations
     * are what let Gson find them. Changing the key strings would leave both fields null.
     */
    @SerializedName("IsDynamic")
    @Expose
    private Boolean isDynamic;
    @SerializedName("HIDDEN")
    @Expose
    private Boolean hIDDEN;
    @SerializedName("cellsrenderer")
    @Expose
    private String cellsrenderer;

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

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getCellsalign() {
        return cellsalign;
    }

    public void setCellsalign(String cellsalign) {
        this.cellsalign = cellsalign;
    }

    public Boolean getHIDDEN() {
        return hIDDEN;
    }

    public void setHIDDEN(Boolean hIDDEN) {
        this.hIDDEN = hIDDEN;
    }

    public Boolean getIsDynamic() {
        return isDynamic;
    }

    public void setIsDynamic(Boolean isDynamic) {
        this.isDynamic = isDynamic;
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
