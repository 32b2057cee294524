/*
 * Builds small HTML fragments for text that is later rendered from HTML: bold tags, and font tags
 * whose colour comes from a colour resource. HtmlBuilder wraps one string and applies the same
 * helpers in call order, each call wrapping the current text. So applyBold then applyColor yields
 * <font color='#rrggbb'><b>text</b></font>. The input is inserted as given.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class HtmlFormatter {

    public static String fontColorTag(String colorCode) {
        return String.format("<font color='%s'>", colorCode);
    }

    public static String bold(String input) {
        return new StringBuilder().append("<b>").append(input).append("</b>").toString();
    }

    public static String colorText(String input, int colorRes, Context ctx) {
        int color = ContextCompat.getColor(ctx, colorRes);
        // Keeps only red, green and blue as two lowercase hex digits each and drops alpha, so
        // 0xFF3F51B5 becomes "#3f51b5".
        String colorHtml = String.format("#%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
        return new StringBuilder().append(fontColorTag(colorHtml)).append(input).append("</font>").toString();
    }

    public static HtmlBuilder html(String string) {
        return new HtmlBuilder(string);
    }

    public static class HtmlBuilder {

        private String text;

        private HtmlBuilder(String text) {
            this.text = text;
        }

        public HtmlBuilder applyBold() {
            text = bold(text);
            return this;
        }

        public HtmlBuilder applyColor(int colorRes, Context ctx) {
            text = colorText(text, colorRes, ctx);
            return this;
        }

        public String getText() {
            return text;
        }
    }
}
