/*
 * Empty FileProvider subclass; all file-sharing behaviour comes from the support-library base
 * class.
 */
package com.selrono.lovet.activity.update;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
