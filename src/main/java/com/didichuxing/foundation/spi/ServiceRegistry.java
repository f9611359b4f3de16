/*
 * Keeps a process-wide registry that maps each service type to the classes implementing it, and
 * keeps one factory for each implementing class. The static block fills it with a fixed set of
 * pairs when the class is first initialized. Callers use get to list the provider classes for a
 * service in registration order, and createProvider to build an instance of one of them. register
 * adds pairs at runtime with a reflective no-argument factory. Both maps are static and shared,
 * and every method that touches them synchronizes on the class. Registration builds no provider
 * object; construction waits until a factory is called.
 */
package com.didichuxing.foundation.spi;

import androidx.fragment.app.Fragment;

import com.didi.beatles.im.api.url.IMBaseUrl;
import com.didi.carmate.blord.profile.ProfileFragment;
import com.didi.carmate.blord.profile.router.ProfileRouterService;
import com.didi.carmate.list.router.ListRouterService;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.BtsGalrotraActivityCallback;
import com.didi.carmate.common.card.CardRenderer;
import com.didi.galrotra.common.dispatcher.RouterInitializer;
import com.didi.galrotra.common.h5.BtsWebComponent;
import com.didi.galrotra.common.im.BtsIMConfig;
import com.didi.galrotra.common.navi.CallStateService;
import com.didi.carmate.common.notification.FloatNotiWindow;
import com.didi.galrotra.common.pay.ExternalIntentReceiver;
import com.didi.galrotra.common.push.PushManager2;
import com.didi.galrotra.common.recorder.AudioRecordContextImpl;
import com.didi.galrotra.common.recorder.RecorderManager;
import com.didi.galrotra.detail.DetailModuleInitializer;
import com.didi.galrotra.detail.DetailServiceImpl;
import com.didi.galrotra.detail.RecoverOrderReceiver;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.detail.func.autoarrive.AutoArriveService;
import com.didi.galrotra.detail.func.autoarrive.BtsAutoArriveDestService;
import com.didi.galrotra.detail.func.safety.BtsSafeDriverInitCallback;
import com.didi.galrotra.detail.func.sharelocation.BtsShareLocation20Store;
import com.didi.galrotra.detail.router.DetailRouter;
import com.didi.galrotra.framework.BtsFwActivityCallback;
import com.didi.galrotra.framework.BtsFwAppCallback;
import com.didi.galrotra.framework.BtsFwHomeFragment;
import com.didi.galrotra.framework.BtsFwMinecraftFragment;
import com.didi.galrotra.framework.BtsFwProfileFragment;
import com.didi.galrotra.framework.BtsFwServiceFragment;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.app.AppBridgeImpl;
import com.didi.galrotra.framework.api.app.BtsFwBizSwitchListener;
import com.didi.galrotra.framework.api.app.BusinessUiBridge;
import com.didi.galrotra.framework.api.app.BusinessUiBridgeImpl;
import com.didi.galrotra.framework.api.app.lifecycle.ActivityLifecycleCallback;
import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.api.app.lifecycle.PairChecker;
import com.didi.galrotra.framework.api.activity.ActivityHook;
import com.didi.galrotra.framework.api.activity.ActivityHookImpl;
import com.didi.galrotra.framework.api.image.ImageHelper;
import com.didi.galrotra.framework.api.image.ImageHelperImpl;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.api.order.OrderStoreImpl;
import com.didi.galrotra.framework.api.pay.PayService;
import com.didi.galrotra.framework.api.pay.PayServiceImpl;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.api.platform.PlatformServiceImpl;
import com.didi.galrotra.framework.api.push.PushHelper;
import com.didi.galrotra.framework.api.push.PushHelperImpl;
import com.didi.galrotra.framework.api.receiver.BtsFwAlipayReceiver;
import com.didi.galrotra.framework.api.receiver.BtsFwOneTheWayReceiver;
import com.didi.galrotra.framework.api.receiver.BtsFwOrderRecoverReceiver;
import com.didi.galrotra.framework.api.receiver.IntentListener;
import com.didi.galrotra.framework.api.share.ShareService;
import com.didi.galrotra.framework.api.share.ShareServiceImpl;
import com.didi.galrotra.framework.api.sidebar.DownloadApi;
import com.didi.galrotra.framework.api.sidebar.DownloadApiImpl;
import com.didi.galrotra.framework.api.sidebar.HomeTabObserverImpl;
import com.didi.galrotra.framework.api.sidebar.HomeTabListener;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.api.sidebar.SidebarApiImpl;
import com.didi.galrotra.framework.init.DelayInit;
import com.didi.galrotra.framework.init.InitCallback;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.carmate.service.ServiceFragment;
import com.didi.galrotra.service.router.RouterModule;
import com.didi.commoninterfacelib.config.ISystemUtil;
import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;
import com.didi.feeds.AgentServiceInterceptor;
import com.didi.hydra.HydraInterceptor2;
import com.didi.onekeyshare.callback.ICallbackComponent;
import com.didi.onekeyshare.wrapper.AlipayPlatform;
import com.didi.onekeyshare.wrapper.CallbackComponent;
import com.didi.onekeyshare.wrapper.EmailPlatform;
import com.didi.onekeyshare.wrapper.IPlatform;
import com.didi.onekeyshare.wrapper.QQActivityResultProcessor;
import com.didi.onekeyshare.wrapper.QQPlatform;
import com.didi.onekeyshare.wrapper.QQShareViewAdapter;
import com.didi.onekeyshare.wrapper.QQZoneShareViewAdapter;
import com.didi.onekeyshare.wrapper.SmsPlatform;
import com.didi.onekeyshare.wrapper.WXMomentShareViewAdapter;
import com.didi.onekeyshare.wrapper.WXShareViewAdapter;
import com.didi.onekeyshare.wrapper.WechatPlatform;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.app.BlordMainActivityDelegate;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.ISchemeDispatcherHandler;
import com.didi.sdk.app.OneAlarmLocateKeeper;
import com.didi.sdk.app.base.IMainActivityDelegate;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.sdk.app.delegate.ApplicationDelegate;
import com.didi.sdk.app.delegate.BusinessSwitcher;
import com.didi.sdk.app.delegate.CommonProductActivityDelegate;
import com.didi.sdk.app.delegate.CommonProductApplicationDelegate;
import com.didi.sdk.app.delegate.IMUrlDelegate;
import com.didi.sdk.app.delegate.MainActivityCommonProductWizardDelegate;
import com.didi.sdk.app.home.HomeNaviTabObserver;
import com.didi.sdk.app.home.HomeTopTitleBar;
import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.business.OperationWebFragment;
import com.didi.sdk.business.UpgradeWebFragment;
import com.didi.sdk.business.WarmUpWebFragment;
import com.didi.sdk.component.protocol.IAccountComponent;
import com.didi.sdk.component.protocol.IHistoryComponent;
import com.didi.sdk.component.protocol.IHomeTabComponent;
import com.didi.sdk.component.protocol.IMisComponent;
import com.didi.sdk.component.protocol.IMultiLocaleComponent;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.component.protocol.ISettingComponent;
import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.component.share.AliCircleShareViewAdapter;
import com.didi.sdk.component.share.AliShareViewAdapter;
import com.didi.sdk.component.share.IActivityResultProcessor;
import com.didi.sdk.component.share.IShareViewAdapter;
import com.didi.sdk.component.web.PassengerWebPageActionRegisterImpl;
import com.didi.sdk.component.web.Test2ActionWebActivty;
import com.didi.sdk.component.web.TestActionWebActivty;
import com.didi.sdk.componentspi.AccountComponent;
import com.didi.sdk.componentspi.HistoryComponent;
import com.didi.sdk.componentspi.HomeTabComponent;
import com.didi.sdk.componentspi.MisComponent;
import com.didi.sdk.componentspi.NationTypeComponent;
import com.didi.sdk.componentspi.SettingComponent;
import com.didi.sdk.componentspi.SidebarComponent;
import com.didi.sdk.config.commonconfig.db.CommonDB;
import com.didi.sdk.home.view.title.ChinaHomeTopTitleBar;
import com.didi.sdk.home.view.title.ChinaWifiAndGpsActivityCallback;
import com.didi.sdk.map.LocateKeeper;
import com.didi.sdk.map.element.ChinaMyLocationMarker;
import com.didi.sdk.map.element.MyLocationMarker;
import com.didi.sdk.nation.INationTypeComponent;
import com.didi.sdk.net.HttpsInterceptor;
import com.didi.sdk.net.LonglinkTraceInterceptor;
import com.didi.sdk.net.NewHeaderContentInterceptor;
import com.didi.sdk.net.OmegaIdInterceptor2;
import com.didi.sdk.net.ParameterInterceptor;
import com.didi.sdk.net.TraceIdInterceptor2;
import com.didi.sdk.ormlitelibrary.IDB;
import com.didi.sdk.ormlitelibrary.ITable;
import com.didi.sdk.pay.IPayProxy;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.pay.PayProxy;
import com.didi.sdk.pay.PaymentComponent;
import com.didi.sdk.push.PushComponent;
import com.didi.sdk.push.SchemeDispatcherHandler;
import com.didi.sdk.receiver.OneReceiver;
import com.didi.sdk.recover.RecoverActivityCallback;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.ISideBarCompact;
import com.didi.sdk.sidebar.SideBarCompact;
import com.didi.sdk.sidebar.SideBarImpl;
import com.didi.sdk.sidebar.setup.manager.ChinaUpdateManager;
import com.didi.sdk.sidebar.setup.manager.UpdateManager;
import com.didi.sdk.sidebar.setup.multilocale.MultiLocaleComponent;
import com.didi.sdk.spi.IMainActivityCommonProductWizardDelegate;
import com.didi.sdk.unittest.db.TestDB;
import com.didi.sdk.unittest.tb.UUer;
import com.didi.sdk.util.AboutApp;
import com.didi.security.wireless.adapter.SignInterceptor;
import com.didi.theonebts.business.list.BtsListServiceImpl;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didi.theonebts.business.list.router.BtsRouterLazyInit;
import com.didi.theonebts.business.main.BtsBizSwitchHandler;
import com.didi.theonebts.business.main.blord.view.BlordHomeFragment;
import com.didi.theonebts.business.main.blord.view.MinecraftGuideService;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.launcher.BtsRouterInitializer;
import com.didi.theonebts.business.order.publish.BtsPublishApiImpl;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.profile.OneTheWayReceiver;
import com.didi.theonebts.business.profile.ProfileApiImpl;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didi.theonebts.business.social.SocialApiImpl;
import com.didi.theonebts.business.social.api.BtsSocialCallback;
import com.didi.theonebts.minecraft.car.route.CarRouterInitializer;
import com.didi.theonebts.minecraft.feed.McFeedBubbleService;
import com.didi.theonebts.minecraft.feed.McFeedProvider;
import com.didi.theonebts.minecraft.feed.fragment.McEntranceFragment;
import com.didi.theonebts.minecraft.feed.router.RouteRegistrar;
import com.didi.theonebts.minecraft.topic.router.TopicServiceRegistrar;
import com.didi.unifylogin.base.net.LoginNetInterceptor;
import com.didi.weex.BtsWeexInit;
import com.didi.weex.BtsWeexSchemeLauncher;
import com.didichuxing.foundation.net.rpc.http.HttpClientConverter;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.net.rpc.http.InterceptorConverter;
import com.didichuxing.foundation.rpc.RpcClientFactory;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Abstract, with a private constructor and only static members, so it is used only through its
 * static methods. Java runs static initializers in source order, and the two map fields are
 * declared above the static block, so both maps exist before the first registerProvider call.
 * Moving the block above them would leave the maps null during registration. The first use of
 * register, get or createProvider triggers this initialization, so the built-in entries are always
 * present before any lookup.
 */
