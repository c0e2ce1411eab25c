// Stand-in for the line printer's error type (com.honeywell.mobility.print).
package com.honeywell.mobility.print;

public class LinePrinterException extends PrinterException {
    public LinePrinterException(String message) {
        super(message);
    }
}
