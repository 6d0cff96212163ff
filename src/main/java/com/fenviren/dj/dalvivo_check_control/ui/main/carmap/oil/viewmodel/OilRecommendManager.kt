/*
 * Keeps an in-memory list of oil recommendations, one per car ID and oil parking ID pair, behind a
 * lazily created singleton. addRecommend replaces any entry with the same pair, and findOilPrice
 * finds that entry and then searches its price list by oil number. clear empties the list and
 * drops the instance, so the next getInstance call starts with an empty manager.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel

import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecommendBean

class OilRecommendManager private constructor() {

    /**
     * Insertion order is kept, and a replaced entry moves to the end.
     */
    private val oilRecommendList: MutableList<OilRecommendBean> = mutableListOf()

    companion object {
        private var instance: OilRecommendManager? = null
            private set

        fun getInstance(): OilRecommendManager? {
            if (null == instance) {
                synchronized(OilRecommendManager::class.java) {
                    if (null == instance) {
                        instance = OilRecommendManager()
                    }
                }
            }
            return instance
        }

        // The list is emptied before the instance is dropped, so callers still holding the old
        // list see it empty.
        fun clear() {
            if (null != instance) {
                synchronized(OilRecommendManager::class.java) {
                    instance?.getOilRecommendList()?.clear()
                    instance = null
                }
            }
        }
    }

    /**
     * Returns the backing list itself, so any change a caller makes also changes what
     * findRecommend sees.
     */
    fun getOilRecommendList(): MutableList<OilRecommendBean> {
        return oilRecommendList
    }

    private fun removeExisting(bean: OilRecommendBean) {
        val oilParkingId = bean.oilParkingId
        // When either ID is null, nothing matches, so entries with null IDs are never replaced and
        // can pile up.
        val existing = findRecommend(bean.carId, oilParkingId)
        if (null != existing) {
            oilRecommendList.remove(existing)
        }
    }

    /**
     * A null bean is ignored. Adding car "A" at parking "P" twice leaves only the latest bean.
     */
    fun addRecommend(bean: OilRecommendBean?) {
        bean?.let {
            removeExisting(it)
            oilRecommendList.add(it)
        }
    }

    fun findRecommend(carId: String?, oilParkingId: String?): OilRecommendBean? {
        if (null == carId || null == oilParkingId) {
            return null
        }
        for (bean in oilRecommendList) {
            val carIdBean = bean.carId
            val oilParkingIdBean = bean.oilParkingId
            if (carIdBean == carId && oilParkingIdBean == oilParkingId) {
                return bean
            }
        }
        return null
    }

    fun findOilPrice(
        carId: String?, oilParkingId: String?, oilNo: String?
    ): OilRecommendBean.OilRecommendInfoBean? {
        if (null == carId || null == oilParkingId || null == oilNo) {
            return null
        }
        val recommendBean = findRecommend(carId, oilParkingId)
        if (null != recommendBean) {
            // The first price entry whose oilNo matches wins. A missing recommendation or no match
            // gives null.
            for (bean in recommendBean.oilPriceList) {
                if (oilNo == bean.oilNo) {
                    return bean
                }
            }
        }
        return null
    }

}
