/*
 * Gson target for the deleted-classes reply: "result" holds DeletedClassesResponse entries, each
 * with a max_trnlg_id counter and an "items" list whose elements carry only a "val" string. Both
 * nested types are inner classes of this one.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeletedClassesResult {
    @SerializedName("result")
    @Expose
    private List<DeletedClassesResponse> result;

    public List<DeletedClassesResponse> getResult() {
        return result;
    }

    public void setResult(List<DeletedClassesResponse> result) {
        this.result = result;
    }
    public class DeletedClassesResponse {
        /**
         * Primitive int, so a missing key leaves 0, which cannot be told apart from a real 0.
         */
        @SerializedName("max_trnlg_id")
        @Expose
        private int max_trnlg_id;


        @SerializedName("items")
        @Expose
        private List<ClassesItems> items;

        public int getMax_trnlg_id() {
            return max_trnlg_id;
        }

        public void setMax_trnlg_id(int max_trnlg_id) {
            this.max_trnlg_id = max_trnlg_id;
        }

        public List<ClassesItems> getItems() {
            return items;
        }

        public void setItems(List<ClassesItems> items) {
            this.items = items;
        }

    }

    public class ClassesItems {
        /**
         * Each deleted entry is reduced to this single string; callers interpret it, and nothing
         * here parses it.
         */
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
