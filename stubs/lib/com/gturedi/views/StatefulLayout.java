// Stand-in for gturedi StatefulLayout (not served by Maven Central): a vertical LinearLayout around one
// content child that swaps it for a built-in state view (progress, image, message) when not showing content.
package com.gturedi.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatefulLayout extends LinearLayout {

    private View content;
    private LinearLayout stateView;
    private ProgressBar progress;
    private ImageView image;
    private TextView message;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setLayoutTransition(new LayoutTransition());
    }

    /** Fades state changes in and out when enabled (the default). */
    public void setAnimationEnabled(boolean enabled) {
        setLayoutTransition(enabled ? new LayoutTransition() : null);
    }

    public void showContent() {
        ensureStateView();
        stateView.setVisibility(GONE);
        if (content != null) content.setVisibility(VISIBLE);
    }

    public void showLoading() {
        showState(true, 0, "Loading...");
    }

    public void showEmpty() {
        showEmpty("No data");
    }

    public void showEmpty(String text) {
        showState(false, 0, text);
    }

    public void showCustom(CustomStateOptions options) {
        showState(false, options.imageRes, options.message);
    }

    private void showState(boolean loading, int imageRes, String text) {
        ensureStateView();
        if (content != null) content.setVisibility(GONE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        if (imageRes != 0) image.setImageResource(imageRes);
        image.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        message.setText(text);
        message.setVisibility(text != null ? VISIBLE : GONE);
        stateView.setVisibility(VISIBLE);
    }

    /** On first use, takes the first child as the content and adds the state view after it. */
    private void ensureStateView() {
        if (stateView != null) return;
        content = getChildCount() > 0 ? getChildAt(0) : null;
        Context context = getContext();
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        stateView = new LinearLayout(context);
        stateView.setOrientation(VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setPadding(padding, padding, padding, padding);

        progress = new ProgressBar(context);
        image = new ImageView(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, 0);

        stateView.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.setVisibility(GONE);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
