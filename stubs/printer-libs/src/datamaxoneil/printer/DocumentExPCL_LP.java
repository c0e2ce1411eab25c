// Stand-in for the line-print document of the datamaxoneil.printer library: the document data is the
// image it is given, as PNG.
package datamaxoneil.printer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DocumentExPCL_LP {
    private ByteArrayOutputStream document = new ByteArrayOutputStream();

    public DocumentExPCL_LP(int setting) {
    }

    public void writeImage(Bitmap bitmap, int width) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, document);
    }

    public byte[] getDocumentData() {
        return document.toByteArray();
    }
}
