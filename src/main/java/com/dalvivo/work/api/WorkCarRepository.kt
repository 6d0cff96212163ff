/*
 * Gives the work screens one place to request work, car, cleaning, charging and configuration data
 * as coroutine Deferred results. Each method calls getWorkCarApiService() and hands back the
 * Deferred from the service method of the same name, without awaiting it. The arguments go through
 * unchanged, so any checking of their values happens in the caller or the service. Callers await
 * the Deferred, then read the result out of the BaseBean wrapper.
 */
package com.dalvivo.work.api

import androidx.collection.ArrayMap
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.ui.car.model.LimitLineRuleBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.charge.model.ChargeDetailsBean
import com.dalvivo.work.ui.chargingstation.model.ChargingBrandBean
import com.dalvivo.work.ui.chargingstation.model.ChargingStationBean
import com.dalvivo.work.ui.checkclean.model.CheckLocationsBean
import com.dalvivo.work.ui.checkclean.model.CheckVideoInfoBean
import com.dalvivo.work.ui.clean.model.BeforeCleanPhotoBean
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.main.model.ConfigDataBean
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.main.model.WorkClockStatusBean
import com.dalvivo.work.ui.scanner.model.ChargingStatusBean
import com.dalvivo.work.ui.scanner.model.StartChargingBean
import kotlinx.coroutines.Deferred

/**
 * Has no fields or constructor parameters, so instances carry no state between calls, and creating
 * several repositories behaves the same as sharing one.
 */
class WorkCarRepository {

    /**
     * Like every method here, it calls getWorkCarApiService() again on each use instead of keeping
     * a reference, so it uses whatever that function returns at the time of the call.
     */
    fun fetchWorkStatus(workNo: String): Deferred<BaseBean<Int>> {
        return getWorkCarApiService().fetchWorkStatus(workNo)
    }

