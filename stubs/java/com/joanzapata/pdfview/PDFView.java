/*
 * Stand-in for com.joanzapata.pdfview.PDFView (android-pdfview, which Maven Central does not
 * serve). It shows one page of a PDF file at a time, drawn with Apache PDFBox at the screen's
 * width; with swipe enabled, a horizontal fling turns the page.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {

    private File file;

    private int currentPage;

    private boolean swipeEnabled;

    private final GestureDetector gestureDetector;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                showPage(currentPage + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && file != null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    /**
     * Renders the page at the zero-based index, kept within the document. The file is opened only
     * while a page is drawn, so it may be deleted while the page is on screen.
     */
    private void showPage(int index) {
        try (PDDocument document = Loader.loadPDF(file)) {
            index = Math.max(0, Math.min(index, document.getNumberOfPages() - 1));
            float scale = getResources().getDisplayMetrics().widthPixels / document.getPage(index).getCropBox().getWidth();
            BufferedImage page = new PDFRenderer(document).renderImage(index, scale);
            int width = page.getWidth();
            int height = page.getHeight();
            setImageBitmap(Bitmap.createBitmap(page.getRGB(0, 0, width, height, null, 0, width), width, height,
                    Bitmap.Config.ARGB_8888));
            currentPage = index;
        } catch (IOException | RuntimeException e) {
            // Unreadable, empty or password-protected files leave the view blank.
            Log.e("PDFView", "Cannot render " + file + ": " + e);
        }
    }

    public class Configurator {

        private final File pdfFile;

        private int defaultPage = 1;

        private boolean swipe;

        Configurator(File pdfFile) {
            this.pdfFile = pdfFile;
        }

        /**
         * One-based: 1 is the first page.
         */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * Accepted for the callers; this view has no minimap.
         */
        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public void load() {
            file = pdfFile;
            swipeEnabled = swipe;
            showPage(defaultPage - 1);
        }
    }
}
