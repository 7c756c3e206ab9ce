/*
 * Creates ViewModels by matching the requested class against an array of initializers held in
 * store. It also serves as a TagSource whose tag store is created on first use and which has no
 * interceptor.
 */
package io

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.storage.ListTheme
import app.viewtag.TagInterceptor
import app.viewtag.TagSource
import app.viewtag.TagRecord
import viewmodel.Initializer

/**
 * The `store` field has two uses. getTagStore lazily fills it with a TagRecord, while create
 * reads it as an array of initializers.
 */
class ViewModelFactory : TagSource, ViewModelProvider.Factory {
    @JvmField
    var store: Any? = null

    override fun getTagStore(): ListTheme {
        // Created on first call and the same instance is returned afterwards; if store already
        // holds an array, the cast throws ClassCastException.
        if (store == null) {
            store = TagRecord()
        }

        return store as TagRecord
    }

    override fun getInterceptor(): TagInterceptor? {
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // store must already be an Array of Initializer; a null or TagRecord value throws
        // ClassCastException.
        val store = store as Array<Initializer<*>>
        var viewModel: ViewModel? = null
        // The loop does not stop at a match, so every matching initializer runs and the last
        // result wins.
        for (initializer in store) {
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer.invoke(extras) as ViewModel?
            }
        }

        // Thrown both when no entry matches and when the matching initializer returns null.
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }

        return viewModel as T
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The one-argument form always throws, so callers must supply CreationExtras.
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }
}
