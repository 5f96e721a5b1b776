/*
 * Serves many unrelated roles through one shape: an integer kind and three untyped slots, primary,
 * secondary and tertiary. Each constructor sets the kind and fills the slots in its own layout.
 * Each method then casts the slots to the types its role expects. So a method works only on a
 * holder built by the matching constructor: obtainViewModel needs the kind 7 layout, insertSorted
 * the kind 17 lists, and getTags the kind 12 database. On any other holder the call fails at a
 * cast. Only clone and toString branch on kind; the build methods check which slots are filled and
 * name every missing property in one IllegalStateException.
 */
package app.shared

import adclient.VideoControllerProxy
import adclient.VideoLifecycleCallbacksWrapper
import adlogging.AdLog
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import backend.BackendRequest
import callbacks.SourceCallback
import com.google.android.gms.internal.ads.f90
import com.google.android.gms.internal.ads.nf
import com.google.android.gms.internal.measurement.c_2
import common.SharedRole
import database.Database
import database.SqlQuery
import encoders.EncodingException
import encoders.ValueEncoder
import encoding.StreamEncoderContext
import extras.EmptyExtras
import extras.MutableViewModelExtras
import extras.ViewModelExtras
import fragments.FragmentMenuProvider
import fragments.HostedFragment
import inputcontent.InputContentInfoImpl
import installations.AuthToken
import installations.TokenResponseCode
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import keys.ViewModelKeys
import measuring.MeasureSpecs
import measuring.WidgetMeasurer
import messaging.RequestRegistry
import pager.PagerFragmentAdapter
import priorities.RequestPriority
import scheduling.TimeWindow
import scrolling.ScrollIndicatorListener
import solver.PriorityRow
import solver.Variable
import sources.SourceHandle
import tasks.PendingTask
import tasks.TaskCompletionListener
import values.ValueStore
import widgets.Widget
import widgets.WidgetContainer
import workdb.DbQueries
import workdb.DeletionStatement
import workdb.InsertionAdapter
import workdb.WorkTagDao

/**
 * Each interface method reads the slots with the types its own role expects. An instance therefore
 * answers correctly only for the interface that matches the layout it was built with.
 */
