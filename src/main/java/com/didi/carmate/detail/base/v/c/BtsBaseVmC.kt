/*
 * Base component that binds to an activity-scoped view model, delivers model updates through
 * onDataUpdated and onDataLoaded, and forwards trace and click events to overridable hooks. The
 * view model is fetched in the constructor. Model observation starts either there or later, when
 * the subclass calls observeData. Trace and click observers are attached in onCreate2 and removed
 * in onDestroy2.
 */
package com.didi.carmate.detail.base.v.c

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.mvvm.v.c.BtsBaseViewC
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel
import com.didi.carmate.detail.base.m.m.BtsTracer
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.detail.base.vm.BtsBaseVm
import com.didi.carmate.detail.base.vm.BtsTraceVm
import com.didi.carmate.detail.store.BtsDetailStore

/**
 * Because view models come from ViewModelProviders.of(activity2), every component of one activity
 * that asks for the same Vm class shares a single instance.
 */
abstract class BtsBaseVmC<Model : BtsDetailBaseModel, Store : BtsDetailStore<Model>,
        Vm : BtsBaseVm<Model, Store>> (private val activity2: BtsBaseOpActivity)
    : BtsBaseViewC(activity2) {
    lateinit var mViewModel: Vm
    /**
     * True only for the first model emission after observation starts.
     */
    private var firstLoad = true

    fun getActivity2() = activity2

    fun getHostActivity() = activity2
    /**
     * 返回ViewModel
     */
    fun getVm() = mViewModel

    /**
     * 返回Store
     */
    fun getStore2() = mViewModel.getStore()

    fun getStore() = mViewModel.getStore()

    /**
     * This runs during construction, so getVm and getStore are usable from then on. Overrides of
     * getVmClass2 and shouldObserveData are called at this point, before subclass fields are
     * initialized.
     */
    init {
        //VM需要在onCreate之前初始化
        initViewModel()
    }

    abstract fun getVmClass2(): Class<Vm>

    /**
     * 返回TraceVm
     */
    fun getTraceVm() = ViewModelProviders.of(activity2).get(BtsTraceVm::class.java)

    /**
     * 返回任务点击VM
     */
    fun getActionVm() = ViewModelProviders.of(activity2).get(ActionClickEvent::class.java)

    fun updateState(state: Int) {
        getVm().setState(state, isResumed)
    }

    private fun initViewModel() {
        mViewModel = ViewModelProviders.of(activity2).get(getVmClass2())
        //通常在onCreate()中监听数据变化
        if (!shouldObserveData()) {
            observeModel()
        }
    }

    private fun observeModel() {
        //momdel数据监听
        mViewModel.getModelLiveData().observe(this, Observer {
            // Both callbacks receive the same flag, which is true on the first emission and false
            // afterwards.
            onDataUpdated(it, firstLoad)//每次数据更新都会走
            onDataLoaded(it, firstLoad)//首次数据加载，其实和onDataUpdated没区别
            firstLoad = false
        })
    }

    protected open fun onDataUpdated(newData: Model, isFirst: Boolean) {
    }

    protected open fun onDataLoaded(data: Model, isFirst: Boolean) {
    }

    //此方法被覆写后，可以把数据初始化写到onResume中
    protected open fun shouldObserveData() = false

    protected fun observeData() = observeModel()

    /**
     * Trace and click events come from activity-scoped view models, so every component of the
     * activity receives the same events.
     */
    override fun onCreate2() {
        super.onCreate2()
        //itrace监听
        getTraceVm().getTracerData().observe(this, tracerObserver)
        //点击监听
        getActionVm().getClickAction().observe(this, actionObserver)
    }

    override fun afterCreate() {
        super.afterCreate()
        dispatchEvent()
    }

    /**
     * 视图创建后调用, 子类在此注册各自的事件
     */
    open fun dispatchEvent() {
    }

    override fun onDestroy2() {
        //itrace监听
        super.onDestroy2()
        getTraceVm().getTracerData().removeObserver(tracerObserver)
        //点击监听
        getActionVm().getClickAction().removeObserver(actionObserver)
    }

    /**
     * Null values are dropped, so onMsgShown and onUserAction always receive a non-null argument.
     */
    private val tracerObserver = object : Observer<BtsTracer> {
        override fun onChanged(t: BtsTracer?) {
            t?.let {
                onMsgShown(it)
            }
        }
    }

    private val actionObserver = object : Observer<BtsUserAction> {
        override fun onChanged(action: BtsUserAction?) {
            action?.let {
                onUserAction(it)
            }
        }
    }

    protected open fun onMsgShown(tracer: BtsTracer) {
    }

    protected open fun onUserAction(action: BtsUserAction) {
    }

}

/**
 * Kotlin 调用方的属性写法 (store / hostActivity), 与 getStore() / getHostActivity() 相同.
 */
val <M : BtsDetailBaseModel, S : BtsDetailStore<M>, V : BtsBaseVm<M, S>> BtsBaseVmC<M, S, V>.store: S
    get() = getStore()

val BtsBaseVmC<*, *, *>.hostActivity: BtsBaseOpActivity
    get() = getHostActivity()

val <M : BtsDetailBaseModel, S : BtsDetailStore<M>, V : BtsBaseVm<M, S>> BtsBaseVmC<M, S, V>.vm: V
    get() = getVm()

/**
 * 另一版本的 Kotlin 调用方写法 (store2 / actionVm / getActivity()), 与 getStore2() / getActionVm() / activity
 * 相同.
 */
val <M : BtsDetailBaseModel, S : BtsDetailStore<M>, V : BtsBaseVm<M, S>> BtsBaseVmC<M, S, V>.store2: S
    get() = getStore2()

val BtsBaseVmC<*, *, *>.actionVm: ActionClickEvent
    get() = getActionVm()

fun BtsBaseVmC<*, *, *>.getActivity(): androidx.fragment.app.FragmentActivity = activity

fun BtsBaseVmC<*, *, *>.getActivity2(): BtsBaseOpActivity = getHostActivity()
