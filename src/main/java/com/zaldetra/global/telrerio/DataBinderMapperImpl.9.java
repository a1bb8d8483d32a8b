package com.zaldetra.global.telrerio;

import android.util.SparseArray;

import androidx.databinding.DataBinderMapper;
import com.xtn.seapsdk.DSADF;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static class BindingIdNames {
    public static final SparseArray<String> keys = new SparseArray<>(18);

    static {
      keys.put(0, DSADF.dsadg("", ""));
      keys.put(1, DSADF.dsadg("", ""));
      keys.put(2, DSADF.dsadg("", ""));
      keys.put(3, DSADF.dsadg("", ""));
      keys.put(4, DSADF.dsadg("", ""));
      keys.put(5, DSADF.dsadg("", ""));
      keys.put(6, DSADF.dsadg("", ""));
      keys.put(7, DSADF.dsadg("", ""));
      keys.put(8, DSADF.dsadg("", ""));
      keys.put(9, DSADF.dsadg("", ""));
      keys.put(10, DSADF.dsadg("", ""));
      keys.put(11, DSADF.dsadg("", ""));
      keys.put(12, DSADF.dsadg("", ""));
      keys.put(13, DSADF.dsadg("", ""));
      keys.put(14, DSADF.dsadg("", ""));
      keys.put(15, DSADF.dsadg("", ""));
      keys.put(16, DSADF.dsadg("", ""));
      keys.put(17, DSADF.dsadg("", ""));
    }
  }
}
