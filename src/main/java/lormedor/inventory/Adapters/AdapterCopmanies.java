/*
 * Shows each Company in the given list as a single row with its company name, reading rows by
 * position from the same list that is handed to ArrayAdapter.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Common.Company;
import lormedor.inventory.R;

public class AdapterCopmanies  extends ArrayAdapter {
    List<Company> arrayList;
    List<Company> listCompanies;
    Context mycontex;
    public AdapterCopmanies(Context context, int textViewResourceId, List<Company> list) {
        super(context, textViewResourceId, list);
        this.listCompanies=list;
        // arrayList is a separate copy of the companies present at construction.
        arrayList = new ArrayList<>();
        arrayList.addAll(listCompanies);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated root is cast straight to TextView below, so company_row's root view must be
        // a TextView, or the cast throws ClassCastException.
        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Each row is a freshly inflated company_row showing the company name.
        View customView=inflater.inflate(R.layout.company_row,null);
        ((TextView) customView).setText(listCompanies.get(position).getCompanyname());
        return customView;
    }
    public void SetContex (Context context){
        mycontex=context;
    }
}
