/*
 * Lets a fragment receive a key press and report whether it handled it.
 */
package com.qf.rwxchina.xiaochefu.base;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
