/*
 * Searches the local database offline in two collapsible panels: categories with their items, and
 * a searchable item list. Each panel opens and closes through a toggle icon whose animated
 * drawable is chosen from its flag before the flag is flipped. Opening a panel loads its data from
 * LocalDataBaseManager into an ExpandableListView adapter, and expanding a group fills its
 * children (units for an item, items for a category) and then refreshes the adapter. The
 * SearchView listeners replace itemsList and rebuild the adapter through loadItemsTolist, so the
 * list and the adapter change together. selectedItems holds the last item group tapped.
 */
package lormedor.inventory.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import java.util.List;

import lormedor.inventory.Adapters.AdapterClasses;
import lormedor.inventory.Adapters.AdapterItemSearch;
import lormedor.inventory.Common.Classes;
import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;

public class ActSearch extends AppCompatActivity implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener{

    SearchView search ;
    LocalDataBaseManager localDataBaseManager ;
    Context context ;
    ExpandableListView expandListViewClasses ,expandListViewItems ;
    AdapterClasses expandableListAdapter ;
    List<Items> itemsList ;
    AdapterItemSearch expandableListItemAdapter ;
    /**
     * Set by the item group click listener; stays null until a group is tapped.
     */
    public Items selectedItems=null ;
    /**
     * categoriesClosed drives the categories toggle and itemsClosed the items toggle. True means
     * the search icon is shown and the next tap opens the list.
     */
    boolean itemsClosed=true ;
    boolean categoriesClosed=true ;
    ProgressBar progressBar=null ;
    LinearLayout  categoriesLayout , itemsLayout ;
    /**
     * Menu selections are passed on to this shared handler.
     */
    ActionBarSettings actionBarSettings =new ActionBarSettings();
    //---------------------------------- start default methods -------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        // The application context is used for the database manager and the search service.
        context=getApplicationContext();
        localDataBaseManager=new LocalDataBaseManager(context);
        categoriesLayout =(LinearLayout)findViewById(R.id.categoriesLayout);
        // Both panels start hidden and are shown only when their toggle opens them.
        categoriesLayout.setVisibility(View.GONE);
        itemsLayout=(LinearLayout)findViewById(R.id.itemsLayout);
        itemsLayout.setVisibility(View.GONE);

    }
    // --------------------- animation section -------------------------------------------
    public void animate(View view) {
        ImageView img = (ImageView)view;
        Drawable d = img.getDrawable();

        // AnimatedVectorDrawable exists from Lollipop on; below that this method starts nothing,
        // the compat type included, because the version check wraps both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (d instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable avd = (AnimatedVectorDrawable) d;
                avd.start();
            } else if (d instanceof AnimatedVectorDrawableCompat) {
                AnimatedVectorDrawableCompat avd = (AnimatedVectorDrawableCompat) d;
                avd.start();
            }
        }
    }
    //------------------------------------ Classes animations section --------------------------------
    public void animate_search_to_back(View view) {
        // The drawable is picked from the state before the flip: while closed, search_to_back
        // plays as the panel opens; while open, back_to_search plays as it closes. After the flip,
        // false means open, so categories are reloaded from the database on every opening.
        AnimatedVectorDrawableCompat d = AnimatedVectorDrawableCompat.create(this, categoriesClosed ? R.drawable.search_to_back : R.drawable.back_to_search);
        ImageView imageView =(ImageView) findViewById(R.id.image_view_search_to_back);
        imageView.setImageDrawable(d);
        d.start();
        categoriesClosed = !categoriesClosed;
        if(!categoriesClosed)
        {
            LoadItemsByCategories() ;
        }
        else
        {
            hideCategoriesLayout() ;
        }
    }
    //------------------------------------ Items animations section --------------------------------
    public void animate_search_to_back_items(View view) {
        // Same pattern for the items panel; each opening reloads the full item list, so the
        // results of an earlier query are dropped.
        AnimatedVectorDrawableCompat d = AnimatedVectorDrawableCompat.create(this, itemsClosed ? R.drawable.search_to_back : R.drawable.back_to_search);
        ImageView imageView =(ImageView) findViewById(R.id.image_view_Item_search);
        imageView.setImageDrawable(d);
        d.start();
        itemsClosed = !itemsClosed;
        if(!itemsClosed)
        {
            LoadItems() ;
        }
        else
        {
            hideItemsLayout() ;
        }
    }
    //--------------------------------- Start items layout ----------------------------------
    void LoadItems(){
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) findViewById(R.id.search);
        // Searchable info is taken from ActMain's component, so ActMain.actMain must already be
        // set. The view is hidden until the item list is loaded.
        search.setSearchableInfo(searchManager.getSearchableInfo(ActMain.actMain.getComponentName()));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);
        search.setVisibility(View.GONE);
        search.requestFocus();
        itemsLayout.setVisibility(View.VISIBLE);
        // The full item list is read on the UI thread before the adapter is built.
        itemsList=localDataBaseManager.selectItems();
        loadItemsTolist();
        search.setVisibility(View.VISIBLE);
    }
    //--------------------------------- Hide layouts ----------------------------------
    void hideCategoriesLayout(){
        categoriesLayout.setVisibility(View.GONE);
    }
    void hideItemsLayout(){
        itemsLayout.setVisibility(View.GONE);
    }
    void loadNoData(List<Classes> classesList){
        PlaceholderTextView placeholderTextView=(PlaceholderTextView)findViewById(R.id.msg_no_data);
        // The placeholder is shown only when the category list is empty, e.g. size 0 shows it and
        // size 3 hides it.
        if(classesList.size()!=0)
        {
            placeholderTextView.setVisibility(View.GONE);
        }
        else
        {
            placeholderTextView.setVisibility(View.VISIBLE);
        }
    }
    void loadNoIemData(List<Items> items){
        PlaceholderTextView placeholderTextView=(PlaceholderTextView)findViewById(R.id.msg_no_data2);
        // Same rule for the item list and its own placeholder.
        if(items.size()!=0)
        {
            placeholderTextView.setVisibility(View.GONE);
        }
        else
        {
            placeholderTextView.setVisibility(View.VISIBLE);
        }
    }
    void  loadItemsTolist(){
        // Each call builds a new adapter over the current itemsList; both listeners below index
        // that same list by group position, so the two must stay in step.
        expandableListItemAdapter=new AdapterItemSearch(this,itemsList);
        expandListViewItems = (ExpandableListView) findViewById(R.id.expandListViewItems);
        expandListViewItems.setAdapter(expandableListItemAdapter);
        expandListViewItems.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(final int groupPosition) {
                // A group's units are loaded on the pool executor so expanding does not block the
                // UI thread. The adapter is refreshed in onPostExecute, back on the UI thread. The
                // item is taken here, as a query may replace itemsList before the load runs.
                final Items item = itemsList.get(groupPosition);
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        item.selectUnitssByItemId(localDataBaseManager);
                        return "success" ;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        expandableListItemAdapter.notifyDataSetChanged();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;
            }
        });
        expandListViewItems.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the list's default handling, so the group still expands or
                // collapses and an expansion reaches onGroupExpand.
                selectedItems=itemsList.get(groupPosition) ;
                return false ;
            }
        });
        loadNoIemData(itemsList);
    }
    void LoadItemsByCategories(){
        categoriesLayout.setVisibility(View.VISIBLE);
        // A new manager is made on each opening, and the category expand listener below uses it.
        localDataBaseManager=new LocalDataBaseManager(context);
        final List<Classes> classesList = localDataBaseManager.selectClass();
        expandableListAdapter=new AdapterClasses(this,classesList);
        expandListViewClasses = (ExpandableListView) findViewById(R.id.expandListViewClasses);
        expandListViewClasses.setAdapter(expandableListAdapter);
        expandListViewClasses.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // Unlike the items panel, a category's items are loaded on the UI thread before
                // the adapter is refreshed.
                classesList.get(groupPosition).setItemsByClassId(localDataBaseManager);
                expandableListAdapter.notifyDataSetChanged();
            }
        });
        loadNoData(classesList);
    }
    //------------------- search listener section ----------------------
    @Override
    public boolean onClose() {
        // Closing the search view restores the full, unfiltered item list.
        itemsList=localDataBaseManager.selectItems();
        loadItemsTolist();
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only submitting runs the query; typing does not filter the list.
        itemsList=localDataBaseManager.selectItemsByQuery(query);
        loadItemsTolist();
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {

        // Clearing the text restores the full list; any other change leaves the current list as it
        // is.
        if(newText.equals("")){
            itemsList=localDataBaseManager.selectItems();
            loadItemsTolist();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    //--------------------- options menu ---------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper's result is ignored; the framework's result is returned.
        actionBarSettings.onOptionsItemSelectedOver(item, this, this) ;
        return super.onOptionsItemSelected(item);
    }
}
