/*
 * Marks WorkService as an ARouter IProvider, adding no methods of its own.
 */
package com.dalvivo.work.service.interf

import com.alibaba.android.arouter.facade.template.IProvider

interface WorkService : IProvider {
}
