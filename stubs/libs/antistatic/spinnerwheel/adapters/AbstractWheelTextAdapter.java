// Replacement for the spinnerwheel library (fork used by the app's date/time selectors): base adapter giving a
// wheel one view per item, made from an item layout (or a plain TextView) whose text view shows getItemText().
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    /** As item layout: no layout, a plain TextView. As text view id: the item view itself is the TextView. */
    public static final int NO_RESOURCE = 0;

    private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    private static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private Typeface textTypeface;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public Context getContext() {
        return context;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextTypeface(Typeface typeface) {
        this.textTypeface = typeface;
    }

    /** The view of item index (null when out of range), reusing cachedView when given. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView != null ? cachedView : createView(parent);
        TextView textView = getTextView(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            if (textTypeface != null) {
                textView.setTypeface(textTypeface);
            }
        }
        return view;
    }

    private View createView(ViewGroup parent) {
        if (itemResourceId == NO_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(DEFAULT_TEXT_COLOR);
            textView.setTextSize(DEFAULT_TEXT_SIZE);
            textView.setLines(1);
            return textView;
        }
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId == NO_RESOURCE) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View textView = view.findViewById(itemTextResourceId);
        return textView instanceof TextView ? (TextView) textView : null;
    }
}
