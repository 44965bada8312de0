// Stand-in for the class the data binding compiler generates per app: the binding component interface. The
// app declares no binding adapters of its own, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
