package com.baidu.navisdk.pronavi.logic.service.highway.servicearea

import com.baidu.navisdk.pronavi.logic.base.RGStateLogic

/**
 * 服务区面板服务的状态逻辑
 */
class ServiceAreaStateLogic(val service: RGHighServicePanelService<*>) : RGStateLogic()
