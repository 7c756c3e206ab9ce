package io

import androidx.lifecycle.c0_2
import androidx.lifecycle.e0
import app.storage.ListTheme
import app.viewtag.TagInterceptor
import app.viewtag.TagSource
import tagstore.TagStoreImpl
import viewmodel.CreationExtras
import viewmodel.Initializer

/**
 * The `store` field has two uses. getTagStore lazily fills it with a TagStoreImpl, while create
 * reads it as an array of initializers.
 */
class ViewModelFactory : TagSource, e0.b_2 {
    @JvmField
    var store: Any? = null

    override fun getTagStore(): ListTheme {
        if (store == null) {
            store = TagStoreImpl()
        }

        return store as TagStoreImpl
    }

    override fun getInterceptor(): TagInterceptor? {
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : c0_2?> create(modelClass: Class<T>, extras: CreationExtras): T {
        val store = store as Array<Initializer<*>>
        var viewModel: c0_2? = null
        // The loop does not stop at the first match. Every initializer for the class runs, and the
        // last result is kept.
        for (initializer in store) {
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer.invoke(extras) as c0_2?
            }
        }

        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }

        return viewModel as T
    }

    /**
     * Only the overload that takes CreationExtras can build a view model.
     */
    override fun <T : c0_2?> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }
}
