/*
 * Tints surface-coloured backgrounds by elevation. The constructor reads the overlay switch, the
 * overlay, accent and surface colours from the theme, plus the screen density. compositeOverlay
 * then blends the overlay colour over a matching colour, with an alpha that rises with elevation.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import com.zensavo.android.tuvi.R;

import graphics.ColorUtils;
import attrs.ThemeUtils;
import colors.ThemeColors;

public final class ElevationOverlayProvider {

    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int accentColor;
    public final float density;
    public final int surfaceColor;

    /**
     * round(255 * 0.02) = round(5.1) = 5, the alpha used for the accent tint.
     */
    public static final int ALPHA_STEP = (int) Math.round(255 * 0.02);

    public ElevationOverlayProvider(Context context) {
        boolean overlayEnabled = ThemeUtils.getBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlayColor = ThemeColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int accentColor = ThemeColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = ThemeColors.getColor(context, R.attr.colorSurface, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.overlayEnabled = overlayEnabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    public final int compositeOverlay(int baseColor, float elevation) {
        // Only colors equal to the opaque surface color get an overlay.
        if (this.overlayEnabled && ColorUtils.setAlpha(baseColor, 0xFF) == this.surfaceColor) {
            float overlayAlphaFraction;
            // Zero or negative density or elevation means no overlay, which also avoids dividing
            // by zero.
            if (this.density <= 0.0f || elevation <= 0.0f) {
                overlayAlphaFraction = 0.0f;
            } else {
                // Overlay alpha grows logarithmically with the elevation in dp.
                overlayAlphaFraction = Math.min((((float) Math.log1p(elevation / this.density)) * (4.5f ) + 2.0f) / 100.0f, 1.0f);
            }
            int originalAlpha = Color.alpha(baseColor);
            int colorWithNewAlpha = ThemeColors.blendOverlay(ColorUtils.setAlpha(baseColor, 0xFF), overlayAlphaFraction, this.overlayColor);
            if (overlayAlphaFraction > 0.0f && this.accentColor != 0) {
                colorWithNewAlpha = ColorUtils.compositeColors(ColorUtils.setAlpha(this.accentColor, ALPHA_STEP), colorWithNewAlpha);
            }
            // The blend works on the opaque colour; the caller's original alpha is put back here.
            baseColor = ColorUtils.setAlpha(colorWithNewAlpha, originalAlpha);
        }
        return baseColor;
    }
}
