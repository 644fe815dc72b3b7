/*
 * Renders every page of a PDF file into one tall bitmap, with pages stacked top to bottom and no
 * gap. The size of the first page sets the size of every slot, so pages of other sizes are
 * stretched to fit. The renderer and the file descriptor are closed on every path, failures
 * included.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static Bitmap renderPdfToLongBitmap(Context context, String pdfPath, int targetWidth) throws IOException {
        File pdfFile = new File(pdfPath);
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(fd);

            int pageCount = renderer.getPageCount();
            // 获取第一页用来决定分辨率
            PdfRenderer.Page firstPage = renderer.openPage(0);
            int originWidth = firstPage.getWidth();
            int originHeight = firstPage.getHeight();
            firstPage.close();

            // 等比计算宽高
            float scale = 1f;
            // Scaling only enlarges: a page narrower than targetWidth is scaled up to it, while a
            // wider one keeps its width. For example, a 595×842 page with targetWidth 1080 gives a
            // scale of about 1.815 and a 1080×1528 slot.
            if (originWidth < targetWidth) {
                scale = (float) targetWidth / originWidth;
            }
            int finalWidth = Math.round(originWidth * scale);
            int finalHeight = Math.round(originHeight * scale);

            // 创建一个大图，把所有PDF页拼起来
            int totalHeight = finalHeight * pageCount;
            Bitmap longBitmap = Bitmap.createBitmap(finalWidth, totalHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(longBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Filled white first so that the stacked image has an opaque background under every
            // page.
            canvas.drawRect(0, 0, finalWidth, totalHeight, paint);

            int offsetY = 0;
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                try {
                    // 每一页都创建一个临时Bitmap
                    Bitmap pageBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                    // The destination rect forces each page into the finalWidth×finalHeight slot,
                    // whatever the page's own size.
                    page.render(pageBitmap, new Rect(0, 0, finalWidth, finalHeight), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    // 把当前页画到大图里
                    canvas.drawBitmap(pageBitmap, 0, offsetY, null);
                    offsetY += finalHeight;
                } finally {
                    page.close();
                }
            }

            return longBitmap;
        } finally {
            try {
                if (renderer != null) {
                    renderer.close();
                }
            } finally {
                fd.close();
            }
        }
    }

}
