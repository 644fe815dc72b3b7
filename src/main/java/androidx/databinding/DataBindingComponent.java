package androidx.databinding;

/**
 * The app's data-binding component: the app declares no binding adapters that need an instance,
 * so it has no methods (what the binding compiler generates for such an app).
 */
public interface DataBindingComponent {
}
