package com.qf.rwxchina.xiaochefu.ui.historyorder.rxbusbean;

/**
 * RxBus event: toggles delete mode in the history list whose model matches (0 finished, 1 the other tab).
 */
public class IfDelete {
    private int model;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
