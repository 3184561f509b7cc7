package com.qf.rwxchina.xiaochefu.ui.withdraw.bean;

/**
 * Reply of getWithdrawalsMore. Only WithdrawStatusContract names it and nothing reads it.
 */
public class WithdrawStatusBean {
}
