package com.galnodor.core.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Base of the screens' presenters: work launched in a presenter runs off the main thread, and a
 * failed launch does not cancel the others.
 */
abstract class Presenter : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
}
