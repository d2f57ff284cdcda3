/*
 * Single-method callback interface whose onFinished takes no arguments and returns nothing.
 */
package cn.jalbenex.pero.module.main;

public interface OnFragmentLoadListener {
    public void onFinished();
}
