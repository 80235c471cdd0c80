/*
 * Copies routed intent extras into a CourseContentActivity when ARouter injects it, reading
 * columnId as a long and name as a string, and looks up the router's SerializationService on every
 * call.
 */
package com.selrono.lovet.activity.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CourseContentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseContentActivity substitute = (CourseContentActivity)target;
    // An absent columnId extra keeps the field's current value, which is 0 unless set before; an
    // absent name extra gives null.
    substitute.columnId = substitute.getIntent().getLongExtra("columnId", substitute.columnId);
    substitute.name = substitute.getIntent().getStringExtra("name");
  }
}
