package com.lenovo.browser.start;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * What the start command shows of the screen: the view tree with its texts, and a PNG drawn from it
 * (the test class needs Robolectric's native graphics mode for the PNG to hold the drawing).
 */
final class StartScreen {

    private StartScreen() {
    }

    /** One line a view: class, id name, visibility, size, text or content description. */
    static String tree(View root) {
        StringBuilder out = new StringBuilder();
        tree(root, 0, out);
        return out.toString();
    }

    private static void tree(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            out.append(" #").append(idName(view));
        }
        out.append(' ').append(visibility(view.getVisibility()))
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            out.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static String idName(View view) {
        if ((view.getId() >>> 24) == 0) {
            return "0x" + Integer.toHexString(view.getId()); // set in code, no resource
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(view.getId());
        }
    }

    private static String visibility(int visibility) {
        return visibility == View.VISIBLE ? "VISIBLE" : visibility == View.INVISIBLE ? "INVISIBLE" : "GONE";
    }

    /** Draws the laid-out view into a bitmap of its size and writes it as PNG. */
    static Bitmap png(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG not written: " + file);
            }
        }
        return bitmap;
    }
}
