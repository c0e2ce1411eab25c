/*
 * Gson target for the item-balance POST reply: "result" holds MaterialBalanceResponse entries
 * whose upper-case "DATA" key carries the MaterialDetails list.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.MaterialDetails;

public class MaterialBalance {
    @SerializedName("result")
    @Expose
    private List<MaterialBalanceResponse> result;

    public List<MaterialBalanceResponse> getResult() {
        return result;
    }

    public void setResult(List<MaterialBalanceResponse> result) {
        this.result = result;
    }



    public class MaterialBalanceResponse {
        /**
         * Gson matches keys case-sensitively, so only "DATA" fills this field, and a lower-case
         * "data" key would leave it null.
         */
        @SerializedName("DATA")
        @Expose
        private List<MaterialDetails> materials;

        public List<MaterialDetails> getMaterials() {
            return materials;
        }

        public void setMaterials(List<MaterialDetails> materials) {
            this.materials = materials;
        }
    }
}
