/*
 * Channel and method names shared with Dart, which must use the same strings for messages to meet.
 * There are four event channels and seven page channels for the Flutter pages over the guide
 * screen. SEND_FLUTTER_HOME_REFRESH is sent to Dart as a method name rather than used as a
 * channel.
 */
package com.ixrania.taxidriver.constant

object Constant {
    const val CALC_EVENT_CHANNEL = "com.xiaoka.taxidriver/calc_event"
    const val EVENT_CHANNEL_CALLBACK_NAVI_LAT_LNG = "com.xiaoka.taxidriver/navi_lat_lng_event"
    const val YAW_EVENT_CHANNEL = "com.xiaoka.taxidriver/yaw_event"
    const val REMAININFO_UPDATE_EVENT_CHANNEL = "com.xiaoka.taxidriver/remain_info_update_event"
    const val CHANNEL_NAVI_BOTTOM_PAGE = "com.xiaoka.taxidriver/navi_bottom_page"
    const val CHANNEL_SAFE_CENTER_PAGE = "com.xiaoka.taxidriver/safe_center_page"
    const val CHANNEL_INPUT_PHONE_PAGE = "com.xiaoka.taxidriver/navi_input_phone_page"
    const val CHANNEL_PAGE_CHAT_PAGE = "com.xiaoka.taxidriver/navi_chat_page"
    const val CHANNEL_MORE_PAGE = "com.xiaoka.taxidriver/navi_more_page"
    const val CHANNEL_CONFIRM_BILL_PAGE = "com.xiaoka.taxidriver/confirm_bill_page"
    const val CHANNEL_SETTLEMENT_PAGE = "com.xiaoka.taxidriver/navi_settlement_page"
    const val SEND_FLUTTER_HOME_REFRESH = "com.xiaoka.taxidriver/home_refresh"
}
