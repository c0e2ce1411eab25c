// Stand-in for the document of the datamaxoneil.printer library: the document data is the decoded
// image it is given.
package datamaxoneil.printer;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DocumentEXPCL {

    public enum PrinterModel {
        APEX3
    }

    private ByteArrayOutputStream document = new ByteArrayOutputStream();
    private PrinterModel printerModel;

    public void clear() {
        document.reset();
    }

    public void setPrinterModel(PrinterModel printerModel) {
        this.printerModel = printerModel;
    }

    public void writeImage(String base64Image) throws IOException {
        document.write(Base64.decode(base64Image, Base64.DEFAULT));
    }

    public byte[] getDocumentData() {
        return document.toByteArray();
    }
}
