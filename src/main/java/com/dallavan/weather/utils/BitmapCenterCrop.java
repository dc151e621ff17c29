package com.dallavan.weather.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Helper class to center crop bitmap to specified width and height
 */
class BitmapCenterCrop {
    /**
     * Center crops a bitmap
     *
     * @param bitmap Bitmap to center crop
     * @param width  The desired width that the output bitmap should have
     * @param height The desired height that the output bitmap should have
     * @return Center cropped bitmap
     */
    static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        // Invalid input is returned as is: the same bitmap, not a copy.
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return bitmap;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Float division is needed here; an int division would turn 16 / 9 into 1.
        float desiredAspectRatio = (float) width / height;
        float actualAspectRatio = (float) bitmapWidth / bitmapHeight;
        // Area in the source bitmap to draw from
        Rect sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        // If the desired aspect ratio is higher than the actual aspect ratio
        if (desiredAspectRatio > actualAspectRatio) {
            // Get the new height based on the actual width
            float scaleRatio = 1 / desiredAspectRatio;
            // Source 1000x1000, target 200x100: ratio 2.0 > 1.0, newHeight 500, top 250, bottom
            // 750.
            int newHeight = (int) (bitmapWidth * scaleRatio);
            // Set the vertical offset
            sourceRect.top = (bitmapHeight - newHeight) / 2;
            sourceRect.bottom = sourceRect.top + newHeight;
        }

        // If the desired aspect ratio is lower than the actual aspect ratio
        else if (desiredAspectRatio < actualAspectRatio) {
            // Get the new width based on the actual height
            int newWidth = (int) (bitmapHeight * desiredAspectRatio);
            // Set the horizontal offset
            sourceRect.left = (bitmapWidth - newWidth) / 2;
            // Source 1000x500, target 100x100: newWidth 500, left 250, right 750. With equal
            // ratios the whole source is drawn.
            sourceRect.right = sourceRect.left + newWidth;
        }

        // Output bitmap
        Bitmap bitmapToDraw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Canvas to draw on
        Canvas canvas = new Canvas(bitmapToDraw);
        // Draw the cropped area scaled to the output size
        canvas.drawBitmap(bitmap, sourceRect, new Rect(0, 0, width, height), new Paint());

        // The input bitmap is not recycled, so the caller still holds both bitmaps.
        return bitmapToDraw;
    }
}
