/*
 * Gson target for the deleted-items reply, shaped like the deleted-classes one: each "result"
 * entry carries a max_trnlg_id counter and "items", a list of objects that each hold one "val"
 * string.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeletedItemResult {
    @SerializedName("result")
    @Expose
    private List<DeletedItemsResponse> result;

    public List<DeletedItemsResponse> getResult() {
        return result;
    }

    public void setResult(List<DeletedItemsResponse> result) {
        this.result = result;
    }



    public class DeletedItemsResponse {
        /**
         * Defaults to 0 when the reply omits the key, since it is a primitive int.
         */
        @SerializedName("max_trnlg_id")
        @Expose
        private int max_trnlg_id;


        /**
         * Null if "items" is absent; an empty JSON array yields an empty list.
         */
        @SerializedName("items")
        @Expose
        private List<DeletedItems> items;

        public int getMax_trnlg_id() {
            return max_trnlg_id;
        }

        public void setMax_trnlg_id(int max_trnlg_id) {
            this.max_trnlg_id = max_trnlg_id;
        }

        public List<DeletedItems> getItems() {
            return items;
        }

        public void setItems(List<DeletedItems> items) {
            this.items = items;
        }

    }

    public class DeletedItems {
        @SerializedName("val")
        @Expose
        private String val;

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }



    }
}
