/*
 * Stand-in for PDFTron's PDF view (a commercial PDF renderer that cannot be had here): an empty
 * view that layouts can hold; it keeps the document it is given and draws nothing.
 */
package com.pdftron.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PDFViewCtrl extends FrameLayout {

    private PDFDoc mDoc;

    public PDFViewCtrl(Context context) {
        super(context);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoc(PDFDoc doc) {
        mDoc = doc;
    }

    public PDFDoc getDoc() {
        return mDoc;
    }
}
