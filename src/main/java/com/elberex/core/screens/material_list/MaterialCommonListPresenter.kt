package com.elberex.core.screens.material_list

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Base of the grouped lists of learning results: the rows report clicks, selection and the
 * opening or closing of a group here.
 */
abstract class MaterialCommonListPresenter<R : RouterWrapper, V : AndroidView<*>, I : Interactor, A : ScreenArguments> :
    ListPresenter<R, V, I, A>() {

    abstract fun onMaterialClick(material: MaterialListBean)

    abstract fun isMaterialSelected(material: MaterialListBean): Boolean

    abstract fun onExpandClick(expanded: Boolean, position: Int)
}
