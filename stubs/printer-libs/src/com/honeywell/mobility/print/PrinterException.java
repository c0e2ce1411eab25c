// Stand-in for the printer error type of the line-printer library (com.honeywell.mobility.print).
package com.honeywell.mobility.print;

public class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }
}
