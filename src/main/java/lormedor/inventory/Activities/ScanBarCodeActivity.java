package lormedor.inventory.Activities;

/**
 * The scanner started from DialogSearchByItem: returns the code with result code 111.
 */
public class ScanBarCodeActivity extends ScanActivity {

    @Override
    int getResultCode() {
        return 111;
    }
}
