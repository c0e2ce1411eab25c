/*
 * Builds Gson request bodies that all share one shape: an object whose "_parameters" array holds a
 * single object, whose "controls" array lists named controls. Each control has a name, a numeric
 * type, and either a value or date parts. Every method builds fresh objects on each call, so a
 * caller may change a result without affecting later calls. The methods differ only in which
 * controls they add, in what order, and whether the values are fixed or come from arguments.
 */
package lormedor.inventory.Common;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InventoryTask {
    /**
     * For material id 42 the result is
     * {"_parameters":[{"controls":[{"limit":1,"value":"42","type":1,"name":"F_MATERIAL"},{"value":"0,2","type":3,"name":"CH_GROUPBY"}]}]}.
     * Gson's JsonObject keeps properties in insertion order, so this is also the key order when
     * serialized.
     */
    public JsonObject createJson(int Material_id){

        JsonObject jMaterial = new JsonObject();
        jMaterial.addProperty("limit", 1);
        // The id goes out as a JSON string such as "42", not as a number, because String.valueOf
        // turns it into text first.
        jMaterial.addProperty("value", String.valueOf(Material_id));
        jMaterial.addProperty("type", 1);
        jMaterial.addProperty("name", "F_MATERIAL");

        JsonObject jGroupBy = new JsonObject();
        // The grouping value is one comma-separated string, not a JSON array.
        jGroupBy.addProperty("value", "0,2");
        jGroupBy.addProperty("type", 3);
        jGroupBy.addProperty("name", "CH_GROUPBY");

        // Control order follows the add calls: the material control first, then the grouping
        // control.
        JsonArray controls = new JsonArray();
        controls.add(jMaterial);
        controls.add(jGroupBy);

        JsonObject jsonControls = new JsonObject();
        jsonControls.add("controls", controls);

        // _parameters holds exactly one element, the object that wraps the controls.
        JsonArray _parameters = new JsonArray();
        _parameters.add(jsonControls);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("_parameters", _parameters);

        return jsonObject;
    }

    /**
     * Identical to createJson except that CH_GROUPBY carries "0,2,3", one more comma-separated
     * entry than "0,2".
     */
    public JsonObject createJsonUnit(int Material_id){

        JsonObject jMaterial = new JsonObject();
        jMaterial.addProperty("limit", 1);
        jMaterial.addProperty("value", String.valueOf(Material_id));
        jMaterial.addProperty("type", 1);
        jMaterial.addProperty("name", "F_MATERIAL");

        JsonObject jGroupBy = new JsonObject();
        jGroupBy.addProperty("value", "0,2,3");
        jGroupBy.addProperty("type", 3);
        jGroupBy.addProperty("name", "CH_GROUPBY");

        JsonArray controls = new JsonArray();
        controls.add(jMaterial);
        controls.add(jGroupBy);

        JsonObject jsonControls = new JsonObject();
        jsonControls.add("controls", controls);

        JsonArray _parameters = new JsonArray();
        _parameters.add(jsonControls);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("_parameters", _parameters);

        return jsonObject;
    }

    /**
     * Takes no arguments, so every call returns the same four controls with the same fixed values.
     */
    public JsonObject createSalesJson(){

//         {
//                "controls": [{
//                    "value": "1",
//                    "type": 2,
//                    "name": "CB_REFTYPE"
//                }, {
//                    "value": "11",
//                    "type": 3,
//                    "name": "FRM_BILL"
//                }, {
//                    "Vyear": 0,
//                    "Vmonth": 0,
//                    "Vday": 0,
//                    "type": 9,
//                    "name": "DRFROM"
//                }, {
//                    "Vyear": 0,
//                    "Vmonth": 0,
//                    "Vday": 0,
//                    "type": 9,
//                    "name": "TO_RDATE"
//                }]
//            }

        JsonObject jConRefType = new JsonObject();
        // The value here is the string "1". The two-argument overload sends the bare number 1
        // instead.
        jConRefType.addProperty("value", "1");
        jConRefType.addProperty("type", 2);
        jConRefType.addProperty("name", "CB_REFTYPE");

        JsonObject jConBillType= new JsonObject();
        jConBillType.addProperty("value", "11");
        jConBillType.addProperty("type", 3);
        jConBillType.addProperty("name", "FRM_BILL");


        // Date controls have type 9 and carry Vyear, Vmonth and Vday in place of a value. All
        // three are 0 here.
        JsonObject DRFROM = new JsonObject();
        DRFROM.addProperty("Vyear", 0);
        DRFROM.addProperty("Vmonth", 0);
        DRFROM.addProperty("Vday", 0);
        DRFROM.addProperty("type", 9);
        DRFROM.addProperty("name", "DRFROM");


        JsonObject TO_RDATE = new JsonObject();
        TO_RDATE.addProperty("Vyear", 0);
        TO_RDATE.addProperty("Vmonth", 0);
        TO_RDATE.addProperty("Vday", 0);
        TO_RDATE.addProperty("type", 9);
        TO_RDATE.addProperty("name", "TO_RDATE");

        // The array order is reference type, then bill, then start date, then end date.
        JsonArray controls = new JsonArray();
        controls.add(jConRefType);
        controls.add(jConBillType);
        controls.add(DRFROM);
        controls.add(TO_RDATE);

        JsonObject jsonControls = new JsonObject();
        jsonControls.add("controls", controls);

        JsonArray _parameters = new JsonArray();
        _parameters.add(jsonControls);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("_parameters", _parameters);

        return jsonObject;
    }
    /**
     * Same four controls in the same order as createSalesJson(). Here CB_REFTYPE is a JSON number
     * 1 rather than the string "1", and the FRM_BILL value comes from the billRef argument.
     */
    public JsonObject createSalesJson(String billId,String billRef){

        JsonObject jConRefType = new JsonObject();
        jConRefType.addProperty("value", 1);
        jConRefType.addProperty("type", 2);
        jConRefType.addProperty("name", "CB_REFTYPE");

        JsonObject jConBillType= new JsonObject();
        // billRef is copied in exactly as given. If billRef is null, Gson's addProperty stores a
        // JSON null for "value".
        jConBillType.addProperty("value", billRef);
        jConBillType.addProperty("type", 3);
        jConBillType.addProperty("name", "FRM_BILL");


        // These are the same zero-valued start and end date controls used by the no-argument
        // overload.
        JsonObject DRFROM = new JsonObject();
        DRFROM.addProperty("Vyear", 0);
        DRFROM.addProperty("Vmonth", 0);
        DRFROM.addProperty("Vday", 0);
        DRFROM.addProperty("type", 9);
        DRFROM.addProperty("name", "DRFROM");


        JsonObject TO_RDATE = new JsonObject();
        TO_RDATE.addProperty("Vyear", 0);
        TO_RDATE.addProperty("Vmonth", 0);
        TO_RDATE.addProperty("Vday", 0);
        TO_RDATE.addProperty("type", 9);
        TO_RDATE.addProperty("name", "TO_RDATE");

        JsonArray controls = new JsonArray();
        controls.add(jConRefType);
        controls.add(jConBillType);
        controls.add(DRFROM);
        controls.add(TO_RDATE);

        JsonObject jsonControls = new JsonObject();
        jsonControls.add("controls", controls);

        JsonArray _parameters = new JsonArray();
        _parameters.add(jsonControls);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("_parameters", _parameters);

        return jsonObject;
    }

    /**
     * Works like the no-argument createSalesJson, with two differences: FRM_BILL is set to "22",
     * and a fifth control, Frm_RefbillTypes, sits between the bill control and the date controls.
     */
    public JsonObject createSalesJson1(){
//                    "controls": [{
//                        "value": "1",
//                        "type": 2,
//                        "name": "CB_REFTYPE"
//                    }, {
//                        "value": "22",
//                        "type": 3,
//                        "name": "FRM_BILL"
//                    }, {
//                        "value": "",
//                        "type": 3,
//                        "name": "Frm_RefbillTypes"
//                    }, {
//                        "Vyear": 0,
//                        "Vmonth": 0,
//                        "Vday": 0,
//                        "type": 9,
//                        "name": "DRFROM"
//                    }, {
//                        "Vyear": 0,
//                        "Vmonth": 0,
//                        "Vday": 0,
//                        "type": 9,
//                        "name": "TO_RDATE"
//                    }]

        JsonObject jConRefType = new JsonObject();
        jConRefType.addProperty("value", "1");
        jConRefType.addProperty("type", 2);
        jConRefType.addProperty("name", "CB_REFTYPE");

        JsonObject jConBillType= new JsonObject();
        jConBillType.addProperty("value", "22");
        jConBillType.addProperty("type", 3);
        jConBillType.addProperty("name", "FRM_BILL");

        JsonObject jConRefBillTypes= new JsonObject();
        // The value is an empty string, which serializes as "" rather than being left out.
        jConRefBillTypes.addProperty("value", "");
        jConRefBillTypes.addProperty("type", 3);
        jConRefBillTypes.addProperty("name", "Frm_RefbillTypes");


        JsonObject DRFROM = new JsonObject();
        DRFROM.addProperty("Vyear", 0);
        DRFROM.addProperty("Vmonth", 0);
        DRFROM.addProperty("Vday", 0);
        DRFROM.addProperty("type", 9);
        DRFROM.addProperty("name", "DRFROM");


        // The end-date control mirrors the start-date control and differs only in its name.
        JsonObject TO_RDATE = new JsonObject();
        TO_RDATE.addProperty("Vyear", 0);
        TO_RDATE.addProperty("Vmonth", 0);
        TO_RDATE.addProperty("Vday", 0);
        TO_RDATE.addProperty("type", 9);
        TO_RDATE.addProperty("name", "TO_RDATE");

        JsonArray controls = new JsonArray();
        controls.add(jConRefType);
        controls.add(jConBillType);
        controls.add(jConRefBillTypes);
        controls.add(DRFROM);
        controls.add(TO_RDATE);

        JsonObject jsonControls = new JsonObject();
        jsonControls.add("controls", controls);

        JsonArray _parameters = new JsonArray();
        _parameters.add(jsonControls);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("_parameters", _parameters);

        return jsonObject;
    }

    /**
     * Builds a one-control body in which bill_id holds the id as a JSON number. For example, id 7
     * gives {"value":7,"type":13,"name":"bill_id"} inside the usual wrapper.
     */
    public JsonObject createSalesDetailsJson(int id){

        JsonObject jConSalesDetail = new JsonObject();
        jConSalesDetail.addProperty("value", id);
        jConSalesDetail.addProperty("type", 13);
        jConSalesDetail.addProperty("name", "bill_id");

        JsonArray controls = new JsonArray();
        controls.add(jConSalesDetail);


        // Uses the same two-level wrapper as the other builders, so every request shares the same
        // outer shape.
        JsonObject jsonControls = new JsonObject();
        jsonControls.add("controls", controls);

        JsonArray _parameters = new JsonArray();
        _parameters.add(jsonControls);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("_parameters", _parameters);

        return jsonObject;
    }
}
