package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A toggle switch where only one item can be checked
 */
public class ToggleSwitch extends BaseToggleSwitch {

    /**
     * The position of the selected item
     */
    private int checkedPosition;

    /**
     * Constructor
     */
    public ToggleSwitch(Context context) {
        // Delegates with null attributes, so the view gets only the defaults from
        // BaseToggleSwitch.
        this(context, null);
    }

    /**
     * Constructor
     */
    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the separator view visibilities
     *
     * @param selectedPosition The position of the selected toggle
     */
    private void setSeparatorVisibility(int selectedPosition) {
        // Hide the separators of the selected item and of the item before it;
        // the last item is left untouched
        for (int position = 0; position < getToggleSwitchesContainer().getChildCount() - 1; position++) {
            ToggleItemHolder holder =
                    new ToggleItemHolder(getToggleSwitchesContainer().getChildAt(position));

            // Selecting 2 hides the separators at positions 1 and 2 and shows all others;
            // selecting 0 hides only position 0, since -1 matches no child.
            if (position == selectedPosition ||
                    position == selectedPosition - 1) {
                holder.hide();
            }

            else {
                holder.show();
            }
        }
    }

    /**
     * Selects a toggle
     *
     * @param position              The position of the toggle item
     * @param callCallbackIfChanged Whether to notify about the selected toggle
     */
    public void selectToggle(int position, boolean callCallbackIfChanged) {
        // Runs before checkToggle so that the new check is not cleared again.
        uncheckAllToggles();
        checkToggle(position);
        setSeparatorVisibility(position);
        // isTogglePositionChecked reads this field, and the position is not range-checked here.
        checkedPosition = position;

        if (callCallbackIfChanged) {
            // Fires whenever the flag is set, also when the position has not changed.
            notifyToggleChanged(position);
        }
    }

    @Override
    protected boolean isTogglePositionChecked(int position) {
        return checkedPosition == position;
    }

    @Override
    protected void onPositionSelected(int position) {
        setCheckedTogglePosition(position);
    }

    /**
     * @return The position of the checked item in the view
     */
    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    @Override
    protected void reset() {
        super.reset();

        // Every reset checks the first item and notifies, because setCheckedTogglePosition passes
        // true.
        setCheckedTogglePosition(0);
    }

    /**
     * Sets the checked position in view
     */
    public void setCheckedTogglePosition(int position) {
        // Always notifies; use selectToggle(position, false) to select without the callback.
        selectToggle(position, true);
    }

}
