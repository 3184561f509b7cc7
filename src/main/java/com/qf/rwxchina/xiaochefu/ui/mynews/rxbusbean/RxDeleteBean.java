/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.rxbusbean;

public class RxDeleteBean {
}
