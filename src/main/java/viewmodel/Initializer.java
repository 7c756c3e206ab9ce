package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

/**
 * Builds the view model of one class from the creation extras.
 */
public final class Initializer<T extends ViewModel> {

    public final Class<T> clazz;
    public final Function1<CreationExtras, T> initializer;

    public Initializer(Class<T> clazz, Function1<CreationExtras, T> initializer) {
        this.clazz = clazz;
        this.initializer = initializer;
    }
}
