package androidx.databinding;

/**
 * Holder of instance binding adapters; the app's layouts use none, so it declares nothing
 * (written by hand; a data-binding build generates it).
 */
public interface DataBindingComponent {
}