    /**
     * The map may hold null values, unlike the ArrayMap<String, Any> taken by
     * submitFinishWorkCheck. The same map instance is passed on, so changing it after this call
     * but before the request is built may change what gets sent.
     */
    fun submitFinishWorkMap(map: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>> {
        return getWorkCarApiService().submitFinishWorkMap(map)
    }

    /**
     * Needs non-null values, so callers must drop or replace nulls before building the map.
     */
    fun submitFinishWorkCheck(map: ArrayMap<String, Any>): Deferred<BaseBean<FinishWorkBean>> {
        return getWorkCarApiService().submitFinishWorkCheck(map)
    }

    fun fetchTakeCarDetail(carId: String, taskNo: String): Deferred<BaseBean<TakeCarDetailBean>> {
        return getWorkCarApiService().fetchTakeCarDetail(carId, taskNo)
    }

    /**
     * Has the same signature as fetchTakeCarDetail and fetchTakeCarDetailByCar, but each forwards
     * to its own service method. The repository does not choose among them, so the caller picks
     * the variant.
     */
    fun fetchTakeCarDetailByTask(carId: String, taskNo: String): Deferred<BaseBean<TakeCarDetailBean>> {
        return getWorkCarApiService().fetchTakeCarDetailByTask(carId, taskNo)
    }

    fun getUserAuthResult(): Deferred<BaseBean<UserAuthResultBean>> {
        return getWorkCarApiService().getUserAuthResult()
    }

    fun getWorkClockStatus(): Deferred<BaseBean<WorkClockStatusBean>> {
        return getWorkCarApiService().getWorkClockStatus()
    }

    /**
     * All keys and values must already be strings; callers convert numbers or flags themselves
     * before building the map.
     */
    fun startCharging(map: ArrayMap<String, String>): Deferred<BaseBean<StartChargingBean>> {
        return getWorkCarApiService().startCharging(map)
    }

    fun submitFinishWorkExtra(map: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>> {
        return getWorkCarApiService().submitFinishWorkExtra(map)
    }

    fun submitWorkData(map: ArrayMap<String, Any?>): Deferred<BaseBean<Any>> {
        return getWorkCarApiService().submitWorkData(map)
    }

    fun submitFinishWorkRecord(map: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>> {
        return getWorkCarApiService().submitFinishWorkRecord(map)
    }

    /**
     * Only Int values fit this map, so counts must be whole numbers, not strings or longs.
     */
    fun updateWorkCounts(map: ArrayMap<String, Int>): Deferred<BaseBean<Any>> {
        return getWorkCarApiService().updateWorkCounts(map)
    }

    /**
     * The payload type is Boolean?, so a successful response can still carry no flag, and callers
     * must treat null as a separate case from false.
     */
    fun checkWorkFlag(map: ArrayMap<String, Any?>): Deferred<BaseBean<Boolean?>> {
        return getWorkCarApiService().checkWorkFlag(map)
    }

    fun verifyWorkStatus(map: ArrayMap<String, String>): Deferred<BaseBean<Boolean>> {
        return getWorkCarApiService().verifyWorkStatus(map)
    }

    fun submitFinishWorkVerify(map: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>> {
        return getWorkCarApiService().submitFinishWorkVerify(map)
    }

    /**
     * Takes carId first and taskNo second. Both are strings, so swapping them still compiles but
     * sends the wrong values.
     */
    fun fetchTakeCarDetailByCar(carId: String, taskNo: String): Deferred<BaseBean<TakeCarDetailBean>> {
        return getWorkCarApiService().fetchTakeCarDetailByCar(carId, taskNo)
    }

    fun fetchCarVideoInfo(carId: String, taskNo: String): Deferred<BaseBean<CheckVideoInfoBean>> {
        return getWorkCarApiService().fetchCarVideoInfo(carId, taskNo)
    }

    fun fetchFinishWorkDetail(carId: String, workNo: String): Deferred<BaseBean<FinishWorkDetailBean>> {
        return getWorkCarApiService().fetchFinishWorkDetail(carId, workNo)
    }

    fun fetchBeforeCleanPhotos(taskNo: String): Deferred<BaseBean<BeforeCleanPhotoBean>> {
        return getWorkCarApiService().fetchBeforeCleanPhotos(taskNo)
    }

    fun fetchBeforeCleanPhotosByTask(taskNo: String): Deferred<BaseBean<BeforeCleanPhotoBean>> {
        return getWorkCarApiService().fetchBeforeCleanPhotosByTask(taskNo)
    }

    fun fetchWorkList(map: ArrayMap<String, Any>): Deferred<BaseBean<WorkBean>> {
        return getWorkCarApiService().fetchWorkList(map)
    }

    fun fetchWorkListByMap(map: ArrayMap<String, Any?>): Deferred<BaseBean<WorkBean>> {
        return getWorkCarApiService().fetchWorkListByMap(map)
    }

    /**
     * The three strings are forwarded in the order carId, taskNo, toParkingId. Keep that order
     * when calling, because the types will not catch a mix-up.
     */
    fun finishWorkToParking(carId: String, taskNo: String, toParkingId: String): Deferred<BaseBean<FinishWorkDetailBean>> {
        return getWorkCarApiService().finishWorkToParking(carId, taskNo, toParkingId)
    }

    fun fetchCheckLocations(): Deferred<BaseBean<CheckLocationsBean>> {
        return getWorkCarApiService().fetchCheckLocations()
    }

    /**
     * The payload is a list of brands, not a single bean, so an empty list is a possible result
     * for callers to handle.
     */
    fun fetchChargingBrands(taskNo: String): Deferred<BaseBean<List<ChargingBrandBean>>> {
        return getWorkCarApiService().fetchChargingBrands(taskNo)
    }

    fun fetchChargingStations(map: ArrayMap<String, Any?>): Deferred<BaseBean<ChargingStationBean>> {
        return getWorkCarApiService().fetchChargingStations(map)
    }

    fun fetchLimitLineRule(): Deferred<BaseBean<LimitLineRuleBean>> {
        return getWorkCarApiService().fetchLimitLineRule()
    }

    fun fetchWorkInfoList(sourceType: String): Deferred<BaseBean<WorkBean.WorkInfoList>> {
        return getWorkCarApiService().fetchWorkInfoList(sourceType)
    }

    /**
     * isFinish is forwarded as given, and the nullable ChargeDetailsBean? payload means callers
     * must handle a response with no details.
     */
    fun fetchChargeDetails(carId: String, workNo: String, isFinish: Boolean): Deferred<BaseBean<ChargeDetailsBean?>> {
        return getWorkCarApiService().fetchChargeDetails(carId, workNo, isFinish)
    }

    fun fetchWorkCount(carId: String): Deferred<BaseBean<Int>> {
        return getWorkCarApiService().fetchWorkCount(carId)
    }

    fun fetchConfigData(): Deferred<BaseBean<ConfigDataBean>> {
        return getWorkCarApiService().fetchConfigData()
    }

    /**
     * Unlike fetchWorkInfoList, it takes no sourceType and its payload is nullable, so callers
     * need a null branch.
     */
    fun fetchWorkInfoListAll(): Deferred<BaseBean<WorkBean.WorkInfoList?>> {
        return getWorkCarApiService().fetchWorkInfoListAll()
    }

    fun fetchChargingStatus(map: ArrayMap<String, String>): Deferred<BaseBean<ChargingStatusBean>> {
        return getWorkCarApiService().fetchChargingStatus(map)
    }

    /**
     * Only this FinishWorkBean submit returns a nullable payload and takes string-only values; the
     * other submit methods return a non-null FinishWorkBean.
     */
    fun submitFinishWorkByString(map: ArrayMap<String, String>): Deferred<BaseBean<FinishWorkBean?>> {
        return getWorkCarApiService().submitFinishWorkByString(map)
    }

    /**
     * Returns the nested ChargingStationBean.ChargeType type, not a ChargingStationBean.
     */
    fun fetchChargeTypes(): Deferred<BaseBean<ChargingStationBean.ChargeType>> {
        return getWorkCarApiService().fetchChargeTypes()
    }
}
