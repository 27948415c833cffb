// Stand-in for the SDK's route data: one planned route.
package com.baidu.navisdk.model.datastruct

class RouteData
