/*
 * Runs a device check in two stages against the cloud API and reports one combined result.
 * checkDevice posts the appliance id to the group-list endpoint. For each returned group id,
 * getAllGroupData builds a request Observable, and concatArray subscribes them one at a time on
 * the io scheduler, so each group request is sent only after the previous one finished. Each
 * emitted GroupResponse is wrapped in Observable.just. Once all groups complete, zipData sums the
 * counts, merges the check-result JSON into one GroupResponse and delivers it to the listener on
 * the main thread. Failures at either stage go to the listener's onError.
 */
package com.branoro.air.ui.check;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.check.bean.GroupListResponse;
import com.branoro.air.ui.check.bean.GroupResponse;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.basic.utils.DynamicToStringUtil;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CheckHelper {

    private static final String TAG = CheckHelper.class.getSimpleName();

    private static final String URL_QUERY_GROUP_LIST = "/orac-check/gcheck/gid/list";

    private static final String URL_QUERY_SINGLE_GROUP = "/orac-check/gcheck/check/singleGroup";

    /**
     * Callbacks for one check: onSuccess receives the merged result and onError a message. Some
     * paths in fetchGroupList and getAllGroupData end a check with neither call.
     */
    public interface CheckDeviceListener {
        void onSuccess(GroupResponse result);
        void onError(String msg);
    }

    private static void getAllGroupData(List<Integer> groupIdList, String applianceId, CheckDeviceListener listener) {
        // With a null or empty group list no request is made and the listener is never called.
        if(groupIdList != null && !groupIdList.isEmpty()) {
            Observable[] observables = new Observable[groupIdList.size()];
            List<Observable> dataList = new ArrayList<>();
            for(int i = 0; i < groupIdList.size(); i++) {
                observables[i] = getSingleGroupObservable(groupIdList.get(i), applianceId, i);
            }

            // concatArray subscribes to the next group only after the previous one completes, and
            // the first error stops the remaining groups. doOnError reports that error on whatever
            // thread emitted it, since no observeOn precedes it; the subscribe error handler then
            // only logs.
            Observable.concatArray(observables)
                    .subscribeOn(Schedulers.io())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            if(throwable != null) {
                                L.d(TAG + " doOnError", throwable.getMessage());
                                if(listener != null) {
                                    listener.onError(throwable.getMessage());
                                }
                            }
                        }
                    })
                    .subscribe(object -> {
                                L.d(TAG, DynamicToStringUtil.basicTypeToString(object));
                                // Each result is rewrapped as a one-item Observable so zipData can
                                // combine them with zipArray.
                                dataList.add(Observable.just(object));
                            }
                            , throwable -> {
                                L.e(TAG, throwable.toString());
                            }
                            , () -> {
                                // Reached only when every group answered; a failed group ends the
                                // chain through doOnError instead.
                                zipData(dataList, listener);
                            });
        }
    }

    /**
     * With one-item sources, zipArray fires exactly once with the items in list order. Example:
     * groups reporting 3 normal/1 fault and 4 normal/0 fault give 7 normal and 1 fault. If
     * dataList is empty, zipArray completes without emitting, so onSuccess is not called.
     */
    private static void zipData(List<Observable> dataList, CheckDeviceListener listener) {
        Observable[] observables = dataList.toArray(new Observable[dataList.size()]);
        Observable.zipArray(new Function<Object[], Object>() {
                    @Override
                    public Object apply(Object[] objects) throws Exception {
                        // Counts start from a fresh GroupResponse, and checkResult strings are
                        // merged one group at a time, in order, through CheckUtil.mergeJsonString.
                        GroupResponse total = new GroupResponse();
                        for (Object object : objects) {
                            if(object instanceof GroupResponse){
                                GroupResponse data = (GroupResponse) object;
                                total.setFaultCount(total.getFaultCount() + data.getFaultCount());
                                total.setNormalCount(total.getNormalCount() + data.getNormalCount());
                                total.setCheckResult(CheckUtil.mergeJsonString(total.getCheckResult(), data.getCheckResult()));
                            }
                        }
                        return total;
                    }
                }, true, 1, observables)
                .subscribeOn(Schedulers.io())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if(throwable != null) {
                            L.d(TAG + " doOnError", throwable.getMessage());
                            if(listener != null) {
                                listener.onError(throwable.getMessage());
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if(listener != null) {
                        listener.onSuccess((GroupResponse) o);
                    }
                });

    }

    /**
     * Public entry point; every other method here is private and reached from this call.
     */
    public static void checkDevice(String applianceId, CheckDeviceListener listener) {
        fetchGroupList(applianceId, listener);
    }

    private static void fetchGroupList(String applianceId, final CheckDeviceListener listener) {
        Map<String, String> params = new HashMap<>();
        // Only the appliance id is sent for the group list, unlike the single-group request, which
        // also carries app id, user id and language.
        params.put("applianceId", applianceId);
        String json = JSON.toJSONString(params);
        RequestUtils.request(URL_QUERY_GROUP_LIST, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                // A body that parses as GroupListResponse starts the per-group stage. Otherwise
                // the bundle is read as a ResultModel: a non-"0" errCode reports errMsg, errCode
                // "0" ends without calling the listener, and an unreadable body reports "Error".
                GroupListResponse response = HttpResponseConvertUtil.convertObject(GroupListResponse.class, bundle);
                if(response != null) {
                    getAllGroupData(response.getGroupList(), applianceId, listener);
                } else {
                    ResultModel resultModel = HttpResponseConvertUtil.convertObject(ResultModel.class, bundle);
                    if(resultModel != null) {
                        if (!"0".equals(resultModel.getErrCode())) {
                            if (listener != null) {
                                listener.onError(resultModel.getErrMsg());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError("Error");
                        }
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                // A null error returns without notifying the listener.
                if(error == null) return;
                L.e(TAG, error.toString());
                if(listener != null) {
                    listener.onError(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * The request is sent inside subscribe, so nothing goes out until concatArray reaches this
     * group. The trailing delay shifts the group's item and completion by one second, so a check
     * of n groups takes at least n extra seconds.
     */
    private static Observable getSingleGroupObservable(int groupId, String applianceId, int index) {
        return Observable.create(new ObservableOnSubscribe<GroupResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<GroupResponse> emitter) throws Exception {
                        Map<String, Object> params = new HashMap<>();
                        params.put("appId", Constant.APPID);
                        params.put("userId", UserInfoHelper.getUserInfo().getId());
                        params.put("lang", LanguageUtils.getLocalLanguage());
                        params.put("applianceId", applianceId);
                        params.put("groupId", String.valueOf(groupId));
                        String json = JSON.toJSONString(params);
                        RequestUtils.request(URL_QUERY_SINGLE_GROUP, json, new MSmartDataCallback<Bundle>() {
                            @Override
                            public void onComplete(Bundle bundle) {
                                L.d(TAG, bundle.toString());
                                GroupResponse response = HttpResponseConvertUtil.convertObject(GroupResponse.class, bundle);
                                // A parsed GroupResponse is emitted once and then completes. A
                                // ResultModel with errCode "0" completes with no item, so that
                                // group adds nothing to the totals. Any other errCode, or an
                                // unreadable body, fails the whole chain.
                                if(response != null) {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                } else {
                                    ResultModel resultModel = HttpResponseConvertUtil.convertObject(ResultModel.class, bundle);
                                    if(resultModel != null) {
                                        if (!"0".equals(resultModel.getErrCode())) {
                                            emitter.onError(new RuntimeException(resultModel.getErrMsg()));
                                        } else {
                                            emitter.onComplete();
                                        }
                                    } else {
                                        emitter.onError(new RuntimeException("No Response"));
                                    }
                                }
                            }

                            @Override
                            public void onError(MSmartErrorMessage error) {
                                if(error == null) return;
                                L.e(TAG, error.toString());
                                // The error is emitted only while the downstream is still
                                // subscribed.
                                if(!emitter.isDisposed()) {
                                    emitter.onError(new RuntimeException(error.getErrorMessage()));
                                }
                            }
                        });
                    }
                }).delay(1, TimeUnit.SECONDS);
    }
}
