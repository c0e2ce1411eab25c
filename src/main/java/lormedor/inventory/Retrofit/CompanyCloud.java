/*
 * One company within a cloud account reply: its id, its name and its branches as a nested
 * BranchCloud list, filled by Gson from the matching JSON keys.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompanyCloud {
        /**
         * Integer rather than int, so a reply without "companyid" leaves null, and unboxing it
         * throws.
         */
        @SerializedName("companyid")
        @Expose
        private Integer companyid;
        @SerializedName("companyname")
        @Expose
        private String companyname;
        /**
         * Null when "branches" is absent; an empty JSON array gives an empty list instead.
         */
        @SerializedName("branches")
        @Expose
        private List<BranchCloud> branches = null;

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public List<BranchCloud> getBranches() {
            return branches;
        }

        public void setBranches(List<BranchCloud> branches) {
            this.branches = branches;
        }

      /**
       *
       * @return
       * The companyid
       */
      public Integer getCompanyid() {
        return companyid;
      }

      /**
       *
       * @param companyid
       * The companyid
       */
      public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
      }

    }
