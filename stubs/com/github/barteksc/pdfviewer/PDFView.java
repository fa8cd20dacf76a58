/*
 * Stand-in for the barteksc android-pdf-viewer library's PDFView (not served): a vertical list of the
 * document's pages, rendered with android.graphics.pdf.PdfRenderer, that reports the page count
 * when loaded. Where the renderer cannot run (no native graphics), each page is counted from the
 * file's page objects and shown as a numbered blank sheet.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final File file;
        private boolean swipeHorizontal;
        private int spacing;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * The flag is ignored in this stub, unlike the library, where it turns swiping between
         * pages on or off.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        /**
         * The flag is ignored in this stub, unlike the library, where it controls whether
         * annotations are rendered.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        /**
         * The handler is dropped in this stub, so links in the document do nothing, unlike the
         * library, which passes them to it.
         */
        public Configurator linkHandler(LinkHandler handler) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        /**
         * Loads and calls the listeners synchronously on the calling thread in this stub, unlike
         * the library, which decodes in the background.
         */
        public void load() {
            pages.removeAllViews();
            pages.setOrientation(swipeHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            try {
                try {
                    renderPages();
                } catch (LinkageError | RuntimeException e) {
                    pages.removeAllViews();
                    countPages();
                }
            } catch (Exception e) {
                if (onError != null) onError.onError(e);
                return;
            }
            if (onLoad != null) onLoad.loadComplete(pageCount);
        }

        private void renderPages() throws Exception {
            int width = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                pageCount = renderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / Math.max(page.getWidth(), 1),
                                Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setAdjustViewBounds(true);
                        image.setImageBitmap(bitmap);
                        addPage(image);
                    }
                }
            }
        }

        private void countPages() throws Exception {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) throw new IllegalArgumentException("Not a PDF document: " + file);
            Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            pageCount = 0;
            while (m.find()) pageCount++;
            for (int i = 1; i <= pageCount; i++) {
                TextView sheet = new TextView(getContext());
                sheet.setText(String.valueOf(i));
                sheet.setGravity(Gravity.CENTER);
                sheet.setBackgroundColor(Color.WHITE);
                sheet.setMinHeight(getResources().getDisplayMetrics().widthPixels);
                addPage(sheet);
            }
        }

        private void addPage(android.view.View page) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int) (spacing * getResources().getDisplayMetrics().density);
            pages.addView(page, params);
        }
    }
}
