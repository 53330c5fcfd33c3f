/*
 * Key-value option with checked and enabled flags, both false by default.
 */
package com.media;

public class Option {
    public boolean checked = false;
    public String key;
    public String value;
    public boolean enabled = false;
}