public abstract class ServiceRegistry {

    // service class -> provider classes, in registration order
    private static final Map<Class<?>, Set<Class<?>>>   serviceProviders   = new LinkedHashMap<Class<?>, Set<Class<?>>>();
    // provider class -> factory creating its instances
    private static final Map<Class<?>, Callable<?>> providerFactories = new LinkedHashMap<Class<?>, Callable<?>>();

    static {
        // 首页右边滑动业务菜单入口
        registerProvider(Fragment.class, BtsFwHomeFragment.class, new Callable<BtsFwHomeFragment>() {
            // Each anonymous factory puts a no-argument constructor call in create(), and call()
            // only forwards to it. The variable type is Callable, so createProvider reaches
            // create() only through call(). Registering this block stores only the factory object.
            // A BtsFwHomeFragment is built each time the factory runs, never while the static
            // block executes.
            public BtsFwHomeFragment create() throws Exception {
                return new BtsFwHomeFragment();
            }

            // call() is the method Callable declares, and its return type is the factory's P. P is
            // tied to the provider class by registerProvider's signature, and the bound P extends
            // S means this line compiles only while BtsFwHomeFragment is a Fragment subtype.
            @Override
            public BtsFwHomeFragment call() throws Exception {
                return create();
            }
        });
        // 首页左边滑动“乘客”tab 入口
        registerProvider(Fragment.class, BtsFwMinecraftFragment.class, new Callable<BtsFwMinecraftFragment>() {
            // Second of seven providers under the Fragment key. The set is a LinkedHashSet, so
            // after the static block get(Fragment.class) lists them in the order of these blocks:
            // BtsFwHomeFragment, BtsFwMinecraftFragment, BtsFwProfileFragment,
            // BtsFwServiceFragment, OperationWebFragment, UpgradeWebFragment, WarmUpWebFragment.
            public BtsFwMinecraftFragment create() throws Exception {
                return new BtsFwMinecraftFragment();
            }

            @Override
            public BtsFwMinecraftFragment call() throws Exception {
                return create();
            }
        });
        // 首页左边滑动“我的” tab 入口
        registerProvider(Fragment.class, BtsFwProfileFragment.class, new Callable<BtsFwProfileFragment>() {
            // Third in the Fragment set. Swapping this block with a neighbour swaps the two
            // classes' positions in every set that get returns for Fragment, because position
            // follows registration order and nothing sorts it.
            public BtsFwProfileFragment create() throws Exception {
                return new BtsFwProfileFragment();
            }

            @Override
            public BtsFwProfileFragment call() throws Exception {
                return create();
            }
        });
        // 首页左边滑动“服务” tab 入口
        registerProvider(Fragment.class, BtsFwServiceFragment.class, new Callable<BtsFwServiceFragment>() {
            // Fourth Fragment provider. Its factory entry is keyed by BtsFwServiceFragment alone,
            // so it is separate from the ServiceFragment registered later under
            // FragmentLifecycleCallback; each class has its own callable.
            public BtsFwServiceFragment create() throws Exception {
                return new BtsFwServiceFragment();
            }

            @Override
            public BtsFwServiceFragment call() throws Exception {
                return create();
            }
        });

        // 运营文案弹窗
        registerProvider(Fragment.class, OperationWebFragment.class, new Callable<OperationWebFragment>() {
            // The three web fragments from here on share the Fragment key with the four tab
            // fragments above. The registry does not separate them by role, so one iteration of
            // get(Fragment.class) yields all seven classes.
            public OperationWebFragment create() throws Exception {
                return new OperationWebFragment();
            }

            @Override
            public OperationWebFragment call() throws Exception {
                return create();
            }
        });
        // 升级文案弹窗
        registerProvider(Fragment.class, UpgradeWebFragment.class, new Callable<UpgradeWebFragment>() {
            // Sixth in the Fragment set. Each createProvider(UpgradeWebFragment.class) call runs
            // this factory again and returns a new fragment object; the registry caches no
            // instance.
            public UpgradeWebFragment create() throws Exception {
                return new UpgradeWebFragment();
            }

            @Override
            public UpgradeWebFragment call() throws Exception {
                return create();
            }
        });
        // Last of the seven Fragment providers. A provider added after this block is appended at
        // the end of the set; one inserted earlier moves every later class back one position.
        registerProvider(Fragment.class, WarmUpWebFragment.class, new Callable<WarmUpWebFragment>() {
            public WarmUpWebFragment create() throws Exception {
                return new WarmUpWebFragment();
            }

            @Override
            public WarmUpWebFragment call() throws Exception {
                return create();
            }
        });

        // IMBaseUrl has a single provider, so get(IMBaseUrl.class) returns a one-element set. The
        // registry has no single-provider lookup, so a caller that wants one implementation picks
        // it from that set.
        registerProvider(IMBaseUrl.class, IMUrlDelegate.class, new Callable<IMUrlDelegate>() {
            public IMUrlDelegate create() throws Exception {
                return new IMUrlDelegate();
            }

            @Override
            public IMUrlDelegate call() throws Exception {
                return create();
            }
        });
        //feeds
        //Card assembling;
        registerProvider(CardRenderer.class, McFeedProvider.class, new Callable<McFeedProvider>() {
            // The only factory for McFeedProvider, under the CardRenderer key.
            // createProvider(McFeedProvider.class) runs it on every call, so two lookups give two
            // separate renderer objects and never a shared one.
            public McFeedProvider create() throws Exception {
                return new McFeedProvider();
            }

            @Override
            public McFeedProvider call() throws Exception {
                return create();
            }
        });

        //业务服务提供者，作为消息中心，获取外部的消息事件，并向内其他组件、模块传递
        registerProvider(DetailListener.class, DetailServiceImpl.class, new Callable<DetailServiceImpl>() {
            // First of three registrations of DetailServiceImpl, each under a different service
            // key. The class joins each key's set, but providerFactories holds one callable per
            // provider class, so the third registration's put replaces this callable and the next
            // one.
            public DetailServiceImpl create() throws Exception {
                return new DetailServiceImpl();
            }

            @Override
            public DetailServiceImpl call() throws Exception {
                return create();
            }
        });

        // 列表页打开订单详情、听订单状态（carmate DetailService / DetailRouter）
        registerProvider(com.didi.carmate.detail.a.DetailService.class, DetailServiceImpl.class, new Callable<DetailServiceImpl>() {
            // The service key is written fully qualified. This callable replaces the
            // DetailServiceImpl factory stored by the block above and is replaced in turn by the
            // next block. All three construct a new DetailServiceImpl, so which one survives does
            // not change the result.
            public DetailServiceImpl create() throws Exception {
                return new DetailServiceImpl();
            }

            @Override
            public DetailServiceImpl call() throws Exception {
                return create();
            }
        });
        // This fully qualified DetailRouter is a different Class object from the imported
        // DetailRouter registered under LazyInit below. Both maps key on Class objects, so the
        // shared simple name causes no collision: this key's set holds DetailServiceImpl, and the
        // LazyInit set holds the other DetailRouter.
        registerProvider(com.didi.carmate.detail.service.DetailRouter.class, DetailServiceImpl.class, new Callable<DetailServiceImpl>() {
            // This is the callable that stays stored for DetailServiceImpl.
            // createProvider(DetailServiceImpl.class) runs it whichever of the three services the
            // caller started from, and each run gives a separate instance, so the three services
            // share no object through this registry.
            public DetailServiceImpl create() throws Exception {
                return new DetailServiceImpl();
            }

            @Override
            public DetailServiceImpl call() throws Exception {
                return create();
            }
        });

        // bridge between business modules and business framework
        registerProvider(AppBridge.class, AppBridgeImpl.class, new Callable<AppBridgeImpl>() {
            // The bound P extends S lets this line compile only while AppBridgeImpl is a subtype
            // of AppBridge. If a type change breaks that relation, it shows up as a build error
            // here and not as a failed cast in a caller.
            public AppBridgeImpl create() throws Exception {
                return new AppBridgeImpl();
            }

            @Override
            public AppBridgeImpl call() throws Exception {
                return create();
            }
        });
        // bridge between business modules ui and business framework
        registerProvider(BusinessUiBridge.class, BusinessUiBridgeImpl.class, new Callable<BusinessUiBridgeImpl>() {
            // A separate key from AppBridge. A lookup of BusinessUiBridge returns only
            // BusinessUiBridgeImpl, and the registry keeps no link between the objects built for
            // the two keys.
            public BusinessUiBridgeImpl create() throws Exception {
                return new BusinessUiBridgeImpl();
            }

            @Override
            public BusinessUiBridgeImpl call() throws Exception {
                return create();
            }
        });

        // 切换业务数据管理器
        registerProvider(PairChecker.class, BtsBizSwitchHandler.class,
                new Callable<BtsBizSwitchHandler>() {
                    // Registered under PairChecker, so by the P extends S bound
                    // BtsBizSwitchHandler is a PairChecker subtype. After the static block it is
                    // the only element of get(PairChecker.class).
                    public BtsBizSwitchHandler create() throws Exception {
                        return new BtsBizSwitchHandler();
                    }

                    @Override
                    public BtsBizSwitchHandler call() throws Exception {
                        return create();
                    }
                });

        // 微站入口页
        registerProvider(FragmentLifecycleCallback.class, McEntranceFragment.class,
                new Callable<McEntranceFragment>() {
                    // First of five providers under FragmentLifecycleCallback, listed by get in
                    // this order: McEntranceFragment, BtsEntranceFragment, BlordHomeFragment,
                    // ServiceFragment, ProfileFragment. None of the five is registered under the
                    // Fragment key, so get(Fragment.class) does not contain them.
                    public McEntranceFragment create() throws Exception {
                        return new McEntranceFragment();
                    }

                    @Override
                    public McEntranceFragment call() throws Exception {
                        return create();
                    }
                });
        // 顺风车业务入口页
        registerProvider(FragmentLifecycleCallback.class, BtsEntranceFragment.class,
                new Callable<BtsEntranceFragment>() {
                    // Second in the FragmentLifecycleCallback set. The key's set is created once,
                    // by the block above, and this registration adds to that same LinkedHashSet
                    // object.
                    public BtsEntranceFragment create() throws Exception {
                        return new BtsEntranceFragment();
                    }

                    @Override
                    public BtsEntranceFragment call() throws Exception {
                        return create();
                    }
                });
        // 极拼车业务入口页
        registerProvider(FragmentLifecycleCallback.class, BlordHomeFragment.class,
                new Callable<BlordHomeFragment>() {
                    // Third FragmentLifecycleCallback provider. The registry builds it only on
                    // request, so a BlordHomeFragment exists only after some caller passes this
                    // class to createProvider.
                    public BlordHomeFragment create() throws Exception {
                        return new BlordHomeFragment();
                    }

                    @Override
                    public BlordHomeFragment call() throws Exception {
                        return create();
                    }
                });
        // 服务tab的用户协议
        registerProvider(FragmentLifecycleCallback.class, ServiceFragment.class,
                new Callable<ServiceFragment>() {
                    // ServiceFragment and the earlier BtsFwServiceFragment are different classes
                    // under different keys, each with its own factory entry, so creating one never
                    // builds the other.
                    public ServiceFragment create() throws Exception {
                        return new ServiceFragment();
                    }

                    @Override
                    public ServiceFragment call() throws Exception {
                        return create();
                    }
                });
        // 用户中心
        registerProvider(FragmentLifecycleCallback.class, ProfileFragment.class,
                new Callable<ProfileFragment>() {
                    // Last of the five FragmentLifecycleCallback providers. Because of
                    // registration order it ends the set until register appends another class for
                    // this key at runtime.
                    public ProfileFragment create() throws Exception {
                        return new ProfileFragment();
                    }

                    @Override
                    public ProfileFragment call() throws Exception {
                        return create();
                    }
                });

        // 注册Activity生命周期回调
        registerProvider(ActivityLifecycleCallback.class, BtsActivityCallback.class,
                new Callable<BtsActivityCallback>() {
                    // ActivityLifecycleCallback gets two providers, BtsActivityCallback first and
                    // BtsGalrotraActivityCallback second. get returns them in that order.
                    public BtsActivityCallback create() throws Exception {
                        return new BtsActivityCallback();
                    }

                    @Override
                    public BtsActivityCallback call() throws Exception {
                        return create();
                    }
                });

        // The ActivityDelegate and AbsActivityLifecycleCallbacks keys registered later are
        // separate map entries, so this class is returned only for ActivityLifecycleCallback.
        registerProvider(ActivityLifecycleCallback.class, BtsGalrotraActivityCallback.class,
                new Callable<BtsGalrotraActivityCallback>() {
                    public BtsGalrotraActivityCallback create() throws Exception {
                        return new BtsGalrotraActivityCallback();
                    }

                    @Override
                    public BtsGalrotraActivityCallback call() throws Exception {
                        return create();
                    }
                });

        // registerProvider never checks for an existing provider under a key. A later registration
        // of a second DownloadApi class would not replace DownloadApiImpl; it would be added after
        // it, and get would return both.
        registerProvider(DownloadApi.class, DownloadApiImpl.class,
                new Callable<DownloadApiImpl>() {
                    public DownloadApiImpl create() throws Exception {
                        return new DownloadApiImpl();
                    }

                    @Override
                    public DownloadApiImpl call() throws Exception {
                        return create();
                    }
                });

        // SidebarApi is one of several sidebar-named keys here; AbsSideBar and ISideBarCompact
        // follow much later. Each is its own Class object, so a lookup of one never returns a
        // provider of another.
        registerProvider(SidebarApi.class, SidebarApiImpl.class,
                new Callable<SidebarApiImpl>() {
                    public SidebarApiImpl create() throws Exception {
                        return new SidebarApiImpl();
                    }

                    @Override
                    public SidebarApiImpl call() throws Exception {
                        return create();
                    }
                });

        // HomeTabListener collects two providers from different packages. The set from get lists
        // McFeedBubbleService before MinecraftGuideService because of the order of these blocks.
        registerProvider(HomeTabListener.class, McFeedBubbleService.class, new Callable<McFeedBubbleService>() {
            public McFeedBubbleService create() throws Exception {
                return new McFeedBubbleService();
            }

            @Override
            public McFeedBubbleService call() throws Exception {
                return create();
            }
        });

        // Second HomeTabListener entry. Its factory is stored under MinecraftGuideService alone,
        // so createProvider on this class needs no knowledge of the HomeTabListener key.
        registerProvider(HomeTabListener.class, MinecraftGuideService.class, new Callable<MinecraftGuideService>() {
            public MinecraftGuideService create() throws Exception {
                return new MinecraftGuideService();
            }

            @Override
            public MinecraftGuideService call() throws Exception {
                return create();
            }
        });

        // PlatformService, PayService and PushHelper each have exactly one provider in the static
        // block. An exact Class object is the only match for a key, so later keys such as
        // IPayProxy, IPaymentComponent and IPushComponent are entries of their own.
        registerProvider(PlatformService.class, PlatformServiceImpl.class, new Callable<PlatformServiceImpl>() {
            public PlatformServiceImpl create() throws Exception {
                return new PlatformServiceImpl();
            }

            @Override
            public PlatformServiceImpl call() throws Exception {
                return create();
            }
        });
        // A lookup of PayService returns only PayServiceImpl; PayProxy and PaymentComponent are
        // reachable only through their own keys below.
        registerProvider(PayService.class, PayServiceImpl.class, new Callable<PayServiceImpl>() {
            public PayServiceImpl create() throws Exception {
                return new PayServiceImpl();
            }

            @Override
            public PayServiceImpl call() throws Exception {
                return create();
            }
        });

        // PushHelperImpl is separate from PushManager2 under InitCallback and PushComponent under
        // IPushComponent. The three classes have three factories, and each call builds its own
        // object.
        registerProvider(PushHelper.class, PushHelperImpl.class, new Callable<PushHelperImpl>() {
            public PushHelperImpl create() throws Exception {
                return new PushHelperImpl();
            }

            @Override
            public PushHelperImpl call() throws Exception {
                return create();
            }
        });

        // One The Way广播器
        registerProvider(IntentListener.class, OneTheWayReceiver.class,
                new Callable<OneTheWayReceiver>() {
                    // First of three IntentListener providers: OneTheWayReceiver,
                    // RecoverOrderReceiver, ExternalIntentReceiver. The similarly named
                    // BtsFwOneTheWayReceiver and BtsFwOrderRecoverReceiver sit under a different
                    // receiver key below, so get(IntentListener.class) does not include them.
                    public OneTheWayReceiver create() throws Exception {
                        return new OneTheWayReceiver();
                    }

                    @Override
                    public OneTheWayReceiver call() throws Exception {
                        return create();
                    }
                });

        //订单恢复广播器
        registerProvider(IntentListener.class, RecoverOrderReceiver.class,
                new Callable<RecoverOrderReceiver>() {
                    // Second IntentListener provider. The names match those of the receivers
                    // registered later, but they are different classes, so each keeps its own
                    // entry in providerFactories.
                    public RecoverOrderReceiver create() throws Exception {
                        return new RecoverOrderReceiver();
                    }

                    @Override
                    public RecoverOrderReceiver call() throws Exception {
                            return create();
                        }
                });

        registerProvider(IntentListener.class, ExternalIntentReceiver.class,
                new Callable<ExternalIntentReceiver>() {
                    // Third and last IntentListener provider. Its factory builds an
                    // ExternalIntentReceiver only when createProvider asks for this exact class.
                    public ExternalIntentReceiver create() throws Exception {
                        return new ExternalIntentReceiver();
                    }

                    @Override
                    public ExternalIntentReceiver call() throws Exception {
                            return create();
                        }
                });

        //Share
        registerProvider(ShareService.class, ShareServiceImpl.class, new Callable<ShareServiceImpl>() {
            // ShareService maps to ShareServiceImpl alone. The IPlatform, IShareViewAdapter and
            // IActivityResultProcessor entries further down are other keys, and this lookup does
            // not reach them.
            public ShareServiceImpl create() throws Exception {
                return new ShareServiceImpl();
            }

            @Override
            public ShareServiceImpl call() throws Exception {
                return create();
            }
        });

        // createProvider returns a new OrderStoreImpl on each call, so two callers do not receive
        // the same store object from this registry.
        registerProvider(OrderStore.class, OrderStoreImpl.class, new Callable<OrderStoreImpl>() {
            public OrderStoreImpl create() throws Exception {
                return new OrderStoreImpl();
            }

            @Override
            public OrderStoreImpl call() throws Exception {
                return create();
            }
        });

        // ActivityHook has one implementation. Because of the P extends S bound, replacing
        // ActivityHookImpl with a class that does not implement ActivityHook fails at compile
        // time.
        registerProvider(ActivityHook.class, ActivityHookImpl.class, new Callable<ActivityHookImpl>() {
            public ActivityHookImpl create() throws Exception {
                return new ActivityHookImpl();
            }

            @Override
            public ActivityHookImpl call() throws Exception {
                return create();
            }
        });

        // ImageHelper has one implementation; the factory runs the ImageHelperImpl no-argument
        // constructor each time it is called.
        registerProvider(ImageHelper.class, ImageHelperImpl.class, new Callable<ImageHelperImpl>() {
            public ImageHelperImpl create() throws Exception {
                return new ImageHelperImpl();
            }

            @Override
            public ImageHelperImpl call() throws Exception {
                return create();
            }
        });

        // 初始化延迟初始化类：共享位置、安全司机、到达目的地、微站语音
        registerProvider(DelayInit.class, BtsShareLocation20Store.class,
                new Callable<BtsShareLocation20Store>() {
                    // First of five DelayInit providers, in this order: BtsShareLocation20Store,
                    // BtsSafeDriverInitCallback, BtsAutoArriveDestService, CallStateService,
                    // RecorderManager. Registration only stores the factories, so none of these
                    // objects exists until a caller passes its class to createProvider.
                    public BtsShareLocation20Store create() throws Exception {
                        return new BtsShareLocation20Store();
                    }

                    @Override
                    public BtsShareLocation20Store call() throws Exception {
                        return create();
                    }
                });

        registerProvider(DelayInit.class, BtsSafeDriverInitCallback.class,
                new Callable<BtsSafeDriverInitCallback>() {
                    public BtsSafeDriverInitCallback create() throws Exception {
                        return new BtsSafeDriverInitCallback();
                    }

                    @Override
                    public BtsSafeDriverInitCallback call() throws Exception {
                        return create();
                    }
                });

        // BtsAutoArriveDestService is a DelayInit provider; AutoArriveService is registered under
        // LazyInit further down. They are two classes in two sets, and each has its own factory.
        registerProvider(DelayInit.class, BtsAutoArriveDestService.class,
                new Callable<BtsAutoArriveDestService>() {
                    public BtsAutoArriveDestService create() throws Exception {
                        return new BtsAutoArriveDestService();
                    }

                    @Override
                    public BtsAutoArriveDestService call() throws Exception {
                        return create();
                    }
                });

        // Fourth DelayInit provider. get(DelayInit.class) lists it after the three above and
        // before RecorderManager.
        registerProvider(DelayInit.class, CallStateService.class,
                new Callable<CallStateService>() {
                    public CallStateService create() throws Exception {
                        return new CallStateService();
                    }

                    @Override
                    public CallStateService call() throws Exception {
                        return create();
                    }
                });

        // RecorderManager under DelayInit and AudioRecordContextImpl under AudioRecordContext are
        // registered separately. The registry keeps no link between them, and each createProvider
        // call on either class yields a new object.
        registerProvider(DelayInit.class, RecorderManager.class,
                new Callable<RecorderManager>() {
                    public RecorderManager create() throws Exception {
                        return new RecorderManager();
                    }

                    @Override
                    public RecorderManager call() throws Exception {
                        return create();
                    }
                });

        // InitCallback gathers five providers: DetailModuleInitializer, BtsWeexInit,
        // AppServiceProvider, PushManager2, BtsIMConfig. get returns them in that order, so
        // reordering these blocks reorders the set.
        registerProvider(InitCallback.class, DetailModuleInitializer.class, new Callable<DetailModuleInitializer>() {
            public DetailModuleInitializer create() throws Exception {
                return new DetailModuleInitializer();
            }

            @Override
            public DetailModuleInitializer call() throws Exception {
                return create();
            }
        });

        // BtsWeexInit is keyed by InitCallback, while BtsWeexSchemeLauncher is keyed by LazyInit.
        // They land in different sets, and a lookup of one key never returns the other class.
        registerProvider(InitCallback.class, BtsWeexInit.class, new Callable<BtsWeexInit>() {
            public BtsWeexInit create() throws Exception {
                return new BtsWeexInit();
            }

            @Override
            public BtsWeexInit call() throws Exception {
                return create();
            }
        });

        // Third InitCallback provider. By the P extends S bound, AppServiceProvider is an
        // InitCallback subtype, whatever its name suggests.
        registerProvider(InitCallback.class, AppServiceProvider.class, new Callable<AppServiceProvider>() {
            public AppServiceProvider create() throws Exception {
                return new AppServiceProvider();
            }

            @Override
            public AppServiceProvider call() throws Exception {
                return create();
            }
        });

        // 推送消息
        registerProvider(InitCallback.class, PushManager2.class,
                new Callable<PushManager2>() {
                    // Fourth InitCallback provider. This registration adds PushManager2 to the
                    // existing InitCallback set and stores a factory under PushManager2 in
                    // providerFactories.
                    public PushManager2 create() throws Exception {
                        return new PushManager2();
                    }

                    @Override
                    public PushManager2 call() throws Exception {
                        return create();
                    }
                });

        // Last InitCallback provider, so after the static block it ends get(InitCallback.class).
        registerProvider(InitCallback.class, BtsIMConfig.class, new Callable<BtsIMConfig>() {
            public BtsIMConfig create() throws Exception {
                return new BtsIMConfig();
            }

            @Override
            public BtsIMConfig call() throws Exception {
                return create();
            }
        });

        //微站路由
        registerProvider(LazyInit.class, CarRouterInitializer.class,
                new Callable<CarRouterInitializer>() {
                    // First of seventeen LazyInit providers, the largest set the static block
                    // builds. get(LazyInit.class) lists them in source order, from
                    // CarRouterInitializer here down to RouterInitializer.
                    public CarRouterInitializer create() throws Exception {
                        return new CarRouterInitializer();
                    }

                    @Override
                    public CarRouterInitializer call() throws Exception {
                        return create();
                    }
                });

        //话题路由
        registerProvider(LazyInit.class, TopicServiceRegistrar.class, new Callable<TopicServiceRegistrar>() {
            // Second LazyInit provider. Its factory is stored under TopicServiceRegistrar and runs
            // only when createProvider receives that class.
            public TopicServiceRegistrar create() throws Exception {
                return new TopicServiceRegistrar();
            }

            @Override
            public TopicServiceRegistrar call() throws Exception {
                return create();
            }
        });

        //feeds
        registerProvider(LazyInit.class, RouteRegistrar.class, new Callable<RouteRegistrar>() {
            // Third LazyInit provider. RouteRegistrar is a distinct Class from the RouteApiService
            // key registered later, so the two never share an entry.
            public RouteRegistrar create() throws Exception {
                return new RouteRegistrar();
            }

            @Override
            public RouteRegistrar call() throws Exception {
                return create();
            }
        });

        //搭车路由
        registerProvider(LazyInit.class, com.didi.theonebts.business.social.router.BtsRouterInitializer.class,
                new Callable<com.didi.theonebts.business.social.router.BtsRouterInitializer>() {
                    // Three different BtsRouterInitializer classes are registered under LazyInit:
                    // this one, the order-publish one below, and the imported one further down.
                    // Each is its own Class object, so all three enter the set with their own
                    // factories; the fully qualified names are what tell them apart in this file.
                    public com.didi.theonebts.business.social.router.BtsRouterInitializer create() throws Exception {
                        return new com.didi.theonebts.business.social.router.BtsRouterInitializer();
                    }

                    @Override
                    public com.didi.theonebts.business.social.router.BtsRouterInitializer call() throws Exception {
                        return create();
                    }
                });

        //发单路由初始化
        registerProvider(LazyInit.class, com.didi.theonebts.business.order.publish.router.BtsRouterInitializer.class,
                new Callable<com.didi.theonebts.business.order.publish.router.BtsRouterInitializer>() {
                    // Fifth LazyInit provider. The factory entry is keyed by this fully qualified
                    // class and does not touch the entry of the BtsRouterInitializer just above.
                    public com.didi.theonebts.business.order.publish.router.BtsRouterInitializer create() throws Exception {
                        return new com.didi.theonebts.business.order.publish.router.BtsRouterInitializer();
                    }

                    @Override
                    public com.didi.theonebts.business.order.publish.router.BtsRouterInitializer call() throws Exception {
                        return create();
                    }
                });

        registerProvider(LazyInit.class, com.didi.theonebts.business.profile.router.RouterModule.class, new Callable<com.didi.theonebts.business.profile.router.RouterModule>() {
            // This fully qualified RouterModule and the imported RouterModule registered below are
            // distinct classes, so the LazyInit set holds both, and createProvider resolves each
            // through its own callable.
            public com.didi.theonebts.business.profile.router.RouterModule create() throws Exception {
                return new com.didi.theonebts.business.profile.router.RouterModule();
            }

            @Override
            public com.didi.theonebts.business.profile.router.RouterModule call() throws Exception {
                return create();
            }
        });

        //详单路由
        registerProvider(LazyInit.class, DetailRouter.class,
                new Callable<DetailRouter>() {
                    // The imported DetailRouter, not the fully qualified one used as a service key
                    // above. createProvider with this class builds a DetailRouter, while a lookup
                    // of the other DetailRouter key returns DetailServiceImpl.
                    public DetailRouter create() throws Exception {
                        return new DetailRouter();
                    }

                    @Override
                    public DetailRouter call() throws Exception {
                        return create();
                    }
                });

        //自动到达
        registerProvider(LazyInit.class, AutoArriveService.class,
                new Callable<AutoArriveService>() {
                    // AutoArriveService is eighth in the LazyInit set. Each createProvider call
                    // constructs a fresh object, like every other factory in this block.
                    public AutoArriveService create() throws Exception {
                        return new AutoArriveService();
                    }

                    @Override
                    public AutoArriveService call() throws Exception {
                        return create();
                    }
                });

        //list
        registerProvider(LazyInit.class, BtsRouterLazyInit.class, new Callable<BtsRouterLazyInit>() {
            // Ninth LazyInit provider. It shares the LazyInit key with the router initializers, so
            // one iteration of get(LazyInit.class) reaches it along with them.
            public BtsRouterLazyInit create() throws Exception {
                return new BtsRouterLazyInit();
            }

            @Override
            public BtsRouterLazyInit call() throws Exception {
                return create();
            }
        });

        //首页路由初始化
        registerProvider(LazyInit.class, BtsRouterInitializer.class,
                new Callable<BtsRouterInitializer>() {
                    // The imported BtsRouterInitializer, the third class with that simple name in
                    // this set; it is tenth in get(LazyInit.class).
                    public BtsRouterInitializer create() throws Exception {
                        return new BtsRouterInitializer();
                    }

                    @Override
                    public BtsRouterInitializer call() throws Exception {
                        return create();
                    }
                });

        // Router
        registerProvider(LazyInit.class, RouterModule.class,
                new Callable<RouterModule>() {
                    // Eleventh LazyInit provider. This is the imported RouterModule, whose factory
                    // is stored apart from the fully qualified RouterModule's.
                    public RouterModule create() throws Exception {
                        return new RouterModule();
                    }

                    @Override
                    public RouterModule call() throws Exception {
                        return create();
                    }
                });

        registerProvider(LazyInit.class, ProfileRouterService.class,
                new Callable<ProfileRouterService>() {
                    // ProfileRouterService is twelfth in the LazyInit set. ListRouterService
                    // follows it because of block order.
                    public ProfileRouterService create() throws Exception {
                        return new ProfileRouterService();
                    }

                    @Override
                    public ProfileRouterService call() throws Exception {
                        return create();
                    }
                });

        // 列表页路由（/beatles/psg_list）
        registerProvider(LazyInit.class, ListRouterService.class,
                new Callable<ListRouterService>() {
                    // Thirteenth LazyInit provider. A class registered under a second key would
                    // appear in both sets but still have only one factory.
                    public ListRouterService create() throws Exception {
                        return new ListRouterService();
                    }

                    @Override
                    public ListRouterService call() throws Exception {
                        return create();
                    }
                });

        // Fourteenth LazyInit provider. The Weex-named classes are split between the InitCallback
        // and LazyInit keys, and each is found only through its own key.
        registerProvider(LazyInit.class, BtsWeexSchemeLauncher.class, new Callable<BtsWeexSchemeLauncher>() {
            public BtsWeexSchemeLauncher create() throws Exception {
                return new BtsWeexSchemeLauncher();
            }

            @Override
            public BtsWeexSchemeLauncher call() throws Exception {
                return create();
            }
        });

        // Fifteenth LazyInit provider. BtsWebComponent is built only when a caller hands its class
        // to createProvider.
        registerProvider(LazyInit.class, BtsWebComponent.class, new Callable<BtsWebComponent>() {
            public BtsWebComponent create() throws Exception {
                return new BtsWebComponent();
            }

            @Override
            public BtsWebComponent call() throws Exception {
                return create();
            }
        });

        // Sixteenth LazyInit provider. FloatNotiWindow, imported from a different package than its
        // LazyInit neighbours, still joins the same set because it uses the same key.
        registerProvider(LazyInit.class, FloatNotiWindow.class, new Callable<FloatNotiWindow>() {
            public FloatNotiWindow create() throws Exception {
                return new FloatNotiWindow();
            }

            @Override
            public FloatNotiWindow call() throws Exception {
                return create();
            }
        });
        // 监听消息
        registerProvider(LazyInit.class, RouterInitializer.class,
                new Callable<RouterInitializer>() {
                    // Last of the seventeen LazyInit providers, so it ends get(LazyInit.class).
                    // LazyInit classes added later through register would follow it.
                    public RouterInitializer create() throws Exception {
                        return new RouterInitializer();
                    }

                    @Override
                    public RouterInitializer call() throws Exception {
                        return create();
                    }
                });

        // ISystemUtil is served by AboutApp alone. Its factory calls the no-argument constructor
        // each time, so two lookups give two AboutApp objects.
        registerProvider(ISystemUtil.class, AboutApp.class, new Callable<AboutApp>() {
            public AboutApp create() throws Exception {
                return new AboutApp();
            }

            @Override
            public AboutApp call() throws Exception {
                return create();
            }
        });

        // AbsPlatformWebPageProxy has two providers. The set lists Test2ActionWebActivty before
        // TestActionWebActivty because that is the order of these two blocks.
        registerProvider(AbsPlatformWebPageProxy.class, Test2ActionWebActivty.class, new Callable<Test2ActionWebActivty>() {
            public Test2ActionWebActivty create() throws Exception {
                return new Test2ActionWebActivty();
            }

            @Override
            public Test2ActionWebActivty call() throws Exception {
                return create();
            }
        });

        // Second AbsPlatformWebPageProxy provider. By the P extends S bound it is a subtype of
        // that abstract type.
        registerProvider(AbsPlatformWebPageProxy.class, TestActionWebActivty.class, new Callable<TestActionWebActivty>() {
            public TestActionWebActivty create() throws Exception {
                return new TestActionWebActivty();
            }

            @Override
            public TestActionWebActivty call() throws Exception {
                return create();
            }
        });
        // IPlatformWebPageActionRegister has one implementation; it is a separate key from
        // AbsPlatformWebPageProxy, so neither lookup returns the other's classes.
        registerProvider(IPlatformWebPageActionRegister.class, PassengerWebPageActionRegisterImpl.class, new Callable<PassengerWebPageActionRegisterImpl>() {
            public PassengerWebPageActionRegisterImpl create() throws Exception {
                return new PassengerWebPageActionRegisterImpl();
            }

            @Override
            public PassengerWebPageActionRegisterImpl call() throws Exception {
                return create();
            }
        });

        // ICallbackComponent has a single provider, CallbackComponent, built anew by each factory
        // call.
        registerProvider(ICallbackComponent.class, CallbackComponent.class, new Callable<CallbackComponent>() {
            public CallbackComponent create() throws Exception {
                return new CallbackComponent();
            }

            @Override
            public CallbackComponent call() throws Exception {
                return create();
            }
        });

        // First of five IPlatform providers. get(IPlatform.class) returns them in the order of
        // these five blocks.
        registerProvider(IPlatform.class, WechatPlatform.class, new Callable<WechatPlatform>() {
            public WechatPlatform create() throws Exception {
                return new WechatPlatform();
            }

            @Override
            public WechatPlatform call() throws Exception {
                return create();
            }
        });

        registerProvider(IPlatform.class, QQPlatform.class, new Callable<QQPlatform>() {
            public QQPlatform create() throws Exception {
                return new QQPlatform();
            }

            @Override
            public QQPlatform call() throws Exception {
                return create();
            }
        });

        registerProvider(IPlatform.class, EmailPlatform.class, new Callable<EmailPlatform>() {
            public EmailPlatform create() throws Exception {
                return new EmailPlatform();
            }

            @Override
            public EmailPlatform call() throws Exception {
                return create();
            }
        });

        registerProvider(IPlatform.class, SmsPlatform.class, new Callable<SmsPlatform>() {
            public SmsPlatform create() throws Exception {
                return new SmsPlatform();
            }

            @Override
            public SmsPlatform call() throws Exception {
                return create();
            }
        });

        // Fifth and last IPlatform provider, so it closes that set after the static block.
        registerProvider(IPlatform.class, AlipayPlatform.class, new Callable<AlipayPlatform>() {
            public AlipayPlatform create() throws Exception {
                return new AlipayPlatform();
            }

            @Override
            public AlipayPlatform call() throws Exception {
                return create();
            }
        });

        // The key is the nested type ActivityLifecycleManager.AbsActivityLifecycleCallbacks, which
        // is a Class object of its own. This provider is found only through that nested class, not
        // through ActivityLifecycleManager or ActivityDelegate.
        registerProvider(ActivityLifecycleManager.AbsActivityLifecycleCallbacks.class, CommonProductActivityDelegate.class
                , new Callable<CommonProductActivityDelegate>() {
                    public CommonProductActivityDelegate create() throws Exception {
                        return new CommonProductActivityDelegate();
                    }

                    @Override
                    public CommonProductActivityDelegate call() throws Exception {
                        return create();
                    }
                });

        // First of four providers under this receiver key; the set ends with OneReceiver. These
        // classes are not the IntentListener receivers above, even where the names are alike.
        registerProvider(DidiBroadcastReceiver.class, BtsFwAlipayReceiver.class, new Callable<BtsFwAlipayReceiver>() {
            public BtsFwAlipayReceiver create() throws Exception {
                return new BtsFwAlipayReceiver();
            }

            @Override
            public BtsFwAlipayReceiver call() throws Exception {
                return create();
            }
        });

        registerProvider(DidiBroadcastReceiver.class, BtsFwOneTheWayReceiver.class, new Callable<BtsFwOneTheWayReceiver>() {
            public BtsFwOneTheWayReceiver create() throws Exception {
                return new BtsFwOneTheWayReceiver();
            }

            @Override
            public BtsFwOneTheWayReceiver call() throws Exception {
                return create();
            }
        });

        registerProvider(DidiBroadcastReceiver.class, BtsFwOrderRecoverReceiver.class, new Callable<BtsFwOrderRecoverReceiver>() {
            public BtsFwOrderRecoverReceiver create() throws Exception {
                return new BtsFwOrderRecoverReceiver();
            }

            @Override
            public BtsFwOrderRecoverReceiver call() throws Exception {
                return create();
            }
        });

        // Fourth and last provider for this receiver key. A later registration of any of the four
        // classes would keep its set position and replace only its factory.
        registerProvider(DidiBroadcastReceiver.class, OneReceiver.class, new Callable<OneReceiver>() {
            public OneReceiver create() throws Exception {
                return new OneReceiver();
            }

            @Override
            public OneReceiver call() throws Exception {
                return create();
            }
        });

        // ISchemeDispatcherHandler maps to SchemeDispatcherHandler alone. The interface and the
        // implementation come from different packages, and only the key links them.
        registerProvider(ISchemeDispatcherHandler.class, SchemeDispatcherHandler.class, new Callable<SchemeDispatcherHandler>() {
            public SchemeDispatcherHandler create() throws Exception {
                return new SchemeDispatcherHandler();
            }

            @Override
            public SchemeDispatcherHandler call() throws Exception {
                return create();
            }
        });

        // IMainActivityDelegate has one provider. IMainActivityCommonProductWizardDelegate,
        // registered later, is a different key with its own implementation.
        registerProvider(IMainActivityDelegate.class, BlordMainActivityDelegate.class, new Callable<BlordMainActivityDelegate>() {
            public BlordMainActivityDelegate create() throws Exception {
                return new BlordMainActivityDelegate();
            }

            @Override
            public BlordMainActivityDelegate call() throws Exception {
                return create();
            }
        });

        // 注册Activity生命周期回调
        registerProvider(ActivityDelegate.class, BtsFwActivityCallback.class,
                new Callable<BtsFwActivityCallback>() {
                    // First of three ActivityDelegate providers: BtsFwActivityCallback,
                    // ChinaWifiAndGpsActivityCallback, RecoverActivityCallback, in that order.
                    public BtsFwActivityCallback create() throws Exception {
                        return new BtsFwActivityCallback();
                    }

                    @Override
                    public BtsFwActivityCallback call() throws Exception {
                        return create();
                    }
                });

        // 注册Activity生命周期回调
        registerProvider(ActivityDelegate.class, ChinaWifiAndGpsActivityCallback.class,
                new Callable<ChinaWifiAndGpsActivityCallback>() {
                    public ChinaWifiAndGpsActivityCallback create() throws Exception {
                        return new ChinaWifiAndGpsActivityCallback();
                    }

                    @Override
                    public ChinaWifiAndGpsActivityCallback call() throws Exception {
                        return create();
                    }
                });

        // Third ActivityDelegate provider. Apart from the class-name order in the Fragment case,
        // position in every set comes only from where its block sits here.
        registerProvider(ActivityDelegate.class, RecoverActivityCallback.class,
                new Callable<RecoverActivityCallback>() {
                    public RecoverActivityCallback create() throws Exception {
                        return new RecoverActivityCallback();
                    }

                    @Override
                    public RecoverActivityCallback call() throws Exception {
                        return create();
                    }
                });

        // 注册Application生命周期回调
        registerProvider(ApplicationDelegate.class, BtsFwAppCallback.class,
                new Callable<BtsFwAppCallback>() {
                    // ApplicationDelegate gets two providers, BtsFwAppCallback first and
                    // CommonProductApplicationDelegate second.
                    public BtsFwAppCallback create() throws Exception {
                        return new BtsFwAppCallback();
                    }

                    @Override
                    public BtsFwAppCallback call() throws Exception {
                        return create();
                    }
                });

        // CommonProductApplicationDelegate is a different class from
        // CommonProductActivityDelegate, registered under the nested lifecycle key above, so each
        // has its own factory.
        registerProvider(ApplicationDelegate.class, CommonProductApplicationDelegate.class
                , new Callable<CommonProductApplicationDelegate>() {
                    public CommonProductApplicationDelegate create() throws Exception {
                        return new CommonProductApplicationDelegate();
                    }

                    @Override
                    public CommonProductApplicationDelegate call() throws Exception {
                        return create();
                    }
                });

        // BtsFwBizSwitchListener here and BtsBizSwitchHandler under PairChecker are separate
        // classes under separate keys, and a lookup of BusinessSwitcher returns only this one.
        registerProvider(BusinessSwitcher.class, BtsFwBizSwitchListener.class, new Callable<BtsFwBizSwitchListener>() {
            public BtsFwBizSwitchListener create() throws Exception {
                return new BtsFwBizSwitchListener();
            }

            @Override
            public BtsFwBizSwitchListener call() throws Exception {
                return create();
            }
        });

        // HomeNaviTabObserver has one provider, HomeTabObserverImpl, and it is not in the
        // HomeTabListener set above.
        registerProvider(HomeNaviTabObserver.class, HomeTabObserverImpl.class, new Callable<HomeTabObserverImpl>() {
            public HomeTabObserverImpl create() throws Exception {
                return new HomeTabObserverImpl();
            }

            @Override
            public HomeTabObserverImpl call() throws Exception {
                return create();
            }
        });

        // The bound P extends S makes ChinaHomeTopTitleBar a HomeTopTitleBar subtype.
        // get(HomeTopTitleBar.class) returns it as the single element.
        registerProvider(HomeTopTitleBar.class, ChinaHomeTopTitleBar.class, new Callable<ChinaHomeTopTitleBar>() {
            public ChinaHomeTopTitleBar create() throws Exception {
                return new ChinaHomeTopTitleBar();
            }

            @Override
            public ChinaHomeTopTitleBar call() throws Exception {
                return create();
            }
        });

        // AudioRecordContext is satisfied by AudioRecordContextImpl, whose factory runs on each
        // createProvider call.
        registerProvider(AudioRecordContext.class, AudioRecordContextImpl.class,
                new Callable<AudioRecordContextImpl>() {
                    public AudioRecordContextImpl create() throws Exception {
                        return new AudioRecordContextImpl();
                    }

                    @Override
                    public AudioRecordContextImpl call() throws Exception {
                        return create();
                    }
                });

        // The eight component interfaces registered from here through ISidebarComponent each get
        // exactly one provider. get on any of them returns a one-element set after the static
        // block.
        registerProvider(IAccountComponent.class, AccountComponent.class,
                new Callable<AccountComponent>() {
                    public AccountComponent create() throws Exception {
                        return new AccountComponent();
                    }

                    @Override
                    public AccountComponent call() throws Exception {
                        return create();
                    }
                });
        // IHistoryComponent maps to HistoryComponent. Adding a second IHistoryComponent provider
        // would make get return two classes, so any code that expects one would then have to
        // choose.
        registerProvider(IHistoryComponent.class, HistoryComponent.class
                , new Callable<HistoryComponent>() {
                    public HistoryComponent create() throws Exception {
                        return new HistoryComponent();
                    }

                    @Override
                    public HistoryComponent call() throws Exception {
                        return create();
                    }
                });
        registerProvider(IHomeTabComponent.class, HomeTabComponent.class
                , new Callable<HomeTabComponent>() {
                    public HomeTabComponent create() throws Exception {
                        return new HomeTabComponent();
                    }

                    @Override
                    public HomeTabComponent call() throws Exception {
                        return create();
                    }
                });
        registerProvider(IMisComponent.class, MisComponent.class
                , new Callable<MisComponent>() {
                    public MisComponent create() throws Exception {
                        return new MisComponent();
                    }

                    @Override
                    public MisComponent call() throws Exception {
                        return create();
                    }
                });
        registerProvider(IMultiLocaleComponent.class, MultiLocaleComponent.class
                , new Callable<MultiLocaleComponent>() {
                    public MultiLocaleComponent create() throws Exception {
                        return new MultiLocaleComponent();
                    }

                    @Override
                    public MultiLocaleComponent call() throws Exception {
                        return create();
                    }
                });
        registerProvider(IPushComponent.class, PushComponent.class
                , new Callable<PushComponent>() {
                    public PushComponent create() throws Exception {
                        return new PushComponent();
                    }

                    @Override
                    public PushComponent call() throws Exception {
                        return create();
                    }
                });
        registerProvider(ISettingComponent.class, SettingComponent.class
                , new Callable<SettingComponent>() {
                    public SettingComponent create() throws Exception {
                        return new SettingComponent();
                    }

                    @Override
                    public SettingComponent call() throws Exception {
                        return create();
                    }
                });
        registerProvider(ISidebarComponent.class, SidebarComponent.class
                , new Callable<SidebarComponent>() {
                    public SidebarComponent create() throws Exception {
                        return new SidebarComponent();
                    }

                    @Override
                    public SidebarComponent call() throws Exception {
                        return create();
                    }
                });

        // IActivityResultProcessor has one provider. Its key is separate from IShareViewAdapter,
        // which starts just below with six providers.
        registerProvider(IActivityResultProcessor.class, QQActivityResultProcessor.class, new Callable<QQActivityResultProcessor>() {
            public QQActivityResultProcessor create() throws Exception {
                return new QQActivityResultProcessor();
            }

            @Override
            public QQActivityResultProcessor call() throws Exception {
                return create();
            }
        });
        // First of six IShareViewAdapter providers. get returns them in the order of these six
        // blocks, ending with AliShareViewAdapter.
        registerProvider(IShareViewAdapter.class, WXMomentShareViewAdapter.class, new Callable<WXMomentShareViewAdapter>() {
            public WXMomentShareViewAdapter create() throws Exception {
                return new WXMomentShareViewAdapter();
            }

            @Override
            public WXMomentShareViewAdapter call() throws Exception {
                return create();
            }
        });

        registerProvider(IShareViewAdapter.class, WXShareViewAdapter.class, new Callable<WXShareViewAdapter>() {
            public WXShareViewAdapter create() throws Exception {
                return new WXShareViewAdapter();
            }

            @Override
            public WXShareViewAdapter call() throws Exception {
                return create();
            }
        });

        registerProvider(IShareViewAdapter.class, QQShareViewAdapter.class, new Callable<QQShareViewAdapter>() {
            public QQShareViewAdapter create() throws Exception {
                return new QQShareViewAdapter();
            }

            @Override
            public QQShareViewAdapter call() throws Exception {
                return create();
            }
        });

        registerProvider(IShareViewAdapter.class, QQZoneShareViewAdapter.class, new Callable<QQZoneShareViewAdapter>() {
            public QQZoneShareViewAdapter create() throws Exception {
                return new QQZoneShareViewAdapter();
            }

            @Override
            public QQZoneShareViewAdapter call() throws Exception {
                return create();
            }
        });
        registerProvider(IShareViewAdapter.class, AliCircleShareViewAdapter.class, new Callable<AliCircleShareViewAdapter>() {
            public AliCircleShareViewAdapter create() throws Exception {
                return new AliCircleShareViewAdapter();
            }

            @Override
            public AliCircleShareViewAdapter call() throws Exception {
                return create();
            }
        });
        // Sixth and last IShareViewAdapter provider.
        registerProvider(IShareViewAdapter.class, AliShareViewAdapter.class, new Callable<AliShareViewAdapter>() {
            public AliShareViewAdapter create() throws Exception {
                return new AliShareViewAdapter();
            }

            @Override
            public AliShareViewAdapter call() throws Exception {
                return create();
            }
        });

        // LocateKeeper has one provider. Its factory calls the no-argument constructor on every
        // use, so locating state is not shared between separately created instances through this
        // registry.
        registerProvider(LocateKeeper.class, OneAlarmLocateKeeper.class
                , new Callable<OneAlarmLocateKeeper>() {
                    public OneAlarmLocateKeeper create() throws Exception {
                        return new OneAlarmLocateKeeper();
                    }

                    @Override
                    public OneAlarmLocateKeeper call() throws Exception {
                        return create();
                    }
                });

        // MyLocationMarker maps to ChinaMyLocationMarker. By the compile-time bound it is a
        // MyLocationMarker subtype.
        registerProvider(MyLocationMarker.class, ChinaMyLocationMarker.class
                , new Callable<ChinaMyLocationMarker>() {
                    public ChinaMyLocationMarker create() throws Exception {
                        return new ChinaMyLocationMarker();
                    }

                    @Override
                    public ChinaMyLocationMarker call() throws Exception {
                        return create();
                    }
                });

        // INationTypeComponent comes from a different package than the other component interfaces,
        // but it is registered the same way with one provider.
        registerProvider(INationTypeComponent.class, NationTypeComponent.class
                , new Callable<NationTypeComponent>() {
                    public NationTypeComponent create() throws Exception {
                        return new NationTypeComponent();
                    }

                    @Override
                    public NationTypeComponent call() throws Exception {
                        return create();
                    }
                });

        //DB
        registerProvider(IDB.class, TestDB.class
                , new Callable<TestDB>() {
                    // IDB has two providers, TestDB first and CommonDB second. get(IDB.class)
                    // returns both in that order, and the registry filters neither out.
                    public TestDB create() throws Exception {
                        return new TestDB();
                    }

                    @Override
                    public TestDB call() throws Exception {
                        return create();
                    }
                });
        // Second IDB provider. Registering CommonDB again for IDB would leave the set as TestDB,
        // CommonDB and replace only the CommonDB factory.
        registerProvider(IDB.class, CommonDB.class
                , new Callable<CommonDB>() {
                    public CommonDB create() throws Exception {
                        return new CommonDB();
                    }

                    @Override
                    public CommonDB call() throws Exception {
                        return create();
                    }
                });
        // ITable has one provider, UUer. A lookup of IDB never returns it, because ITable is a
        // separate key.
        registerProvider(ITable.class, UUer.class
                , new Callable<UUer>() {
                    public UUer create() throws Exception {
                        return new UUer();
                    }

                    @Override
                    public UUer call() throws Exception {
                        return create();
                    }
                });
        // IPayProxy maps to PayProxy. IPaymentComponent below is a separate key, and each lookup
        // returns only its own class.
        registerProvider(IPayProxy.class, PayProxy.class, new Callable<PayProxy>() {
            public PayProxy create() throws Exception {
                return new PayProxy();
            }

            @Override
            public PayProxy call() throws Exception {
                return create();
            }
        });

        // IPaymentComponent has one implementation, built fresh on each factory call.
        registerProvider(IPaymentComponent.class, PaymentComponent.class, new Callable<PaymentComponent>() {
            public PaymentComponent create() throws Exception {
                return new PaymentComponent();
            }

            @Override
            public PaymentComponent call() throws Exception {
                return create();
            }
        });

        // AbsSideBar is an abstract type used as a key. Its one provider, SideBarImpl, is a
        // concrete subtype, as the bound P extends S requires.
        registerProvider(AbsSideBar.class, SideBarImpl.class, new Callable<SideBarImpl>() {
            public SideBarImpl create() throws Exception {
                return new SideBarImpl();
            }

            @Override
            public SideBarImpl call() throws Exception {
                return create();
            }
        });

        // ISideBarCompact maps to SideBarCompact, a key distinct from AbsSideBar and SidebarApi.
        registerProvider(ISideBarCompact.class, SideBarCompact.class, new Callable<SideBarCompact>() {
            public SideBarCompact create() throws Exception {
                return new SideBarCompact();
            }

            @Override
            public SideBarCompact call() throws Exception {
                return create();
            }
        });

        // UpdateManager maps to ChinaUpdateManager; a second UpdateManager provider would be added
        // after it and would not replace it.
        registerProvider(UpdateManager.class, ChinaUpdateManager.class, new Callable<ChinaUpdateManager>() {
            public ChinaUpdateManager create() throws Exception {
                return new ChinaUpdateManager();
            }

            @Override
            public ChinaUpdateManager call() throws Exception {
                return create();
            }
        });

        // IMainActivityCommonProductWizardDelegate has one provider. Its set is separate from
        // IMainActivityDelegate's.
        registerProvider(IMainActivityCommonProductWizardDelegate.class, MainActivityCommonProductWizardDelegate.class,
                new Callable<MainActivityCommonProductWizardDelegate>() {
                    public MainActivityCommonProductWizardDelegate create() throws Exception {
                        return new MainActivityCommonProductWizardDelegate();
                    }

                    @Override
                    public MainActivityCommonProductWizardDelegate call() throws Exception {
                        return create();
                    }
                });

        // BtsOrderListService is served by BtsListServiceImpl; the names differ, but the P extends
        // S bound guarantees the subtype relation.
        registerProvider(BtsOrderListService.class, BtsListServiceImpl.class, new Callable<BtsListServiceImpl>() {
            public BtsListServiceImpl create() throws Exception {
                return new BtsListServiceImpl();
            }

            @Override
            public BtsListServiceImpl call() throws Exception {
                return create();
            }
        });

        // BtsPublishApiImpl is registered as the PublishPriceView provider, so by the bound it is
        // a PublishPriceView subtype. A lookup by PublishPriceView is the only way this registry
        // reaches it.
        registerProvider(PublishPriceView.class, BtsPublishApiImpl.class, new Callable<BtsPublishApiImpl>() {
            public BtsPublishApiImpl create() throws Exception {
                return new BtsPublishApiImpl();
            }

            @Override
            public BtsPublishApiImpl call() throws Exception {
                return create();
            }
        });

        // RouteApiService maps to ProfileApiImpl. The key is the Class object, whatever the
        // implementation is called.
        registerProvider(RouteApiService.class, ProfileApiImpl.class, new Callable<ProfileApiImpl>() {
            public ProfileApiImpl create() throws Exception {
                return new ProfileApiImpl();
            }

            @Override
            public ProfileApiImpl call() throws Exception {
                return create();
            }
        });

        // BtsSocialCallback has one provider, SocialApiImpl, built fresh for each createProvider
        // call.
        registerProvider(BtsSocialCallback.class, SocialApiImpl.class, new Callable<SocialApiImpl>() {
            public SocialApiImpl create() throws Exception {
                return new SocialApiImpl();
            }

            @Override
            public SocialApiImpl call() throws Exception {
                return create();
            }
        });

        // RpcClientFactory has one provider, HttpRpcClientFactory. The ten RpcInterceptor and two
        // Converter providers below are kept under their own keys.
        registerProvider(RpcClientFactory.class, HttpRpcClientFactory.class, new Callable<HttpRpcClientFactory>() {
            public HttpRpcClientFactory create() throws Exception {
                return new HttpRpcClientFactory();
            }

            @Override
            public HttpRpcClientFactory call() throws Exception {
                return create();
            }
        });

        // First of ten RpcInterceptor providers. After the static block, get(RpcInterceptor.class)
        // yields HttpsInterceptor, LonglinkTraceInterceptor, NewHeaderContentInterceptor,
        // OmegaIdInterceptor2, ParameterInterceptor, TraceIdInterceptor2, HydraInterceptor2,
        // AgentServiceInterceptor, LoginNetInterceptor, SignInterceptor. Moving a block changes
        // that sequence for every caller that iterates it.
        registerProvider(RpcInterceptor.class, HttpsInterceptor.class, new Callable<HttpsInterceptor>() {
            public HttpsInterceptor create() throws Exception {
                return new HttpsInterceptor();
            }

            @Override
            public HttpsInterceptor call() throws Exception {
                return create();
            }
        });

        // Second RpcInterceptor. Its position is fixed by this block coming right after the
        // HttpsInterceptor block.
        registerProvider(RpcInterceptor.class, LonglinkTraceInterceptor.class, new Callable<LonglinkTraceInterceptor>() {
            public LonglinkTraceInterceptor create() throws Exception {
                return new LonglinkTraceInterceptor();
            }

            @Override
            public LonglinkTraceInterceptor call() throws Exception {
                return create();
            }
        });

        registerProvider(RpcInterceptor.class, NewHeaderContentInterceptor.class, new Callable<NewHeaderContentInterceptor>() {
            public NewHeaderContentInterceptor create() throws Exception {
                return new NewHeaderContentInterceptor();
            }

            @Override
            public NewHeaderContentInterceptor call() throws Exception {
                return create();
            }
        });

        registerProvider(RpcInterceptor.class, OmegaIdInterceptor2.class, new Callable<OmegaIdInterceptor2>() {
            public OmegaIdInterceptor2 create() throws Exception {
                return new OmegaIdInterceptor2();
            }

            @Override
            public OmegaIdInterceptor2 call() throws Exception {
                return create();
            }
        });

        // Fifth of the ten RpcInterceptor providers. Each is built by its own factory, so
        // createProvider must be called once per class to obtain all ten.
        registerProvider(RpcInterceptor.class, ParameterInterceptor.class, new Callable<ParameterInterceptor>() {
            public ParameterInterceptor create() throws Exception {
                return new ParameterInterceptor();
            }

            @Override
            public ParameterInterceptor call() throws Exception {
                return create();
            }
        });

        registerProvider(RpcInterceptor.class, TraceIdInterceptor2.class, new Callable<TraceIdInterceptor2>() {
            public TraceIdInterceptor2 create() throws Exception {
                return new TraceIdInterceptor2();
            }

            @Override
            public TraceIdInterceptor2 call() throws Exception {
                return create();
            }
        });

        registerProvider(RpcInterceptor.class, HydraInterceptor2.class, new Callable<HydraInterceptor2>() {
            public HydraInterceptor2 create() throws Exception {
                return new HydraInterceptor2();
            }

            @Override
            public HydraInterceptor2 call() throws Exception {
                return create();
            }
        });

        registerProvider(RpcInterceptor.class, AgentServiceInterceptor.class, new Callable<AgentServiceInterceptor>() {
            public AgentServiceInterceptor create() throws Exception {
                return new AgentServiceInterceptor();
            }

            @Override
            public AgentServiceInterceptor call() throws Exception {
                return create();
            }
        });

        // Ninth RpcInterceptor provider. It comes from a different module than its neighbours but
        // joins the same ordered set.
        registerProvider(RpcInterceptor.class, LoginNetInterceptor.class, new Callable<LoginNetInterceptor>() {
            public LoginNetInterceptor create() throws Exception {
                return new LoginNetInterceptor();
            }

            @Override
            public LoginNetInterceptor call() throws Exception {
                return create();
            }
        });

        // Tenth and last RpcInterceptor, so after the static block SignInterceptor ends the set.
        registerProvider(RpcInterceptor.class, SignInterceptor.class, new Callable<SignInterceptor>() {
            public SignInterceptor create() throws Exception {
                return new SignInterceptor();
            }

            @Override
            public SignInterceptor call() throws Exception {
                return create();
            }
        });

        // Converter has two providers, HttpClientConverter first and InterceptorConverter second,
        // in the order of these blocks.
        registerProvider(Converter.class, HttpClientConverter.class, new Callable<HttpClientConverter>() {
            public HttpClientConverter create() throws Exception {
                return new HttpClientConverter();
            }

            @Override
            public HttpClientConverter call() throws Exception {
                return create();
            }
        });

        // Second Converter provider. createProvider on this class runs only this block's factory.
        registerProvider(Converter.class, InterceptorConverter.class, new Callable<InterceptorConverter>() {
            public InterceptorConverter create() throws Exception {
                return new InterceptorConverter();
            }

            @Override
            public InterceptorConverter call() throws Exception {
                return create();
            }
        });

        // From here the factories build the instance directly in call() with no create() helper.
        // For createProvider the behaviour is the same: a new object per call.
        registerProvider(com.didi.carmate.framework.api.app.AppService.class, com.didi.carmate.framework.api.app.AppServiceImpl.class, new Callable<com.didi.carmate.framework.api.app.AppServiceImpl>() {
            @Override
            public com.didi.carmate.framework.api.app.AppServiceImpl call() throws Exception {
                return new com.didi.carmate.framework.api.app.AppServiceImpl();
            }
        });

        // SafetyUserInfo maps to SafetyUserInfoImpl, written fully qualified. Each call of this
        // factory constructs a separate instance.
        registerProvider(com.didi.sdk.safety.SafetyUserInfo.class, com.didi.sdk.safety.SafetyUserInfoImpl.class, new Callable<com.didi.sdk.safety.SafetyUserInfoImpl>() {
            @Override
            public com.didi.sdk.safety.SafetyUserInfoImpl call() throws Exception {
                return new com.didi.sdk.safety.SafetyUserInfoImpl();
            }
        });

        // BtsRouteTraceService has one provider, BtsRouteTraceServiceImpl, registered the same way
        // as the block above.
        registerProvider(com.didi.carmate.framework.api.route.BtsRouteTraceService.class, com.didi.carmate.framework.api.route.BtsRouteTraceServiceImpl.class, new Callable<com.didi.carmate.framework.api.route.BtsRouteTraceServiceImpl>() {
            @Override
            public com.didi.carmate.framework.api.route.BtsRouteTraceServiceImpl call() throws Exception {
                return new com.didi.carmate.framework.api.route.BtsRouteTraceServiceImpl();
            }
        });

        // Last registration in the static block. Any provider registered afterwards comes only
        // through register at runtime.
        registerProvider(com.didi.carmate.homepage.api.HomepageCardProvider.class, com.didi.carmate.homepage.api.impl.HomepageCardProviderImpl.class, new Callable<com.didi.carmate.homepage.api.impl.HomepageCardProviderImpl>() {
            @Override
            public com.didi.carmate.homepage.api.impl.HomepageCardProviderImpl call() throws Exception {
                return new com.didi.carmate.homepage.api.impl.HomepageCardProviderImpl();
            }
        });
    }

