/*
 * Gson target for class replies: the top-level "result" array holds ClassesResponse entries, each
 * pairing a max_trnlg_id counter with a list of Classes. RequestsInterface uses it for the full,
 * new and modified class fetches alike.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.Classes;

public class ClassesResult {
    @SerializedName("result")
    @Expose
    private List<ClassesResponse> result;

    public List<ClassesResponse> getResult() {
        return result;
    }

    public void setResult(List<ClassesResponse> result) {
        this.result = result;
    }



    public class ClassesResponse {
        /**
         * The field is a primitive int, so a reply without this key leaves it at 0 rather than
         * null.
         */
        @SerializedName("max_trnlg_id")
        @Expose
        private int max_trnlg_id;

        @SerializedName("classes")
        @Expose
        private List<Classes> classeses;

        public int getMax_trnlg_id() {
            return max_trnlg_id;
        }

        public void setMax_trnlg_id(int max_trnlg_id) {
            this.max_trnlg_id = max_trnlg_id;
        }

        public List<Classes> getClasseses() {
            return classeses;
        }

        public void setClasseses(List<Classes> classeses) {
            this.classeses = classeses;
        }
    }
}
