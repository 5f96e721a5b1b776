package app.spec

import kotlinx.coroutines.flow.FlowCollector

suspend fun firstNonNullCall(collector: FlowCollector<Value?>, values: Array<Value?>) {
    // The first value that differs from the default one, else the default one
    val first = values.firstOrNull { it != defaultValue } ?: defaultValue
    // Emits exactly once per call, even when every value is the default.
    collector.emit(first)
}