    /**
     * Private, so no caller can construct the registry; all access goes through the static
     * methods.
     */
    private ServiceRegistry() {
    }

    /**
     * Public runtime entry point for adding a service/provider pair. It synchronizes on the class,
     * so it serializes with get and createProvider.
     */
    public static synchronized <S, P extends S> void register(final Class<S> service, final Class<P> provider) {
        // LinkedHashMap and LinkedHashSet both accept null. Without these checks a null would be
        // stored as a map key or a set element, and registration would not fail here.
        if (service == null) {
            throw new IllegalArgumentException("service class is null");
        }
        if (provider == null) {
            throw new IllegalArgumentException("provider class is null");
        }
        // Unlike the static entries, this factory uses reflection, and provider.newInstance()
        // needs an accessible no-argument constructor. Nothing checks that now: such a class
        // registers fine and fails only when createProvider runs the factory, with
        // InstantiationException or IllegalAccessException. Registering a class that is already
        // present keeps its set position but replaces its factory with this reflective one.
        registerProvider(service, provider, new Callable<P>() {
            @Override
            public P call() throws Exception {
                // Class.newInstance passes on any exception the constructor throws, checked ones
                // included, and createProvider rethrows it to its caller unchanged.
                return provider.newInstance();
            }
        });
    }

    /**
     * Private, so the static block and register are the only code that writes either map. The
     * static block calls it while the class is initializing.
     */
    private static synchronized <S, P extends S> void registerProvider(final Class<S> service,
                                                                       final Class<P> providerClass,
                                                                       final Callable<P> callable) {
        // The provider set is created on the first registration for a service. Later registrations
        // for the same service reuse that set object.
        Set<Class<?>> providerClasses = serviceProviders.get(service);
        if (providerClasses == null) {
            providerClasses = new LinkedHashSet<Class<?>>();
        }
        // LinkedHashSet keeps insertion order and ignores a repeated element. For example, with
        // IDB holding TestDB and CommonDB, adding TestDB again leaves two elements in the same
        // order, while adding a new IDB class appends a third.
        providerClasses.add(providerClass);
        // Needed the first time, when the set is new. For an existing set it stores the same
        // object again; re-inserting a key does not change a LinkedHashMap's insertion order, so
        // services keep their first-registration order.
        serviceProviders.put(service, providerClasses);
        // One factory per provider class, whichever service it was registered under. A second
        // registration of the same class overwrites the earlier callable, as the three
        // DetailServiceImpl blocks show, where the last one wins.
        providerFactories.put(providerClass, callable);
    }

