package com.j.a.a.a;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface a_2 {
    File a();

    File a(String imageUri);

    /**
     * Both storing methods declare IOException, so callers must handle write failures.
     */
    boolean a(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
            throws IOException;

    boolean a(String imageUri, Bitmap bitmap) throws IOException;

    boolean b(String imageUri);

    void b();

    void c();
}
