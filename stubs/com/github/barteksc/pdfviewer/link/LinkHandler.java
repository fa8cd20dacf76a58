/* Stand-in for the barteksc android-pdf-viewer library (not served): see PDFView. */
package com.github.barteksc.pdfviewer.link;

public interface LinkHandler {
    void handleLinkEvent(String uri);
}
