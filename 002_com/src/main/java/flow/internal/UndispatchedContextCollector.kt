package flow.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements

// Emits each value to the downstream collector within the given context, without dispatching
internal class UndispatchedContextCollector<T>(
    downstream: FlowCollector<T>,
    private val context: CoroutineContext
) : FlowCollector<T> {
    private val countOrElement = threadContextElements(context) // precompute for fast withContextUndispatched
    private val emitRef: suspend (T) -> Unit = { downstream.emit(it) } // allocate suspend function ref once on init
    /**
     * Reuses the precomputed thread context elements and the single emit reference, so each value
     * adds no per-call setup.
     */
    override suspend fun emit(value: T) =
        withContextUndispatched(context, value, countOrElement, emitRef)
}
