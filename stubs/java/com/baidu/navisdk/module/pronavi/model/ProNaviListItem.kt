// Stand-in for the SDK's pro-navigation list item.
package com.baidu.navisdk.module.pronavi.model

class ProNaviListItem
