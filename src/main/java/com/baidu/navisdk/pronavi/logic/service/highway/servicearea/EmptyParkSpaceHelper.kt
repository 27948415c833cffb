package com.baidu.navisdk.pronavi.logic.service.highway.servicearea

import android.text.TextUtils
import com.baidu.navisdk.module.parking.ParkingSpaceSource
import com.baidu.navisdk.pronavi.data.model.HighwayDataModel
import com.baidu.navisdk.util.worker.loop.LoopHandler

/**
 * 服务区空车位查询
 */
class EmptyParkSpaceHelper(private val model: HighwayDataModel, private val loopHandler: LoopHandler) {

    /**
     * Asks the parking source for each parking id and keeps the answers; while the loop is on,
     * the next request is queued after the interval.
     */
    fun requestEmptyParkSpaceInfo() {
        for (item in ArrayList(model.emptyParkSpaceServiceAreaList)) {
            val parkingId = item.getParkingId()
            if (TextUtils.isEmpty(parkingId)) continue
            ParkingSpaceSource.query(parkingId)?.let { model.getParkingLotInfoMap()[parkingId] = it }
        }
        if (model.isLoopEmptyParkingSpaceInfo()) {
            loopHandler.sendEmptyMessageDelayed(LOOP_MESSAGE_WHAT, LOOP_INTERVAL_MS)
        }
    }

    companion object {
        const val LOOP_MESSAGE_WHAT = 1020
        const val LOOP_INTERVAL_MS = 60_000L
    }
}
