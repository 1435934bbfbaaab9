package androidx.databinding;

/**
 * The app's binding component (generated in a Gradle build); no binding adapters need instances.
 */
public interface DataBindingComponent {
}
