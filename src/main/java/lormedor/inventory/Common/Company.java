/*
 * Holds a company id and name, mapped from the JSON keys companyid and companyname, together with
 * a list of its Branches. The branch list has no Gson annotation. It starts empty in the
 * constructor and is replaced through setCompanyBranches.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Company {

    public static  String Table = "companies";



    public static String f_Company_Id = "companyid";
    public static String f_Company_Name = "companyname";



    @SerializedName("companyid")
    @Expose
    private int companyid;




    @SerializedName("companyname")
    @Expose
    private String companyname ;


    private List<Branches> companyBranches ;


    public Company(int companyid , String companyname)
    {
        this.companyid = companyid;
        this.companyname = companyname;
        companyBranches = new ArrayList<>();
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }


    public void setCompanyBranches(List<Branches> companyBranches)
    {
        // Stores the caller's list itself, so later changes to that list show through getBranches,
        // and passing null makes getBranches return null.
        this.companyBranches = companyBranches;
    }


    public List<Branches> getBranches()
    {
        return this.companyBranches;
    }
}
