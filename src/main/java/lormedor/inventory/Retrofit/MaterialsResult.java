/*
 * Gson target for item replies, shared by the full, new and modified item fetches in
 * RequestsInterface. Each "result" entry carries a max_trnlg_id counter, a page of Items and a
 * pagecount.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.Items;

public class MaterialsResult {
    @SerializedName("result")
    @Expose
    private List<MaterialResponse> result;

    public List<MaterialResponse> getResult() {
        return result;
    }

    public void setResult(List<MaterialResponse> result) {
        this.result = result;
    }



    public class MaterialResponse {
        /**
         * Primitive int, so an absent key reads as 0.
         */
        @SerializedName("max_trnlg_id")
        @Expose
        private int max_trnlg_id;

        @SerializedName("items")
        @Expose
        private List<Items> items;

        /**
         * Also a primitive int: a reply without "pagecount" gives 0, so a loop bounded by it would
         * run zero times.
         */
        @SerializedName("pagecount")
        @Expose
        private int pagecount;

        public int getMax_trnlg_id() {
            return max_trnlg_id;
        }

        public void setMax_trnlg_id(int max_trnlg_id) {
            this.max_trnlg_id = max_trnlg_id;
        }

        public List<Items> getItems() {
            return items;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }
    }
}
