/* Stand-in for the barteksc android-pdf-viewer library (not served): see PDFView. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