    /**
     * Matches only the exact Class object given. A supertype, a subtype or a class with the same
     * simple name is a different key, so get(Object.class) does not collect every provider.
     */
    public static synchronized <S> Set<Class<? extends S>> get(final Class<S> service) {
        Set<Class<?>> providers = serviceProviders.get(service);
        // An unknown service returns the immutable empty set, not null, so callers can iterate the
        // result without a null check.
        if (providers == null) {
            return Collections.emptySet();
        } else {
            // Wraps the live set in a read-only view rather than copying it. Callers cannot add or
            // remove through it, and a provider registered later for the same service appears in a
            // set obtained earlier. The raw Set cast turns Set<Class<?>> into Set<Class<? extends
            // S>>; that matches the contents, because every element came in through
            // registerProvider's P extends S bound.
            return Collections.unmodifiableSet((Set) providers);
        }
    }

    /**
     * Package-private. Builds one instance of a registered provider class by running its stored
     * factory, so with the factories in this file each call returns a new object. A class that was
     * never registered has no factory: get returns null and the call throws NullPointerException.
     */
    static synchronized <S> S createProvider(final Class<? extends S> serviceProvider) throws Exception {
        // The unchecked cast to S matches what comes back, because the parameter is typed Class<?
        // extends S> and each stored callable returns an instance of the provider class it is
        // keyed under.
        return (S) providerFactories.get(serviceProvider).call();
    }

}
