/*
 * One account-info entry from the cloud reply: a server IP string and the companies listed under
 * it, nested down to branches through CompanyCloud.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudBasicAccountResponse {
        @SerializedName("serverip")
        @Expose
        private String serverip;
        /**
         * Stays null, not empty, when the reply omits "companies", so iterate only after a null
         * check.
         */
        @SerializedName("companies")
        @Expose
        private List<CompanyCloud> companies = null;

        public String getServerip() {
            return serverip;
        }

        public void setServerip(String serverip) {
            this.serverip = serverip;
        }

        public List<CompanyCloud> getCompanies() {
            return companies;
        }

        public void setCompanies(List<CompanyCloud> companies) {
            this.companies = companies;
        }

    }
