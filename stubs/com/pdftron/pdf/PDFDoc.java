/*
 * Stand-in for PDFTron's PDF document (a commercial PDF renderer that cannot be had here): it only
 * remembers the file it was opened from.
 */
package com.pdftron.pdf;

public class PDFDoc {

    private final String mFileName;

    public PDFDoc(String filepath) {
        mFileName = filepath;
    }

    public String getFileName() {
        return mFileName;
    }
}
