// Stand-in for the class the data binding compiler generates per app: a View.OnClickListener that passes the
// click, with its source id, to the binding (DialogAppUpdateBinding._internalCallbackOnClick).
package android.databinding.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }

    private final Listener mListener;
    private final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}
