// Stand-in for the SDK's page-frame store data: the base of a page's data stores.
package com.baidu.navisdk.pageframe.store.data

open class StoreData
