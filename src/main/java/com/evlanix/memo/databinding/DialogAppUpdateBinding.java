/*
 * Binds a dialog layout of one root layout and eight text views to two variables: a status
 * presenter whose observable fields supply texts, visibility and enabled state, and a handler that
 * receives button clicks. Setting a variable, or a change in one of the presenter's seven
 * observables, sets a bit in a shared dirty mask and asks for a rebind. executeBindings then takes
 * and clears the mask under the object's lock, re-reads only the fields whose bits are set, and
 * updates only the views that depend on them. Clicks go through numbered listener objects back
 * into _internalCallbackOnClick, which reads the handler at click time.
 */
package com.evlanix.memo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;

/**
 * Implements the click-listener callback interface so that the three listener objects built in the
 * constructor can forward clicks here along with their source id.
 */
public class DialogAppUpdateBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Stays null: this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Stays null: no views are looked up by id beyond those found by mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.TextView exitNow;
    /**
     * Root of the layout, taken from slot 0 of the mapped views; kept private because no binding
     * expression writes to it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView nextTime;
    @NonNull
    public final android.widget.TextView titleMustMark;
    @NonNull
    public final android.widget.TextView updateProgressTexView;
    @NonNull
    public final android.widget.TextView updateTextView;
    @NonNull
    public final android.widget.TextView versionDesc;
    @NonNull
    public final android.widget.TextView versionName;
    @NonNull
    public final android.widget.TextView versionSize;
    // variables
    @Nullable
    private com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler mOperationHandler;
    /**
     * Holds the presenter; replacing it sets dirty bit 0x100, and that bit makes every
     * presenter-driven block in executeBindings read the fields again.
     */
    @Nullable
    private com.valtevo.appupdater.model.AppUpdateStatusPresenter mAppUpdateStatusInfo;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Listener with source id 1; the constructor builds all three listeners once and the first
     * bind attaches them.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Listener with source id 3, attached to exitNow.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Captures the nine views of the layout, builds the click listeners and schedules the first
     * full bind.
     */
    public DialogAppUpdateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the number of observable slots, one for each local field id 0 to 6 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 7);
        // Returns nine views indexed by their position in the layout, so bindings[0] is the root
        // and bindings[1] to bindings[8] are the text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.exitNow = (android.widget.TextView) bindings[8];
        // Clears the view's tag once the view is held in a field; each view below gets the same
        // treatment.
        this.exitNow.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nextTime = (android.widget.TextView) bindings[7];
        this.nextTime.setTag(null);
        this.titleMustMark = (android.widget.TextView) bindings[1];
        this.titleMustMark.setTag(null);
        this.updateProgressTexView = (android.widget.TextView) bindings[6];
        this.updateProgressTexView.setTag(null);
        this.updateTextView = (android.widget.TextView) bindings[5];
        this.updateTextView.setTag(null);
        this.versionDesc = (android.widget.TextView) bindings[4];
        this.versionDesc.setTag(null);
        this.versionName = (android.widget.TextView) bindings[2];
        this.versionName.setTag(null);
        this.versionSize = (android.widget.TextView) bindings[3];
        this.versionSize.setTag(null);
        // Marks the root view as belonging to this binding.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Without this call, no view would get its text, visibility or listener until some
        // variable or field changed.
        invalidateAll();
    }

    /**
     * Replaces the whole dirty mask with bit 0x200. Every presenter-driven test in executeBindings
     * includes 0x200, so this one bit re-reads all fields and also re-attaches the click
     * listeners.
     */
    @Override
    public void invalidateAll() {
        // The mask is written under this object's lock so that it does not race with
        // executeBindings, which swaps it out under the same lock.
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set, which is from any setter or field change until
     * executeBindings clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a variable by its numeric id: 2 is the operation handler and 1 is the status
     * presenter. Any other id returns false and stores nothing, and a value of the wrong type
     * makes the cast throw.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setOperationHandler((com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler) variable);
        }
        else if (1 == variableId) {
            setAppUpdateStatusInfo((com.valtevo.appupdater.model.AppUpdateStatusPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the handler and sets bit 0x80. No block in executeBindings tests 0x80, so a new
     * handler takes effect when _internalCallbackOnClick reads mOperationHandler at the next
     * click.
     */
    public void setOperationHandler(@Nullable com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler OperationHandler) {
        this.mOperationHandler = OperationHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies observers of this binding under property id 2, the same id setVariable uses for
        // the handler.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler getOperationHandler() {
        return mOperationHandler;
    }
    /**
     * Stores the presenter and sets bit 0x100, which every presenter-driven block in
     * executeBindings tests, so all seven observables are read again and registered again from the
     * new object.
     */
    public void setAppUpdateStatusInfo(@Nullable com.valtevo.appupdater.model.AppUpdateStatusPresenter AppUpdateStatusInfo) {
        this.mAppUpdateStatusInfo = AppUpdateStatusInfo;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.valtevo.appupdater.model.AppUpdateStatusPresenter getAppUpdateStatusInfo() {
        return mAppUpdateStatusInfo;
    }

    /**
     * Receives a change from one of the registered observables. localFieldId is the slot it was
     * registered under in executeBindings, and the switch maps each slot to the handler that sets
     * its dirty bit. Returning true asks for a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppUpdateStatusInfoUpdateBtnInfo((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeAppUpdateStatusInfoVersionSize((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeAppUpdateStatusInfoVersionName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeAppUpdateStatusInfoUpdateBtnCaption((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeAppUpdateStatusInfoIsNecessary((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeAppUpdateStatusInfoIsUpdating((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeAppUpdateStatusInfoVersionLog((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange method follows the same pattern: slot 0 sets bit 0x1, slot 1 sets 0x2, and so
     * on up to slot 6, which sets 0x40.
     */
    private boolean onChangeAppUpdateStatusInfoUpdateBtnInfo(android.databinding.ObservableField<java.lang.String> AppUpdateStatusInfoUpdateBtnInfo, int fieldId) {
        // A field id of 0 marks a change to the whole value, which is what a set on
        // ObservableField or ObservableBoolean sends; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppUpdateStatusInfoVersionSize(android.databinding.ObservableField<java.lang.String> AppUpdateStatusInfoVersionSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppUpdateStatusInfoVersionName(android.databinding.ObservableField<java.lang.String> AppUpdateStatusInfoVersionName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppUpdateStatusInfoUpdateBtnCaption(android.databinding.ObservableField<java.lang.String> AppUpdateStatusInfoUpdateBtnCaption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppUpdateStatusInfoIsNecessary(android.databinding.ObservableBoolean AppUpdateStatusInfoIsNecessary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppUpdateStatusInfoIsUpdating(android.databinding.ObservableBoolean AppUpdateStatusInfoIsUpdating, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppUpdateStatusInfoVersionLog(android.databinding.ObservableField<java.lang.String> AppUpdateStatusInfoVersionLog, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes to the views. For example, if only versionName changed, the mask is
     * 0x4: the 0x37f test passes, only the 0x304 block reads the field, and only
     * versionName.setText runs, so the other views keep their state.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the mask and zeroes it in one locked step. A change that arrives while the views
        // are being updated sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String appUpdateStatusInfoUpdateBtnInfoGet = null;
        java.lang.String appUpdateStatusInfoUpdateBtnCaptionGet = null;
        boolean appUpdateStatusInfoIsUpdatingGet = false;
        android.databinding.ObservableField<java.lang.String> appUpdateStatusInfoUpdateBtnInfo = null;
        java.lang.String appUpdateStatusInfoVersionSizeGet = null;
        java.lang.String appUpdateStatusInfoVersionNameGet = null;
        android.databinding.ObservableField<java.lang.String> appUpdateStatusInfoVersionSize = null;
        android.databinding.ObservableBoolean AppUpdateStatusInfoIsUpdating1 = null;
        boolean appUpdateStatusInfoIsUpdating = false;
        java.lang.String appUpdateStatusInfoVersionLogGet = null;
        com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler OperationHandler = mOperationHandler;
        android.databinding.ObservableField<java.lang.String> appUpdateStatusInfoVersionName = null;
        android.databinding.ObservableBoolean appUpdateStatusInfoIsNecessary = null;
        int appUpdateStatusInfoIsNecessaryViewVISIBLEViewGONE = 0;
        com.valtevo.appupdater.model.AppUpdateStatusPresenter appUpdateStatusInfo = mAppUpdateStatusInfo;
        boolean appUpdateStatusInfoIsNecessaryGet = false;
        android.databinding.ObservableField<java.lang.String> appUpdateStatusInfoUpdateBtnCaption = null;
        android.databinding.ObservableField<java.lang.String> appUpdateStatusInfoVersionLog = null;

        // 0x37f covers the seven field bits plus 0x100 and 0x200; it leaves out 0x80, since the
        // handler is never read while binding.
        if ((dirtyFlags & 0x37fL) != 0) {


            // Each block tests its own field bit together with 0x100 and 0x200, so a new presenter
            // or a full invalidation refreshes every field.
            if ((dirtyFlags & 0x301L) != 0) {

                    // With a null presenter every observable stays null, every text becomes null,
                    // isNecessary counts as false and isUpdating counts as false.
                    if (appUpdateStatusInfo != null) {
                        // read appUpdateStatusInfo.updateBtnInfo
                        appUpdateStatusInfoUpdateBtnInfo = appUpdateStatusInfo.updateBtnInfo;
                    }
                    // Registers the observable under slot 0, so a later change to it reaches
                    // onFieldChange as case 0; the other blocks do the same for slots 1 to 6.
                    updateRegistration(0, appUpdateStatusInfoUpdateBtnInfo);


                    if (appUpdateStatusInfoUpdateBtnInfo != null) {
                        // read appUpdateStatusInfo.updateBtnInfo.get()
                        appUpdateStatusInfoUpdateBtnInfoGet = appUpdateStatusInfoUpdateBtnInfo.get();
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (appUpdateStatusInfo != null) {
                        // read appUpdateStatusInfo.versionSize
                        appUpdateStatusInfoVersionSize = appUpdateStatusInfo.versionSize;
                    }
                    updateRegistration(1, appUpdateStatusInfoVersionSize);


                    if (appUpdateStatusInfoVersionSize != null) {
                        // read appUpdateStatusInfo.versionSize.get()
                        appUpdateStatusInfoVersionSizeGet = appUpdateStatusInfoVersionSize.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (appUpdateStatusInfo != null) {
                        // read appUpdateStatusInfo.versionName
                        appUpdateStatusInfoVersionName = appUpdateStatusInfo.versionName;
                    }
                    updateRegistration(2, appUpdateStatusInfoVersionName);


                    if (appUpdateStatusInfoVersionName != null) {
                        // read appUpdateStatusInfo.versionName.get()
                        appUpdateStatusInfoVersionNameGet = appUpdateStatusInfoVersionName.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (appUpdateStatusInfo != null) {
                        // read appUpdateStatusInfo.updateBtnCaption
                        appUpdateStatusInfoUpdateBtnCaption = appUpdateStatusInfo.updateBtnCaption;
                    }
                    updateRegistration(3, appUpdateStatusInfoUpdateBtnCaption);


                    if (appUpdateStatusInfoUpdateBtnCaption != null) {
                        // read appUpdateStatusInfo.updateBtnCaption.get()
                        appUpdateStatusInfoUpdateBtnCaptionGet = appUpdateStatusInfoUpdateBtnCaption.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (appUpdateStatusInfo != null) {
                        // read appUpdateStatusInfo.isNecessary
                        appUpdateStatusInfoIsNecessary = appUpdateStatusInfo.isNecessary;
                    }
                    updateRegistration(4, appUpdateStatusInfoIsNecessary);


                    if (appUpdateStatusInfoIsNecessary != null) {
                        // read appUpdateStatusInfo.isNecessary.get()
                        appUpdateStatusInfoIsNecessaryGet = appUpdateStatusInfoIsNecessary.get();
                    }
                // Records which branch of the visibility choice was taken in the local mask, as
                // bits 0x800 and 0x400.
                if((dirtyFlags & 0x310L) != 0) {
                    if(appUpdateStatusInfoIsNecessaryGet) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read appUpdateStatusInfo.isNecessary.get() ? View.VISIBLE : View.GONE
                    appUpdateStatusInfoIsNecessaryViewVISIBLEViewGONE = ((appUpdateStatusInfoIsNecessaryGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The value read here is negated, so the four views below are enabled while no update
            // is running and disabled while one is.
            if ((dirtyFlags & 0x320L) != 0) {

                    if (appUpdateStatusInfo != null) {
                        // read appUpdateStatusInfo.isUpdating
                        AppUpdateStatusInfoIsUpdating1 = appUpdateStatusInfo.isUpdating;
                    }
                    updateRegistration(5, AppUpdateStatusInfoIsUpdating1);


                    // A missing isUpdating observable leaves the value false, so the negation
                    // yields true and the views stay enabled.
                    if (AppUpdateStatusInfoIsUpdating1 != null) {
                        // read appUpdateStatusInfo.isUpdating.get()
                        appUpdateStatusInfoIsUpdatingGet = AppUpdateStatusInfoIsUpdating1.get();
                    }


                    // read !appUpdateStatusInfo.isUpdating.get()
                    appUpdateStatusInfoIsUpdating = !appUpdateStatusInfoIsUpdatingGet;
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (appUpdateStatusInfo != null) {
                        // read appUpdateStatusInfo.versionLog
                        appUpdateStatusInfoVersionLog = appUpdateStatusInfo.versionLog;
                    }
                    updateRegistration(6, appUpdateStatusInfoVersionLog);


                    if (appUpdateStatusInfoVersionLog != null) {
                        // read appUpdateStatusInfo.versionLog.get()
                        appUpdateStatusInfoVersionLogGet = appUpdateStatusInfoVersionLog.get();
                    }
            }
        }
        // The enabled state uses the negated isUpdating flag computed in the 0x320 block.
        if ((dirtyFlags & 0x320L) != 0) {

            this.exitNow.setEnabled(appUpdateStatusInfoIsUpdating);
            this.nextTime.setEnabled(appUpdateStatusInfoIsUpdating);
            this.updateProgressTexView.setEnabled(appUpdateStatusInfoIsUpdating);
            this.updateTextView.setEnabled(appUpdateStatusInfoIsUpdating);
        }
        // Listeners are attached only on a full invalidation, meaning the first bind or a later
        // invalidateAll; changing fields or variables never re-attaches them.
        if ((dirtyFlags & 0x200L) != 0) {

            this.exitNow.setOnClickListener(mCallback3);
            this.nextTime.setOnClickListener(mCallback2);
            this.updateTextView.setOnClickListener(mCallback1);
        }
        // When isNecessary is true, exitNow and titleMustMark are VISIBLE; otherwise they are
        // GONE, which also happens when the presenter or its field is null.
        if ((dirtyFlags & 0x310L) != 0) {

            this.exitNow.setVisibility(appUpdateStatusInfoIsNecessaryViewVISIBLEViewGONE);
            this.titleMustMark.setVisibility(appUpdateStatusInfoIsNecessaryViewVISIBLEViewGONE);
        }
        // Each text view updates only when its own field bit, 0x100 or 0x200 is set, matching the
        // block that read its value.
        if ((dirtyFlags & 0x301L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.updateProgressTexView, appUpdateStatusInfoUpdateBtnInfoGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.updateTextView, appUpdateStatusInfoUpdateBtnCaptionGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionDesc, appUpdateStatusInfoVersionLogGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionName, appUpdateStatusInfoVersionNameGet);
        }
        // versionSize shows the string from the observable in slot 1, or null when that observable
        // or the presenter is missing.
        if ((dirtyFlags & 0x302L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionSize, appUpdateStatusInfoVersionSizeGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Routes a click by the listener's source id: 1 is updateTextView, 2 is nextTime and 3 is
        // exitNow. An unknown id does nothing.
        switch(sourceId) {
            // Copies the handler into a local variable so that a concurrent setOperationHandler
            // cannot turn it null between the check and the call.
            case 1: {
                // localize variables for thread safety
                com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler OperationHandler = mOperationHandler;
                // OperationHandler != null
                boolean operationHandlerJavaLangObjectNull = false;



                // With no handler set, the click is dropped without any error.
                operationHandlerJavaLangObjectNull = (OperationHandler) != (null);
                if (operationHandlerJavaLangObjectNull) {


                    OperationHandler.onStartDownloadClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler OperationHandler = mOperationHandler;
                // OperationHandler != null
                boolean operationHandlerJavaLangObjectNull = false;



                operationHandlerJavaLangObjectNull = (OperationHandler) != (null);
                if (operationHandlerJavaLangObjectNull) {


                    OperationHandler.onNextTimeClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler OperationHandler = mOperationHandler;
                // OperationHandler != null
                boolean operationHandlerJavaLangObjectNull = false;



                operationHandlerJavaLangObjectNull = (OperationHandler) != (null);
                if (operationHandlerJavaLangObjectNull) {


                    OperationHandler.onExitNecessaryUpdateClicked();
                }
                break;
            }
        }
    }
    // Static methods for Binding::bind
    @NonNull
    public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates using the default binding component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets the data binding library inflate the layout and create the binding, so the cast
        // holds only for this layout resource.
        return ((DialogAppUpdateBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dialog_app_update, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind, so the root tag check
        // applies.
        return bind(inflater.inflate(R.layout.dialog_app_update, null, false), bindingComponent);
    }
    @NonNull
    public static DialogAppUpdateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAppUpdateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry the tag this layout's binding expects; any other view, or a
        // view with no tag, makes this throw a RuntimeException.
        if (!"layout/dialog_app_update_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Builds a fresh binding on the checked view, and its constructor schedules the first full
        // bind.
        return new DialogAppUpdateBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): appUpdateStatusInfo.updateBtnInfo
        flag 1 (0x2L): appUpdateStatusInfo.versionSize
        flag 2 (0x4L): appUpdateStatusInfo.versionName
        flag 3 (0x8L): appUpdateStatusInfo.updateBtnCaption
        flag 4 (0x10L): appUpdateStatusInfo.isNecessary
        flag 5 (0x20L): appUpdateStatusInfo.isUpdating
        flag 6 (0x40L): appUpdateStatusInfo.versionLog
        flag 7 (0x80L): OperationHandler
        flag 8 (0x100L): appUpdateStatusInfo
        flag 9 (0x200L): null
        flag 10 (0x400L): appUpdateStatusInfo.isNecessary.get() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): appUpdateStatusInfo.isNecessary.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
