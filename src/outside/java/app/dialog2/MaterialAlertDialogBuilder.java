/*
 * Builds an alert dialog whose window background is a shape drawable filled with the theme's
 * surface color, inset from the window edges, and rounded by the platform dialog corner radius
 * where available. The constructor works out the themed context, the insets and the drawable, and
 * keeps them in backgroundInsets and backgroundDrawable. l() then wraps the drawable in an
 * InsetDrawable on the created dialog's window and installs DialogTouchOutsideListener with the
 * same insets, so the drawn area and the touch bounds agree. Dialog settings live in the
 * superclass field E, cast to DialogParams.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.google.android.gms.internal.ads.gm0;
import com.google.android.gms.internal.measurement.o0_2;
import com.zensavo.android.tuvi.R;

import app.astrology.chart.DialogDismissListener;

import choices.MultiChoiceListener;
import choices.SingleChoiceListener;

import colors.ColorResolver;

import contexts.ContextLocks;

import shapes.ShapeBackground;

import styleables.Styleables;

import theme.ThemeUtils;

import ui.AppDialog;
import ui.DialogParams;

import java.util.WeakHashMap;

import views.ViewElevation;
import views.ViewRegistry;

import wrappers.ThemedContextWrapper;

public final class MaterialAlertDialogBuilder extends gm0 {

  public final ShapeBackground backgroundDrawable;
  public final Rect backgroundInsets;

  /**
   * Both super arguments are derived from the caller's context: a themed context from
   * createMaterialAlertDialogThemedContext, and an overlay id that is themeResId unless themeResId
   * is 0.
   */
  public MaterialAlertDialogBuilder(Context context, int themeResId) {
    super(
        createMaterialAlertDialogThemedContext(context),
        resolveMaterialAlertDialogThemeOverlay(context, themeResId));

    // All later lookups go through the dialog's themed context from E, not the context passed in,
    // so theme overlays apply to the insets, colors and corner radius.
    Context dialogContext = ((DialogParams) this.E).context;

    Resources.Theme theme = dialogContext.getTheme();

    int inset;
    TypedArray a =
        ThemeUtils.obtainStyledAttributes(
            dialogContext,
                     null,
            Styleables.materialAlertDialog,
            R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);

    // Indices 2, 3, 1 and 0 are read with the start, top, end and bottom inset dimensions as their
    // defaults; a style value wins only when the style sets that index.
    inset =
        a.getDimensionPixelSize(
                2,
            dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
    int insetTop =
        a.getDimensionPixelSize(
                3,
            dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    int insetEnd =
        a.getDimensionPixelSize(
                1,
            dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    int insetBottom =
        a.getDimensionPixelSize(
                0,
            dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
    // The TypedArray is recycled as soon as the four values are read and must not be touched
    // afterwards.
    a.recycle();

    if (dialogContext.getResources().getConfiguration().getLayoutDirection()
        == View.LAYOUT_DIRECTION_RTL) {
      // Switch the start and end insets when dealing with RTL.
      int tmp = inset;
      inset = insetEnd;
      insetEnd = tmp;
    }
    // Rect holds physical left, top, right and bottom, so with start 24 and end 16 under RTL the
    // swap gives left 16 and right 24.
    backgroundInsets = new Rect(inset, insetTop, insetEnd, insetBottom);

    // Create the background shape drawable with the appropriate color.
    TypedValue surfaceValue =
        ThemeUtils.resolveOrThrow(
            R.attr.colorSurface, dialogContext, MaterialAlertDialogBuilder.class.getCanonicalName());
    int defaultBackgroundColor;
    // A non-zero resourceId means colorSurface refers to a color resource, which must be resolved
    // through the context; otherwise data already holds the color value.
    if (surfaceValue.resourceId != 0) {
      Object lock = ContextLocks.lock;
      defaultBackgroundColor = ColorResolver.getColor(dialogContext, surfaceValue.resourceId);
    } else {
      defaultBackgroundColor = surfaceValue.data;
    }
    TypedArray aa =
        dialogContext.obtainStyledAttributes(
            null, Styleables.materialAlertDialog,
            R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
    // Index 4 of the dialog style replaces the surface color when it is set; otherwise the surface
    // color is used.
    int backgroundColor =
        aa.getColor(4, defaultBackgroundColor);
    aa.recycle();
    ShapeBackground dialogBackground =
        new ShapeBackground(
            dialogContext,
                        null,
            R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
    dialogBackground.initializeElevationOverlay(dialogContext);

    // The fill is a single-state ColorStateList, so the background color is the same in every view
    // state.
    dialogBackground.setFillColor(ColorStateList.valueOf(backgroundColor));
    // android.R.attr.dialogCornerRadius exists only from API 28 (P); on older versions the shape
    // keeps the corner size it was built with.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      TypedValue elevationValue = new TypedValue();
      theme.resolveAttribute(android.R.attr.dialogCornerRadius, elevationValue, true);
      float dialogCornerRadius =
          elevationValue.getDimension(((DialogParams) this.E).context.getResources().getDisplayMetrics());
      // Only a real dimension of 0 or more replaces the corner size, and any other type leaves the
      // shape unchanged; for example, 28dp at density 2 gives 56 px.
      if (elevationValue.type == TypedValue.TYPE_DIMENSION && dialogCornerRadius >= 0) {
        dialogBackground.setShapeAppearanceModel(
            dialogBackground.state.shapeModel.withCornerSize(dialogCornerRadius));
      }
    }
    backgroundDrawable = dialogBackground;
  }

  /**
   * Like the other gm0-returning overrides here, this calls the superclass method, discards its
   * result and returns this builder, so chained calls stay on this instance.
   */
  @Override
  public gm0 o() {
    super.o();
    return this;
  }

  @Override
  public gm0 p(CharSequence charSequence) {
    super.p(charSequence);
    return this;
  }

  /**
   * Uses the platform's localized cancel string as the negative button text and stores the
   * listener beside it in E.
   */
  public void setCancelButton(DialogDismissListener listener) {
    DialogParams p = (DialogParams) this.E;
    p.negativeText = p.context.getText(android.R.string.cancel);
    ((DialogParams) this.E).negativeListener = listener;
  }

  public void setTitleText(CharSequence charSequence) {
    super.v(charSequence);
  }

  public void setMessageText(CharSequence charSequence) {
    super.p(charSequence);
  }

  /**
   * The text is resolved right away through the dialog context, so an invalid id throws
   * Resources.NotFoundException here, not when the dialog is shown.
   */
  public void setPositiveButtonRes(int i, final DialogInterface.OnClickListener listener) {
    DialogParams p = (DialogParams) this.E;
    p.positiveText = p.context.getText(i);
    ((DialogParams) this.E).positiveListener = listener;
  }

  public void setNeutralButtonRes(int textId, final DialogInterface.OnClickListener listener) {
    DialogParams p = (DialogParams) this.E;
    p.neutralText = p.context.getText(textId);
    ((DialogParams) this.E).neutralListener = listener;
  }

  public void resetState() {
    super.o();
  }

  public void setTitleRes(int titleRes) {
    DialogParams p = (DialogParams) this.E;
    p.title = p.context.getText(titleRes);
  }

  @Override
  public gm0 s(
      CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
    super.s(charSequence, onClickListener);
    return this;
  }

  @Override
  public gm0 v(CharSequence charSequence) {
    super.v(charSequence);
    return this;
  }

  /**
   * The single-choice and multi-choice overrides return nothing, unlike the others, so they cannot
   * sit in the middle of a call chain.
   */
  @Override
  public void u(
      CharSequence[] charSequenceArr,
          int i,
      SingleChoiceListener onClickListener) {
    super.u(charSequenceArr, i, onClickListener);
  }

  @Override
  public gm0 r(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
    super.r(charSequence, onClickListener);
    return this;
  }

  @Override
  public void q(CharSequence[] charSequenceArr, boolean[] zArr, MultiChoiceListener onMultiChoiceClickListener) {
    super.q(charSequenceArr, zArr, onMultiChoiceClickListener);
  }

  @Override
  public AppDialog l() {
    // Styling is applied after super.l() returns, to the window of the dialog it built; each call
    // reuses the drawable and insets computed in the constructor.
    final AppDialog dialog = super.l();

    Window window = dialog.getWindow();
    View dialogWindow = window.getDecorView();
    // Match the background's elevation to the window's decor view.
    ShapeBackground backgroundDrawable =
        MaterialAlertDialogBuilder.this.backgroundDrawable;
    if (backgroundDrawable instanceof ShapeBackground) {
      WeakHashMap weakHashMap = ViewRegistry.viewMap;
      backgroundDrawable.setElevation(ViewElevation.getElevation(dialogWindow));
    }
    // InsetDrawable draws nothing in the margin, so insets of 24, 80, 24 and 80 leave 24 px clear
    // at each side and 80 px at the top and bottom.
    window.setBackgroundDrawable(
        new InsetDrawable(
                backgroundDrawable,
                backgroundInsets.left,
                backgroundInsets.top,
                backgroundInsets.right,
                backgroundInsets.bottom));

    // Only pass the event to the window we've created if the event is outside of our dialog.
    dialogWindow.setOnTouchListener(
        new DialogTouchOutsideListener(dialog, backgroundInsets));

    return dialog;
  }

  /**
   * Wraps the given context with the alert dialog style and, if one is set, the dialog theme overlay.
   */
  private static Context createMaterialAlertDialogThemedContext(Context context) {
        // A missing theme attribute resolves to null, which is taken as overlay 0.
        TypedValue materialAlertDialogTheme = ThemeUtils.resolve(context, R.attr.materialAlertDialogTheme);
    int materialAlertDialogThemeOverlay =
        materialAlertDialogTheme == null ? 0 : materialAlertDialogTheme.data;
    // Ensure we are using the correctly themed context rather than the context that was passed in.
    Context dialogContext =
        o0_2.o(
            context,
            null,
            R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
    // Overlay 0 means no overlay, so the context is returned without wrapping.
    if (materialAlertDialogThemeOverlay != 0) {
      Context contextThemeWrapper =
          new ThemedContextWrapper(dialogContext, materialAlertDialogThemeOverlay);
      return contextThemeWrapper;
    }
    return dialogContext;
  }

  /**
   * Resolve the resource ID of the dialog theme overlay resource that styles these alert dialogs,
   * unless one has been passed in.
   */
  private static int resolveMaterialAlertDialogThemeOverlay(Context context, int overrideThemeResId) {
    // 0 means there is no override; if materialAlertDialogTheme is also missing, the result is 0
    // as well.
    if (overrideThemeResId == 0) {
      TypedValue materialAlertDialogTheme =
          ThemeUtils.resolve(context, R.attr.materialAlertDialogTheme);
      return materialAlertDialogTheme == null ? 0 : materialAlertDialogTheme.data;
    } else {
      return overrideThemeResId;
    }
  }
}
