// Replacement for the spinnerwheel library (fork used by the app's date/time selectors): listener told when a
// wheel's current item changes.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
