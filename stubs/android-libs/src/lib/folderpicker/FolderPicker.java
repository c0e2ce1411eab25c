// Stand-in for the folder picker library (lib.folderpicker): browses from the "location" extra (or external
// storage); picks a folder, or a file when "pickFiles" is true, and returns its path in the "data" extra.
package lib.folderpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderPicker extends Activity {
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;
    private File current;
    private boolean pickFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickFiles = getIntent().getBooleanExtra("pickFiles", false);
        String location = getIntent().getStringExtra("location");
        File start = location != null ? new File(location) : null;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        tvPath = new TextView(this);
        tvPath.setPadding(20, 20, 20, 20);
        layout.addView(tvPath);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File chosen = entries.get(position);
                if (chosen.isDirectory()) {
                    showFolder(chosen);
                } else {
                    returnPath(chosen);
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (!pickFiles) {
            Button btnSelect = new Button(this);
            btnSelect.setText(android.R.string.ok);
            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnPath(current);
                }
            });
            layout.addView(btnSelect);
        }
        setContentView(layout);
        showFolder(start != null && start.isDirectory() ? start : Environment.getExternalStorageDirectory());
    }

    /** Lists the parent ("..") first, then the sub folders (and files in file mode) by name. */
    private void showFolder(File folder) {
        current = folder;
        tvPath.setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        // At the filesystem root getParentFile is null, so no ".." entry appears there.
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() || pickFiles) {
                    entries.add(child);
                    adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
                }
            }
        }
    }

    /**
     * A path goes back only here, with RESULT_OK and the "data" extra. Leaving by Back gives
     * Activity's default RESULT_CANCELED with no intent.
     */
    private void returnPath(File chosen) {
        Intent data = new Intent();
        data.putExtra("data", chosen.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
