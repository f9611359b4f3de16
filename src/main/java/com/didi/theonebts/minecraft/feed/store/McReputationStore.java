/*
 * Loads and acts on a single reputation entry, a rational or sensible McKb, over RPC, and
 * remembers the last loaded entry and the viewer's role. loadRationalReputation and
 * loadSensibleReputation keep their listener in a field, save kb and role on success and then
 * notify. followAuthor likewise updates the cached author's relation. The anonymous callbacks read
 * the listener fields when a response arrives, so a newer call or clearListeners changes who hears
 * an older pending response. The other methods wrap the caller's ResponseCallback in a
 * ResponseCallbackAdapter typed for the reply and send the request, leaving store state unchanged.
 */
package com.didi.theonebts.minecraft.feed.store;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McKb;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.model.McRelation;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.feed.model.McCommentWrapper;
import com.didi.theonebts.minecraft.feed.model.McPraiseStatusInfo;
import com.didi.theonebts.minecraft.feed.model.McReputationCommentList;
import com.didi.theonebts.minecraft.feed.model.McReputationRationalWrapper;
import com.didi.theonebts.minecraft.feed.model.McReputationSensibleWrapper;
import com.didi.theonebts.minecraft.feed.request.McReputationCommentDeleteRequest;
import com.didi.theonebts.minecraft.feed.request.McReputationCommentListRequest;
import com.didi.theonebts.minecraft.feed.request.McReputationCommentPraiseRequest;
import com.didi.theonebts.minecraft.feed.request.McReputationCommentRequest;
import com.didi.theonebts.minecraft.feed.request.McReputationDeleteRequest;
import com.didi.theonebts.minecraft.feed.request.McReputationDetailRequest;
import com.didi.theonebts.minecraft.feed.request.McReputationFollowAuthorRequest;
import com.didi.theonebts.minecraft.feed.request.McReputationPraiseRequest;
import com.didi.theonebts.minecraft.feed.store.callback.RelationCallback;
import com.didi.theonebts.minecraft.feed.store.callback.KbCallback;
import com.didi.theonebts.minecraft.feed.store.callback.RationalKbCallback;

public class McReputationStore extends McBaseStore {
    private static final String TAG = McReputationStore.class.getSimpleName();

    /**
     * Viewer role copied from the last successful detail load, from isMasterRole for rational
     * entries and from isowner for sensible ones; it is 0 until a load succeeds, and isMaster
     * compares it with 1.
     */
    private int role;
    /**
     * Last entry loaded by loadRationalReputation or loadSensibleReputation; it may be either
     * subtype, is replaced by each newer success, and stays null until then or whenever the
     * reply's info is null.
     */
    private McKb kb;

    /**
     * Each listener field is overwritten by every call of its method and read by the response
     * handlers, so only the latest caller is notified.
     */
    private KbCallback rationalListener;
    private KbCallback sensibleListener;
    private RelationCallback followListener;

    public McReputationStore(Context context) {
        super("McReputationStore");
    }

    public McKb getKb() {
        return kb;
    }

    public McAuthor getAuthor() {
        // Null while no entry has loaded, and followAuthor checks for that before updating the
        // relation.
        return kb != null ? kb.author : null;
    }

    public McCarSeriesInfo getCarSeries() {
        if (kb != null) {
            // A rational entry holds one car. A sensible entry holds a list and its first element
            // is returned, with null for a missing or empty list.
            if (kb instanceof McRationalKb) {
                return ((McRationalKb) kb).car;
            } else if (kb instanceof McSensibleKb) {
                McSensibleKb sensibleKb = ((McSensibleKb) kb);
                if (sensibleKb.car != null && !sensibleKb.car.isEmpty()) {
                    return sensibleKb.car.get(0);
                }
            }
        }
        return null;
    }

    public boolean isMaster() {
        return role == 1;
    }

