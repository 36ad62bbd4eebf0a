/*
 * Builds each status layout in code the first time it is asked for and keeps it, so showing the
 * same state twice reuses one view. Every show method ends in showLayout. On the first switch that
 * finds a parent, showLayout records the content's parent, index and layout params, and it reuses
 * them for every later swap. currentLayout is the one piece of state that says which view sits in
 * the slot; each swap removes it and inserts the new one. Settings come only from Builder and are
 * fixed once build runs.
 */
package small.sleep.latte.ui.status;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Switches one place of the screen between the content view and a loading, empty or error
 * layout. The content view is swapped out of its parent for the layout shown, at the same index
 * with the same layout params, and swapped back by showSuccessLayout. The empty and error layouts
 * hold an image, a text and a button whose clicks go to the OnStatusChildClickListener.
 */
public class StatusLayoutManager {

    /**
     * Colour of the empty layout's button text, the default for the error button's, and the
     * backdrop behind any white button text.
     */
    private static final int DEFAULT_CLICK_TEXT_COLOR = Color.parseColor("#2F7BFF");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#999999");

    private final View contentLayout;
    private final String emptyText;
    private final int emptyImageId;
    private final String emptyClickText;
    private final boolean emptyClickVisible;
    private final String errorText;
    private final int errorImageId;
    private final String errorClickText;
    private final boolean errorClickVisible;
    private final int errorClickTextColor;
    private final int backgroundColor;
    private final OnStatusChildClickListener onStatusChildClickListener;

    /**
     * Null until first shown; built once and then reused, so later calls show the same view.
     */
    private View loadingLayout;
    private View emptyLayout;
    private View errorLayout;
    /**
     * The view now standing in the content's place; the content itself at first.
     */
    private View currentLayout;
    /**
     * These three are set together on the first swap that finds a ViewGroup parent; a null parent
     * means they are not yet captured.
     */
    private ViewGroup parentLayout;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * The content's child index when it was captured; every layout is inserted there, e.g.
     * children [A, content, B] give 1.
     */
    private int viewIndex;

    private StatusLayoutManager(Builder builder) {
        this.contentLayout = builder.contentLayout;
        this.emptyText = builder.emptyText;
        this.emptyImageId = builder.emptyImageId;
        this.emptyClickText = builder.emptyClickText;
        this.emptyClickVisible = builder.emptyClickVisible;
        this.errorText = builder.errorText;
        this.errorImageId = builder.errorImageId;
        this.errorClickText = builder.errorClickText;
        this.errorClickVisible = builder.errorClickVisible;
        this.errorClickTextColor = builder.errorClickTextColor;
        this.backgroundColor = builder.backgroundColor;
        this.onStatusChildClickListener = builder.onStatusChildClickListener;
        // Starting at the content makes showSuccessLayout a no-op until another layout has been
        // shown.
        this.currentLayout = contentLayout;
    }

    public void showLoadingLayout() {
        if (loadingLayout == null) {
            Context context = contentLayout.getContext();
            LinearLayout layout = newStatusLayout(context);
            // Only a ProgressBar, centred by the layout's gravity; the loading layout has no text,
            // no button and no click listener.
            layout.addView(new ProgressBar(context));
            loadingLayout = layout;
        }
        showLayout(loadingLayout);
    }

    /**
     * Puts the content view back.
     */
    public void showSuccessLayout() {
        showLayout(contentLayout);
    }

    public void showEmptyLayout() {
        if (emptyLayout == null) {
            // The empty button always uses DEFAULT_CLICK_TEXT_COLOR; only the error button's
            // colour comes from the builder.
            emptyLayout = newMessageLayout(emptyImageId, emptyText, emptyClickText, emptyClickVisible,
                    DEFAULT_CLICK_TEXT_COLOR, v -> {
                        // Checked at click time, since the builder may leave the listener null;
                        // then a click does nothing.
                        if (onStatusChildClickListener != null) {
                            onStatusChildClickListener.onEmptyChildClick(v);
                        }
                    });
        }
        showLayout(emptyLayout);
    }

    public void showErrorLayout() {
        if (errorLayout == null) {
            errorLayout = newMessageLayout(errorImageId, errorText, errorClickText, errorClickVisible,
                    errorClickTextColor, v -> {
                        if (onStatusChildClickListener != null) {
                            onStatusChildClickListener.onErrorChildClick(v);
                        }
                    });
        }
        showLayout(errorLayout);
    }

