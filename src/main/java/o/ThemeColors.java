/*
 * Looks up colour and drawable resources by id, resolving them against the given context's theme
 * so theme-dependent values follow the active theme.
 */
package o;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Colours and drawables of the app's theme. */
public final class ThemeColors {
    private ThemeColors() {
    }

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