    public void loadRationalReputation(String sqide, KbCallback callback) {
        this.rationalListener = callback;
        // onSuccess and onFailure hand off to the helpers below, which still call the base
        // ResponseCallback methods before their own handling.
        ResponseCallback<McReputationRationalWrapper> responseCallback = new ResponseCallback<McReputationRationalWrapper>() {
            @Override
            public void onSuccess(McReputationRationalWrapper object) {
                handleRationalSuccess(object);
            }

            @Override
            public void onFailure(@Nullable McReputationRationalWrapper object) {
                handleRationalError(object);
            }

            // Transport errors go straight to onError with the reason and message and leave kb and
            // role as they were.
            @Override
            public void onError(int reason, String msg) {
                super.onError(reason, msg);
                LogUtils2.info(TAG + ", loadRationalReputationNet.Fail:" + reason + "," + msg);
                if (rationalListener != null) {
                    rationalListener.onError(reason, msg);
                }
            }

            public void handleRationalSuccess(McReputationRationalWrapper object) {
                super.onSuccess(object);
                LogUtils2.info(TAG + ", loadRationalReputationNet.onSuccess:" + object);
                if (object != null) {
                    // Role and kb are saved before the listener runs, so getKb, getAuthor and
                    // isMaster already show this entry inside onKbLoaded; they are saved even when
                    // rationalListener has been cleared.
                    role = object.isMasterRole;
                    kb = object.info;
                    if (rationalListener != null) {
                        rationalListener.onKbLoaded(kb);
                    }
                }
            }

            public void handleRationalError(@Nullable McReputationRationalWrapper object) {
                super.onFailure(object);
                LogUtils2.info(TAG + ", loadRationalReputationNet.onError:" + object);
                // The failure body, which may be null, goes to onResult rather than onError, so
                // the listener must tell a failure apart from other results itself.
                if (rationalListener != null) {
                    if (object != null) {
                        rationalListener.onResult(object);
                    } else {
                        rationalListener.onResult(null);
                    }
                }
            }
        };

        // Rational loads pass true here and the sensible load passes false; this load and
        // loadReputationDetail send "0", while loadRationalReputationSimple sends "1".
        McReputationDetailRequest request = new McReputationDetailRequest(sqide, true, "0");
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McReputationRationalWrapper>(responseCallback) {

        });
    }

    /**
     * Sends the same request as loadRationalReputation, but the raw callback receives the reply
     * and kb, role and the listener fields are left untouched.
     */
    public void loadReputationDetail(String sqid, ResponseCallback responseCallback) {
        McReputationDetailRequest request = new McReputationDetailRequest(sqid, true, "0");
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McReputationRationalWrapper>(responseCallback) {

        });
    }

    /**
     * Mirrors loadRationalReputation for sensible entries: it sends false instead of true and
     * takes the role from isowner.
     */
    public void loadSensibleReputation(String suid, KbCallback callback) {
        this.sensibleListener = callback;
        ResponseCallback<McReputationSensibleWrapper> responseCallback = new ResponseCallback<McReputationSensibleWrapper>() {
            @Override
            public void onSuccess(McReputationSensibleWrapper object) {
                handleSensibleSuccess(object);
            }

            @Override
            public void onFailure(@Nullable McReputationSensibleWrapper object) {
                handleSensibleError(object);
            }

            @Override
            public void onError(int reason, String msg) {
                super.onError(reason, msg);
                LogUtils2.info(TAG + ", loadSensibleReputationNet.onFail:" + reason + "," + msg);
                if (sensibleListener != null) {
                    sensibleListener.onError(reason, msg);
                }
            }

            public void handleSensibleSuccess(McReputationSensibleWrapper object) {
                super.onSuccess(object);
                LogUtils2.info(TAG + ", loadSensibleReputationNet.onSuccess:" + object);
                if (object != null) {
                    role = object.isowner;
                    kb = object.info;
                    if (sensibleListener != null) {
                        sensibleListener.onKbLoaded(kb);
                    }
                }
            }

            public void handleSensibleError(@Nullable McReputationSensibleWrapper object) {
                super.onFailure(object);
                LogUtils2.info(TAG + ", loadSensibleReputationNet.onError:" + object);
                // As on the rational path, failures reach onResult with a body that may be null.
                if (sensibleListener != null) {
                    if (object != null) {
                        sensibleListener.onResult(object);
                    } else {
                        sensibleListener.onResult(null);
                    }
                }
            }
        };

        McReputationDetailRequest request = new McReputationDetailRequest(suid, false, "0");
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McReputationSensibleWrapper>(responseCallback) {

        });
    }

    /**
     * The callback is captured per call instead of being stored in a field, so overlapping calls
     * each answer their own caller, and kb and role are never changed.
     */
    public void loadRationalReputationSimple(String sqid, RationalKbCallback callback) {
        ResponseCallback<McReputationRationalWrapper> responseCallback = new ResponseCallback<McReputationRationalWrapper>() {
            @Override
            public void onSuccess(McReputationRationalWrapper object) {
                handleRationalSuccess(object);
            }

            @Override
            public void onFailure(@Nullable McReputationRationalWrapper object) {
                handleRationalError(object);
            }

            @Override
            public void onError(int reason, String msg) {
                super.onError(reason, msg);
                LogUtils2.info(TAG + ", loadRationalReputationNet.Fail:" + reason + "," + msg);
                if (callback != null) {
                    callback.onError(reason, msg);
                }
            }

            public void handleRationalSuccess(McReputationRationalWrapper object) {
                super.onSuccess(object);
                LogUtils2.info(TAG + ", loadRationalReputationNet.onSuccess:" + object);
                // Success needs both a body and a callback; a null body is dropped and no callback
                // runs.
                if (object != null && callback != null) {
                    callback.onRationalKbLoaded(object.info);
                }
            }

            public void handleRationalError(@Nullable McReputationRationalWrapper object) {
                super.onFailure(object);
                LogUtils2.info(TAG + ", loadRationalReputationNet.onError:" + object);
                if (callback != null) {
                    // Failures are turned into onError with the server's errNo and errMsg, or with
                    // code 0 and a localized network-failure text when there is no body.
                    if (object != null) {
                        callback.onError(object.errNo, object.errMsg);
                    } else {
                        callback.onError(0, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                    }
                }
            }
        };

        McReputationDetailRequest request = new McReputationDetailRequest(sqid, true, "1");
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McReputationRationalWrapper>(responseCallback) {

        });
    }


    /**
     * Same request as loadRationalReputationSimple, answered straight to the given callback; no
     * store state changes.
     */
    public void loadRationalReputation(String sqid, ResponseCallback<McReputationRationalWrapper> responseCallback) {
        McReputationDetailRequest request = new McReputationDetailRequest(sqid, true, "1");
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McReputationRationalWrapper>(responseCallback) {

        });
    }

    /**
     * A plain pass-through: the caller's callback is wrapped in an adapter typed with the reply
     * model, McReputationCommentList here, and no store state changes.
     */
    public void loadCommentList(String flowId, String fAuthorUid, boolean firstPage, ResponseCallback responseCallback) {
        McReputationCommentListRequest request = new McReputationCommentListRequest(flowId, fAuthorUid, firstPage);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McReputationCommentList>(responseCallback) {
        });
    }

    /**
     * isSensible is passed through to the request, and the reply is parsed as McPraiseStatusInfo.
     */
    public void praiseReputation(String flowId, boolean praise, boolean isSensible, ResponseCallback callback) {
        McReputationPraiseRequest request = new McReputationPraiseRequest(flowId, praise, isSensible);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McPraiseStatusInfo>(callback) {
        });
    }

    /**
     * The reply is parsed as BtsBaseObject, and the cached kb stays as it was after a delete.
     */
    public void deleteReputation(String rid, boolean isSensible, ResponseCallback callback) {
        McReputationDeleteRequest request = new McReputationDeleteRequest(rid, isSensible);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {
        });
    }

    /**
     * The reply is parsed as McCommentWrapper; nothing is added to any cached state.
     */
    public void postComment(String flowId, String content, boolean isSensible, ResponseCallback callback) {
        McReputationCommentRequest request = new McReputationCommentRequest(flowId, content, isSensible);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McCommentWrapper>(callback) {
        });
    }

    public void praiseComment(String commentId, boolean praise, boolean isSensible, ResponseCallback callback) {
        McReputationCommentPraiseRequest request = new McReputationCommentPraiseRequest(commentId, praise, isSensible);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McPraiseStatusInfo>(callback) {
        });
    }

    public void deleteComment(String commentId, boolean isSensible, ResponseCallback callback) {
        McReputationCommentDeleteRequest request = new McReputationCommentDeleteRequest(commentId, isSensible);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {
        });
    }

    /**
     * The callback is stored in followListener, so a later follow call or clearListeners redirects
     * or silences this pending reply.
     */
    public void followAuthor(String uid, boolean attend, RelationCallback callback) {
        this.followListener = callback;
        ResponseCallback<McRelation> responseCallback = new ResponseCallback<McRelation>() {
            @Override
            public void onSuccess(McRelation object) {
                handleFollowSuccess(object);
            }

            @Override
            public void onFailure(@Nullable McRelation object) {
                handleFollowError(object);
            }

            @Override
            public void onError(int reason, String msg) {
                super.onError(reason, msg);
                LogUtils2.info(TAG + ", followReputationAuthor.onFail:" + reason + "," + msg);
                if (followListener != null) {
                    followListener.onError(reason, msg);
                }
            }

            public void handleFollowSuccess(McRelation object) {
                super.onSuccess(object);
                LogUtils2.info(TAG + ", followReputationAuthor.onSuccess:" + object);
                if (object != null) {
                    // Updates the relation on the cached author so later getAuthor calls show the
                    // new follow state; this is skipped when no entry has loaded.
                    if (getAuthor() != null) {
                        getAuthor().updateFirstRelation(object);
                    }
                    if (followListener != null) {
                        followListener.onRelationLoaded(object);
                    }
                }
            }

            public void handleFollowError(@Nullable McRelation object) {
                super.onFailure(object);
                LogUtils2.info(TAG + ", followReputationAuthor.onError:" + object);
                if (followListener != null) {
                    if (object != null) {
                        // Failures become onError with the server's errNo and errMsg, or with code
                        // 0 and the localized network-failure text when there is no body.
                        followListener.onError(object.errNo, object.errMsg);
                    } else {
                        followListener.onError(0, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                    }
                }
            }
        };
        McReputationFollowAuthorRequest request = new McReputationFollowAuthorRequest(uid, attend);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McRelation>(responseCallback) {

        });
    }

    /**
     * Stops notifications for pending rational, sensible and follow replies, although their
     * success paths still update kb, role and the author relation.
     */
    public void clearListeners() {
        rationalListener = null;
        sensibleListener = null;
        followListener = null;
    }

}
