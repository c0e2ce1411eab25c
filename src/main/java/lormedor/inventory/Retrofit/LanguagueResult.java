/*
 * Gson target for the language-selection reply: the "result" key maps to a list of ResultLang
 * entries and stays null when the key is missing.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguagueResult {
        @SerializedName("result")
        @Expose
        private List<ResultLang> result = null;

        public List<ResultLang> getResult() {
            return result;
        }

        public void setResult(List<ResultLang> result) {
            this.result = result;
        }
    }
