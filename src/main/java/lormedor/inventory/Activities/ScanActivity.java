/*
 * Runs one decode on the embedded scanner view and closes as soon as a code is read. The result
 * code comes from getResultCode instead of RESULT_OK. A caller that tests for 1 can therefore tell
 * a scan from back, which leaves RESULT_CANCELED.
 */
package lormedor.inventory.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import lormedor.inventory.R;

/**
 * Camera barcode scanner. The first code read is returned in the extra "code" with result code 1,
 * which ActMain.onActivityResult tests. Back returns RESULT_CANCELED and no code.
 */
public class ScanActivity extends AppCompatActivity {
    DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        // decodeSingle stops after the first result, so finish is reached at most once per screen.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Intent data = new Intent();
                data.putExtra("code", result.getText());
                setResult(getResultCode(), data);
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    /**
     * Package-visible and overridable, this sets the result code for every scan. The value 1 is
     * what ActMain tests, not RESULT_OK (-1).
     */
    int getResultCode() {
        return 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only between onResume and onPause, so it is paused whenever the
        // screen is hidden.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
