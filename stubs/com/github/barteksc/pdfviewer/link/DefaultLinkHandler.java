/* Stand-in for the barteksc android-pdf-viewer library (not served): opens a link of the document in the app that handles it. */
package com.github.barteksc.pdfviewer.link;

import android.content.Intent;
import android.net.Uri;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultLinkHandler implements LinkHandler {

    private final PDFView pdfView;

    public DefaultLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void handleLinkEvent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (intent.resolveActivity(pdfView.getContext().getPackageManager()) != null) {
            pdfView.getContext().startActivity(intent);
        }
    }
}