class TypedHolder : ScrollIndicatorListener, InputContentInfoImpl, WorkTagDao, SharedRole,
    TaskCompletionListener, Cloneable {
    /**
     * Set once by a constructor. Only clone and toString consult it; every other method trusts the
     * slot layout without checking.
     */
    @JvmField
    var kind: Int = 0
    /**
     * Meaning and type depend on kind; see the constructors.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var tertiary: Any? = null

    /**
     * Kind 1 keeps the context, the LocationManager that findLastKnownLocation reads from
     * secondary, and a fresh TwilightState.
     */
    constructor(context: Context?, manager: LocationManager?) {
        kind = 1
        primary = context
        secondary = manager
        tertiary = TwilightState()
    }

    /**
     * Stores the arguments in order under the given kind. Several other constructors delegate
     * here.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
    }

    /**
     * Kind 8: data Uri in primary, action in secondary, MIME type in tertiary. For an intent with
     * only data, toString gives "NavDeepLinkRequest{ uri=... }".
     */
    constructor(intent: Intent) : this(intent.data, intent.action, intent.type, 8)

    /**
     * Kind 6: a LifecycleRegistry for the owner and a Handler on the calling thread's looper.
     * Tertiary starts null, so the first observe call has no earlier runnable to run.
     */
    constructor(owner: LifecycleOwner) {
        kind = 6
        primary = LifecycleRegistry(owner)
        secondary = Handler()
    }

    /**
     * Reaches the kind 7 layout through the overload below, with empty extras.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, 0)

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, flags: Int) : this(
        store,
        factory,
        EmptyExtras.instance
    )

    /**
     * Kind 7 layout that obtainViewModel and obtainViewModelByKey depend on: store, factory,
     * creation extras.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: ViewModelExtras) {
        kind = 7
        primary = store
        secondary = factory
        tertiary = extras
    }

    /**
     * Takes the owner's default creation extras when the owner offers them; otherwise uses empty
     * extras.
     */
    constructor(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory) : this(
        owner.viewModelStore,
        factory,
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else EmptyExtras.instance
    )

    /**
     * Kind 18 keeps the three arguments in primary, secondary and tertiary, in parameter order.
     */
    constructor(retriever: nf?, context: Context?, uri: Uri?) {
        kind = 18
        primary = retriever
        secondary = context
        tertiary = uri
    }

    /**
     * Kind 9 stores in a different order from the parameters: adapter goes to tertiary, fragment
     * to primary, layout to secondary.
     */
    constructor(adapter: PagerFragmentAdapter?, fragment: HostedFragment?, layout: FrameLayout?) {
        kind = 9
        tertiary = adapter
        primary = fragment
        secondary = layout
    }

    /**
     * Kind 19 rotates the arguments: first goes to tertiary, second to primary, third to
     * secondary.
     */
    constructor(first: Any?, second: Any?, third: Any?) {
        kind = 19
        tertiary = first
        primary = second
        secondary = third
    }

    /**
     * Kind 21: the name goes to tertiary, the source to primary, the callback to secondary.
     */
    constructor(name: String?, source: SourceHandle?, callback: SourceCallback?) {
        kind = 21
        tertiary = name
        primary = source
        secondary = callback
    }

    /**
     * Kind 22: the key, its clone in secondary, and an empty list in tertiary. clone() rebuilds a
     * copy through this constructor.
     */
    constructor(key: c_2) {
        kind = 22
        primary = key
        secondary = key.clone() as c_2
        tertiary = ArrayList<Any?>()
    }

    /**
     * Kind 4: the menu providers list is a CopyOnWriteArrayList, so onMenuItemSelected can iterate
     * while providers are added or removed.
     */
    constructor(runnable: Runnable?) {
        kind = 4
        secondary = CopyOnWriteArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        primary = runnable
    }

    /**
     * Kind 2 leaves primary null; in that case toString prints "[ ] null".
     */
    constructor(g1: PriorityRow?, g2: PriorityRow?) {
        kind = 2
        tertiary = g1
        secondary = g2
    }

    /**
     * Kind 12: the insertion adapter and deletion statement are bound to this holder and the same
     * database that getTags queries.
     */
    constructor(w: Database?) {
        kind = 12
        primary = w
        secondary = InsertionAdapter(this, w, 6)
        tertiary = DeletionStatement(this, w, 2)
    }

    /**
     * Kind 3: one widget list reused by collectWrapContent, one MeasureSpecs reused by every
     * measureChild call, and the container that layoutChildren lays out.
     */
    constructor(f: WidgetContainer?) {
        kind = 3
        primary = ArrayList<Widget>()
        secondary = MeasureSpecs()
        tertiary = f
    }

    /**
     * Kind-only setup. Kind 17 gets three mutable lists for insertSorted; kinds 13, 14, 24, 27 and
     * 28 keep all slots null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            17 -> {
                primary = ArrayList<Any?>()
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
            }
            25 -> primary = ValueStore()
            // A plain new object with no other state.
            15 -> primary = Any()
            13, 14, 24, 27, 28 -> Unit
            22 -> {
                // Placeholder keys, so clone() on this kind finds a non-null primary.
                primary = c_2("", 0L, null)
                secondary = c_2("", 0L, null)
                tertiary = ArrayList<Any?>()
            }
            else -> {
                // Immutable empty lists; any method that adds to them throws
                // UnsupportedOperationException.
                primary = Collections.emptyList<Any>()
                secondary = Collections.emptyList<Any>()
            }
        }
    }

    /**
     * Kind 24 with every slot null, as the setters and build methods expect before filling them.
     */
    constructor() : this(24)

    companion object {
        // One process-wide holder reference, null until something assigns it.
        @JvmField
        var sharedInstance: TypedHolder? = null
    }

    override fun onScrollChanged(nsv: NestedScrollView, scrollX: Int, scrollY: Int) {
        // Uses primary and secondary as the two indicator views passed along with the scrolled
        // view.
        DialogController.updateScrollIndicators(nsv, primary as View?, secondary as View?)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Kind 22 copies the key and replaces each list entry with its clone() result instead of
        // sharing the references. Every other kind uses Object.clone, a shallow copy whose slots
        // point at the same objects.
        return when (kind) {
            22 -> {
                val clone = TypedHolder(
                    (primary as c_2).clone() as c_2
                )
                @Suppress("UNCHECKED_CAST")
                val list = tertiary as List<c_2>
                for (item in list) {
                    @Suppress("UNCHECKED_CAST")
                    (clone.tertiary as MutableList<Any?>).add(item.clone() as c_2)
                }
                clone
            }
            else -> super.clone()
        }
    }

    override fun getDescription(): ClipDescription? {
        return secondary as ClipDescription?
    }

    override fun getExtra(): Any? {
        // Always null; no slot supplies an extra.
        return null
    }

    override fun getUri(): Uri? {
        return primary as Uri?
    }

    override fun onComplete() {
    }

    /**
     * Asks the providers in list order and stops at the first host that consumes the item. Later
     * providers never see it. Returns false when the list is empty or nobody handles the item.
     */
    fun onMenuItemSelected(item: MenuItem): Boolean {
        @Suppress("UNCHECKED_CAST")
        val adapters = secondary as CopyOnWriteArrayList<FragmentMenuProvider>
        for (provider in adapters) {
            if (provider.host.onMenuItemSelected(item)) {
                return true
            }
        }
        return false
    }

    override fun getSecondaryUri(): Uri? {
        return tertiary as Uri?
    }

    fun observe(event: Lifecycle.Event) {
        // Runs the still-pending runnable from the last event right away, so earlier events reach
        // the registry before the new one is posted.
        val prev = tertiary as ServiceLifecycleDispatcher.DispatchRunnable?
        prev?.run()
        val next = ServiceLifecycleDispatcher.DispatchRunnable(primary as LifecycleRegistry, event)
        tertiary = next
        (secondary as Handler).postAtFrontOfQueue(next)
    }

    /**
     * Rejects null at once; buildBackendRequest relies on tertiary being a RequestPriority.
     */
    fun setPriority(priority: RequestPriority?) {
        if (priority == null) {
            throw NullPointerException("Null priority")
        }
        tertiary = priority
    }

    override fun toString(): String {
        return when (kind) {
            2 -> {
                val variable = primary as Variable?
                var str = "[ "
                if (variable != null) {
                    for (i in 0 until 9) {
                        str += (primary as Variable).strengthVector[i].toString() + " "
                    }
                }
                str += "] $primary"
                str
            }
            8 -> {
                val sb = StringBuilder("NavDeepLinkRequest{")
                if ((primary as Uri?) != null) {
                    sb.append(" uri=").append(primary.toString())
                }
                if ((secondary as String?) != null) {
                    sb.append(" action=").append(secondary as String)
                }
                if ((tertiary as String?) != null) {
                    sb.append(" mimetype=").append(tertiary as String)
                }
                sb.append(" }")
                sb.toString()
            }
            else -> super.toString()
        }
    }

    fun setVideoController(videoController: VideoControllerProxy?) {
        // Locks on primary, so primary must already be non-null or this throws. The inner lock on
        // the same monitor is reentrant.
        synchronized(primary!!) {
            secondary = videoController
            // Callbacks set before the controller arrived are attached now. A RemoteException is
            // logged, not thrown.
            val callbacks = tertiary as f90?
            if (callbacks != null) {
                synchronized(primary!!) {
                    tertiary = callbacks
                    val controller = secondary as VideoControllerProxy?
                    if (controller != null) {
                        try {
                            controller.setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper(callbacks))
                        } catch (e: RemoteException) {
                            AdLog.log("Unable to call setVideoLifecycleCallbacks on video controller.", e)
                        }
                    }
                }
            }
        }
    }

    fun buildAuthToken(): AuthToken {
        // Only the expiration timestamp is required; the token string and response code may stay
        // null. A missing timestamp gives "Missing required properties: tokenExpirationTimestamp".
        var missing = ""
        if (secondary == null) {
            missing += " tokenExpirationTimestamp"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return AuthToken(
            primary as String?,
            secondary as Long,
            tertiary as TokenResponseCode?
        )
    }

    @Throws(IOException::class)
    fun encodeTo(obj: Any?, buffer: ByteArrayOutputStream?) {
        @Suppress("UNCHECKED_CAST")
        val encoders = primary as Map<Class<*>, ValueEncoder>
        @Suppress("UNCHECKED_CAST")
        val clients = secondary as Map<Class<*>, *>
        // The context is built before the null check, so a null object returns without writing
        // anything.
        val ctx = StreamEncoderContext(
            buffer,
            encoders,
            clients,
            tertiary as ValueEncoder?
        )
        if (obj == null) {
            return
        }
        // Looks up by exact runtime class. A subclass with no entry of its own throws
        // EncodingException even if its parent has an encoder.
        val encoder = encoders[obj.javaClass]
            ?: throw EncodingException("No encoder for " + obj.javaClass)
        encoder.encode(obj, ctx)
    }

    // Keeps the three lists ordered by primaryKey, then by secondaryKey.
    fun insertSorted(label: String?, primaryKey: Double, secondaryKey: Double) {
        // Tertiary holds primary keys and secondary holds secondary keys. The loop stops only
        // before a strictly greater entry, so equal pairs are inserted after existing ones. With
        // (1,2),(3,0) stored, inserting (1,5) skips index 0 (5 is not below 2) and stops at index
        // 1 (1 is below 3).
        var idx = 0
        while (idx < (primary as List<*>).size) {
            @Suppress("UNCHECKED_CAST")
            val first = (tertiary as List<Double>)[idx]
            @Suppress("UNCHECKED_CAST")
            val second = (secondary as List<Double>)[idx]
            if (primaryKey < first || (first == primaryKey && secondaryKey < second)) {
                break
            }
            idx++
        }
        @Suppress("UNCHECKED_CAST")
        (primary as MutableList<String?>).add(idx, label)
        @Suppress("UNCHECKED_CAST")
        (tertiary as MutableList<Double?>).add(idx, primaryKey)
        @Suppress("UNCHECKED_CAST")
        (secondary as MutableList<Double?>).add(idx, secondaryKey)
    }

    fun obtainViewModel(modelClass: Class<out ViewModel>): ViewModel {
        // Local and anonymous classes have no canonical name, which this key format needs.
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return obtainViewModelByKey(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    fun obtainViewModelByKey(modelClass: Class<out ViewModel>, key: String): ViewModel {
        val store = primary as ViewModelStore
        // A cached model of the requested class is returned after the factory, if it supports
        // requery, is told about it.
        val viewModel = store.a[key]
        if (modelClass.isInstance(viewModel)) {
            val factory = secondary as ViewModelProvider.Factory
            (factory as? ViewModelProvider.OnRequeryFactory)?.onRequery(viewModel!!)
            return viewModel as ViewModel
        }
        val mutableExtras = MutableViewModelExtras(tertiary as ViewModelExtras)
        mutableExtras.set(ViewModelKeys.VIEW_MODEL_KEY, key)
        @Suppress("UNCHECKED_CAST")
        val viewModelClass = modelClass as Class<ViewModel>
        // Factories without the extras-taking create fail with AbstractMethodError; the
        // one-argument create is used for them.
        val newInstance: ViewModel = try {
            (secondary as ViewModelProvider.Factory).create(viewModelClass, mutableExtras)
        } catch (e: AbstractMethodError) {
            (secondary as ViewModelProvider.Factory).create(viewModelClass)
        }
        // A model of another class under the same key is replaced, and b() is called on it.
        val oldViewModel = (primary as ViewModelStore).a.put(key, newInstance)
        oldViewModel?.b()
        return newInstance
    }

    fun buildTimeWindow(): TimeWindow {
        // All three are required. If none is set, the message ends " delta maxAllowedDelay flags".
        var missing = ""
        if (primary == null) {
            missing += " delta"
        }
        if (secondary == null) {
            missing += " maxAllowedDelay"
        }
        if (tertiary == null) {
            missing += " flags"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TimeWindow(
            primary as Long,
            secondary as Long,
            tertiary as Set<*>
        )
    }

    fun measureChild(measureStrategy: Int, widget: Widget, measurer: WidgetMeasurer): Boolean {
        // The shared MeasureSpecs is overwritten on every call, so its results are valid only
        // until the next measureChild.
        val measure = secondary as MeasureSpecs
        val behaviors = widget.dimensionBehaviors
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.getWidth()
        measure.verticalDimension = widget.getHeight()
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = measureStrategy
        val horizontalMatch = measure.horizontalBehavior == 3
        val verticalMatch = measure.verticalBehavior == 3
        val horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalRatio = verticalMatch && widget.dimensionRatio > 0.0f
        val matchDefaults = widget.resolvedMatchConstraintDefault
        // On an axis with behavior 3, a positive ratio and default 4, the behavior becomes 1
        // before measuring. For behaviors [3,0], ratio 1.5 and defaults [4,0], only horizontal
        // becomes 1.
        if (horizontalRatio && matchDefaults[0] == 4) {
            measure.horizontalBehavior = 1
        }
        if (verticalRatio && matchDefaults[1] == 4) {
            measure.verticalBehavior = 1
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.baselineDistance = measure.measuredBaseline
        // Recomputed from the distance, so a zero or negative baseline clears the flag whatever
        // the measurer reported.
        widget.hasBaseline = widget.baselineDistance > 0
        // Resets the strategy so the shared specs don't carry it into unrelated measures.
        measure.measureStrategy = 0
        return measure.measuredNeedsSolverPass
    }

    /**
     * Rejects null; buildBackendRequest requires primary.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        primary = backendName
    }

    fun layoutChildren(container: WidgetContainer, padding: Int, start: Int, end: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        // Minimums are zeroed while the new size is set, then restored with negatives clamped. A
        // saved minWidth of -5 comes back as 0.
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(start)
        container.setHeight(end)
        if (minWidth < 0) {
            container.minWidth = 0
        } else {
            container.minWidth = minWidth
        }
        if (minHeight < 0) {
            container.minHeight = 0
        } else {
            container.minHeight = minHeight
        }
        // Lays out the stored container, which need not be the one passed in, with the given pass
        // value.
        val target = tertiary as WidgetContainer
        target.pass = padding
        target.layout()
    }

    fun collectWrapContent(container: WidgetContainer) {
        // Rebuilt from scratch each call: children with behavior 3 on either axis.
        @Suppress("UNCHECKED_CAST")
        (primary as ArrayList<Widget>).clear()
        val childCount = container.children.size
        for (k in 0 until childCount) {
            val child = container.children[k]
            val lp = child.dimensionBehaviors
            if (lp[0] == 3 || lp[1] == 3) {
                @Suppress("UNCHECKED_CAST")
                (primary as ArrayList<Widget>).add(child)
            }
        }
        // Forces the dependency graph to be rebuilt after the list changes.
        container.dependencyGraph.needBuildGraph = true
    }

    fun findLastKnownLocation(locationProvider: String?): Location? {
        try {
            // A null provider or a missing permission throws inside the try; it is logged and null
            // is returned, as it is for a disabled provider.
            if ((secondary as LocationManager).isProviderEnabled(locationProvider!!)) {
                return (secondary as LocationManager).getLastKnownLocation(locationProvider)
            }
        } catch (e: Exception) {
            Log.d("TwilightManager", "Failed to get last known location", e)
        }
        return null
    }

    override fun cancelTask(event: PendingTask) {
        val schedulerConfig = primary as RequestRegistry
        val transportContext = secondary as String
        val job = tertiary as ScheduledFuture<*>
        // Removal happens under the requests map's own lock, and the future is cancelled without
        // interrupting a run already in progress.
        synchronized(schedulerConfig.requests) {
            schedulerConfig.requests.remove(transportContext)
        }
        job.cancel(false)
    }

    fun buildBackendRequest(): BackendRequest {
        // The backend name and priority are required; the payload in secondary may be null.
        var missing = ""
        if (primary == null) {
            missing += " backendName"
        }
        if (tertiary == null) {
            missing += " priority"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return BackendRequest(
            primary as String,
            secondary as ByteArray?,
            tertiary as RequestPriority
        )
    }

    fun getTags(workSpecId: String?): ArrayList<String?> {
        val statement = SqlQuery.acquire(
            "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?",
            1
        )
        // Binds either the id or SQL NULL to the single placeholder.
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(workSpecId, 1)
        }
        (primary as Database).assertNotSuspendingTransaction()
        val query: Cursor = DbQueries.query(primary as Database, statement)
        val result: ArrayList<String?>
        // Cursor and statement are released in finally even if reading fails. Null tags stay as
        // null entries.
        try {
            result = ArrayList(query.count)
            while (query.moveToNext()) {
                result.add(
                    if (query.isNull(0))
                        null
                    else
                        query.getString(0)
                )
            }
        } finally {
            query.close()
            statement.release()
        }
        return result
    }
}
