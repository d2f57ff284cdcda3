/*
 * Main-screen model whose constructor calls initData, a method with an empty body.
 */
package cn.jalbenex.pero.module.main;

public class ModelMain  {
    public ModelMain() {
        initData();
    }

    public void initData() {

    }
}
