/*
 * Builds one flow per source matching the value and combines their latest values. It emits the
 * first non-default one, drops repeats, and passes each result to a collector for that value.
 */
package app.spec

import app.model.SpecValue
import app.shared.SharedConfig
import app.sources.specFlowWrapperCall
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

suspend fun specFlowCall(filter: SharedConfig, value: SpecValue, collector: SpecContext) {
    val flows = filter.sources
        .filter { it.matches(value) }
        .map { flow<Value?> { specFlowWrapperCall(it, this) } }
    combineTransform(flows) { values -> firstNonNullCall(this, values) }
        .distinctUntilChanged()
        .collect(SpecCollector(collector, value))
}
