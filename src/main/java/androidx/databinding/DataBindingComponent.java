package androidx.databinding;

/**
 * Stand-in for the interface the binding compiler generates. The app declares no instance binding
 * adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
