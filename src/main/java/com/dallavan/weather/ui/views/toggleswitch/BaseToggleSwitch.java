/*
 * Builds a horizontal row of tappable label items from android:entries and leaves the checked
 * state to subclasses. The constructor reads the labels and calls reset, which recreates one item
 * per label, all unchecked. A tap reaches a subclass only through onPositionSelected. The helpers
 * uncheckAllToggles, checkToggle and notifyToggleChanged then change the look or report the state
 * for a position. Items are addressed by child index in the container, so child i must stay the
 * item for label i.
 */
package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.weether.ferecest.eccerete.R;

/**
 * A row of toggle items, one per label given in the layout's android:entries. Subclasses decide
 * which items are checked; a tap hands its position to onPositionSelected.
 */
public abstract class BaseToggleSwitch extends LinearLayout {

    /**
     * Listener for changes of a toggle's checked state
     */
    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    /**
     * The labels, one item each
     */
    private CharSequence[] labels;

    /**
     * Null until set; notifyToggleChanged skips the call while it is null.
     */
    private OnToggleSwitchChangeListener onToggleSwitchChangeListener;

    /**
     * Constructor
     */
    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // Only android.R.attr.entries is requested, so its value sits at index 0 of the
        // TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        labels = a.getTextArray(0);
        a.recycle();
        // Without entries the row is built empty instead of failing in reset.
        if (labels == null) {
            labels = new CharSequence[0];
        }
        // reset runs before any subclass constructor body. A subclass that overrides
        // getToggleSwitchesContainer therefore sees its own fields still unset at this point.
        reset();
    }

    /**
     * @return The view that holds the items, in label order
     */
    protected LinearLayout getToggleSwitchesContainer() {
        return this;
    }

    /**
     * @return Whether the item at position is the checked one
     */
    protected abstract boolean isTogglePositionChecked(int position);

    /**
     * Called when the item at position is tapped
     */
    protected abstract void onPositionSelected(int position);

    /**
     * Rebuilds the items from the labels, all unchecked
     */
    protected void reset() {
        LinearLayout container = getToggleSwitchesContainer();
        container.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so each click lambda keeps its own index. The loop
            // variable i cannot be captured.
            final int position = i;
            ToggleItemHolder holder = new ToggleItemHolder(getContext());
            holder.getTextView().setText(labels[i]);
            // The last item has no neighbour to separate from
            if (i == labels.length - 1) {
                holder.getSeparator().setVisibility(View.GONE);
            }
            // A tap only calls onPositionSelected. No checked state is changed here.
            holder.getItemView().setOnClickListener(v -> onPositionSelected(position));
            container.addView(holder.getItemView());
            // Every new item starts not selected and with the unchecked colours.
            setChecked(holder, false);
        }
    }

    /**
     * Marks the item at position as checked
     */
    protected void checkToggle(int position) {
        // getChildAt returns null for an index outside the children, so an out-of-range position
        // does nothing. Checking one item leaves the others as they were; only uncheckAllToggles
        // clears them.
        View item = getToggleSwitchesContainer().getChildAt(position);
        if (item != null) {
            setChecked(new ToggleItemHolder(item), true);
        }
    }

    /**
     * Marks every item as unchecked
     */
    protected void uncheckAllToggles() {
        LinearLayout container = getToggleSwitchesContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            setChecked(new ToggleItemHolder(container.getChildAt(i)), false);
        }
    }

    /**
     * Tells the listener, if any, the checked state of the item at position
     */
    protected void notifyToggleChanged(int position) {
        if (onToggleSwitchChangeListener != null) {
            // The state is read back through isTogglePositionChecked, so it is whatever the
            // subclass holds at the moment of the call.
            onToggleSwitchChangeListener.onToggleSwitchChangeListener(position,
                    isTogglePositionChecked(position));
        }
    }

    /**
     * Sets the padding of every item's text, in dp
     */
    public void setTogglePadding(int left, int top, int right, int bottom) {
        // Example: at density 2.0, setTogglePadding(8, 4, 8, 4) gives 16, 8, 16, 8 pixels. The
        // cast truncates, so 3 dp at density 1.5 gives 4 pixels. Only items that exist now are
        // changed; a later reset builds items without this padding.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout container = getToggleSwitchesContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            new ToggleItemHolder(container.getChildAt(i)).getTextView().setPadding((int) (left * density),
                    (int) (top * density), (int) (right * density), (int) (bottom * density));
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        onToggleSwitchChangeListener = listener;
    }

    private void setChecked(ToggleItemHolder holder, boolean checked) {
        // Sets the view's selected state and, separately, explicit colours for the text background
        // and the text.
        holder.getItemView().setSelected(checked);
        holder.getTextView().setBackgroundColor(ContextCompat.getColor(getContext(),
                checked ? R.color.toggle_checked_background : R.color.toggle_unchecked_background));
        holder.getTextView().setTextColor(ContextCompat.getColor(getContext(),
                checked ? R.color.toggle_checked_text : R.color.toggle_unchecked_text));
    }
}
