/*
 * Concrete subclass of WebResult2 that adds no fields or behaviour of its own.
 */
package com.zallara.ff.base.f.b;

import com.zallara.ff.base.web.biz.viewmodel.WebResult2;

public class ViewModelBeanImpl extends WebResult2 {
}
