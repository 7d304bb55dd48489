// The start command's screenshot where Robolectric has no native graphics library (Linux on Arm):
// Robolectric's legacy graphics draw nothing, so the window is drawn here with java.awt, plainly:
// each visible view's box, its background colour, and the texts, at their places on the screen.
package start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Paints the window with AWT headless: each visible view recursively at its offset, with colour
 * backgrounds, grey outlines and text, then a fixed half-dark veil with each shown dialog centred
 * over it.
 */
final class Wireframe {

    static void save(Activity activity, File png) throws Exception {
        System.setProperty("java.awt.headless", "true");
        View decor = activity.getWindow().getDecorView();
        BufferedImage image = new BufferedImage(decor.getWidth(), decor.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 28));
        draw(g, decor);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                g.setColor(new Color(0, 0, 0, 128));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                View view = dialog.getWindow().getDecorView();
                g.translate((image.getWidth() - view.getWidth()) / 2, (image.getHeight() - view.getHeight()) / 2);
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, view.getWidth(), view.getHeight());
                draw(g, view);
            }
        }
        png.getParentFile().mkdirs();
        ImageIO.write(image, "png", png);
    }

    private static void draw(Graphics2D g, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        g.translate(view.getLeft() - view.getScrollX(), view.getTop() - view.getScrollY());
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(0, 0, view.getWidth(), view.getHeight());
        }
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(0, 0, view.getWidth() - 1, view.getHeight() - 1);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            g.setColor(new Color(text.getCurrentTextColor(), true));
            // Unlike Android's TextView, text is drawn on one line at a fixed 28 px font, ignoring
            // the view's text size and gravity.
            g.drawString(text.getText().toString().replace('\n', ' '), text.getPaddingLeft(),
                    (view.getHeight() + g.getFontMetrics().getAscent()) / 2);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(g, group.getChildAt(i));
            }
        }
        g.translate(-(view.getLeft() - view.getScrollX()), -(view.getTop() - view.getScrollY()));
    }
}
