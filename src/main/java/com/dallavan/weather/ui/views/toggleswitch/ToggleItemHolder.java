package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weether.ferecest.eccerete.R;

/**
 * ViewHolder for an item in Toggle Switch
 */
public class ToggleItemHolder {

    /**
     * The root view object
     */
    private View itemView;

    /**
     * The text view object
     */
    private TextView textView;

    /**
     * The separator
     */
    private View separator;

    /**
     * Constructor
     *
     * @param context A Context object
     */
    public ToggleItemHolder(Context context) {
        // The layout is inflated with a null parent, so the layout params of its root are not
        // applied until the view is added to a container.
        this(LayoutInflater.from(context).inflate(R.layout.item_widget_toggle_switch, null));
    }

    /**
     * Constructor
     *
     * @param itemView The root view of the inflated layout
     */
    public ToggleItemHolder(View itemView) {
        // ToggleSwitch builds a new holder for each child on every selection, so nothing beyond
        // these lookups is kept between calls.
        this.itemView = itemView;

        textView = itemView.findViewById(R.id.text_view);
        separator = itemView.findViewById(R.id.separator);
    }

    /**
     * @return The separator
     */
    public View getSeparator() {
        return separator;
    }

    /**
     * @return The text view object
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * @return The root view of the inflated layout
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * Hides the separator
     */
    public void hide() {
        // INVISIBLE keeps the separator's space, so item sizes do not shift when the selection
        // moves.
        getSeparator().setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the separator
     */
    public void show() {
        getSeparator().setVisibility(View.VISIBLE);
    }

}