    /**
     * Swaps the view in the content's place for the given one. The content's parent is looked up
     * on the first switch, so the manager may be built before the content is attached; while it
     * has none, nothing is swapped.
     */
    private void showLayout(View layout) {
        // Showing what is already in place returns at once, so repeated calls neither remove nor
        // re-add the view.
        if (layout == currentLayout) {
            return;
        }
        if (parentLayout == null) {
            // While the content has no ViewGroup parent, nothing is captured or swapped and
            // currentLayout stays as it was, so a later call tries again.
            if (!(contentLayout.getParent() instanceof ViewGroup)) {
                return;
            }
            parentLayout = (ViewGroup) contentLayout.getParent();
            layoutParams = contentLayout.getLayoutParams();
            viewIndex = parentLayout.indexOfChild(contentLayout);
        }
        // The current view is removed first to free its slot: with [A, content, B] and index 1,
        // removing content gives [A, B] and adding at 1 gives [A, loading, B].
        parentLayout.removeView(currentLayout);
        // addView throws if the view already has a parent, so any old parent lets go of it first.
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        // The content's own params object goes to every layout, so each gets the content's size
        // and margins.
        parentLayout.addView(layout, viewIndex, layoutParams);
        currentLayout = layout;
    }

    private LinearLayout newStatusLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(backgroundColor);
        // Swallows touches so the views under the layout get none.
        layout.setClickable(true);
        return layout;
    }

    /**
     * Stacks, top to bottom, the optional image, the message and the button; the image is added
     * only for a non-zero resource id, and zero is the builder's default.
     */
    private View newMessageLayout(int imageId, String text, String clickText, boolean clickVisible,
                                  int clickTextColor, View.OnClickListener clickListener) {
        Context context = contentLayout.getContext();
        LinearLayout layout = newStatusLayout(context);
        // 12 dp in pixels: at density 2.0 this is 24, so the message gets 24 px on every side and
        // the button 48 px left and right, 12 px top and bottom.
        int padding = dp(context, 12);
        if (imageId != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageId);
            layout.addView(imageView);
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(DEFAULT_TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        layout.addView(textView);
        TextView clickView = new TextView(context);
        clickView.setText(clickText);
        clickView.setTextColor(clickTextColor);
        clickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        clickView.setGravity(Gravity.CENTER);
        clickView.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        // A white text gets a coloured button under it.
        if (clickTextColor == Color.WHITE) {
            clickView.setBackgroundColor(DEFAULT_CLICK_TEXT_COLOR);
        }
        // GONE takes the button out of the layout, so the image and message stay centred on their
        // own, and a gone button receives no touches.
        clickView.setVisibility(clickVisible ? View.VISIBLE : View.GONE);
        clickView.setOnClickListener(clickListener);
        layout.addView(clickView);
        return layout;
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates: 12 dp at density
     * 1.5 gives 18, and 0.7 dp at density 1.0 gives 0.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Builds a StatusLayoutManager around a content view.
     */
    public static class Builder {
        private final View contentLayout;
        private String emptyText = "暂无数据";
        private int emptyImageId;
        private String emptyClickText = "重新加载";
        private boolean emptyClickVisible = true;
        private String errorText = "加载失败，请检查网络";
        private int errorImageId;
        private String errorClickText = "重新加载";
        private boolean errorClickVisible = true;
        /**
         * If set to Color.WHITE, the error button also gets a DEFAULT_CLICK_TEXT_COLOR background.
         */
        private int errorClickTextColor = DEFAULT_CLICK_TEXT_COLOR;
        private int backgroundColor = Color.WHITE;
        private OnStatusChildClickListener onStatusChildClickListener;

        public Builder(View contentLayout) {
            this.contentLayout = contentLayout;
        }

        public Builder setEmptyText(String emptyText) {
            this.emptyText = emptyText;
            return this;
        }

        public Builder setEmptyImage(int emptyImageId) {
            this.emptyImageId = emptyImageId;
            return this;
        }

        public Builder setEmptyClickText(String emptyClickText) {
            this.emptyClickText = emptyClickText;
            return this;
        }

        public Builder setEmptyClickVisible(boolean emptyClickVisible) {
            this.emptyClickVisible = emptyClickVisible;
            return this;
        }

        public Builder setErrorImage(int errorImageId) {
            this.errorImageId = errorImageId;
            return this;
        }

        public Builder setErrorClickText(String errorClickText) {
            this.errorClickText = errorClickText;
            return this;
        }

        public Builder setErrorClickVisible(boolean errorClickVisible) {
            this.errorClickVisible = errorClickVisible;
            return this;
        }

        public Builder setErrorClickTextColor(int errorClickTextColor) {
            this.errorClickTextColor = errorClickTextColor;
            return this;
        }

        /**
         * The background of the loading, empty and error layouts.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.onStatusChildClickListener = listener;
            return this;
        }

        /**
         * Copies the current values, so setter calls after build do not change the manager
         * returned.
         */
        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
