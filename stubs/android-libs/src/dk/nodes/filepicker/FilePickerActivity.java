// Stand-in for the file picker library (dk.nodes.filepicker): a bare Activity; nothing starts it.
package dk.nodes.filepicker;

import android.app.Activity;

public class FilePickerActivity extends Activity {
}
