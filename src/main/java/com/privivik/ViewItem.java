/*
 * Public-field record of a source, a name, FrameLayout layout params, a kind and a rotation.
 */
package com.privivik;

import android.widget.FrameLayout;

public class ViewItem  {

    public String source;
    public String name;
    public FrameLayout.LayoutParams layoutParams;
    public int kind;
    public float rotation=0;
}
