package storage

import android.content.Context

/**
 * The app's storage as one context: LocalSockets builds it beside the data directories it lists.
 */
class StorageContext(val context: Context)
