/*
 * Runs the call's holder with the request and returns its result.
 */
package app.coroutines

import app.request.Request

suspend fun resumeCall(call: CallSource, ctx: Request): Any? =
    call.holder.execute(ctx)
