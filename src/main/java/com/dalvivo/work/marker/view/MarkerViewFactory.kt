/*
 * Turns a marker's data object into the Android View drawn as its icon, choosing a ViewInflater
 * subclass first by the data's runtime type and then by a field on it. Each branch builds a fresh
 * inflater, calls inflate and, where the layout shows data, bind, and then returns mView. The !!
 * on mView throws if inflation left it null. Data matching no branch gets the zero-task parking
 * layout with nothing bound.
 */
package com.dalvivo.work.marker.view

import android.content.Context
import android.view.View
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskMapParkingBean
import com.dalvivo.work.ui.ferry.bean.FerryDataClass
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingBean

/**
 *  根据不同的MarkerInfo来获取marker上不同样子的view
 */
class MarkerViewFactory(private val context: Context) {

    /**
     * 根据自己定义的泛型来返回适合的View,没有找到适合的View可以用默认的填充
     * @param t  MarkerInfo或是自定义的bean风格的marker
     * @return markerView
     */
    fun <T> createView(t: T): View {
        // The checks run in order, so an object matching several types takes the first branch. A
        // null t matches none of them and falls through to the default view.
        return if (t is WorkMapParkingBean) {
            //返回运营版
            createWorkMapView(t)
        } else if ( t is MarkerInfo){
            //返回导航版
            createMarkerInfoView(t)
        } else if ( t is CarTaskMapParkingBean){
            //返回任务风格
            createCarTaskView(t)
        } else if (t is FerryDataClass.NearParkingBean){
            //摆渡风格的view
            createFerryView(t)
        } else {
            //提供的view
            createDefaultView(t)
        }
    }

    /**
     * 运营版 的marker 生成
     * @param workMapBean
     */
    private fun createWorkMapView(workMapBean: WorkMapParkingBean):View {
        val taskNum = workMapBean.taskNum
        // taskNum 0 selects the zero layout. For example, taskNum 3 gives the normal layout
        // showing 3.
        return if (taskNum == 0) {
            // inflate must run before bind because bind reads mView. The !! throws if inflation
            // left mView null.
            WorkMapParkingZeroMarkerView<WorkMapParkingBean>(context).apply { inflate(); bind(workMapBean) }.mView!!
        } else {
            WorkMapParkingMarkerView<WorkMapParkingBean>(context).apply { inflate(); bind(workMapBean) }.mView!!
        }
    }

    /**
     * 任务版 Marker 生成
     * @param carTaskBean
     */
    fun createCarTaskView(carTaskBean: CarTaskMapParkingBean):View {
        val taskType = carTaskBean.taskType
        // taskType 0 means rescue. Every other value, including unexpected ones, gets the send-car
        // marker.
        return if (taskType == 0) {
            //救援
            CarTaskRescueMarkerView<CarTaskMapParkingBean>(context).apply { inflate(); bind(carTaskBean) }.mView!!
        } else {
            //送车
            CarTaskSendCarMarkerView<CarTaskMapParkingBean>(context).apply { inflate(); bind(carTaskBean) }.mView!!
        }
    }

    fun createMarkerInfoView(info: MarkerInfo):View {
        // parkingType 2 and 21 both use OperatingDestinationMarkerView, whose bind gives 2
        // different text from any other value. Types 3 to 8 pick fixed layouts that need no bind.
        // Any other value falls back to the parking marker showing useParkPlaceCount.
        val inflater = when (info.parkingType) {
            2 -> {
                OperatingDestinationMarkerView<MarkerInfo>(context).apply { inflate(); bind(info) }
            }
            3 -> {
                DestinationMarkerView<MarkerInfo>(context).apply { inflate() }
            }
            4 -> {
                StartPointMarkerView<MarkerInfo>(context).apply { inflate() }
            }
            5 -> {
                NavigationDestinationMarkerView<MarkerInfo>(context).apply { inflate() }
            }
            21 -> {
                OperatingDestinationMarkerView<MarkerInfo>(context).apply { inflate(); bind(info) }
            }
            6 -> {
                OilStationMarkerView<MarkerInfo>(context).apply { inflate() }
            }
            8 -> {
                OilStationSmallMarkerView<MarkerInfo>(context).apply { inflate() }
            }
            7 -> {
                SendCarMarkerView<MarkerInfo>(context).apply { inflate() }
            }
            else -> {
                //兜底页面
                WorkMapParkingMarkerView<MarkerInfo>(context).apply { inflate(); bind(info) }
            }
        }

        return inflater.mView!!
    }

    /**
     * 摆渡版 marker 生成
     */
    private fun createFerryView(ferryNearParkingBean: FerryDataClass.NearParkingBean): View {
        // The zero branch skips bind, so its tag image keeps the layout's default visibility.
        return if (ferryNearParkingBean.carNum == 0) {
            //零单样式
            WorkMapParkingZeroMarkerView<FerryDataClass.NearParkingBean>(context).apply { inflate() }.mView!!
        } else {
            WorkMapParkingMarkerView<FerryDataClass.NearParkingBean>(context).apply { inflate(); bind(ferryNearParkingBean) }.mView!!
        }
    }

    /**
     * 返回默认的view
     * @param T
     */
    private fun <T> createDefaultView(value: T): View {
        // Any unmatched data gets the same zero-task layout, unbound.
        return WorkMapParkingZeroMarkerView<T>(context).apply { inflate() }.mView!!
    }
}
