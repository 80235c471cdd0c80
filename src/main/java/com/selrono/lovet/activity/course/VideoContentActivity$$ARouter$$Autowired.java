/*
 * Copies the launch Intent's extras into a VideoContentActivity when ARouter injection runs. The
 * "id" long and the "columnAlbumVo" serializable are read directly from the Intent.
 */
package com.selrono.lovet.activity.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.lovet.model.vo.ColumnAlbumVo;

public class VideoContentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoContentActivity substitute = (VideoContentActivity)target;
    // A missing "id" extra keeps the field's current value, which is 0 unless something set it
    // earlier.
    substitute.id = substitute.getIntent().getLongExtra("id", substitute.id);
    substitute.columnAlbumVo = (ColumnAlbumVo) substitute.getIntent().getSerializableExtra("columnAlbumVo");
  }
}
