// Stand-in for XMLtoPDF's PdfGenerator (com.gkemon.XMLtoPDF): draws each given view (laid out at the
// screen's width first when it never was) on its own A4-wide page, writes them as <file name>.pdf
// in the named folder (under the app's own files dir unless the path is absolute), tells the
// listener, and can open the file in a PDF viewer. The pages are written here as JPEG images in a
// plain PDF file, since android.graphics.pdf.PdfDocument has no native side under Robolectric.
package com.gkemon.XMLtoPDF;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PdfGenerator {
    private static final float PAGE_WIDTH = 595f; // A4 width in points

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Context mContext;
        private View[] mViews = new View[0];
        private String mFileName = "document";
        private String mFolder = "";
        private boolean mOpenAfter;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        /** Views are the only source here. */
        public Builder fromViewSource() {
            return this;
        }

        public Builder fromView(View... views) {
            mViews = views;
            return this;
        }

        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder setFolderNameOrPath(String folder) {
            mFolder = folder;
            return this;
        }

        public Builder openPDAfterGeneration(boolean open) {
            mOpenAfter = open;
            return this;
        }

        public void build(PdfGeneratorListener listener) {
            listener.onStartPDFGeneration();
            try {
                File file = write();
                listener.showLog("PDF written to " + file);
                listener.onSuccess(new SuccessResponse(file));
                if (mOpenAfter) {
                    open(file, listener);
                }
            } catch (IOException | RuntimeException e) {
                listener.onFailure(new FailureResponse(e));
            } finally {
                listener.onFinishPDFGeneration();
            }
        }

        private File write() throws IOException {
            File base = mContext.getExternalFilesDir(null) != null ? mContext.getExternalFilesDir(null) : mContext.getFilesDir();
            File dir = new File(mFolder).isAbsolute() ? new File(mFolder) : new File(base, mFolder);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            int pages = mViews.length;
            ascii(pdf, "%PDF-1.4\n");
            object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages; i++) {
                kids.append(3 + 3 * i).append(" 0 R ");
            }
            object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
            for (int i = 0; i < pages; i++) {
                View view = mViews[i];
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                }
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                view.draw(canvas);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Each page is stored as a lossy JPEG picture of the view in this stub, so its
                // text can't be selected or searched in the PDF. The library instead draws the
                // view onto a PdfDocument page.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                float pageHeight = PAGE_WIDTH * bitmap.getHeight() / bitmap.getWidth();
                String size = String.format(Locale.US, "%.2f", PAGE_WIDTH) + " " + String.format(Locale.US, "%.2f", pageHeight);
                object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + size + "] /Resources << /XObject << /Im0 "
                        + (4 + 3 * i) + " 0 R >> >> /Contents " + (5 + 3 * i) + " 0 R >>");
                offsets.add(pdf.size());
                ascii(pdf, (4 + 3 * i) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + bitmap.getWidth()
                        + " /Height " + bitmap.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length "
                        + jpeg.size() + " >>\nstream\n");
                jpeg.writeTo(pdf);
                ascii(pdf, "\nendstream\nendobj\n");
                String draw = "q " + String.format(Locale.US, "%.2f", PAGE_WIDTH) + " 0 0 "
                        + String.format(Locale.US, "%.2f", pageHeight) + " 0 0 cm /Im0 Do Q";
                object(pdf, offsets, "<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream");
            }
            int xref = pdf.size();
            StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
            }
            table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            ascii(pdf, table.toString());

            File file = new File(dir, mFileName.endsWith(".pdf") ? mFileName : mFileName + ".pdf");
            try (OutputStream out = new FileOutputStream(file)) {
                pdf.writeTo(out);
            }
            return file;
        }

        private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
            offsets.add(pdf.size());
            ascii(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
        }

        private static void ascii(ByteArrayOutputStream pdf, String text) {
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            pdf.write(bytes, 0, bytes.length);
        }

        private void open(File file, PdfGeneratorListener listener) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                mContext.startActivity(intent);
            } catch (RuntimeException e) {
                listener.showLog("No viewer could open " + file + ": " + e);
            }
        }
    }
}
